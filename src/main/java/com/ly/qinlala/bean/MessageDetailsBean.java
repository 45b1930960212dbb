/*
 * Holds one message in result, with its creation time, deail text, tiltle and tiltle picture URL,
 * all exposed through getters only.
 */
package com.ly.qinlala.bean;

public class MessageDetailsBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * A long rather than an int; this class does not fix its unit.
         */
        private long createTime;
        private String deail;
        private String tiltle;
        private String tiltlePicUrl;

        public long getCreateTime() {
            return createTime;
        }

        public String getDeail() {
            return deail;
        }

        public String getTiltle() {
            return tiltle;
        }

        public String getTiltlePicUrl() {
            return tiltlePicUrl;
        }
    }
}
