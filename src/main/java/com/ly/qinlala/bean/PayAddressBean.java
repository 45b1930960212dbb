/*
 * Carries one consignee address in result: area, consignee name, detailed address, id and
 * telephone, read through getters only.
 */
package com.ly.qinlala.bean;

public class PayAddressBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String area;
        private String consigneeName;
        private String detailedAddress;
        /**
         * The only field that ConsigneeAddrBean in OrderDeBean lacks; it reads 0 when unset.
         */
        private int id;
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

        public int getId() {
            return id;
        }

        public String getTelephone() {
            return telephone;
        }
    }
}
