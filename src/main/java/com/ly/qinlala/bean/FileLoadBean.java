/*
 * Holds a single String result, unlike most beans here, where result is an object or a list.
 */
package com.ly.qinlala.bean;

public class FileLoadBean {

    private String result;

    public String getResult() {
        return result;
    }
}
