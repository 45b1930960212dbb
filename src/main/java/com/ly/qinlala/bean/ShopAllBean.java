/*
 * Mutable holder for two boolean flags that a caller sets at construction and can change later
 * through the setters.
 */
package com.ly.qinlala.bean;

public class ShopAllBean {
    //用来判断购物车是否全选
    private boolean allState = false;
    //用来判断 是否为编辑状态
    private boolean edit = false;

    /**
     * As the only constructor, it replaces both false initializers with the values passed in.
     */
    public ShopAllBean(boolean allState, boolean edit) {
        this.allState = allState;
        this.edit = edit;
    }

    public boolean isAllState() {
        return allState;
    }

    public void setAllState(boolean allState) {
        this.allState = allState;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }
}
