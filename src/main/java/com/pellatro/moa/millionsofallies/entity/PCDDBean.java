/*
 * Gson shape of one game in the PCDD list: its name, picture, introduction, detail page address
 * and total money. All are strings, so amounts need parsing before arithmetic.
 */
package com.pellatro.moa.millionsofallies.entity;

/** 一个 PCDD 游戏。 */
public class PCDDBean {
    private String adname;
    private String imgurl;
    private String intro;
    private String infourl;
    private String totalmoney;

    public String getAdname() {
        return adname;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getIntro() {
        return intro;
    }

    public String getInfourl() {
        return infourl;
    }

    public String getTotalmoney() {
        return totalmoney;
    }
}
