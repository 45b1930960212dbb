/*
 * Result object wrapping a list of entries that combine the fields of TeaPlBean's entries (id,
 * price, product_url, name, count) with brand, old price, type and user name. Getters only; unset
 * strings read null and numbers 0.
 */
package com.ly.qinlala.bean;

import java.util.List;

public class TeaZSInfoBean {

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
            private String brand;
            private int id;
            private double newPrice;
            /**
             * Together with newPrice this gives two doubles per entry; both default to 0.0 when
             * absent, so a zero old price cannot be told from a missing one.
             */
            private double oldPrice;
            private String product_url;
            private String productName;
            private int productNum;
            private String productType;
            private String userName;

            public String getBrand() {
                return brand;
            }

            public int getId() {
                return id;
            }

            public double getNewPrice() {
                return newPrice;
            }

            public double getOldPrice() {
                return oldPrice;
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

            public String getProductType() {
                return productType;
            }

            public String getUserName() {
                return userName;
            }
        }
    }
}
