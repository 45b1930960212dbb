/*
 * Holds a list of history entries directly under result, each with id, product name, start time
 * and an int statu.
 */
package com.ly.qinlala.bean;

import java.util.List;

public class AplHistoryBean {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private int id;
        private String productName;
        private long startTime;
        /**
         * Int code named statu as it stands; its values are not defined here.
         */
        private int statu;

        public int getId() {
            return id;
        }

        public String getProductName() {
            return productName;
        }

        public long getStartTime() {
            return startTime;
        }

        public int getStatu() {
            return statu;
        }
    }
}
