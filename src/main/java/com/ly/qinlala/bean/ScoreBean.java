/*
 * Carries a double averageScore and an int evaluateCount in result; both read 0 when unset, so an
 * unset result looks the same as one with no evaluations.
 */
package com.ly.qinlala.bean;

public class ScoreBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private double averageScore;
        private int evaluateCount;

        public double getAverageScore() {
            return averageScore;
        }

        public int getEvaluateCount() {
            return evaluateCount;
        }
    }
}
