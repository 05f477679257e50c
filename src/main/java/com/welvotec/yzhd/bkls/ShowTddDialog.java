/*
 * Prompts for a delivery segment value in a CustomDialog whose field starts at mValue, and hands
 * the entered text to ShowTddDialogCallback. setValue must come before showDialog, which reads it
 * only when building the field.
 */
package com.welvotec.yzhd.bkls;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.welvotec.gtffa.views.CustomDialog;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;

public class ShowTddDialog {
    
    private Context mContext = null;
    private int mValue = 0;
    private Dialog mDialog = null;
    private ShowTddDialogCallback mCallback = null;
    private EditText mEditYjzl = null;
    
    public ShowTddDialog(Context context, ShowTddDialogCallback callback) {
		mContext = context;
		mCallback = callback;
	}
    
    /**
     * 设置输入框的初始值
     */
    public void setValue(int value) {
    	mValue = value;
    }
    
    public void showDialog() {
    	View v = View.inflate(mContext, R.layout.layout_yjls_yjzl, null);
		mEditYjzl = (EditText)v.findViewById(R.id.edit_yjzl);
		mEditYjzl.setText(String.valueOf(mValue));
		mDialog = new CustomDialog.Builder(mContext)
		.setTitle("请输入投递段道")
		.setContentView(v)
		.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The dialog closes before the checks run. On rejected input the message
						// appears and the dialog must be opened again.
						dialog.dismiss();
						int inputValue;
						try {
							// Parsing only validates: empty or non-numeric text, or a value
							// outside int range, fails here, and a negative number is refused just
							// below.
							inputValue = Integer.valueOf(mEditYjzl.getText().toString());
						} catch (NumberFormatException e) {
							Constant.mMsgDialog.Show("输入不正确，请重新输入");
							return;
						}
						if (inputValue < 0) {
							Constant.mMsgDialog.Show("输入不正确，请重新输入");
							return;
						}
						if (mCallback != null) {
							// The callback gets the text as typed, not the parsed number, so "007"
							// is passed on as "007".
							mCallback.setTddValue(mEditYjzl.getText().toString());
						}
					}
				}).create();
		mDialog.show();
    }
    
    /**
     * 点击确定后回调输入的投递段道，点击取消则不回调
     */
    public interface ShowTddDialogCallback {
    	public void setTddValue(String value);
    }

}
