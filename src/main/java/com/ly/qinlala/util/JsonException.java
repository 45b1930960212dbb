/*
 * Checked exception whose getMsg returns the text passed to its constructor.
 */
package com.ly.qinlala.util;

/**
 * json转化异常
 */

public class JsonException extends Exception {

    private String msg = "json转化异常";

    public JsonException(String msg){
        this.msg = msg;
    }

    public String getMsg(){
        return msg;
    }

}
