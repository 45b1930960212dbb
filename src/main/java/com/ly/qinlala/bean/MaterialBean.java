/*
 * Models a response whose result wraps a list of product entries, each with an id, a charge flag,
 * a price, a name, a URL and a watch count, read through getters only.
 */
package com.ly.qinlala.bean;

import java.util.List;

public class MaterialBean {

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
             * Kept as an int rather than a boolean; this class gives no meaning to particular
             * values and reads 0 when unset.
             */
            private int isCharge;
            private double newPrice;
            private String productName;
            private String productUrl;
            /**
             * An int counter, so it reads 0 when unset and wraps to a negative number past
             * 2147483647.
             */
            private int watchCount;

            public int getId() {
                return id;
            }

            public int getIsCharge() {
                return isCharge;
            }

            public double getNewPrice() {
                return newPrice;
            }

            public String getProductName() {
                return productName;
            }

            public String getProductUrl() {
                return productUrl;
            }

            public int getWatchCount() {
                return watchCount;
            }
        }
    }
}
