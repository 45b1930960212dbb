/*
 * Holds one int isHas under result; it reads 0 until written.
 */
package com.ly.qinlala.bean;

public class CkTypeBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int isHas;

        public int getIsHas() {
            return isHas;
        }
    }
}
