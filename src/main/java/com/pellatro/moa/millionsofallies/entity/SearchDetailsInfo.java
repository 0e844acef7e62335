/*
 * Gson shape of a search reply. It returns matching tasks and games as two separate lists that
 * share the GameListData row type; TaskAdapter's note gives type 0 for search results.
 */
package com.pellatro.moa.millionsofallies.entity;

import java.util.ArrayList;

/** 搜索结果。 */
public class SearchDetailsInfo {
    private SearchDetailsData data;

    public SearchDetailsData getData() {
        return data;
    }

    public static class SearchDetailsData {
        private ArrayList<GameListInfo.GameListData> task;
        private ArrayList<GameListInfo.GameListData> game;

        public ArrayList<GameListInfo.GameListData> getTask() {
            return task;
        }

        public ArrayList<GameListInfo.GameListData> getGame() {
            return game;
        }
    }
}
