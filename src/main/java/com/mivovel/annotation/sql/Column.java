/*
 * Maps a field to a named database column, which may be marked as the auto-increment primary key.
 */
package com.mivovel.annotation.sql;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据列，isId为自增主键
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column
{
    String name();

    boolean isId() default false;
}
