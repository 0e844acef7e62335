/*
 * Gson shape of one poster background, holding only its picture address.
 */
package com.pellatro.moa.millionsofallies.entity;

/** 一张海报背景图。 */
public class PosterPic {
    private String invitepic;

    public String getInvitepic() {
        return invitepic;
    }
}
