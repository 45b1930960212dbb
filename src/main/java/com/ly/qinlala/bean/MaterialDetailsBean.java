/*
 * Models a detail response: result carries one product record, three lists of URL holders and a
 * viewing flag. A caller reaches the product through getResult().getTProduct() and the media
 * through getChargeForVideo(), getIntroduceVideo() and getPicList(). Every list and the product
 * object stay null until assigned, so each needs a check before it is used or iterated.
 */
package com.ly.qinlala.bean;

import java.util.List;

public class MaterialDetailsBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<ChargeForVideoBean> chargeForVideo;
        // the JSON key is capitalised, as in MarkerDetBean
        private List<IntroduceVideoBean> IntroduceVideo;
        private List<PicListBean> picList;
        /**
         * Read through getTProduct(), with a capital T after get, while the field itself starts
         * with a lowercase t.
         */
        private TProductBean tProduct;
        /**
         * An int rather than a boolean; this class gives no meaning to particular values and reads
         * 0 when unset.
         */
        private int whetherItCanBeViewed;

        public List<ChargeForVideoBean> getChargeForVideo() {
            return chargeForVideo;
        }

        public List<IntroduceVideoBean> getIntroduceVideo() {
            return IntroduceVideo;
        }

        public List<PicListBean> getPicList() {
            return picList;
        }

        public TProductBean getTProduct() {
            return tProduct;
        }

        public int getWhetherItCanBeViewed() {
            return whetherItCanBeViewed;
        }

        /**
         * Unlike the other two URL holders below, it also carries an id.
         */
        public static class ChargeForVideoBean {
            private int id;
            private String productUrl;

            public int getId() {
                return id;
            }

            public String getProductUrl() {
                return productUrl;
            }
        }

        /**
         * Structurally the same as PicListBean, but a separate type, so one cannot be passed where
         * the other is expected.
         */
        public static class IntroduceVideoBean {
            private String productUrl;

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

        public static class TProductBean {
            private int id;
            private int isCharge;
            private double newPrice;
            /**
             * Both prices are doubles, so a difference taken from oldPrice and newPrice carries
             * floating-point rounding, e.g. 0.3 - 0.1 gives 0.19999999999999998.
             */
            private double oldPrice;
            private String productDeail;
            private String productName;
            private String teachingDetails;
            private int theRegistrationNumber;
            private int watchCount;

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

            public String getTeachingDetails() {
                return teachingDetails;
            }

            public int getTheRegistrationNumber() {
                return theRegistrationNumber;
            }

            public int getWatchCount() {
                return watchCount;
            }
        }
    }
}
