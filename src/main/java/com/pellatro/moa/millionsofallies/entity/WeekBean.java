/*
 * Gson shape of one ranking entry: a username and a gold amount string.
 */
package com.pellatro.moa.millionsofallies.entity;

/** 榜单上的一个用户。 */
public class WeekBean {
    private String username;
    private String gold;

    public String getUsername() {
        return username;
    }

    public String getGold() {
        return gold;
    }
}
