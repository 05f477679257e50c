/*
 * Text field whose single image action clears it; the icon shows only while text is present.
 * initDelCallEdit registers the third image's handler and a condition under which only that image
 * shows, then passes the clear icon to init.
 */
package com.welvotec.yzhd.view;

import android.content.Context;
import android.util.AttributeSet;

public class ImgDelEdit extends BaseImgEdit{
	
	private OnCleanListener mOnDelListener = null;
	
	public ImgDelEdit(Context context) {
		super(context);
		initDelCallEdit();
	}

	public ImgDelEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDelCallEdit();
	}

	private void initDelCallEdit() {
		// With a clean listener set, the handler only reports the text and leaves clearing to the
		// listener. Without one, it empties the field itself.
		this.setOnImg3Listener(new OnImgListener() {
			@Override
			public void imgClick(String txt) {
				if(mOnDelListener != null){
					mOnDelListener.clean(getText());
				}else{
					setText("");
				}
			}
		});
		
		this.setShowImageCondition(new ShowImageCondition() {
			@Override
			public boolean showImage3() {
				return (getText().length() > 0);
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
		
		this.init(0, 0, android.R.drawable.ic_notification_clear_all);
	}
	
	public void setOnCleanListener(OnCleanListener listener) {
		this.mOnDelListener = listener;
	}
}
