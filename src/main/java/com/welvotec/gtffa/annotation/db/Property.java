/*
 * Runtime field annotation mapping an entity field to a column; an empty defaultValue, the
 * default, means the column has no default.
 */
package com.welvotec.gtffa.annotation.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段对应的列；defaultValue 非空时写入建表语句，保存时字段为 null 也取该值。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Property
{
	String column();

	String defaultValue() default "";
}
