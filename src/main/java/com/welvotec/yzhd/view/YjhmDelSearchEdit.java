/*
 * A compound search box built from layout_yjhmdelsearchedit, made of a YjhmAutoText, a delete
 * button and a search button. A TextWatcher shows the delete button while there is text and hides
 * it when the text is empty. The delete button clears the text. The search button hands the
 * current text to the registered OnYjhmSearchEditListener.
 */
package com.welvotec.yzhd.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.welvotec.yzhd.R;

/** 一键号码删除查询控件
 */
public class YjhmDelSearchEdit extends LinearLayout {
	private ImageButton ibutton_delete;
	private ImageButton ibutton_search;
	private YjhmAutoText edit_search;

	private OnYjhmSearchEditListener mSearchListener = null;
	
	/**
	 * This constructor inflates the same layout and runs init, like the attribute constructor.
	 */
	public YjhmDelSearchEdit(Context context) {  
	        super(context);  
	        LayoutInflater.from(context).inflate(R.layout.layout_yjhmdelsearchedit, this, true);
	        init();
	} 
	
	public YjhmDelSearchEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout is attached to this view before init, because init finds its children with
		// findViewById.
		LayoutInflater.from(context).inflate(R.layout.layout_yjhmdelsearchedit, this, true);
		init();
	}

	/**
	 * 初始化控件,绑定事件
	 */
	private void init(){
		ibutton_delete = (ImageButton) findViewById(R.id.image_yjhm_del_search_ibtndel);
		ibutton_search = (ImageButton) findViewById(R.id.image_yjhm_del_search_ibtnsearch);
		edit_search = (YjhmAutoText) findViewById(R.id.image_yjhm_del_search_text);
		edit_search.addTextChangedListener(tw);
		edit_search.setTextColor(Color.BLACK);
		ibutton_delete.setOnClickListener(new View.OnClickListener() {    
            @Override  
            public void onClick(View v) {  
        		// Clearing the text also fires afterTextChanged with an empty string, which calls
        		// hideBtn again; that call does nothing because the button is already GONE.
        		hideBtn();//隐藏自己
        		edit_search.setText("");
            }    
		});
		ibutton_search.setOnClickListener(new View.OnClickListener() {    
            @Override  
            public void onClick(View v) {     
              // Without a listener the click does nothing.
              if (mSearchListener != null)
              {
            	  mSearchListener.search(edit_search.getText().toString());
              }
            }    
		});
	}	
	
	private TextWatcher tw = new TextWatcher() {


		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() == 0) {
				hideBtn();
			} else {
				showBtn();
			}
		}
	};

	/**
	 * 监听一键号码查询
	 */
	public interface OnYjhmSearchEditListener
	{
		public void search(String qrybz);
	}
	
	/**
	 * 查询按钮监听  
	 * @param listener
	 */
	public void setOnYjhmSearchEditListener(OnYjhmSearchEditListener listener)
	{
		 this.mSearchListener = listener;
	}
	public ImageButton getImageView(){
		return ibutton_search;
	}
	public YjhmAutoText getEditView(){
		return edit_search;
	}
	/**
	 * 隐藏删除按钮
	 */
	public void hideBtn() {
		 // Only the button's own visibility is checked, so it is hidden even while a parent is hidden.
		 if (ibutton_delete.getVisibility() != View.GONE) {
			 ibutton_delete.setVisibility(View.GONE);
		 }
	}

	/**
	 * 显示删除按钮
	 */
	public void showBtn() {
		 // isShown also requires every ancestor to be visible, so while this control is hidden the
		 // button is set VISIBLE again even if it already was.
		 if (!ibutton_delete.isShown()) {
			 ibutton_delete.setVisibility(View.VISIBLE);
		 }
	}

}
