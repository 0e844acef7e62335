/*
 * Gson shape of the profile page reply: data holds a service string, an integer msg and the user
 * record. The user record keeps every amount as a string, including gold, allgold and stopgold, so
 * arithmetic needs parsing first. SpConfig saves and reloads the nested User on its own, without
 * the wrapper.
 */
package com.pellatro.moa.millionsofallies.entity;

/** 我的页面的用户信息。 */
public class MineUserInfo {
    private MineUserData data;

    public MineUserData getData() {
        return data;
    }

    public static class MineUserData {
        private String service;
        /**
         * Declared int, so a non-numeric msg in the reply makes Gson parsing fail.
         */
        private int msg;
        private User user;

        public String getService() {
            return service;
        }

        public int getMsg() {
            return msg;
        }

        public User getUser() {
            return user;
        }

        /**
         * SpConfig.saveUserData serializes this class on its own, so any field added here is
         * stored and restored with it.
         */
        public static class User {
            private String id;
            private String headpic;
            private String nickname;
            private String username;
            private String gold;
            private String allgold;
            private String stopgold;
            private String mobile;
            private String alipay;
            private String realname;

            public String getId() {
                return id;
            }

            public String getHeadpic() {
                return headpic;
            }

            public String getNickname() {
                return nickname;
            }

            public String getUsername() {
                return username;
            }

            public String getGold() {
                return gold;
            }

            public String getAllgold() {
                return allgold;
            }

            public String getStopgold() {
                return stopgold;
            }

            public String getMobile() {
                return mobile;
            }

            public String getAlipay() {
                return alipay;
            }

            public String getRealname() {
                return realname;
            }
        }
    }
}
