/*
 * Text field with one image action that opens a date/time picker, built on BaseImgEdit.
 * initDelCallEdit registers the third image's click handler and a condition under which only that
 * image shows, then passes the month icon to init. A tap goes to an OnShowDateListener if one is
 * set. Otherwise it builds a DateTimeDialog seeded from the current text with mDateTimeShowType
 * and attaches any OnSureDateTimeListener.
 */
package com.welvotec.yzhd.view;

import android.content.Context;
import android.util.AttributeSet;

public class ImgDateEdit extends BaseImgEdit{
	
	/**
	 * Passed to DateTimeDialog for both setDateTime and show; defaults to 1.
	 */
	private int mDateTimeShowType = 1;
	
	private BaseImgEdit.OnShowDateListener mOnShowDateListener = null;
	
	private DateTimeDialog.OnSureDateTimeListener mOnSureDateTimeListener = null;
	
	public ImgDateEdit(Context context) {
		super(context);
		initDelCallEdit();
	}

	public ImgDateEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDelCallEdit();
	}
	
	/** 是否可以点击 */
	private boolean mClickAble = true;
	
	/** 是否可以点击 */
	public void setClickAble(boolean able){
		this.mClickAble = able;
	}

	private void initDelCallEdit() {
		this.setOnImg3Listener(new OnImgListener() {
			@Override
			public void imgClick(String txt) {
				if(mClickAble){
					if(mOnShowDateListener != null){
						mOnShowDateListener.show(txt);
					}else{
						// 日期时间对话框处理
						DateTimeDialog dtd = new DateTimeDialog(mContext);
						dtd.setDateTime(txt, mDateTimeShowType);
						dtd.show(mDateTimeShowType);
						if(mOnSureDateTimeListener != null){
							dtd.setSureDateTimeListerner(mOnSureDateTimeListener);
						}
					}
				}
			}
		});
		
		this.setShowImageCondition(new ShowImageCondition() {
			@Override
			public boolean showImage3() {
				return true;
			}
			
			@Override
			public boolean showImage2() {
				return false;
			}
			
			@Override
			public boolean showImage1() {
				return false;
			}
		});
		
		this.init(0, 0, android.R.drawable.ic_menu_month);
	}
	
	public void setOnSureDateTimeListener(
			DateTimeDialog.OnSureDateTimeListener listener) {
		this.mOnSureDateTimeListener = listener;
	}
	
	public void setOnShowDateListener(OnShowDateListener listener) {
		this.mOnShowDateListener = listener;
	}
	
	/**
	 * 设置日期时间模式
	 * @param type
	 */
	public void setDateTimeShowType(int type){
		this.mDateTimeShowType = type;
	}
}
