/*
 * Gson shape of the login credentials. SpConfig stores it as JSON, and OkGoUtil.getMap sends its
 * token with requests.
 */
package com.pellatro.moa.millionsofallies.entity;

/** 登录返回的用户凭据。 */
public class LoginData {
    private String token;
    private String userid;
    private String buyuserid;

    public String getToken() {
        return token;
    }

    public String getUserid() {
        return userid;
    }

    public String getBuyuserid() {
        return buyuserid;
    }
}
