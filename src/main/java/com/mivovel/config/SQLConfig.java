/*
 * Holds a database name that is fixed at construction and read through getName.
 */
package com.mivovel.config;

/**
 * 数据库配置：数据库名
 */
public class SQLConfig
{
    private final String name;

    public SQLConfig(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
