/*
 * Gson shape of a game or task list reply, where data is an array of rows. Each row holds an id, a
 * title, an integer type, a link, a logo picture, a message, prize text and a gold amount. Unlike
 * the other reply shapes, these rows have setters, so code can build or edit rows by hand as well
 * as receive them from Gson. TaskAdapter takes lists of these rows, and the search reply reuses
 * this row type for both its task list and its game list.
 */
package com.pellatro.moa.millionsofallies.entity;

import java.util.ArrayList;

/** 游戏与任务列表。 */
public class GameListInfo {
    private ArrayList<GameListData> data;

    public ArrayList<GameListData> getData() {
        return data;
    }

    public static class GameListData {
        private int id;
        private String title;
        private int type;
        private String url;
        private String logopic;
        private String message;
        private String prizeStr;
        private int gold;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getLogopic() {
            return logopic;
        }

        public void setLogopic(String logopic) {
            this.logopic = logopic;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getPrizeStr() {
            return prizeStr;
        }

        public void setPrizeStr(String prizeStr) {
            this.prizeStr = prizeStr;
        }

        public int getGold() {
            return gold;
        }

        public void setGold(int gold) {
            this.gold = gold;
        }
    }
}
