/*
 * A list widget, extending BaseList, that renders each row as numbered text columns plus an
 * optional row of action buttons, and can open a popup that shows the selected row in larger
 * fonts. Callers register per-column fonts and named buttons. buildItemView then creates or reuses
 * row views, applies those fonts, and shows or hides each button from the row item's enable map.
 * Three id ranges link created views to later lookups: column texts use ids 0..n-1, row buttons
 * 100+i, and popup buttons 1000+i. The popup and its layouts are built once and reused for later
 * selections.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvotec.yzhd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

/**
 * 
 * 具有显示详细信息界面的List
 *
 */
public class EnlargeList extends BaseList {
	/**
	 * Maps a 1-based column to a four-character font code: first digit 1 for bold and 0 for plain,
	 * then the size in three digits.
	 */
	HashMap<Integer, String> showFontMap = new HashMap<Integer, String>();
	/**
	 * Fonts for the selection popup; having any entry here is also what allows the popup to open.
	 */
	HashMap<Integer, String> selectFontMap = new HashMap<Integer, String>();
	/**
	 * Buttons keyed by registration order 0..n-1; that key is the index used in each item's
	 * button-enable map and in the 100+i and 1000+i view ids.
	 */
	HashMap<Integer, ButtonView> viewClickMap = new HashMap<Integer, ButtonView>();
	PopupWindow selectPopWin = null;
	LinearLayout selectLayout = null;
	LinearLayout leftLayout = null;
	LinearLayout rightLayout = null;
	LinearLayout btnLayout = null;
	
	public EnlargeList(Context context) {
		super(context);
	}
	
	public EnlargeList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public EnlargeList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Also forgets fonts and buttons, so a caller must register them again after clearing.
	 */
	@Override
	public void clearAll() {
		super.clearAll();
		showFontMap.clear();
		selectFontMap.clear();
		viewClickMap.clear();
	}
	
	/**
	 * 设置文字大小
	 * @param column		1开始，各列值
	 */
	public void setFont(int column, boolean isBold, int textSize) {
		// Example: bold with size 18 gives "1018", and plain with size 9 gives "0009". A size
		// above 999 yields five characters, and buildItemView then ignores it because it only
		// accepts codes of length 4.
		String rest = String.format("%d%03d", (isBold ? 1 : 0), textSize);
		showFontMap.put(column, rest);
	}
	
	/**
	 * 选中时设置文字大小
	 * @param column		1开始，各列值
	 */
	public void setSelectFont(int column, boolean isBold, int textSize) {
		// Same encoding as setFont, but the code is read only when the selection popup is built.
		String rest = String.format("%d%03d", (isBold ? 1 : 0), textSize);
		selectFontMap.put(column, rest);
	}
	
	/**
	 * 隐藏显示更详细信息的弹出窗
	 */
	public void hideSelectPopWin() {
		if (selectPopWin != null && selectPopWin.isShowing()) {
			selectPopWin.dismiss();
		}
	}
	
	/**
	 * 是否显示了显示更详细信息的弹出窗
	 */
	public boolean getSelectPopWin() {
		return selectPopWin != null && selectPopWin.isShowing();
	}
	
	/**
	 * 设置按钮
	 */
	public void setViewClickListener(String text, ViewClickListener listener) {
		// The next key equals the current count, so keys stay contiguous: the first button is 0,
		// the second 1, and so on, until clearAll resets them.
		int index = viewClickMap.size();
		viewClickMap.put(index, new ButtonView(index, text, listener));
	}
	
	/**
	 * 设置按钮是否可用
	 */
	public void setViewClickEnable(int row, int index, boolean able) {
		// Does nothing when there is no item for the row.
		BaseListItem blt = getDataItem(row);
		if (blt != null) {
			blt.setBtnAble(index, able);
		}
	}
	
	/**
	 * 设置按钮是否可用
	 */
	public void setViewClickEnable(int row, boolean able) {
		// Index 0 addresses the first registered button.
		setViewClickEnable(row, 0, able);
	}
	
