/*
 * Search field on BaseImgEditNew with clear and search actions whose icons share one visibility
 * rule. The second (clear) and third (search) images both show only while flag is true and the
 * field has text. Unlike ImgDelSearchEdit, the clear tap only notifies an OnCleanListener and does
 * not empty the field. The search tap passes the text to an OnSearchListener.
 */
package com.welvotec.yzhd.view;

import android.content.Context;
import android.util.AttributeSet;

public class ImgDelSearchEditNew extends BaseImgEditNew {

	private OnCleanListener mOnDelListener = null;

	private OnSearchListener mOnSearchListener = null;
	
	/**
	 * Read by both show conditions; false hides both icons whatever the text.
	 */
	private boolean flag = true;

	public ImgDelSearchEditNew(Context context) {

		super(context);
		initDelCallEdit();
	}

	public ImgDelSearchEditNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDelCallEdit();
	}

	private void initDelCallEdit() {
		this.setOnImg2Listener(new OnImgListener() {
			@Override
			public void imgClick(String txt) {
				if (mOnDelListener != null) {
					mOnDelListener.clean(getText());
				}
			}
		});

		this.setOnImg3Listener(new OnImgListener() {
			@Override
			public void imgClick(String txt) {
				if (mOnSearchListener != null) {
					mOnSearchListener.search(getText());
				}
			}
		});

		this.setShowImageCondition(new ShowImageCondition() {
			@Override
			public boolean showImage3() {
				return (flag && getText().length() > 0);
			}

			@Override
			public boolean showImage2() {
				return (flag && getText().length() > 0);
			}

			@Override
			public boolean showImage1() {
				return false;
			}
			
		});
		this.init(0, android.R.drawable.ic_notification_clear_all,
				android.R.drawable.ic_search_category_default);
	}
	/**
	 * 设置imagebutton显示隐藏
	 * 
	 * @param bflag true为显示，false为隐藏
	 */
	public void setImgBtnsetVisibility(boolean bflag) {
		this.flag = bflag;
		initDelCallEdit();
	}
	public void setOnCleanListener(OnCleanListener listener) {
		this.mOnDelListener = listener;
	}

	public void setOnSearchListener(OnSearchListener listener) {
		this.mOnSearchListener = listener;
	}
}
