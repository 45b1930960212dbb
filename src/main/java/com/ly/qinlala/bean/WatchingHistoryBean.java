/*
 * Result object wrapping a list of viewed entries with id, name, image address and a look time;
 * getters only, so unset values read null or 0.
 */
package com.ly.qinlala.bean;

import java.util.List;

public class WatchingHistoryBean {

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
            private String productName;
            private String productUrl;
            /**
             * An int, unlike the long times in the other beans, so its range tops out at
             * 2147483647.
             */
            private int lookTime;

            public int getId() {
                return id;
            }

            public String getProductName() {
                return productName;
            }

            public String getProductUrl() {
                return productUrl;
            }

            public int getLookTime() {
                return lookTime;
            }
        }
    }
}
