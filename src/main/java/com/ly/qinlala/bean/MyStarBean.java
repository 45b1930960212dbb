/*
 * Carries four int counters in result (attendance, consumption, learning, performance), read
 * through getters only.
 */
package com.ly.qinlala.bean;

public class MyStarBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * Each counter is an int that reads 0 when unset, so a missing value looks the same as a
         * real zero.
         */
        private int attendance;
        private int consumption;
        private int learning;
        private int performance;

        public int getAttendance() {
            return attendance;
        }

        public int getConsumption() {
            return consumption;
        }

        public int getLearning() {
            return learning;
        }

        public int getPerformance() {
            return performance;
        }
    }
}
