/*
 * Result object wrapping a list of entries, each an id, a name and an amount; getters only, so
 * unset values read null or 0.
 */
package com.ly.qinlala.bean;

import java.util.List;

public class UpAccountBean {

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
            private String name;
            /**
             * A double, so money values are not exact in binary; format before showing.
             */
            private double money;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public double getMoney() {
                return money;
            }
        }
    }
}
