/*
 * Holds a response whose result wraps a list of entries, each with just a productName and a
 * productUrl; unlike most list entries in this package, they carry no id.
 */
package com.ly.qinlala.bean;

import java.util.List;

public class MusicBean {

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
             * Both fields are Strings and stay null when unset, so callers must check them before
             * use.
             */
            private String productName;
            private String productUrl;

            public String getProductName() {
                return productName;
            }

            public String getProductUrl() {
                return productUrl;
            }
        }
    }
}
