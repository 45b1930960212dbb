/*
 * Holds tracking data nested as result.result, with an expName, a number and a list of steps, each
 * with a time and a status.
 */
package com.ly.qinlala.bean;

import java.util.List;

public class LogisticsBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        // result.result: a nested class may not share its enclosing class's name
        private DataBean result;

        public DataBean getResult() {
            return result;
        }

        public static class DataBean {
            private String expName;
            private List<ListBean> list;
            /**
             * The number is a String, so leading zeros are kept.
             */
            private String number;

            public String getExpName() {
                return expName;
            }

            public List<ListBean> getList() {
                return list;
            }

            public String getNumber() {
                return number;
            }

            /** One tracking step: when and what happened. */
            public static class ListBean {
                /**
                 * Time is a String, not a long, so steps keep only their list order; sorting them
                 * needs a parse.
                 */
                private String time;
                private String status;

                public String getTime() {
                    return time;
                }

                public String getStatus() {
                    return status;
                }
            }
        }
    }
}
