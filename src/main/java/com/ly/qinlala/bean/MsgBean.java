/*
 * Models a paged message listing. result holds the entries of the current response, together with
 * a queryPage object whose recordCount is a separate count. Nothing here ties the length of the
 * list to recordCount, so the two can differ. The list, queryPage and result itself are null until
 * assigned.
 */
package com.ly.qinlala.bean;

import java.util.List;

public class MsgBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<ListBean> list;
        private QueryPageBean queryPage;

        public List<ListBean> getList() {
            return list;
        }

        public QueryPageBean getQueryPage() {
            return queryPage;
        }

        /**
         * Has the same fields as MessageDetailsBean.ResultBean, plus an id that identifies the
         * entry.
         */
        public static class ListBean {
            private int id;
            private String tiltle;
            private String tiltlePicUrl;
            private String deail;
            private long createTime;

            public int getId() {
                return id;
            }

            public String getTiltle() {
                return tiltle;
            }

            public String getTiltlePicUrl() {
                return tiltlePicUrl;
            }

            public String getDeail() {
                return deail;
            }

            public long getCreateTime() {
                return createTime;
            }
        }

        public static class QueryPageBean {
            /**
             * The only field of queryPage; an int that reads 0 when unset, which looks the same as
             * an empty result.
             */
            private int recordCount;

            public int getRecordCount() {
                return recordCount;
            }
        }
    }
}
