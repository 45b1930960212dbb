/*
 * Models an order detail: result pairs a consignee address with an order record. The nested
 * OrderBean has the same name as the top-level OrderBean in this package but is a different class.
 * It lacks createTime and id, adds addrId and does not implement Serializable. Either part of
 * result can be null when unset.
 */
package com.ly.qinlala.bean;

public class OrderDeBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private ConsigneeAddrBean consigneeAddr;
        /**
         * Resolves to the nested ResultBean.OrderBean below, which shadows the top-level OrderBean
         * of the same package; code that needs the other one must use its full name.
         */
        private OrderBean order;

        public ConsigneeAddrBean getConsigneeAddr() {
            return consigneeAddr;
        }

        public OrderBean getOrder() {
            return order;
        }

        /**
         * Holds the same four strings as PayAddressBean.ResultBean but no id.
         */
        public static class ConsigneeAddrBean {
            private String area;
            private String consigneeName;
            private String detailedAddress;
            private String telephone;

            public String getArea() {
                return area;
            }

            public String getConsigneeName() {
                return consigneeName;
            }

            public String getDetailedAddress() {
                return detailedAddress;
            }

            public String getTelephone() {
                return telephone;
            }
        }

        public static class OrderBean {
            /**
             * Refers to an address by number; nothing here checks it against consigneeAddr, whose
             * class holds no id.
             */
            private int addrId;
            private String orderNo;
            private int orderState;
            private int payState;
            private String productName;
            private double productPrice;
            private int productSize;
            private String productUrl;
            /**
             * A stored double, not derived from productPrice and productSize, so the two can
             * disagree.
             */
            private double totalPrice;

            public int getAddrId() {
                return addrId;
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
