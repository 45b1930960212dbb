package com.ly.qinlala.bean;

import java.util.List;

public class LogisticsBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        // result.result: a nested class may not share its enclosing class's name
        private DataBean result;

        public DataBean getResult() {
            return result;
        }

        public static class DataBean {
            private String expName;
            private List<ListBean> list;
            private String number;

            public String getExpName() {
                return expName;
            }

            public List<ListBean> getList() {
                return list;
            }

            public String getNumber() {
                return number;
            }

            public static class ListBean {
            }
        }
    }
}
