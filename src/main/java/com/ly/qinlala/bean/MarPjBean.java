/*
 * Holds reviews under result.list, each with head image URL, user name, float score, remark and
 * creation time.
 */
package com.ly.qinlala.bean;

import java.util.List;

public class MarPjBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /** One review: reviewer, score (0 to 5), text and time (ms). */
        public static class ListBean {
            private String headUrl;
            private String userName;
            /**
             * A float, so halves like 4.5 are exact but values such as 4.3 are not; round before
             * showing.
             */
            private float score;
            private String remark;
            private long createTime;

            public String getHeadUrl() {
                return headUrl;
            }

            public String getUserName() {
                return userName;
            }

            public float getScore() {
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
