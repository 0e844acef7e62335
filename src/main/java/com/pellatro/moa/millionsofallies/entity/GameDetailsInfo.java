/*
 * Gson shape of one game's detail reply: a title, a logo picture and a message, plus a list of
 * reward tiers under awardMore.roleLevel. Each tier carries an id, a type, a condition string,
 * head and foot text, a title, a gold reward and a claim state.
 */
package com.pellatro.moa.millionsofallies.entity;

import java.util.ArrayList;

/** 游戏详情，档位 getGold 1 已领取、2 可领取、3 未达到。 */
public class GameDetailsInfo {
    private GameDetailsData data;

    public GameDetailsData getData() {
        return data;
    }

    public static class GameDetailsData {
        private String title;
        private String logopic;
        private String message;
        private AwardMore awardMore;

        public String getTitle() {
            return title;
        }

        public String getLogopic() {
            return logopic;
        }

        public String getMessage() {
            return message;
        }

        public AwardMore getAwardMore() {
            return awardMore;
        }

        public static class AwardMore {
            private ArrayList<RoleLevelData> roleLevel;

            public ArrayList<RoleLevelData> getRoleLevel() {
                return roleLevel;
            }

            public static class RoleLevelData {
                private int id;
                private int type;
                private String condition;
                private String head;
                private String foot;
                private String title;
                private int gold;
                /**
                 * The claim state follows the class note: 1 claimed, 2 claimable, 3 not reached.
                 * The tests expect these to show as a disabled claimed button, an enabled claim
                 * button and a disabled not-reached button.
                 */
                private int getGold;

                public int getId() {
                    return id;
                }

                public int getType() {
                    return type;
                }

                public String getCondition() {
                    return condition;
                }

                public String getHead() {
                    return head;
                }

                public String getFoot() {
                    return foot;
                }

                public String getTitle() {
                    return title;
                }

                public int getGold() {
                    return gold;
                }

                /**
                 * Named getGetGold because the field is called getGold. It returns the claim
                 * state, not the reward; getGold returns the reward amount.
                 */
                public int getGetGold() {
                    return getGold;
                }
            }
        }
    }
}
