/*
 * Result object holding two lists of media entries and one detail record with address, time, id,
 * charge flag, prices, detail text, name and registration count. The outer class and every nested
 * class implement Serializable, because Java serialization fails with NotSerializableException
 * when any object it reaches is not serializable, so passing this bean whole, for example as an
 * Intent extra, needs all of them. Getters only; unset values read null or 0.
 */
package com.ly.qinlala.bean;

import java.io.Serializable;
import java.util.List;

public class TeacherTrainBean implements Serializable {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        // the JSON key is capitalised, as in MarkerDetBean
        private List<IntroduceVideoBean> IntroduceVideo;
        private List<PicListBean> picList;
        /**
         * Its getter is getTProduct with a capital T, so field and getter names differ in case,
         * which matters to any name-based mapping.
         */
        private TProductBean tProduct;

        public List<IntroduceVideoBean> getIntroduceVideo() {
            return IntroduceVideo;
        }

        public List<PicListBean> getPicList() {
            return picList;
        }

        public TProductBean getTProduct() {
            return tProduct;
        }

        /**
         * IntroduceVideoBean and PicListBean hold the same single productUrl field but are
         * separate types and cannot stand in for each other.
         */
        public static class IntroduceVideoBean implements Serializable {
            private String productUrl;

            public String getProductUrl() {
                return productUrl;
            }
        }

        public static class PicListBean implements Serializable {
            private String productUrl;

            public String getProductUrl() {
                return productUrl;
            }
        }

        public static class TProductBean implements Serializable {
            private String activityAddr;
            private long activityTime;
            private int id;
            private int isCharge;
            private double newPrice;
            private double oldPrice;
            private String productDeail;
            private String productName;
            private int theRegistrationNumber;

            public String getActivityAddr() {
                return activityAddr;
            }

            public long getActivityTime() {
                return activityTime;
            }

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

            public String getProductDeail() {
                return productDeail;
            }

            public String getProductName() {
                return productName;
            }

            public int getTheRegistrationNumber() {
                return theRegistrationNumber;
            }
        }
    }
}
