/*
 * Gson shape of a third-party game list reply. Its data is an array of games, each with an id, a
 * name, a picture, a detail page address, a description, prize text and an integer type. Every
 * field is read-only and is filled by Gson from the reply.
 */
package com.pellatro.moa.millionsofallies.entity;

import java.util.ArrayList;

/** 第三方游戏接口的返回。 */
public class GameApiInfo {
    private ArrayList<GameApiData> data;

    public ArrayList<GameApiData> getData() {
        return data;
    }

    public static class GameApiData {
        private String thirdId;
        private String name;
        private String pic;
        private String thirdDetailUrl;
        private String desc;
        private String prizeStr;
        private int thirdType;

        public String getThirdId() {
            return thirdId;
        }

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }

        public String getThirdDetailUrl() {
            return thirdDetailUrl;
        }

        public String getDesc() {
            return desc;
        }

        public String getPrizeStr() {
            return prizeStr;
        }

        public int getThirdType() {
            return thirdType;
        }
    }
}
