/*
 * Holds a response whose result wraps a list of entries, each with an id, URL, name, activity
 * address and activity time, the same set of fields as the entries in PerCkBean.
 */
package com.ly.qinlala.bean;

import java.util.List;

public class SchoolHBean {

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
            private String productUrl;
            private String productName;
            private String activityAddr;
            /**
             * A long rather than an int; this class does not fix its unit, and it reads 0 when
             * unset.
             */
            private long activityTime;

            public int getId() {
                return id;
            }

            public String getProductUrl() {
                return productUrl;
            }

            public String getProductName() {
                return productName;
            }

            public String getActivityAddr() {
                return activityAddr;
            }

            public long getActivityTime() {
                return activityTime;
            }
        }
    }
}
