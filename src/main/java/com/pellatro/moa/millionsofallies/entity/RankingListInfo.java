/*
 * Gson shape of the ranking reply: this week's and last week's user lists, the reward list, and
 * two integers, haveGold and topGold.
 */
package com.pellatro.moa.millionsofallies.entity;

import java.util.ArrayList;

/** 排行榜数据，TopAwardBean 的 gold 单位为千分之一元。 */
public class RankingListInfo {
    private RankingListData data;

    public RankingListData getData() {
        return data;
    }

    public static class RankingListData {
        private ArrayList<WeekBean> thisWeekGold;
        private ArrayList<WeekBean> lastWeekGold;
        private ArrayList<TopAwardBean> topAward;
        private int haveGold;
        private int topGold;

        public ArrayList<WeekBean> getThisWeekGold() {
            return thisWeekGold;
        }

        public ArrayList<WeekBean> getLastWeekGold() {
            return lastWeekGold;
        }

        public ArrayList<TopAwardBean> getTopAward() {
            return topAward;
        }

        public int getHaveGold() {
            return haveGold;
        }

        public int getTopGold() {
            return topGold;
        }

        public static class TopAwardBean {
            /**
             * Measured in thousandths of a yuan, as the class note says, so 12345 means 12.345
             * yuan. It is a long, unlike the string gold of WeekBean.
             */
            private long gold;

            public long getGold() {
                return gold;
            }
        }
    }
}
