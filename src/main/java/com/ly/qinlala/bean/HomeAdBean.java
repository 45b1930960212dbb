/*
 * Holds one text message under result; result stays null if never written.
 */
package com.ly.qinlala.bean;

public class HomeAdBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String message;

        public String getMessage() {
            return message;
        }
    }
}
