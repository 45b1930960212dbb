/*
 * Holds people under result.list, each with id, head image URL, user name and a label string.
 */
package com.ly.qinlala.bean;

import java.util.List;

public class GrGoodTeaBean {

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
             * The label is one String; this class does not split it into parts.
             */
            private String label;
            private String userName;

            public String getHeadUrl() {
                return headUrl;
            }

            public int getId() {
                return id;
            }

            public String getLabel() {
                return label;
            }

            public String getUserName() {
                return userName;
            }
        }
    }
}
