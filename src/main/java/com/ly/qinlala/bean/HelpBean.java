/*
 * Holds help items under result.list, each a title and content text with no setters.
 */
package com.ly.qinlala.bean;

import java.util.List;

public class HelpBean {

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
            private String title;

            public String getTitle() {
                return title;
            }
            /**
             * Declared after the title getter, which makes no difference in Java.
             */
            private String content;

            public String getContent() {
                return content;
            }
        }
    }
}
