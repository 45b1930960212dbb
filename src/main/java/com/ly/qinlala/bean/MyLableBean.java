/*
 * Holds a response whose result wraps a list of entries, each with a productType string and a
 * checked state that callers may change.
 */
package com.ly.qinlala.bean;

import java.util.List;

public class MyLableBean {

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
             * The only mutable field, changed through setCkState while productType stays
             * read-only; as a boolean it starts false unless assigned.
             */
            private boolean ckState;
            private String productType;

            public boolean isCkState() {
                return ckState;
            }

            public void setCkState(boolean ckState) {
                this.ckState = ckState;
            }

            public String getProductType() {
                return productType;
            }
        }
    }
}
