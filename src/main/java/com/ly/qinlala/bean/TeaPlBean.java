/*
 * Result object wrapping a list of entries with id, price, image address, name and a count;
 * getters only, so unset values read null or 0.
 */
package com.ly.qinlala.bean;

import java.util.List;

public class TeaPlBean {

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
            private double newPrice;
            /**
             * Spelled product_url here, while TeInfoBean and others use productUrl; code moving
             * between these beans must call getProduct_url for this one.
             */
            private String product_url;
            private String productName;
            private int productNum;

            public int getId() {
                return id;
            }

            public double getNewPrice() {
                return newPrice;
            }

            public String getProduct_url() {
                return product_url;
            }

            public String getProductName() {
                return productName;
            }

            public int getProductNum() {
                return productNum;
            }
        }
    }
}
