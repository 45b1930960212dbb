/*
 * Carries one payKey string in result, which stays null when unset.
 */
package com.ly.qinlala.bean;

public class PayBackBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String payKey;

        public String getPayKey() {
            return payKey;
        }
    }
}
