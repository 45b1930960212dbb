/*
 * Holds a name and subtitle given at construction; with no setters, a change means building a new
 * object.
 */
package com.ly.qinlala.bean;

/**
 * One shop category cell (read by MarketCategoryAdapter).
 */
public class MarketCategoryBean {

    private String name;
    private String subtitle;

    public MarketCategoryBean(String name, String subtitle) {
        this.name = name;
        this.subtitle = subtitle;
    }

    public String getName() {
        return name;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
