/*
 * Holds banner entries under result.list; each pairs a picture, head image and title with user and
 * product references, a user type and old and new prices as doubles.
 */
package com.ly.qinlala.bean;

import java.util.List;

public class BannerBean {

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
            private String headUrl;
            private int id;
            /**
             * Prices are doubles, so values such as 0.1 are not held exactly; format them for
             * display rather than comparing with ==.
             */
            private double newMoney;
            private double oldMoney;
            private String picUrl;
            private int productType;
            private String title;
            private int userId;
            /**
             * Int selector whose values are not defined here; the class keeps the user and product
             * fields side by side on every entry and does not link them to this value itself.
             */
            private int userOrProduct;
            private int userType;

            public String getHeadUrl() {
                return headUrl;
            }

            public int getId() {
                return id;
            }

            public double getNewMoney() {
                return newMoney;
            }

            public double getOldMoney() {
                return oldMoney;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public int getProductType() {
                return productType;
            }

            public String getTitle() {
                return title;
            }

            public int getUserId() {
                return userId;
            }

            public int getUserOrProduct() {
                return userOrProduct;
            }

            public int getUserType() {
                return userType;
            }
        }
    }
}
