/*
 * Holds one int totalStar under result, which reads 0 until written.
 */
package com.ly.qinlala.bean;

public class GetMyStarBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int totalStar;

        public int getTotalStar() {
            return totalStar;
        }
    }
}
