/*
 * Search field with a clear action and a search action, built on BaseImgEdit. The second image
 * shows only while text is present; it reports the text to any OnCleanListener and then empties
 * the field. The third image always shows and passes the current text to any OnSearchListener.
 */
package com.welvotec.yzhd.view;

import android.content.Context;
import android.util.AttributeSet;

public class ImgDelSearchEdit extends BaseImgEdit {

	private OnCleanListener mOnDelListener = null;
	
	private OnSearchListener mOnSearchListener = null;

	public ImgDelSearchEdit(Context context) {
		super(context);
		initDelCallEdit();
	}

	public ImgDelSearchEdit(Context context, AttributeSet attrs) {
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
				setText("");
			}
		});

		// Without a listener the search tap does nothing. An empty field is still passed on,
		// because this image shows regardless of the text.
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
				return true;
			}

			@Override
			public boolean showImage2() {
				return (getText().length() > 0);
			}

			@Override
			public boolean showImage1() {
				return false;
			}
		});
		this.init(0, android.R.drawable.ic_notification_clear_all,
				android.R.drawable.ic_search_category_default);
	}

	public void setOnCleanListener(OnCleanListener listener) {
		this.mOnDelListener = listener;
	}
	public void setOnSearchListener(OnSearchListener listener) {
		this.mOnSearchListener = listener;
	}
}
