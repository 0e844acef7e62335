/*
 * Holds the server root and every endpoint address the app calls. Each address is built once, at
 * class load, by appending an api path to BASE.
 */
package com.pellatro.moa.millionsofallies.appconfig;

/**
 * 服务器地址。BASE 指向本机的替身服务器，所有接口都由它拼出。
 */
public class WebSite {
    /**
     * Changing BASE moves every endpoint at once, since all the constants below are joined onto
     * it. Keep its trailing slash, because the paths are appended without a leading one.
     */
    public static final String BASE = "http://localhost:8080/";

    public static final String LOGIN = BASE + "api/login";
    public static final String TOKEN_CHECK = BASE + "api/token_check";
    public static final String GET_USER_MESSAGE = BASE + "api/user_message";
    public static final String EXIT = BASE + "api/exit";
    public static final String GET_PARTAKE_LOG = BASE + "api/partake_log";
    public static final String SAVE_PARTAKE_LOG = BASE + "api/save_partake_log";
    public static final String GET_POSTER_DATA = BASE + "api/poster";
    public static final String SEARCH = BASE + "api/search";
    public static final String GET_TOP = BASE + "api/top";
    public static final String GET_TOP_AWARD = BASE + "api/top_award";
    public static final String GET_TASK_CATE = BASE + "api/task_cate";
    public static final String GET_GAME = BASE + "api/game";
    public static final String GET_GAME_DETAILS = BASE + "api/game_details";
    public static final String GET_GAME_GOLD = BASE + "api/game_gold";
    public static final String GET_CASH_DETAILS = BASE + "api/cash_details";
    public static final String PC_DD = BASE + "api/pcdd";
}
