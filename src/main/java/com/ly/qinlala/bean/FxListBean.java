/*
 * Holds records under result.list, each with a product image URL, product name, amount and
 * creation time.
 */
package com.ly.qinlala.bean;

import java.util.List;

public class FxListBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /** One commission record: the product sold, the commission and when (ms). */
        public static class ListBean {
            private String productUrl;
            private String productName;
            /**
             * Amount kept as a String; parse it before adding records together, and a non-numeric
             * value will fail to parse.
             */
            private String operationMoney;
            private long createTime;

            public String getProductUrl() {
                return productUrl;
            }

            public String getProductName() {
                return productName;
            }

            public String getOperationMoney() {
                return operationMoney;
            }

            public long getCreateTime() {
                return createTime;
            }
        }
    }
}
