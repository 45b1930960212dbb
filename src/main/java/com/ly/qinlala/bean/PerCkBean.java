/*
 * Holds a response whose result wraps a list of entries, each with an activity address, activity
 * time, id, name and URL, read through getters only.
 */
package com.ly.qinlala.bean;

import java.util.List;

public class PerCkBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Has the same set of fields as SchoolHBean.ListBean, but is a separate type, so one
         * cannot be passed where the other is expected.
         */
        public static class ListBean {
            private String activityAddr;
            /**
             * A long rather than an int; this class does not fix its unit, and it reads 0 when
             * unset.
             */
            private long activityTime;
            private int id;
            private String productName;
            private String productUrl;

            public String getActivityAddr() {
                return activityAddr;
            }

            public long getActivityTime() {
                return activityTime;
            }

            public int getId() {
                return id;
            }

            public String getProductName() {
                return productName;
            }

            public String getProductUrl() {
                return productUrl;
            }
        }
    }
}
