/*
 * Models the detail of one activity: result carries its address, time, head URL, label,
 * organization name, detail text and name, plus two lists of URL holders. Both lists are null
 * until assigned, so they must be checked before iterating. The nested classes here share names
 * and shape with those in MaterialDetailsBean, but they are distinct types.
 */
package com.ly.qinlala.bean;

import java.util.List;

public class SchoolHdBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String activityAddr;
        /**
         * A long rather than an int; this class does not fix its unit.
         */
        private long activityTime;
        private String headUrl;
        // the JSON key is capitalised, as in MarkerDetBean
        private List<IntroduceVideoBean> IntroduceVideo;
        /**
         * A single String, not a list; any splitting into several labels is left to callers.
         */
        private String label;
        private String organizationName;
        private List<PicListBean> picList;
        private String productDeail;
        private String productName;

        public String getActivityAddr() {
            return activityAddr;
        }

        public long getActivityTime() {
            return activityTime;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public List<IntroduceVideoBean> getIntroduceVideo() {
            return IntroduceVideo;
        }

        public String getLabel() {
            return label;
        }

        public String getOrganizationName() {
            return organizationName;
        }

        public List<PicListBean> getPicList() {
            return picList;
        }

        public String getProductDeail() {
            return productDeail;
        }

        public String getProductName() {
            return productName;
        }

        /**
         * Declared inside this ResultBean, so it is not the same type as
         * MaterialDetailsBean.ResultBean.IntroduceVideoBean, even with identical fields.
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
    }
}
