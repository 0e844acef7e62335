/*
 * Gson shape of the task category reply. data.cate lists the categories in reply order, and each
 * pairs an integer id with a name.
 */
package com.pellatro.moa.millionsofallies.entity;

import java.util.ArrayList;

/** 任务分类。 */
public class TabInfo {
    private TabData data;

    public TabData getData() {
        return data;
    }

    public static class TabData {
        private ArrayList<Tab> cate;

        public ArrayList<Tab> getCate() {
            return cate;
        }

        public static class Tab {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
