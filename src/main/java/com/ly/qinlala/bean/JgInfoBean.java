/*
 * Holds one text detail two levels down, at result.tRecommendInfo.deail; either level can be null,
 * so check both before reading.
 */
package com.ly.qinlala.bean;

public class JgInfoBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private TRecommendInfoBean tRecommendInfo;

        public TRecommendInfoBean getTRecommendInfo() {
            return tRecommendInfo;
        }

        public static class TRecommendInfoBean {
            private String deail;

            public String getDeail() {
                return deail;
            }
        }
    }
}
