/*
 * Carries a buy flag, read through isBuy(), and an orderNo string in result.
 */
package com.ly.qinlala.bean;

public class PayOrderBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * As a boolean it reads false when unset, so a missing value looks the same as a real
         * false.
         */
        private boolean buy;
        private String orderNo;

        public boolean isBuy() {
            return buy;
        }

        public String getOrderNo() {
            return orderNo;
        }
    }
}
