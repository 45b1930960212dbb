/*
 * Result object describing an available update: download address, description text, and a version
 * given both as an int and as a String.
 */
package com.ly.qinlala.bean;

public class UpdateBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String downloadUrl;
        private String updateBody;
        /**
         * LjUtils.getVersionCode returns an int, so this int field compares with it without
         * parsing, unlike versionCode.
         */
        private int version;
        private String versionCode;

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getUpdateBody() {
            return updateBody;
        }

        public int getVersion() {
            return version;
        }

        public String getVersionCode() {
            return versionCode;
        }
    }
}
