/*
 * Holds a flat list of users directly under result, each with head image URL, id, name, telephone
 * and an int isAttention.
 */
package com.ly.qinlala.bean;

import java.util.List;

public class FansBean {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String headUrl;
        private int id;
        /**
         * Int flag, not a boolean, with no setter, so this class cannot record a change to it.
         */
        private int isAttention;
        private String telephone;
        private String userName;

        public String getHeadUrl() {
            return headUrl;
        }

        public int getId() {
            return id;
        }

        public int getIsAttention() {
            return isAttention;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getUserName() {
            return userName;
        }
    }
}
