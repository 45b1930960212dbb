/*
 * Carries two strings in result, myServiceCode and serviceCode, read through getters; either may
 * be null when unset.
 */
package com.ly.qinlala.bean;

public class MyCodeBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String myServiceCode;
        private String serviceCode;

        public String getMyServiceCode() {
            return myServiceCode;
        }

        public String getServiceCode() {
            return serviceCode;
        }
    }
}
