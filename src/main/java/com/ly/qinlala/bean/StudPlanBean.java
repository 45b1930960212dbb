/*
 * One result object carries two lists of plan entries, current and history, each entry holding an
 * id, a name, an address and a start time. The two entry classes have identical fields yet are
 * separate types, so a list of one cannot be passed as a list of the other. No field is set here;
 * each stays null or 0 unless filled from outside.
 */
package com.ly.qinlala.bean;

import java.util.List;

public class StudPlanBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<MyHistoryStudyPlanBean> myHistoryStudyPlan;
        private List<MyStudyPlanBean> myStudyPlan;

        public List<MyHistoryStudyPlanBean> getMyHistoryStudyPlan() {
            return myHistoryStudyPlan;
        }

        public List<MyStudyPlanBean> getMyStudyPlan() {
            return myStudyPlan;
        }

        public static class MyHistoryStudyPlanBean {
            private int id;
            private String productName;
            private String productUrl;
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

        /**
         * Same four fields as MyHistoryStudyPlanBean; a change to one shape has to be made in the
         * other too.
         */
        public static class MyStudyPlanBean {
            private int id;
            private String productName;
            private String productUrl;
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
