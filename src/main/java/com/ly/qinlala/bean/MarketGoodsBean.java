/*
 * Holds one mutable int count, starting at 0 by Java's default.
 */
package com.ly.qinlala.bean;

public class MarketGoodsBean {

    private int num;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
