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

        public static class ListBean {
            private int id;

            public int getId() {
                return id;
            }
        }

        public static class QueryPageBean {
            private int recordCount;

            public int getRecordCount() {
                return recordCount;
            }
        }
    }
}
