/*
 * Result object wrapping a list of review entries, each with head image address, user name,
 * numeric score, remark text and creation time; getters only, so values stay null or 0 unless
 * filled from outside.
 */
package com.ly.qinlala.bean;

import java.util.List;

public class TeaEvaluateBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String headUrl;
            private String userName;
            /**
             * A double, so fractional scores such as 4.5 are kept as given.
             */
            private double score;
            private String remark;
            private long createTime;

            public String getHeadUrl() {
                return headUrl;
            }

            public String getUserName() {
                return userName;
            }

            public double getScore() {
                return score;
            }

            public String getRemark() {
                return remark;
            }

            public long getCreateTime() {
                return createTime;
            }
        }
    }
}
