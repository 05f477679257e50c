/*
 * Builds and shows a modal two-button confirm dialog, either from ready strings or from resource
 * ids that the second overload resolves before passing them to the first.
 */
package com.welvotec.yzhd.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 确认对话框
 */
public class DialogHelper {

	/**
	 * 显示带确认、取消按钮的对话框
	 */
	public static void Confirm(Context context, String title, String message,
			CharSequence okText, DialogInterface.OnClickListener okListener,
			CharSequence cancelText, DialogInterface.OnClickListener cancelListener) {
		// setCancelable(false) stops the back key from dismissing the dialog, so the user must
		// pick one of the two buttons.
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(okText, okListener)
				.setNegativeButton(cancelText, cancelListener)
				.setCancelable(false)
				.show();
	}

	/**
	 * 显示带确认、取消按钮的对话框(文字取自资源)
	 */
	public static void Confirm(Context context, int titleId, int messageId,
			int okTextId, DialogInterface.OnClickListener okListener,
			int cancelTextId, DialogInterface.OnClickListener cancelListener) {
		// Title and message go through getString, but the button labels use getText so any styling
		// in those resources is kept.
		Confirm(context, context.getString(titleId), context.getString(messageId),
				context.getText(okTextId), okListener,
				context.getText(cancelTextId), cancelListener);
	}
}
