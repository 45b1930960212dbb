/*
 * Holds search hits under result.documentList; each hit has two int type codes, a head image URL,
 * a String id, a product name and a user name.
 */
package com.ly.qinlala.bean;

import java.util.List;

public class HomeSeBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<DocumentListBean> documentList;

        public List<DocumentListBean> getDocumentList() {
            return documentList;
        }

        public static class DocumentListBean {
            private int classType;
            private String headUrl;
            /**
             * The id is a String here, while most beans in this package use int, so compare it
             * with equals, not ==.
             */
            private String id;
            private String productName;
            /**
             * Two int codes, type and classType, whose values are not defined in this class.
             */
            private int type;
            private String userName;

            public int getClassType() {
                return classType;
            }

            public String getHeadUrl() {
                return headUrl;
            }

            public String getId() {
                return id;
            }

            public String getProductName() {
                return productName;
            }

            public int getType() {
                return type;
            }

            public String getUserName() {
                return userName;
            }
        }
    }
}
