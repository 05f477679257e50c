/*
 * Shows a dialog that displays a mail number and asks for a recipient name and a phone number,
 * then hands both to the caller's callback. showDialog builds the dialog and, through reflection,
 * forces a private showing flag to false, so that a button click does not close the dialog. Each
 * button sets the flag back to true before dismissing, which lets the confirm button keep the
 * dialog open while a field is empty. Back is swallowed, leaving the two buttons as the only ways
 * out.
 */
package com.welvotec.yzhd.yjzq;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvotec.gtffa.views.CustomDialog;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;

import java.lang.reflect.Field;

/**
 * 邮件修改信息
 */
public class XgxxDialog {
	private Context mContext = null;
	private Dialog mDialog = null;
	private XgxxCallback mXgxxCallback = null;
	private String V_YJHM = ""; // 邮件号码
	private TextView mTextYjhm = null; // 邮件号码
	private EditText mEditSjrxm = null; // 收件人姓名
	private EditText mEditDhhm = null; // 电话号码
	
	public XgxxDialog(Context context ,String yjhm,XgxxCallback xgxxCallback){
		mContext = context;
		mXgxxCallback = xgxxCallback;
		
		V_YJHM = yjhm;
	}

	/**
	 * 显示修改信息的Dialog
	 */
	public void showDialog(){
		View view = View.inflate(mContext,R.layout.layout_yjzq_xgxxdialog,null);
		
		mTextYjhm = (TextView) view.findViewById(R.id.textview_dialog_yjhm);
		mEditSjrxm = (EditText) view.findViewById(R.id.edit_dialog_sjrxm);
		mEditDhhm = (EditText) view.findViewById(R.id.edit_dialog_dhhm);
		mTextYjhm.setText(V_YJHM);
		mDialog = new CustomDialog.Builder(mContext).setTitle("修改信息").setContentView(view)
				// Add the buttons
				.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
											
						// Both fields must be non-empty; otherwise a message is shown, and because
						// the showing flag is still false, the dialog stays open for correction.
						if(mEditSjrxm.getText().toString().length() == 0 || mEditDhhm.getText().toString().length() == 0 ){
							Constant.mMsgDialog.Show("请输入收件人姓名或电话号码");
						}else{
							// The flag must be restored before dismiss, or the window would stay
							// on screen.
							setDialogDismiss(true);
							dialog.dismiss();
							// The callback is optional; with a null one the dialog just closes.
							if(mXgxxCallback != null){
								mXgxxCallback.xgxxEndDialog(mEditSjrxm.getText().toString(), mEditDhhm.getText().toString());
							}
						}
					}
				}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						// User cancelled the dialog
						setDialogDismiss(true);
						dialog.dismiss();
					}
				}).create();
			
		// 屏蔽Back键
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean flag = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) { //按下的如果是BACK
					Log.d("KKK", "key="+keyCode);
					flag = true;
				} else {
					flag = false;
				}
				return flag;
			}
		});
		//设置Dialog不关闭
		setDialogDismiss(false);
		//显示
		mDialog.show();	
	}
	
	/**
	 * Dialog的回调接口
	 */
	public interface XgxxCallback{
		public void xgxxEndDialog(String sjrxm,String dhhm);
	}
	/**
	 * 设置Dialog是否可关闭
	 * @param v_flag
	 */
	private void setDialogDismiss(boolean v_flag){
		try {
			// The field is looked up only on the direct superclass of the dialog's runtime class;
			// if it is absent or not accessible, the exception is printed and the flag is left as
			// it was.
			Field field = mDialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true); // 允许访问私有字段
			field.set(mDialog, v_flag); // 设置mShowing变量，为false时窗口不会被关闭
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
