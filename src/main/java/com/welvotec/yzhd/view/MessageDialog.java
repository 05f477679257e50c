/*
 * Gives one object two ways to show a message: a Toast whose custom view is inflated once from
 * layout_message, and a CustomDialog with a single confirm button for errors. The Show overloads
 * write the text into the shared TextView and store duration and gravity in fields. ShowToast then
 * builds a new Toast around that same view. Both constructors must inflate the view before setting
 * its text, then build the dialog.
 */
package com.welvotec.yzhd.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welvotec.gtffa.views.CustomDialog;
import com.welvotec.yzhd.R;

public class MessageDialog {
	private Context mContext = null;
	private TextView textview_toast_message = null;
	private View DialogView = null;

	private String mMessage = null;
	private int mShowTime = 0;
	private int mShowPos = Gravity.CENTER;
	private CustomDialog dialog = null;
	
	/**
	 * 构造函数
	 * @param context
	 */
	public MessageDialog(Context context) {
        mContext = context;
        InitToastView();
        textview_toast_message.setText("");  
        createDialog();
	}

	/**
	 * 构造函数
	 * @param context
	 * @param mstring
	 */
	public MessageDialog(Context context,String mstring) {
        mContext = context;
        InitToastView();
        textview_toast_message.setText(mstring);  
        createDialog();
	}
	
	/** 创建新的错误提示框
	 */
	void createDialog() {
		dialog = new CustomDialog.Builder(mContext)
        .setTitle("提示")
        .setMessage("")
        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
        .create();
		
		String release = String.valueOf(Build.VERSION.RELEASE);
		// At most the first three characters of the release string are parsed, e.g. "4.4.2" gives
		// 4.4. On 4.0 and later a touch outside therefore does not dismiss the dialog.
		float fv = Float.valueOf(release.substring(0, Math.min(3, release.length())).trim());
		if (fv >= 4.0) {
			dialog.setCanceledOnTouchOutside(false);
		}
	}
	
	/**
	 * 设置信息
	 * @param mstring
	 */
	public void SetString(String mstring)
	{
	    mMessage = mstring;
	    textview_toast_message.setText(mMessage);  
	}
	/**
	 * 设置显示时长
	 * @param sec
	 */
	public void SetShowTime(int sec)
	{
		mShowTime = sec;
	}
	/**
	 * 设置显示位置
	 * @param pos
	 */
	public void SetShowPos(int pos)
	{
		mShowPos = pos;
	}
	/**
	 * 初始化信息
	 */
	private void InitToastView()
	{
		DialogView = LayoutInflater.from(mContext).inflate(R.layout.layout_message, null);
		textview_toast_message = (TextView) DialogView.findViewById(R.id.message_string);
	}
	/**
	 * 显示Toast
	 */
    public void ShowToast()
    {        
		Toast toast = new Toast(mContext);
		toast.setView(DialogView);
        // The stored value persists, so Show(msg, 1) followed by Show(msg) keeps 1. It is passed
        // unchanged to Toast.setDuration, where 0 is LENGTH_SHORT and 1 is LENGTH_LONG.
        toast.setDuration(mShowTime);
		// Gravity defaults to CENTER with zero offsets and, like the duration, stays until it is
		// set again.
		toast.setGravity(mShowPos,0,0);
        toast.show();
    }
	/**
	 * 显示信息
	 * @param mstring
	 */
    public void Show(String mstring)
    {
    	SetString(mstring);
    	ShowToast();
    }
    /**
     * 显示信息
     * @param mstring
     * @param sec
     */
    public void Show(String mstring,int sec)
    {
    	SetString(mstring);
    	SetShowTime(sec);
    	ShowToast();
    }
    /**
     * 显示信息
     * @param mstring
     * @param sec
     * @param pos
     */
    public void Show(String mstring,int sec,int pos)
    {
    	SetString(mstring);
    	SetShowTime(sec);
    	SetShowPos(pos);
    	ShowToast();
    }
    
    /** 显示错误提示框
     * @param errmessage
     */
    public void ShowErrDialog(String errmessage) {
    	if (dialog != null) {
    		dialog.setMessage(errmessage);
    		// A dialog already on screen only has its message replaced, so repeated errors do not
    		// stack.
    		if (!dialog.isShowing()) {
    			dialog.show();
    		}
    	}
    }
}
