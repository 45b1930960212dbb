/*
 * Result object bundling a focus flag with two records about one user: personal data (birthday,
 * head image, label, name and an int) and organisation data (motto, organisation name and
 * address). Getters only; each nested object stays null unless filled, so getUser().getUserName()
 * throws NullPointerException when user is missing.
 */
package com.ly.qinlala.bean;

public class UserDetBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int isFocus;
        private UserBean user;
        private UserInfoBean userInfo;

        public int getIsFocus() {
            return isFocus;
        }

        public UserBean getUser() {
            return user;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public static class UserBean {
            /**
             * DateUtils.getAge takes the millis as text, e.g. "" + getBirthday(), and returns ""
             * for text that does not parse.
             */
            private long birthday;
            private String headUrl;
            private String label;
            private int six;
            private String userName;

            public long getBirthday() {
                return birthday;
            }

            public String getHeadUrl() {
                return headUrl;
            }

            public String getLabel() {
                return label;
            }

            public int getSix() {
                return six;
            }

            public String getUserName() {
                return userName;
            }
        }

        public static class UserInfoBean {
            private String motto;
            private String organizationAddr;
            private String organizationName;

            public String getMotto() {
                return motto;
            }

            public String getOrganizationAddr() {
                return organizationAddr;
            }

            public String getOrganizationName() {
                return organizationName;
            }
        }
    }
}
