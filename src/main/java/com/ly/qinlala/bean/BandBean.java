/*
 * Holds three int values under result: two withdraw counts and a paymentCode, each reading 0 until
 * written, with no setters.
 */
package com.ly.qinlala.bean;

public class BandBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int alipayWithdrawNum;
        private int paymentCode;
        private int weixinWithdrawNum;

        public int getAlipayWithdrawNum() {
            return alipayWithdrawNum;
        }

        public int getPaymentCode() {
            return paymentCode;
        }

        public int getWeixinWithdrawNum() {
            return weixinWithdrawNum;
        }
    }
}
