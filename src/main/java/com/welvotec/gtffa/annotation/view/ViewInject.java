package com.welvotec.gtffa.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 控件注入：字段绑定到布局中的控件 id，可同时指定事件处理方法名。
 * click 指向 public void name(View)，checked 指向 public void name(CompoundButton, boolean)，
 * select 指向 onItemSelected 形式的方法。由 BaseActivity 在 setContentView 之后读取。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject
{
	int id();

	String click() default "";

	String checked() default "";

	Select select() default @Select(selected = "");
}
