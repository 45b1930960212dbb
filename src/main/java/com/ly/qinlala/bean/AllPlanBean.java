/*
 * Holds later study plans under result.myLaterStudyPlan, each with an id, product name, product
 * URL and start time, all read-only.
 */
package com.ly.qinlala.bean;

import java.util.List;

public class AllPlanBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<MyLaterStudyPlanBean> myLaterStudyPlan;

        public List<MyLaterStudyPlanBean> getMyLaterStudyPlan() {
            return myLaterStudyPlan;
        }

        public static class MyLaterStudyPlanBean {
            private int id;
            private String productName;
            private String productUrl;
            /**
             * A long timestamp; this class fixes no unit or zone, and it reads 0 if it was never
             * written.
             */
            private long startTime;

            public int getId() {
                return id;
            }

            public String getProductName() {
                return productName;
            }

            public String getProductUrl() {
                return productUrl;
            }

            public long getStartTime() {
                return startTime;
            }
        }
    }
}
