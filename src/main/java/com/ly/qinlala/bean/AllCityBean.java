/*
 * Holds a flat list of cities under result, each a code and a name as strings; result stays null
 * until written, so check it before iterating.
 */
package com.ly.qinlala.bean;

import java.util.List;

public class AllCityBean {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String cityCode;
        private String cityName;

        public String getCityCode() {
            return cityCode;
        }

        public String getCityName() {
            return cityName;
        }
    }
}
