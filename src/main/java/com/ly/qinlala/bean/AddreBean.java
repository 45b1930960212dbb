/*
 * Holds one address record under attach rather than result, unlike most beans here: area text and
 * code, consignee name, detailed address, telephone and an int isOpen.
 */
package com.ly.qinlala.bean;

public class AddreBean {

    private AttachBean attach;

    public AttachBean getAttach() {
        return attach;
    }

    public static class AttachBean {
        private String area;
        private String areacode;
        private String consigneeName;
        private String detailedAddress;
        /**
         * An int, not a boolean; with no setter here it keeps whatever value was written in, or 0.
         */
        private int isOpen;
        private String telephone;

        public String getArea() {
            return area;
        }

        public String getAreacode() {
            return areacode;
        }

        public String getConsigneeName() {
            return consigneeName;
        }

        public String getDetailedAddress() {
            return detailedAddress;
        }

        public int getIsOpen() {
            return isOpen;
        }

        public String getTelephone() {
            return telephone;
        }
    }
}
