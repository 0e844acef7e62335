/*
 * Gson shape of the withdrawal history reply. Its data holds a list of withdrawals, each with an
 * amount string, a status code and a time.
 */
package com.pellatro.moa.millionsofallies.entity;

import java.util.ArrayList;

/** 提现明细，status 0 审核中、1 已支付、2 失败，addtime 为秒。 */
public class CashDetailsInfo {
    private CashDetailsData data;

    public CashDetailsData getData() {
        return data;
    }

    public static class CashDetailsData {
        private ArrayList<TiXian> tixian;

        public ArrayList<TiXian> getTixian() {
            return tixian;
        }

        public static class TiXian {
            private String money;
            private int status;
            /**
             * Seconds since the epoch, so multiply by 1000 before building a java.util.Date.
             */
            private long addtime;

            public String getMoney() {
                return money;
            }

            public int getStatus() {
                return status;
            }

            public long getAddtime() {
                return addtime;
            }
        }
    }
}
