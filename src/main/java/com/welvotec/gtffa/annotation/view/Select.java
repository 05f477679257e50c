package com.welvotec.gtffa.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 下拉选择事件：selected 为 public void name(AdapterView<?>, View, int, long) 的方法名，
 * 只在 ViewInject.select 中使用。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Select
{
	String selected();
}
