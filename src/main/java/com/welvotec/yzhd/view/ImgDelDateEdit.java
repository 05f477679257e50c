/*
 * Date/time text field with a clear action and a picker action, built on BaseImgEdit. The second
 * image clears the text and shows only while there is text. The third image always shows and opens
 * a picker the same way ImgDateEdit does. That means an OnShowDateListener if one is set,
 * otherwise a new DateTimeDialog seeded from the text with mDateTimeShowType, plus the sure
 * listener if one is set.
 */
package com.welvotec.yzhd.view;

import android.content.Context;
import android.util.AttributeSet;

public class ImgDelDateEdit extends BaseImgEdit {

	private OnCleanListener mOnDelListener = null;

	private OnShowDateListener mOnShowDateListener = null;
	
	private int mDateTimeShowType = 1;
	
	private DateTimeDialog.OnSureDateTimeListener mOnSureDateTimeListener = null;

	public ImgDelDateEdit(Context context) {
		super(context);
		initDelDateEdit();
	}

	public ImgDelDateEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDelDateEdit();
	}

	private void initDelDateEdit() {
		// The clean listener receives the text before it is cleared, and the field is emptied
		// whether or not a listener is set.
		this.setOnImg2Listener(new OnImgListener() {
			@Override
			public void imgClick(String txt) {
				if (mOnDelListener != null) {
					mOnDelListener.clean(getText());
				}
				setText("");
			}
		});

		this.setOnImg3Listener(new OnImgListener() {
			@Override
			public void imgClick(String txt) {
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
		});

		this.setShowImageCondition(new ShowImageCondition() {
			@Override
			public boolean showImage3() {
				return true;
			}

			@Override
			public boolean showImage2() {
				// Evaluated against the current text, so the clear icon appears only while
				// something has been entered.
				return (getText().length() > 0);
			}

			@Override
			public boolean showImage1() {
				return false;
			}
		});
		this.init(0, android.R.drawable.ic_notification_clear_all,
				android.R.drawable.ic_menu_month);
	}
	public void setOnSureDateTimeListener(
			DateTimeDialog.OnSureDateTimeListener listener) {
		this.mOnSureDateTimeListener = listener;
	}
	public void setOnCleanListener(OnCleanListener listener) {
		this.mOnDelListener = listener;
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
