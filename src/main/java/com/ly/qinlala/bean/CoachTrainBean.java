/*
 * Holds coach training products under result.list with the same shape as ClassRoomBean's entries
 * minus isCharge: id, double price, name, URL and watch count.
 */
package com.ly.qinlala.bean;

import java.util.List;

public class CoachTrainBean {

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
             * Double price, so it is not exact for values like 0.1; round it when showing.
             */
            private double newPrice;
            private String productName;
            private String productUrl;
            private int watchCount;

            public int getId() {
                return id;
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
