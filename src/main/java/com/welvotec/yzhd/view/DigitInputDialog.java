/*
 * Shows a dialog for entering a number of up to four digits, with one EditText per place, and
 * reports the confirmed value to a listener. The constructor inflates the layout once, looks up
 * each column's select, up, down and text widgets, and wires them to two shared click listeners.
 * mShowIndex is set by the column buttons or by setValue. It decides which columns showDigitView
 * makes visible, and getValue uses it to ignore hidden columns. A caller sets a value and a
 * listener, then calls show; on confirmation the listener receives this dialog and reads getValue.
 */
package com.welvotec.yzhd.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;

public class DigitInputDialog {
	private Context mContext = null;

	/**
	 * How many places above the ones column are shown: 3 shows all four columns, 0 shows only the
	 * ones column.
	 */
	private int mShowIndex = 0;

	private Button button_qian = null;
	private Button button_bai = null;
	private Button button_shi = null;
	private Button button_ge = null;

	private Button button_qian_up = null;
	private Button button_bai_up = null;
	private Button button_shi_up = null;
	private Button button_ge_up = null;

	private Button button_down_qian = null;
	private Button button_down_bai = null;
	private Button button_down_shi = null;
	private Button button_down_ge = null;

	private EditText text_qian = null;
	private EditText text_bai = null;
	private EditText text_shi = null;
	private EditText text_ge = null;

	/**
	 * Hiding a container does not clear its EditText, so getValue checks mShowIndex rather than
	 * trusting the text alone.
	 */
	private View view_qian = null;
	private View view_bai = null;
	private View view_shi = null;
	private View view_ge = null;

	/**
	 * Created once in the constructor and reused by every call to show.
	 */
	private AlertDialog.Builder mBuilder = null;

	private View dalogView = null;

	/**
	 * Fired only when the confirmed total is at least 1; it receives the dialog itself so the
	 * caller can read getValue.
	 */
	public interface OnSureDigitListener {
		public void srueDigit(DigitInputDialog digitDLG);
	}

	private OnSureDigitListener mOnSureDigitListener = null;

	public DigitInputDialog(Context context) {
		mContext = context;
		dalogView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_digit_input, null);

		button_qian = (Button) dalogView.findViewById(R.id.di_qian);
		button_bai = (Button) dalogView.findViewById(R.id.di_bai);
		button_shi = (Button) dalogView.findViewById(R.id.di_shi);
		button_ge = (Button) dalogView.findViewById(R.id.di_ge);

		button_qian_up = (Button) dalogView.findViewById(R.id.di_up_qian);
		button_bai_up = (Button) dalogView.findViewById(R.id.di_up_bai);
		button_shi_up = (Button) dalogView.findViewById(R.id.di_up_shi);
		button_ge_up = (Button) dalogView.findViewById(R.id.di_up_ge);

		button_down_qian = (Button) dalogView.findViewById(R.id.di_down_qian);
		button_down_bai = (Button) dalogView.findViewById(R.id.di_down_bai);
		button_down_shi = (Button) dalogView.findViewById(R.id.di_down_shi);
		button_down_ge = (Button) dalogView.findViewById(R.id.di_down_ge);

		text_qian = (EditText) dalogView.findViewById(R.id.di_edit_qian);
		text_bai = (EditText) dalogView.findViewById(R.id.di_edit_bai);
		text_shi = (EditText) dalogView.findViewById(R.id.di_edit_shi);
		text_ge = (EditText) dalogView.findViewById(R.id.di_edit_ge);

		view_qian = (View) dalogView.findViewById(R.id.di_collect_qian);
		view_bai = (View) dalogView.findViewById(R.id.di_collect_bai);
		view_shi = (View) dalogView.findViewById(R.id.di_collect_shi);
		view_ge = (View) dalogView.findViewById(R.id.di_collect_ge);

		// The column buttons choose how many places are shown; all eight up and down buttons share
		// one listener that dispatches on view id.
		button_qian.setOnClickListener(mShowListener);
		button_bai.setOnClickListener(mShowListener);
		button_shi.setOnClickListener(mShowListener);
		button_ge.setOnClickListener(mShowListener);

		button_qian_up.setOnClickListener(mUpDownListener);
		button_bai_up.setOnClickListener(mUpDownListener);
		button_shi_up.setOnClickListener(mUpDownListener);
		button_ge_up.setOnClickListener(mUpDownListener);

