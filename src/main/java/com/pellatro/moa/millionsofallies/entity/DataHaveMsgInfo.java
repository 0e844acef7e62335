/*
 * Gson shape of a reply whose data object carries a single msg string.
 */
package com.pellatro.moa.millionsofallies.entity;

/** 只带一条消息的返回。 */
public class DataHaveMsgInfo {
    private MsgData data;

    public MsgData getData() {
        return data;
    }

    public static class MsgData {
        private String msg;

        public String getMsg() {
            return msg;
        }
    }
}
