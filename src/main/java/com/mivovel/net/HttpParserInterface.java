/*
 * Turns a raw HTTP result into a typed value or into its headers.
 */
package com.mivovel.net;

/**
 * HTTP返回结果解析接口
 */
public interface HttpParserInterface
{
    <T> T parse(Object result, HttpParams param, Class<T> clazz) throws Throwable;

    Header header(Object result);
}
