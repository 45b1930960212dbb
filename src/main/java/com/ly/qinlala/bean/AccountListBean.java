/*
 * Holds account operations under result.list, each with a time, a text detail, an amount kept as
 * text and an int operation type; there are no setters, so values are written in from outside.
 */
package com.ly.qinlala.bean;

import java.util.List;

public class AccountListBean {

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
            private long createTime;
            private String deail;
            private String operationMoney;
            /**
             * Int code whose meanings are not defined in this class; it reads 0 if never written.
             */
            private int operationType;

            public long getCreateTime() {
                return createTime;
            }

            public String getDeail() {
                return deail;
            }

            public String getOperationMoney() {
                return operationMoney;
            }

            public int getOperationType() {
                return operationType;
            }
        }
    }
}
