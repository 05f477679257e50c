/*
 * Runtime field annotation naming the column that holds an entity's primary key, read by
 * reflection at run time.
 */
package com.welvotec.gtffa.annotation.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 主键列。int/long 类型的主键建为自增列，保存时值为 0 则由数据库生成。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey
{
	String column();
}