		button_down_qian.setOnClickListener(mUpDownListener);
		button_down_bai.setOnClickListener(mUpDownListener);
		button_down_shi.setOnClickListener(mUpDownListener);
		button_down_ge.setOnClickListener(mUpDownListener);

		mBuilder = new AlertDialog.Builder(mContext);
	}

	/**
	 * Maps the pressed column button to mShowIndex: di_qian gives 3, di_bai 2, di_shi 1, and any
	 * other id gives 0. It then refreshes visibility. Pressing di_bai, for example, hides the
	 * column setValue fills from value / 1000 and shows the other three.
	 */
	private View.OnClickListener mShowListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int vid = v.getId();
			if (vid == R.id.di_qian) {
				mShowIndex = 3;
			} else if (vid == R.id.di_bai) {
				mShowIndex = 2;
			} else if (vid == R.id.di_shi) {
				mShowIndex = 1;
			} else {
				mShowIndex = 0;
			}

			showDigitView();
		}
	};

	/**
	 * Each container is visible once mShowIndex reaches its place. With mShowIndex 1, for example,
	 * view_shi and view_ge show and the two higher containers are GONE.
	 */
	private void showDigitView() {
		view_qian.setVisibility(mShowIndex >= 3 ? View.VISIBLE : View.GONE);
		view_bai.setVisibility(mShowIndex >= 2 ? View.VISIBLE : View.GONE);
		view_shi.setVisibility(mShowIndex >= 1 ? View.VISIBLE : View.GONE);
		view_ge.setVisibility(mShowIndex < 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * Steps one field by one with wraparound, the field being chosen by the pressed button's id.
	 * Up maps 9 or more to -1 before adding one, so 9 becomes 0 and 12 also becomes 0. Down maps 0
	 * or less to 10 before subtracting, so 0 becomes 9 and -3 also becomes 9. An empty field stays
	 * empty. Either way the field's text is then selected, so typing replaces it.
	 */
	private View.OnClickListener mUpDownListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String digStr = null;
			int dig = 0;
			int vid = v.getId();
			if (vid == R.id.di_up_qian) {
				digStr = text_qian.getText().toString();
				if (digStr.length() > 0) {
					dig = Integer.parseInt(digStr);
					dig = dig >= 9 ? -1 : dig;
					text_qian.setText(String.valueOf(dig + 1));
				}
				text_qian.selectAll();
			} else if (vid == R.id.di_up_bai) {
				digStr = text_bai.getText().toString();
				if (digStr.length() > 0) {
					dig = Integer.parseInt(digStr);
					dig = dig >= 9 ? -1 : dig;
					text_bai.setText(String.valueOf(dig + 1));
				}
				text_bai.selectAll();
			} else if (vid == R.id.di_up_shi) {
				digStr = text_shi.getText().toString();
				if (digStr.length() > 0) {
					dig = Integer.parseInt(digStr);
					dig = dig >= 9 ? -1 : dig;
					text_shi.setText(String.valueOf(dig + 1));
				}
				text_shi.selectAll();
			} else if (vid == R.id.di_up_ge) {
				digStr = text_ge.getText().toString();
				if (digStr.length() > 0) {
					dig = Integer.parseInt(digStr);
					dig = dig >= 9 ? -1 : dig;
					text_ge.setText(String.valueOf(dig + 1));
				}
				text_ge.selectAll();
			} else if (vid == R.id.di_down_qian) {
				digStr = text_qian.getText().toString();
				if (digStr.length() > 0) {
					dig = Integer.parseInt(digStr);
					dig = dig <= 0 ? 10 : dig;
					text_qian.setText(String.valueOf(dig - 1));
				}
				text_qian.selectAll();
			} else if (vid == R.id.di_down_bai) {
				digStr = text_bai.getText().toString();
				if (digStr.length() > 0) {
					dig = Integer.parseInt(digStr);
					dig = dig <= 0 ? 10 : dig;
					text_bai.setText(String.valueOf(dig - 1));
				}
				text_bai.selectAll();
			} else if (vid == R.id.di_down_shi) {
				digStr = text_shi.getText().toString();
				if (digStr.length() > 0) {
					dig = Integer.parseInt(digStr);
					dig = dig <= 0 ? 10 : dig;
					text_shi.setText(String.valueOf(dig - 1));
				}
				text_shi.selectAll();
			} else if (vid == R.id.di_down_ge) {
				digStr = text_ge.getText().toString();
				if (digStr.length() > 0) {
					dig = Integer.parseInt(digStr);
					dig = dig <= 0 ? 10 : dig;
					text_ge.setText(String.valueOf(dig - 1));
				}
				text_ge.selectAll();
			}
		}
	};

	public void setOnSureDigitListener(OnSureDigitListener listener) {
		mOnSureDigitListener = listener;
	}

	/**
	 * Each call re-applies the title, the shared dalogView and both buttons to the same builder,
	 * then creates and shows a new dialog. The negative button has no listener, so cancelling only
	 * closes the dialog.
	 */
	public void show() {
		mBuilder.setTitle("输入数字");
		mBuilder.setView(dalogView);
		mBuilder.setPositiveButton("确定", mSureListener);
		mBuilder.setNegativeButton("取消", null);
		mBuilder.show();
	}

	/**
	 * Rejects a total below 1 by showing a message through Constant.mMsgDialog and skipping the
	 * listener. Any larger total goes to the registered listener, if there is one.
	 */
	private DialogInterface.OnClickListener mSureListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (getValue() < 1) {
				Constant.mMsgDialog.Show("请输入份数");
				return;
			}
			if (mOnSureDigitListener != null) {
				mOnSureDigitListener.srueDigit(DigitInputDialog.this);
			}
		}
	};

	/**
	 * Splits value into place digits, e.g. 1205 gives 1, 2, 0, 5. Only the last four digits are
	 * read. A zero or negative digit leaves its field as it was. Columns show up to the highest
	 * non-zero place.
	 */
	public void setValue(int value) {
		// Integer division followed by % 10 isolates one place. For 1205: 1205 / 1000 = 1 and 1 %
		// 10 = 1; 1205 / 100 = 12 and 12 % 10 = 2. Within this method mShowIndex is only raised,
		// never lowered, so setValue(5) after four columns were shown keeps all four visible.
		int v = (int) (value / 1000) % 10;
		if (v > 0) {
			text_qian.setText(String.valueOf(v));
			mShowIndex = 3;
		}
		v = (int) (value / 100) % 10;
		if (v > 0) {
			text_bai.setText(String.valueOf(v));
			mShowIndex = Math.max(mShowIndex, 2);
		}
		v = (int) (value / 10) % 10;
		if (v > 0) {
			text_shi.setText(String.valueOf(v));
			mShowIndex = Math.max(mShowIndex, 1);
		}
		// The ones place leaves mShowIndex alone because its column shows at every index of zero
		// or more.
		v = value % 10;
		if (v > 0) {
			text_ge.setText(String.valueOf(v));
		}
		showDigitView();
	}

	/**
	 * Sums the fields by place value. For example, thousands 1, hundreds empty, tens 0 and ones 5
	 * gives 1005. Empty, non-positive or hidden fields add nothing.
	 */
	public int getValue() {
		String retStr = null;
		int tmpInt = 0, retInt = 0;
		retStr = text_qian.getText().toString();
		if (retStr.length() > 0) {
			tmpInt = Integer.parseInt(retStr);
			if (tmpInt > 0 && mShowIndex >= 3) {
				retInt += tmpInt * 1000;
			}
		}
		retStr = text_bai.getText().toString();
		if (retStr.length() > 0) {
			tmpInt = Integer.parseInt(retStr);
			if (tmpInt > 0 && mShowIndex >= 2) {
				retInt += tmpInt * 100;
			}
		}
		retStr = text_shi.getText().toString();
		if (retStr.length() > 0) {
			tmpInt = Integer.parseInt(retStr);
			if (tmpInt > 0 && mShowIndex >= 1) {
				retInt += tmpInt * 10;
			}
		}
		// The ones field counts whatever mShowIndex is, matching view_ge staying visible in
		// showDigitView.
		retStr = text_ge.getText().toString();
		if (retStr.length() > 0) {
			tmpInt = Integer.parseInt(retStr);
			if (tmpInt > 0) {
				retInt += tmpInt;
			}
		}
		return retInt;
	}

}
