/*
 * Result object wrapping a list of entries, each describing one item with brand, charge flag, new
 * and old price, id, name, type, image address, registration and sales counts and a user name.
 * Getters return the stored values; nothing here sets them, so unset strings read null and numbers
 * 0.
 */
package com.ly.qinlala.bean;

import java.util.List;

public class TeInfoBean {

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
            private int isCharge;
            /**
             * Prices are doubles, so amounts such as 0.1 are held inexactly, and sums of several
             * can show stray rounding digits unless formatted.
             */
            private double newPrice;
            private double oldPrice;
            /**
             * The only underscore name in this class; if fields are filled by name, renaming it
             * changes the key it matches.
             */
            private int product_id;
            private String productName;
            private String productType;
            private String productUrl;
            private int theRegistrationNumber;
            private int totalSales;
            private String userName;

            public String getBrand() {
                return brand;
            }

            public int getIsCharge() {
                return isCharge;
            }

            public double getNewPrice() {
                return newPrice;
            }

            public double getOldPrice() {
                return oldPrice;
            }

            public int getProduct_id() {
                return product_id;
            }

            public String getProductName() {
                return productName;
            }

            public String getProductType() {
                return productType;
            }

            public String getProductUrl() {
                return productUrl;
            }

            public int getTheRegistrationNumber() {
                return theRegistrationNumber;
            }

            public int getTotalSales() {
                return totalSales;
            }

            public String getUserName() {
                return userName;
            }
        }
    }
}
