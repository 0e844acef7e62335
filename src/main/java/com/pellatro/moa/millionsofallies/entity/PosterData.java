/*
 * Gson shape of the invite poster data: background pictures, the user's head picture, the invite
 * user and link, a gold total, and a log of gold earned from invitees. Amounts are strings.
 */
package com.pellatro.moa.millionsofallies.entity;

import java.util.ArrayList;

/** 海报图片、邀请信息与收益记录。 */
public class PosterData {
    private ArrayList<PosterPic> invitePic;
    private String headpic;
    private String inviteUser;
    private String inviteUrl;
    private String golds;
    private ArrayList<PosterUserGoldLog> userGoldLog;

    public ArrayList<PosterPic> getInvitePic() {
        return invitePic;
    }

    public String getHeadpic() {
        return headpic;
    }

    public String getInviteUser() {
        return inviteUser;
    }

    public String getInviteUrl() {
        return inviteUrl;
    }

    public String getGolds() {
        return golds;
    }

    public ArrayList<PosterUserGoldLog> getUserGoldLog() {
        return userGoldLog;
    }
}
