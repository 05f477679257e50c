/*
 * Single-line auto-complete field in which typed letters become upper case.
 */
package com.welvotec.yzhd.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * 邮件号码输入框(YjhmDelSearchEdit内)：单行，字母按大写输入
 */
public class YjhmAutoText extends AutoCompleteTextView {

	public YjhmAutoText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine();
		// setFilters replaces any filters set from layout attributes, such as a maximum length,
		// with this one.
		setFilters(new InputFilter[] { new InputFilter.AllCaps() });
	}
}
