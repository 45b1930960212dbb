/*
 * Holds a flat list of courses directly under result, each only an int id and a product name,
 * read-only.
 */
package com.ly.qinlala.bean;

import java.util.List;

public class CourseBean {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private int id;
        private String productName;

        public int getId() {
            return id;
        }

        public String getProductName() {
            return productName;
        }
    }
}
