/*
 * Models a cart response. result holds a list of groups, and each group is a list of items with a
 * checked state, ids, quantity, price, specification and names. Items implement Serializable, and
 * ckState and number can be changed in place, so a caller can toggle selection or adjust quantity
 * on the same objects it displays.
 */
package com.ly.qinlala.bean;

import java.io.Serializable;
import java.util.List;

public class ShopCarBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * Two levels: an outer list of groups, each an inner list of items, e.g.
         * getList().get(0).get(1) is the second item of the first group; either level can be empty
         * or null, and nothing here rules how items are grouped.
         */
        private List<List<ListBean>> list;

        public List<List<ListBean>> getList() {
            return list;
        }

        public static class ListBean implements Serializable {
            /**
             * With number, the only field that has a setter; price, the ids and the names stay as
             * filled.
             */
            private boolean ckState;
            private int id;
            private int number;
            /**
             * A unit price as a double; nothing here multiplies it by number.
             */
            private double price;
            private int productId;
            // 0 when the product has no specification.
            private int proNormId;
            private String proNorm;
            private String productName;
            private String productUrl;
            private String shopName;

            public boolean isCkState() {
                return ckState;
            }

            public void setCkState(boolean ckState) {
                this.ckState = ckState;
            }

            public int getId() {
                return id;
            }

            public int getNumber() {
                return number;
            }

            /**
             * Accepts any int, including 0 and negative values; nothing here checks the range.
             */
            public void setNumber(int number) {
                this.number = number;
            }

            public double getPrice() {
                return price;
            }

            public int getProductId() {
                return productId;
            }

            public int getProNormId() {
                return proNormId;
            }

            public String getProNorm() {
                return proNorm;
            }

            public String getProductName() {
                return productName;
            }

            public String getProductUrl() {
                return productUrl;
            }

            public String getShopName() {
                return shopName;
            }
        }
    }
}
