/*
 * Asks for a mail weight in a text field prefilled with mValue, which is 0 unless setValue ran
 * before showDialog, and passes valid input to the callback. The positive button only closes the
 * dialog. The negative button closes it and then validates.
 */
package com.welvotec.yzhd.yjls;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.welvotec.gtffa.views.CustomDialog;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;

public class SetYouJianZlDialog {
	private Context mContext	= null;
	
	private int mValue			= 0;
	private Dialog mDialog		= null;
	private SetYouJianZlDialogCallback mCallback = null;
	private EditText mEditYjzl = null;
	
	public SetYouJianZlDialog(Context context,SetYouJianZlDialogCallback callback) {
		this.mContext = context;
		this.mCallback = callback;
	}
	
	public void setValue(int value){
		this.mValue = value;
	}
	
	public void showDialog(){
		View v = View.inflate(mContext, R.layout.layout_yjls_yjzl, null);
		mEditYjzl = (EditText) v.findViewById(R.id.edit_yjzl);
		mEditYjzl.setText(String.valueOf(mValue));
		mDialog = new CustomDialog.Builder(mContext)
		.setTitle("请输入邮件重量")
		.setContentView(v)
		.setPositiveButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.setNegativeButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				int yjzl;
				try {
					// Text that is not a plain integer, such as "abc" or " 12" with a leading
					// space, falls back to 0 and is rejected like any value below 1.
					yjzl = Integer.valueOf(mEditYjzl.getText().toString());
				} catch (NumberFormatException e) {
					yjzl = 0;
				}
				if (yjzl < 1) {
					Constant.mMsgDialog.Show("输入不正确，请重新输入");
				}else{
					if(mCallback != null){
						// The callback gets the raw text, not the parsed number, so "007" passes
						// the check as 7 but is delivered as "007".
						mCallback.setYjzlValue(mEditYjzl.getText().toString());
					}
				}
			}
		})
		.create();
		
		mDialog.show();
	}
	
	//回调
	public interface SetYouJianZlDialogCallback{
		void setYjzlValue(String yjzl);
	}
}
