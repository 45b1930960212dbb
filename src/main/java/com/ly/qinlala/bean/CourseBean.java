package com.ly.qinlala.bean;

import java.util.List;

public class CourseBean {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
    }
}
