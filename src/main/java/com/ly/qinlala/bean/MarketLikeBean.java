/*
 * Holds a response whose result wraps a list of products, each with an id, picture URL, name and
 * price; there are only getters, so nothing here changes the data once it is filled.
 */
package com.ly.qinlala.bean;

import java.util.List;

public class MarketLikeBean {

    /**
     * Null until assigned, and getResult() returns it as is, so a chain like getResult().getList()
     * needs a null check.
     */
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
            private int id;
            private String picUrl;
            private String productName;
            private double newPrice;

            public int getId() {
                return id;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public String getProductName() {
                return productName;
            }

            public double getNewPrice() {
                return newPrice;
            }
        }
    }
}
