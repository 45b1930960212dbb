package com.ly.qinlala.bean;

import java.util.List;

public class BmInfoBean {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
    }
}
