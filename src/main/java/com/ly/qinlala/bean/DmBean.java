package com.ly.qinlala.bean;

/**
 * One live-room chat line (read by DmAdapter).
 */
public class DmBean {

    private String name;
    private String text;

    public DmBean(String name, String text) {
        this.name = name;
        this.text = text;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }
}
