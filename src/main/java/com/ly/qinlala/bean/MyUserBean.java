/*
 * Carries one userInfo object in result, with motto, organizationName and teacherIntro strings,
 * all read through getters.
 */
package com.ly.qinlala.bean;

public class MyUserBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * Null until assigned, so getResult().getUserInfo().getMotto() needs a check at each step.
         */
        private UserInfoBean userInfo;

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public static class UserInfoBean {
            private String motto;
            private String organizationName;
            private String teacherIntro;

            public String getMotto() {
                return motto;
            }

            public String getOrganizationName() {
                return organizationName;
            }

            public String getTeacherIntro() {
                return teacherIntro;
            }
        }
    }
}
