/*
 * Holds a response whose result wraps a list of records, each with a creation time, deail text and
 * two int fields, operationStar and operationType.
 */
package com.ly.qinlala.bean;

import java.util.List;

public class MyStarListBean {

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
            /**
             * A long rather than an int; this class does not fix its unit.
             */
            private long createTime;
            private String deail;
            /**
             * Neither int is given any meaning or range here, and both read 0 when unset.
             */
            private int operationStar;
            private int operationType;

            public long getCreateTime() {
                return createTime;
            }

            public String getDeail() {
                return deail;
            }

            public int getOperationStar() {
                return operationStar;
            }

            public int getOperationType() {
                return operationType;
            }
        }
    }
}
