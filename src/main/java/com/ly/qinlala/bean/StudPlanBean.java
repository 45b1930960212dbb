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

        public static class MyStudyPlanBean {
            private int id;
            private String productName;
            private String productUrl;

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
