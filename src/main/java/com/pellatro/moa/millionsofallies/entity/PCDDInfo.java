/*
 * Gson shape of the PCDD reply. The game entries sit in data.items, not directly in data.
 */
package com.pellatro.moa.millionsofallies.entity;

import java.util.ArrayList;

/** PCDD 游戏接口的返回。 */
public class PCDDInfo {
    private PCDDData data;

    public PCDDData getData() {
        return data;
    }

    public static class PCDDData {
        private ArrayList<PCDDBean> items;

        public ArrayList<PCDDBean> getItems() {
            return items;
        }
    }
}
