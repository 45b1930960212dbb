/*
 * Holds a response whose result wraps a list of entries with an id, URL, name, charge flag and
 * price; these are the fields of MaterialBean's entries without watchCount.
 */
package com.ly.qinlala.bean;

import java.util.List;

public class PerOnlineClassBean {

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
            private String productUrl;
            private String productName;
            /**
             * An int rather than a boolean; this class gives no meaning to particular values and
             * reads 0 when unset.
             */
            private int isCharge;
            private double newPrice;

            public int getId() {
                return id;
            }

            public String getProductUrl() {
                return productUrl;
            }

            public String getProductName() {
                return productName;
            }

            public int getIsCharge() {
                return isCharge;
            }

            public double getNewPrice() {
                return newPrice;
            }
        }
    }
}
