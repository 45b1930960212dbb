/*
 * Holds a list of rows directly under result, each a user name, telephone and long createTime,
 * with no setters.
 */
package com.ly.qinlala.bean;

import java.util.List;

public class BmInfoBean {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String userName;
        private String telephone;
        private long createTime;

        public String getUserName() {
            return userName;
        }

        public String getTelephone() {
            return telephone;
        }

        public long getCreateTime() {
            return createTime;
        }
    }
}
