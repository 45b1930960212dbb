/*
 * Holds entries under result.list, each with id, head image URL and user name; there are no
 * setters, so each entry is read-only once filled.
 */
package com.ly.qinlala.bean;

import java.util.List;

public class FindSchoolBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private int id;
            private String headUrl;
            private String userName;

            public int getId() {
                return id;
            }

            public String getHeadUrl() {
                return headUrl;
            }

            public String getUserName() {
                return userName;
            }
        }
    }
}
