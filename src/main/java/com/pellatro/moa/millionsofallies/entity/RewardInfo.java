/*
 * Gson shape of the list of joined tasks. Each entry has a task id and name, a remark, an image,
 * an integer business type and an update time.
 */
package com.pellatro.moa.millionsofallies.entity;

import java.util.ArrayList;

/** 已参与任务列表，update_time 为秒。 */
public class RewardInfo {
    private ArrayList<RewardData> data;

    public ArrayList<RewardData> getData() {
        return data;
    }

    public static class RewardData {
        private String task_id;
        private String task_name;
        private String remark;
        private String img;
        private int business_type;
        /**
         * Seconds since the epoch, as the class note says. Date expects milliseconds, so multiply
         * by 1000.
         */
        private long update_time;

        public String getTask_id() {
            return task_id;
        }

        public String getTask_name() {
            return task_name;
        }

        public String getRemark() {
            return remark;
        }

        public String getImg() {
            return img;
        }

        public int getBusiness_type() {
            return business_type;
        }

        public long getUpdate_time() {
            return update_time;
        }
    }
}