	/**
	 * 设置按钮是否可用
	 */
	public void setViewClickEnable(int row, String text, boolean able) {
		// Matches by button label and applies to every button with that label, not just the first.
		BaseListItem blt = getDataItem(row);
		if (blt != null) {
			Iterator<Entry<Integer, ButtonView>> iter = viewClickMap.entrySet().iterator();
			while (iter.hasNext()) {
		        Entry<Integer, ButtonView> entry = iter.next();
		        ButtonView bv = entry.getValue();
		        if (bv.text.equals(text)) {
		        	blt.setBtnAble(bv.index, able);
		        }
			}
		}
	}
	
	/**
	 * 查询按钮可用否
	 */
	public boolean getViewClickEnable(int row, int index) {
		// An index with no entry in the item's map counts as enabled; only an explicit false
		// disables it. A row with no item reports false.
		BaseListItem blt = getDataItem(row);
		if (blt != null)
			return !Boolean.FALSE.equals(blt.getBtnAbleMap().get(index));
		
		return false;
	}
	
	/**
	 * 查询按钮可用否
	 */
	public boolean getViewClickEnable(int row, String text){
		BaseListItem blt = getDataItem(row);
		if (blt != null) {
			Iterator<Entry<Integer, ButtonView>> iter = viewClickMap.entrySet().iterator();
			while (iter.hasNext()) {
		        Entry<Integer, ButtonView> entry = iter.next();
		        ButtonView bv = entry.getValue();
		        // The first button whose label matches decides the result; if no label matches,
		        // false is returned.
		        if (bv.text.equals(text))
		        	return !Boolean.FALSE.equals(blt.getBtnAbleMap().get(bv.index));
			}
		}
		
		return false;
	}
	
	@Override
	protected View buildItemView(int row, View view, ViewGroup parent) {
		// Children are created when no view is recycled or the recycled one was built for another
		// column count. A reused view is assumed to have the same button set as this row.
		View showView = view;	
		// The item's data list fixes the column count; each entry becomes one TextView.
		BaseListItem bli = getDataItem(row);
		ArrayList<String> dataList = bli.getDataList();
		if (dataList == null) {
			Log.d("KKKK", "dataList is null");
		} else {
			Log.d("KKKK", "dataList =" + dataList.toString());
		}
		
		// A recycled view is dropped when its column count differs from this row's, because the
		// column text views are found by ids 0..n-1.
		if (showView != null && ((LinearLayout)showView.findViewById(R.id.gtlistview_item_vlayout)).getChildCount() != dataList.size())
			showView = null;
		if (showView == null) {
			showView = mInflater.inflate(R.layout.enlargelist_item, null);
			LinearLayout vLayout = (LinearLayout)showView.findViewById(R.id.gtlistview_item_vlayout);
			LinearLayout bLayout = (LinearLayout)showView.findViewById(R.id.gtlistview_item_blayout);
			for (int i = 0; i < dataList.size(); i++) {
				TextView tv = new TextView(mContext);
				// The column position is used as the view id so the fill loop below can look up
				// each column with findViewById(i).
				tv.setId(i);
				tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				tv.setTextColor(Color.BLACK);
		        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		        tv.setGravity(Gravity.LEFT);
		        tv.setPadding(5, 2, 5, 2);
		        vLayout.addView(tv);
			}		
			if (viewClickMap.size() > 0) {
				Iterator<Entry<Integer, ButtonView>> iter = viewClickMap.entrySet().iterator();
				int butindex=0;
				while (iter.hasNext()) {
					ButtonView bv = iter.next().getValue();
					String key = bv.text;
					ViewClickListener val = bv.listener;
					TextView tv = new TextView(mContext);
					// Buttons are a fixed 80 by 80 pixels and stacked in the button layout defined
					// by the item XML.
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(80, 80);
					param.topMargin = 2;
					param.bottomMargin = 2;
					tv.setLayoutParams(param);
					// Ids 100+i let the visibility loop at the end find each row button by its
					// registration key.
					tv.setId(100+butindex);
					tv.setTextColor(Color.BLACK);
			        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			        tv.setGravity(Gravity.CENTER_VERTICAL);
			        tv.setGravity(Gravity.CENTER);
			        tv.setSingleLine(true);
			        tv.setBackgroundResource(R.drawable.bbg);
			        tv.setText(key);
			        if (val != null) {
			        	tv.setOnClickListener(new ViewClick(bli, val));
			        }
			        bLayout.addView(tv);
			        butindex = butindex + 1;
				}
			}
		}
		TextView tvno = (TextView)showView.findViewById(R.id.gtlistview_item_no);
		tvno.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		tvno.setGravity(Gravity.CENTER);
		tvno.setBackgroundResource(R.drawable.badge_ifaux);
		// Pads the row number to as many digits as the column count has. Example: 12 columns gives
		// the pattern "%02d", so row 5 shows "05"; with 3 columns the width is 1 and no padding
		// occurs.
		tvno.setText(String.format("%0" + String.valueOf(dataList.size()).length() + "d", bli.getRowNo()));
		for (int i = 0; i < dataList.size(); i++) {
			TextView tv = (TextView)showView.findViewById(i);
			String fontStr = showFontMap.get(i + 1);
			if (fontStr != null && fontStr.length() == 4) {
				// Example: "1018" parses to 1018, so 1018 / 1000 = 1 turns on fake bold and 1018 %
				// 1000 = 18 becomes the text size in the default scaled units.
				int n = Integer.parseInt(fontStr);
				tv.getPaint().setFakeBoldText(n / 1000 == 1);
				tv.setTextSize(n % 1000);
			}
			tv.setText(dataList.get(i));		
		}
		
		// The detail popup opens only when extended display is off, select fonts exist, and this
		// row is the selected one, so building the selected row's view is what shows it.
		if (mIsShowExtend) {
			ImageView iv = (ImageView)showView.findViewById(R.id.gtlistview_item_right);
			iv.setVisibility(View.VISIBLE);
		} else if (selectFontMap.size() > 0 && getSelectRow() == row) {
			// The popup layouts are created once; on later selections only their children are
			// cleared and rebuilt.
			if (selectLayout == null) {
				selectLayout = new LinearLayout(mContext);
				selectLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
				selectLayout.setOrientation(LinearLayout.HORIZONTAL);
				selectLayout.setBackgroundResource(R.drawable.rounded_corners_view);
				leftLayout = new LinearLayout(mContext);
				leftLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT));
				leftLayout.setOrientation(LinearLayout.VERTICAL);
				leftLayout.setGravity(Gravity.CENTER_VERTICAL);
				leftLayout.setPadding(2, 2, 4, 2);
				rightLayout = new LinearLayout(mContext);
				rightLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
				rightLayout.setOrientation(LinearLayout.VERTICAL);
				selectLayout.addView(leftLayout);
				selectLayout.addView(rightLayout);
			} else {
				leftLayout.removeAllViews();
				rightLayout.removeAllViews();
			}
			
