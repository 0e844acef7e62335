/*
 * Gson shape of one invite earning entry: a username and a gold amount string.
 */
package com.pellatro.moa.millionsofallies.entity;

/** 一条邀请收益记录。 */
public class PosterUserGoldLog {
    private String username;
    private String gold;

    public String getUsername() {
        return username;
    }

    public String getGold() {
        return gold;
    }
}
