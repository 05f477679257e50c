/*
 * Extends BaseList so each row shows its strings in created TextViews, a zero-padded row number
 * and a checkbox. Checked state and per-column font settings live in maps keyed by row number and
 * 1-based column. buildItemView finds the item for the row, builds or reuses the view, applies
 * fonts, the selection colour and the stored checked state, and hooks a listener that writes
 * checkbox changes back to checkedMap and notifies a CheckChangeListener if one is set.
 */
package com.welvotec.gtffa.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvotec.yzhd.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CheckList extends BaseList
{
	/**
	 * Column (1-based) to a 4-character code: a bold flag digit followed by a 3-digit size.
	 */
	HashMap<Integer, String> showFontMap = new HashMap<Integer, String>();
	/**
	 * Row number to checked state; a missing row counts as unchecked.
	 */
	HashMap<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();

	CheckChangeListener mCheckChangeListener = null;

	LinearLayout mBottomView = null;
	CheckBox mAllCheck = null;

	public CheckList(Context context)
	{
		super(context);
		initView();
	}

	public CheckList(Context context, AttributeSet attr)
	{
		super(context, attr);
		initView();
	}

	public CheckList(Context context, AttributeSet attr, int defStyle)
	{
		super(context, attr, defStyle);
		initView();
	}

	/**
	 * Encodes both settings as one string: setFont(2, true, 18) stores "1018" for column 2, which
	 * buildItemView splits back into bold and size 18. A size above 999 makes a longer string,
	 * which buildItemView ignores.
	 */
	public void setFont(int column, boolean isBold, int textSize)
	{
		String rest = String.format("%d%03d", (isBold ? 1 : 0), textSize);
		showFontMap.put(column, rest);
	}

	public void setChecked(int row, boolean checked)
	{
		checkedMap.put(row, checked);
		refresh();
	}

	public boolean getChecked(int row)
	{
		Boolean b = checkedMap.get(row);
		return b == null ? false : b;
	}

	/**
	 * Sets rows 1 through the current item count, then redraws.
	 */
	public void allChecked(boolean checked)
	{
		for (int i = 1; i <= getItemCount(); i++)
		{
			checkedMap.put(i, checked);
		}
		refresh();
	}

	/**
	 * Flips each row's state, treating rows never set as unchecked, so they become checked.
	 */
	public void reverseChecked()
	{
		Boolean b = Boolean.valueOf(false);
		Boolean b1 = null;
		for (int i = 1; i <= getItemCount(); i++)
		{
			b1 = checkedMap.get(i);
			b1 = b1 == null ? b : b1;
			Log.d("KKK", "i=" + i + ",,,b=" + b1);
			checkedMap.put(i, !b1);
		}
		refresh();
	}

	/**
	 * Builds the footer once, guarded by the null check: a right-aligned layout holding a
	 * checkbox, added to the ListView as its footer.
	 */
	private void createBottomView()
	{
		if (mBottomView == null)
		{
			mBottomView = new LinearLayout(mContext);
			mBottomView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			mBottomView.setOrientation(LinearLayout.HORIZONTAL);
			mBottomView.setGravity(Gravity.RIGHT);

			mAllCheck = new CheckBox(mContext);
			mAllCheck.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			mAllCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{

				}
			});
			mAllCheck.setChecked(false);
			mBottomView.addView(mAllCheck);
			mListView.addFooterView(mBottomView);
		}

	}

	/**
	 * BaseList's constructor also calls this override; it hides the right-hand extend icon by
	 * default.
	 */
	@Override
	protected void initView()
	{
		super.initView();
		setShowExtend(false);
	}

	@Override
	protected View buildItemView(int row, View view, ViewGroup parent)
	{
		// 1.构建view
		BaseListItem bli = getDataItem(row);
		// The row comes from getView and the item is found by row number; a new view gets as many
		// TextViews as this item has strings.
		ArrayList<String> dataList = bli.getDataList();
		if (view == null)
		{
			// A fresh view gets TextViews with ids 0..n-1 and a checkbox with id 200; a recycled
			// view keeps those and is only refilled below.
			view = mInflater.inflate(R.layout.enlargelist_item, null);

			LinearLayout vLayout = (LinearLayout) view.findViewById(R.id.gtlistview_item_vlayout);
			LinearLayout bLayout = (LinearLayout) view.findViewById(R.id.gtlistview_item_blayout);

			// 0.根据string的个数创建TextView
			for (int i = 0; i < dataList.size(); i++)
			{
				TextView tv = new TextView(mContext);
				tv.setId(i);
				tv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				tv.setTextColor(Color.BLACK);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				tv.setGravity(Gravity.LEFT);
				tv.setPadding(5, 2, 5, 2);
				vLayout.addView(tv);
			}

			CheckBox cb = new CheckBox(mContext);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			param.topMargin = 2;
			param.bottomMargin = 2;
			param.rightMargin = 2;
			cb.setLayoutParams(param);
			cb.setId(200);
			cb.setGravity(Gravity.CENTER_VERTICAL);
			cb.setGravity(Gravity.CENTER);
			// Set before any listener is attached, so this initial state records nothing.
			cb.setChecked(false);
			cb.setOnCheckedChangeListener(new CheckListOnCheckedChangeListener(row));
			bLayout.addView(cb);
		}

		// 2.原空间处理
		// 计算行号
		TextView tvno = (TextView) view.findViewById(R.id.gtlistview_item_no);
		tvno.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		tvno.setGravity(Gravity.CENTER);
		tvno.setBackgroundResource(R.drawable.badge_ifaux);
		// Pads the row number to as many digits as the item has strings: with 12 strings row 5
		// shows "05", with 3 strings it shows "5".
		tvno.setText(String.format("%0" + String.valueOf(dataList.size()).length() + "d", bli.getRowNo()));

		// 3.调整TextView字体
		for (int i = 0; i < dataList.size(); i++)
		{
			TextView tv = (TextView) view.findViewById(i);
			// Font keys are 1-based columns, while the TextView ids start at 0.
			String fontStr = showFontMap.get(i+1);
			if (fontStr != null && fontStr.length() == 4)
			{
				// For "1018": 1018 / 1000 = 1 turns on bold and 1018 % 1000 = 18 is the size.
				int n = Integer.parseInt(fontStr);
				tv.getPaint().setFakeBoldText(n / 1000 == 1);
				// Without a unit the size is in sp, unlike the dip size set when the view was
				// made.
				tv.setTextSize(n % 1000);
			}
			// 4.设置显示字符串
			tv.setText(dataList.get(i));
		}

		// 5.右侧图标是否显示
		if (mIsShowExtend)
		{
			// The icon is only made visible here, never hidden.
			ImageView iv = (ImageView) view.findViewById(R.id.gtlistview_item_right);
			iv.setVisibility(View.VISIBLE);
		}

		// 5.选中行背景
		if (mAutoShowSelect)
		{
			// The selection colour applies only with auto-select on; otherwise the background is
			// left untouched.
			if (getSelectRow() == row)
				view.setBackgroundColor(mSelectColor);
			else
				view.setBackgroundColor(Color.WHITE);
		}
		
		// 6.checkbox处理
		CheckBox cb = (CheckBox) view.findViewById(200);
		// Views without the id-200 checkbox skip this step.
		if (cb != null)
		{
			// The listener is detached during setChecked and replaced afterwards, so later changes
			// are recorded under the current row, not the row the view was built for.
			cb.setOnCheckedChangeListener(null);
			Boolean b = checkedMap.get(row);
			cb.setChecked( b == null ? false : b);
			cb.setOnCheckedChangeListener(new CheckListOnCheckedChangeListener(row));
		}

		return view;
	}

	/**
	 * Receives the list and the new state, but not the row.
	 */
	public interface CheckChangeListener
	{
		void checkedChanged(CheckList cl, boolean checked);
	}

	/**
	 * Records a checkbox change under the row it was created for and passes the new state on to
	 * the CheckChangeListener, if set.
	 */
	class CheckListOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener
	{
		int row;

		public CheckListOnCheckedChangeListener(int r)
		{
			row = r;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			Log.d("KKK", "mCurRow=" + row + ",,,isChecked=" + isChecked);
			checkedMap.put(row, Boolean.valueOf(isChecked));
			if (mCheckChangeListener != null)
			{
				mCheckChangeListener.checkedChanged(CheckList.this, isChecked);
			}
		}
	}

}