			TextView tvrow = new TextView(mContext);
			// The popup badge shows the raw row index, unlike the zero-padded item number in the
			// row itself.
			tvrow.setText(String.valueOf(row));
			tvrow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			tvrow.setGravity(Gravity.CENTER);
			tvrow.setBackgroundResource(R.drawable.badge_ifaux);
			leftLayout.addView(tvrow);
			
			// Only columns that have a valid select-font code appear in the popup; other columns
			// are left out entirely.
			for (int i = 0; i < dataList.size(); i++) {		
				TextView tv = new TextView(mContext);
				String fontStr = selectFontMap.get(i + 1);
				if (fontStr != null && fontStr.length() == 4) {
					int n = Integer.parseInt(fontStr);
					if (n / 1000 == 1) {
						tv.getPaint().setFakeBoldText(true);
					}
					tv.setTextSize(n % 1000);
					tv.setText(dataList.get(i));
					rightLayout.addView(tv);
				}
			}
			if (viewClickMap.size() > 0) {
				// A fresh button strip is built on every popup refresh, because rightLayout was
				// just emptied.
				btnLayout = new LinearLayout(mContext);
				btnLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
				btnLayout.setOrientation(LinearLayout.HORIZONTAL);
				Iterator<Entry<Integer, ButtonView>> iter = viewClickMap.entrySet().iterator();
				int butindex=0;
				while (iter.hasNext()) {
					ButtonView bv = iter.next().getValue();
					String key = bv.text;
					ViewClickListener val = bv.listener;
					TextView tv = new TextView(mContext);
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 80);
					param.weight = 1;
					param.topMargin = 2;
					param.leftMargin = 2;
					param.bottomMargin = 2;
					param.rightMargin = 2;
					tv.setLayoutParams(param);
					// Ids 1000+i keep popup buttons apart from the row buttons at 100+i, so the
					// visibility loop can address both.
					tv.setId(1000+butindex);
					tv.setTextColor(Color.BLACK);
			        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			        tv.setGravity(Gravity.CENTER_VERTICAL);
			        tv.setGravity(Gravity.CENTER);
			        tv.setSingleLine(true);
			        tv.setBackgroundResource(R.drawable.bbg);
			        tv.setText(key);
			        if (val != null) {
			        	tv.setOnClickListener(new ViewClick(bli, val));
			        }
			        btnLayout.addView(tv);
			        butindex = butindex + 1;
				}
				rightLayout.addView(btnLayout);
			}
			if (selectPopWin == null) {
				// Created once around selectLayout, not focusable, with taps outside passed on;
				// later calls just show it again, centred over the row view.
				selectPopWin = new PopupWindow(selectLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
				selectPopWin.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corners_pop));
				selectPopWin.setOutsideTouchable(true);
			} 
			selectPopWin.showAtLocation(showView, Gravity.CENTER, 0, 0);
		}

		if (mAutoShowSelect) {
			// Highlights only the selected row; the others are reset to white because recycled
			// views may still carry the highlight.
			if (getSelectRow() == row)
				showView.setBackgroundColor(mSelectColor);
			else
				showView.setBackgroundColor(Color.WHITE);
		}
		
		// Runs for new and recycled views alike. A recycled view's buttons still hold a ViewClick
		// bound to an earlier row's item, so each listener is replaced with one bound to this row,
		// and each button is hidden when the item's map holds false for its key.
		if (viewClickMap.size() > 0) {
			HashMap<Integer, Boolean> bam = bli.getBtnAbleMap();
			for (int i = 0; i < viewClickMap.size(); i++) {
				boolean isShow = true;
				if (bam.get(i) != null && bam.get(i) == false)
					isShow = false;
				TextView clickTv = (TextView)showView.findViewById(i + 100);
				if (clickTv != null) {
					ButtonView bv = viewClickMap.get(i);
					if (bv != null) {
						clickTv.setOnClickListener(new ViewClick(bli, bv.listener));
					}
					clickTv.setVisibility(isShow ? View.VISIBLE : View.GONE);
				}
				// The popup buttons are synchronised too, but only when the popup has already been
				// built.
				if (selectPopWin != null && selectPopWin.getContentView() != null) {
					TextView selectTv = (TextView)selectPopWin.getContentView().findViewById(i + 1000);
	        		if (selectTv != null) {
	        			ButtonView bv = viewClickMap.get(i);
						if (bv != null) {
							selectTv.setOnClickListener(new ViewClick(bli, bv.listener));
						}
	        			selectTv.setVisibility(isShow ? View.VISIBLE : View.GONE);
	        		}
				}
			}
		}
		
		return showView;
	}
	
	/**
	 * Binds a click to one row item: it first marks that row as selected and then calls the
	 * callback. With a null callback the click does nothing, not even selecting the row.
	 */
	protected class ViewClick implements View.OnClickListener 
	{ 
        BaseListItem bli = null;
        ViewClickListener lis = null;
        public ViewClick(BaseListItem bd, ViewClickListener dis)
        {
        	bli = bd;
        	lis = dis;
        }     
        
		@Override
		public void onClick(View v) {
			if (lis != null) {
				EnlargeList.this.setSelectRow(bli.getRowNo());
				lis.click(bli);
			}
		} 
	}
	
	/**
	 * Callback for a row button; receives the item of the row whose button was tapped.
	 */
	public interface ViewClickListener {
		void click(BaseListItem bd);
	}
	
	/**
	 * One registered button: its key in viewClickMap, its label, which is also used for enable
	 * lookups by text, and its callback, which may be null.
	 */
	public class ButtonView {
		public int index;
		public String text;
		public ViewClickListener listener;
		
		public ButtonView(int i, String t, ViewClickListener l) {
			index = i;
			text = t;
			listener = l;
		}
	}
}
