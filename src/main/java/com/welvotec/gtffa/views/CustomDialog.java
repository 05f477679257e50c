/*
 * Builds a themed dialog in code as a vertical stack of three strips: a title bar, a content area
 * holding either a message text or a caller-supplied view, and a footer with up to two weighted
 * buttons. Builder only records text, views and listeners, and create() assembles the view tree
 * from them in one pass. The dialog keeps a reference to the message TextView so its text can be
 * changed after creation. The outer column is sized to the screen width reported by StaticFuncs.
 */
package com.welvotec.gtffa.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yzhd.R;

public class CustomDialog extends Dialog {
	/**
	 * Message view created by Builder.create only when a message string was set; it stays null for
	 * dialogs built with a content view, which makes setMessage a no-op for them.
	 */
	TextView cview = null;
	
	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public CustomDialog(Context context) {
		super(context);
	}
	
	/**
	 * Replaces the message text in place after creation; silently ignored when the dialog was
	 * built without a message.
	 */
	public void setMessage(final String str) {
		if (cview != null)
			cview.setText(str);
	}

	/**
	 * Setters store values and return this for chaining; nothing is built until create(). Calling
	 * a button setter again replaces both the earlier text and the earlier listener.
	 */
	public static class Builder {
		private String title = null;
		private String message = null;
		private String positiveButtonText = null;
		private String negativeButtonText = null;
		private View contentView = null;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		private Context context;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int message) {
			// Resource ids are resolved at once through the builder's context, so the text is
			// fixed at the time of the call.
			this.message = (String) context.getText(message);
			return this;
		}

		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Builds a new dialog on each call from the builder's current state, so one builder can
		 * create several dialogs. The returned dialog is not shown; the caller must call show().
		 */
		public CustomDialog create() {
			// The dialog is created with the R.style.Dialog theme; the two-argument constructor
			// passes it to the platform Dialog.
			final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
			LinearLayout tlayout = new LinearLayout(context);
			LinearLayout.LayoutParams tparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			tlayout.setLayoutParams(tparam);
			tlayout.setBackgroundResource(R.drawable.header);
			tlayout.setOrientation(LinearLayout.HORIZONTAL);
			
			TextView tview = new TextView(context);
			tview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			tview.setPadding(8, 0, 8, 0);
			tview.setBackgroundResource(R.drawable.title);
			tview.setTextAppearance(context, R.style.DialogText_Title);
			tlayout.addView(tview);
			
			LinearLayout clayout = new LinearLayout(context);
			LinearLayout.LayoutParams cparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			clayout.setLayoutParams(cparam);
			clayout.setBackgroundResource(R.drawable.center);
			clayout.setOrientation(LinearLayout.VERTICAL);
			
			LinearLayout blayout = new LinearLayout(context);
			LinearLayout.LayoutParams bparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			blayout.setLayoutParams(bparam);
			blayout.setBackgroundResource(R.drawable.footer);
			blayout.setOrientation(LinearLayout.HORIZONTAL);
			
			// With no title set, the title bar shows a fixed default caption rather than staying
			// empty.
			if (title == null)
				tview.setText("标题");
			else
				tview.setText(title);
			
			// A message takes precedence: when both a message and a content view are set, the
			// content view is ignored, and when neither is set the content strip stays empty.
			if (message != null) {
				TextView cview = dialog.cview = new TextView(context);
				cview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				cview.setPadding(8, 12, 0, 12);
				cview.setText(message);
				cview.setTextAppearance(context, R.style.DialogText);
				clayout.addView(cview);
			} else if (contentView != null) {
				// The custom view is added with fill-parent size in both directions, replacing
				// whatever layout params it had.
				clayout.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			}
			
			// 设置按钮、事件,定义一个button,设置显示的内容,添加事件
			if (positiveButtonText != null) {
				Button posButton = new Button(context);
				// Zero width plus weight 1 splits the footer evenly: with both buttons each gets
				// half the width, and with only one button it fills the whole footer.
				LinearLayout.LayoutParams posParam = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.WRAP_CONTENT);
				posParam.weight = 1.0f;
				posParam.setMargins(0, 3, 0, 0);
				posButton.setLayoutParams(posParam);
				posButton.setSingleLine();
				posButton.setText(positiveButtonText);
				posButton.setTextAppearance(context, R.style.DialogText);
				// The click is forwarded to the stored listener with this dialog and
				// BUTTON_POSITIVE; the dialog is not dismissed here, so the listener must do that
				// if wanted.
				posButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						positiveButtonClickListener.onClick(dialog,
								Dialog.BUTTON_POSITIVE);
					}
				});
				blayout.addView(posButton);
			}
			// Added after the positive button, so in the horizontal footer it appears to the right
			// of it.
			if (negativeButtonText != null) {
				Button negButton = new Button(context);
				LinearLayout.LayoutParams negParam = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.WRAP_CONTENT);
				negParam.weight = 1.0f;
				negParam.setMargins(0, 3, 0, 0);
				negButton.setLayoutParams(negParam);
				negButton.setSingleLine();
				negButton.setText(negativeButtonText);
				negButton.setTextAppearance(context, R.style.DialogText);
				// Forwards with BUTTON_NEGATIVE; as with the positive button, the listener decides
				// whether the dialog closes.
				negButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						negativeButtonClickListener.onClick(dialog,
								Dialog.BUTTON_NEGATIVE);
					}
				});
				blayout.addView(negButton);
			}
			LinearLayout flayout = new LinearLayout(context);
			// The screen width is applied both as layout width and as minimum width so the dialog
			// spans the screen even if the theme's window would shrink it.
			LinearLayout.LayoutParams fparam = new LinearLayout.LayoutParams(StaticFuncs.getScreenWidth(context), LinearLayout.LayoutParams.WRAP_CONTENT);
			flayout.setLayoutParams(fparam);
			flayout.setMinimumWidth(StaticFuncs.getScreenWidth(context));
			flayout.setOrientation(LinearLayout.VERTICAL);
			// Child order gives the top-to-bottom order: title, content, buttons.
			flayout.addView(tlayout);
			flayout.addView(clayout);
			flayout.addView(blayout);
			
			dialog.setContentView(flayout);
			return dialog;
		}

	}
}
