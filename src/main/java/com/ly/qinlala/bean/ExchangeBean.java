/*
 * Holds exchange entries under result.list; unlike most beans here, the fields use snake_case
 * names with matching getters such as getActivity_addr.
 */
package com.ly.qinlala.bean;

import java.util.List;

public class ExchangeBean {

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
            private String activity_addr;
            /**
             * A long time value, like the other timestamps in this package, with no unit fixed in
             * this class.
             */
            private long activity_time;
            private int id;
            private String product_name;
            private String product_url;

            public String getActivity_addr() {
                return activity_addr;
            }

            public long getActivity_time() {
                return activity_time;
            }

            public int getId() {
                return id;
            }

            public String getProduct_name() {
                return product_name;
            }

            public String getProduct_url() {
                return product_url;
            }
        }
    }
}
