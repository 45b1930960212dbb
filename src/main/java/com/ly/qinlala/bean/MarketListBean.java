/*
 * Models a response whose result wraps a list of products, each with an id, price, count, picture
 * URL and name, all read through getters only.
 */
package com.ly.qinlala.bean;

import java.util.List;

public class MarketListBean {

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
            /**
             * A double, so sums of several prices carry binary rounding, e.g. 0.1 + 0.2 gives
             * 0.30000000000000004.
             */
            private double newPrice;
            /**
             * An int, so it reads 0 if never assigned, and an unset value cannot be told apart
             * from a real zero.
             */
            private int number;
            private String picUrl;
            private String productName;

            public int getId() {
                return id;
            }

            public double getNewPrice() {
                return newPrice;
            }

            public int getNumber() {
                return number;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public String getProductName() {
                return productName;
            }
        }
    }
}
