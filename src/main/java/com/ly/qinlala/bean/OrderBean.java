/*
 * Models a list of orders: result wraps entries that each hold a creation time, id, order number,
 * two state ints, product name, unit price, quantity, URL and total. Only ListBean implements
 * Serializable, so a single entry can be written to a Java serialization stream while the outer
 * classes cannot.
 */
package com.ly.qinlala.bean;

import java.io.Serializable;
import java.util.List;

public class OrderBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Every field is a primitive or a String, so serialization of an entry succeeds. No
         * serialVersionUID is declared, so Java computes one from the class shape, and adding or
         * removing a field changes it and breaks reading of previously stored copies.
         */
        public static class ListBean implements Serializable {
            private long createTime;
            private int id;
            private String orderNo;
            /**
             * Both state fields are ints with no meaning fixed in this class; they read 0 when
             * unset.
             */
            private int orderState;
            private int payState;
            private String productName;
            private double productPrice;
            private int productSize;
            private String productUrl;
            /**
             * Kept apart from productPrice and productSize; nothing here checks that it equals
             * their product, e.g. 2 at 9.9 gives 19.8.
             */
            private double totalPrice;

            public long getCreateTime() {
                return createTime;
            }

            public int getId() {
                return id;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public int getOrderState() {
                return orderState;
            }

            public int getPayState() {
                return payState;
            }

            public String getProductName() {
                return productName;
            }

            public double getProductPrice() {
                return productPrice;
            }

            public int getProductSize() {
                return productSize;
            }

            public String getProductUrl() {
                return productUrl;
            }

            public double getTotalPrice() {
                return totalPrice;
            }
        }
    }
}
