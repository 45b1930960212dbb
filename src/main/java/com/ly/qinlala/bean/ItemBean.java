/*
 * Pairs a name with an int pic, both fixed at construction, since there are no setters.
 */
package com.ly.qinlala.bean;

public class ItemBean {

    private String name;
    private int pic;

    public ItemBean(String name, int pic) {
        this.name = name;
        this.pic = pic;
    }

    public String getName() {
        return name;
    }

    public int getPic() {
        return pic;
    }
}
