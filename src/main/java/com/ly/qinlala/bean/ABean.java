/*
 * Public class with no fields, methods or constructors beyond the default.
 */
package com.ly.qinlala.bean;

public class ABean {
}
