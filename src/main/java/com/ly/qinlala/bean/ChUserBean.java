package com.ly.qinlala.bean;

/**
 * One user role row of the role switch list (read by ChUserAdapter).
 */
public class ChUserBean {

    private int type;
    private int pic;
    private String name;

    public ChUserBean(int type, int pic, String name) {
        this.type = type;
        this.pic = pic;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public int getPic() {
        return pic;
    }

    public String getName() {
        return name;
    }
}
