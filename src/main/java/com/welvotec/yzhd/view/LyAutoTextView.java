/*
 * Remembers what the user typed in this AutoCompleteTextView and offers it back as suggestions,
 * keyed by the view's id in MainDb's tab_autotext table. Gaining focus reloads the saved values
 * for this id into a dropdown adapter. Losing focus saves the current text, either inserting a row
 * or raising its uses count. An optional CheckValue, switched on by setAutoCheck, can stop a save.
 * The upper-case and select-all options are applied once in init.
 */
package com.welvotec.yzhd.view;

import android.content.Context;
import android.database.Cursor;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.welvotec.yzhd.bean.MainDb;

/**
 * 带自动存储和自动填写的自动完成文本对象
 * 存储在MainDB里
 */
public class LyAutoTextView extends AutoCompleteTextView {
	private final String DEBUG_TAG = "LyAutoTextView";
	private Context mContext = null;
	private MainDb mMainDb = null;
	private CheckValue mCheckValue = null;
	private Boolean mIsAutoCheck = false;	//保存时是否先check
	private boolean mIsUpper = false;		//字母转大写方式输入
	private boolean mSelectAllOnFocus = true;	//全选
	
	public LyAutoTextView(Context context) {
		super(context);

		// The one-argument constructor leaves mIsUpper false, so no upper-case filter is installed
		// on this path.
		init(context);
	}

	public LyAutoTextView(Context context, AttributeSet attrs) {
		 super(context, attrs);  
		 
		 //读取大写和全选的设置
	     mIsUpper = attrs.getAttributeBooleanValue(null, "toUpper", false);
	     // Both attributes are read without a namespace and before init, because init decides from
	     // them whether to add the upper-case filter.
	     mSelectAllOnFocus = attrs.getAttributeBooleanValue(null, "selectAllOnFocus", true);
	     
	     init(context);
	}

	/** 保存时是否先check
	 * @param isno
	 */
	public void setAutoCheck(Boolean isno) {
		mIsAutoCheck = isno;
	}
	
	/** 设置自检验函数
	 * @param checkFun
	 */
	public void setCheckValue(CheckValue checkFun) {
		mCheckValue = checkFun;
	}
	
	/** 检验
	 * @return
	 */
	public Boolean check() {
		// With no checker set the result is false, so turning on auto-check without a checker
		// stops every save.
		if (mCheckValue != null) {
			return mCheckValue.check();
		}
		
		return false;
	}

	private void init(Context context) {
		mContext = context;
		
		mMainDb = MainDb.getMainDb(context);
		
		this.setOnFocusChangeListener(mOnFocusChangeListener);
		this.setThreshold(0);
		this.setSingleLine();
		
		//设置大写
		if (mIsUpper) {
			this.setFilters(new InputFilter[] {new InputFilter() {  			  
			     @Override
			     public CharSequence filter(CharSequence source, int start,  
			             int end, Spanned dest, int dstart, int dend) {  
			         // Returns the inserted range upper-cased in place of what was typed.
			         // For example, pasting "ab" yields "AB".
			         return new InputFilter.AllCaps().filter(source, start, end, dest, dstart, dend);
			     }
			} });
		}
		
		//设置全选
		this.setSelectAllOnFocus(mSelectAllOnFocus);
	}

	View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			if (!hasFocus) {
				saveInputItem();
			} else {
				updateAdapter();
			}			
		}
	};

	/** 刷新自适应框
	 */
	public void updateAdapter() {
		String[] datas1 = null;
		// Rows are matched by getId(), so views sharing an id share one history; column 1 of the
		// result is value, read below in alphabetical order.
		Cursor cursor = mMainDb.getDatas("select id as _id, value from tab_autotext where comid="+this.getId()+" order by value");
		// With no saved rows the adapter is not replaced, so any earlier suggestion list stays in
		// place.
		if (cursor.getCount() > 0) {	
			datas1 = new String[cursor.getCount()];
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				datas1[i] = cursor.getString(1);
				cursor.moveToNext();
			}
			
			ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(mContext,
					android.R.layout.simple_dropdown_item_1line, datas1);
			this.setAdapter(adapter1);
		}
		cursor.close();
	}
	
	/** 如果有check限制则要先check成功后再保存
	 * 保存
	 */
	public void saveInputItem() {
		if (!mIsAutoCheck || check()) {			
			if (getText().length() > 0) {
				//转义单引号后再拼入SQL
				String value = getText().toString().replace("'", "''");
				// The lookup and the insert or update run between startTrans and commit, and
				// commit is reached even when neither statement runs.
				mMainDb.startTrans();
				// The escaped value goes into the query, e.g. O'Neil becomes O''Neil. A result of
				// -1 is taken as no row for this id and value; any other non-negative count is
				// written back one higher, e.g. 2 becomes 3.
				int useCounts = mMainDb.getOneInt("select uses from tab_autotext where comid="+this.getId()+" and value='"+value+"'");
				if (useCounts == -1) {		//无记录
					mMainDb.insert("insert into tab_autotext(comid,value) values("+this.getId()+",'"+value+"')");
				} else {
					if (useCounts >= 0) {
						useCounts++;
						mMainDb.update("update tab_autotext set uses="+useCounts+" where comid="+this.getId()+" and value='"+value+"'");
					}
				}
				mMainDb.commit();
			}
		}
	}

	public interface CheckValue {
		Boolean check();
	}
}
