package com.ly.qinlala.bean;

import java.util.ArrayList;

/**
 * One product specification: its name and its values (read by SizeAdapter).
 */
public class SizeBean {

    private String name;
    private ArrayList<String> dat;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<String> getDat() {
        return dat;
    }

    public void setDat(ArrayList<String> dat) {
        this.dat = dat;
    }
}
