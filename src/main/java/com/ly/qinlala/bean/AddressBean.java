/*
 * Holds address records as a list directly under result, each shaped like AddreBean's record but
 * with an id and a setter for isOpen.
 */
package com.ly.qinlala.bean;

import java.util.List;

public class AddressBean {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String area;
        private String areacode;
        private String consigneeName;
        private String detailedAddress;
        private int id;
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

        public int getId() {
            return id;
        }

        public int getIsOpen() {
            return isOpen;
        }

        /**
         * The only setter in the class, so isOpen is the one field a caller can change in place
         * after the list is filled; the change is seen by every holder of the same entry.
         */
        public void setIsOpen(int isOpen) {
            this.isOpen = isOpen;
        }

        public String getTelephone() {
            return telephone;
        }
    }
}
