package com.mivovel.entity;

import java.io.Serializable;

/**
 * 实体基类（无字段，不影响Gson与数据库映射）
 */
public class Bean implements Serializable
{
}
