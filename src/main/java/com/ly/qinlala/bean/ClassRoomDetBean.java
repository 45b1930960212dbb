/*
 * Holds one classroom product detail under result: a list of intro videos, a list of pictures and
 * a product block with prices, texts and a registration count. The three parts are separate
 * fields, so any one can be null on its own and callers check each before use.
 */
package com.ly.qinlala.bean;

import java.util.List;

public class ClassRoomDetBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        // the JSON key is capitalised, as in MarkerDetBean
        private List<IntroduceVideoBean> IntroduceVideo;
        /**
         * Each picture entry holds only a URL, unlike the video entries, which also carry an id.
         */
        private List<PicListBean> picList;
        private ProductBean product;

        public List<IntroduceVideoBean> getIntroduceVideo() {
            return IntroduceVideo;
        }

        public List<PicListBean> getPicList() {
            return picList;
        }

        public ProductBean getProduct() {
            return product;
        }

        public static class IntroduceVideoBean {
            private int id;
            private String productUrl;

            public int getId() {
                return id;
            }

            public String getProductUrl() {
                return productUrl;
            }
        }

        public static class PicListBean {
            private String productUrl;

            public String getProductUrl() {
                return productUrl;
            }
        }

        public static class ProductBean {
            private int id;
            private int isCharge;
            private double newPrice;
            /**
             * Old and new prices are doubles; compare them with a tolerance or as BigDecimal,
             * since 0.1 + 0.2 gives 0.30000000000000004.
             */
            private double oldPrice;
            private String productLightspot;
            private String productName;
            private String teacherIntro;
            /**
             * An int count that reads 0 if never written, which cannot be told apart from a real
             * zero.
             */
            private int theRegistrationNumber;

            public int getId() {
                return id;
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

            public String getProductLightspot() {
                return productLightspot;
            }

            public String getProductName() {
                return productName;
            }

            public String getTeacherIntro() {
                return teacherIntro;
            }

            public int getTheRegistrationNumber() {
                return theRegistrationNumber;
            }
        }
    }
}
