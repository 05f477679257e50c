/*
 * Adds "load more" paging to EnlargeList through a list footer holding a button and a progress
 * bar. Tapping the button hides it, shows the progress bar, and runs the caller's
 * OnGetNextListener on a new thread. The integer returned is posted to a Handler, which restores
 * the button, reports completion and hides the footer, or reports failure, and then refreshes the
 * list. When scrolling stops, the footer is also hidden once the item count reaches the maximum.
 */
package com.welvotec.gtffa.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.welvotec.yzhd.Constant;

public class PaginList extends EnlargeList {
	
	//每页记录数
	private int mCountPerPage = 10;
	//最大记录数
	private int mMaxCount = 10000;
	
	/**
	 * Supplies the next page; without it the footer button does nothing.
	 */
	private OnGetNextListener mOnGetNextListener = null;
	
	protected LinearLayout mMoreView = null;
	protected Button mMoreBtn = null;
	protected ProgressBar mMorePbar = null;
	protected Handler mMoreHandler = null;

	public PaginList(Context context) {
		super(context);
		
		initView();
	}
	
	public PaginList(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initView();
	}
	
	public PaginList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initView();
	}

	/**
	 * 获取每页记录数
	 */
	public int getCountPerPage() {
		return mCountPerPage;
	}

	/**
	 * 设置每页记录数
	 */
	public void setCountPerPage(int c) {
		// Only stored and returned; the shown paging code does not read it.
		mCountPerPage = c;
	}

	/**
	 * 获取最大记录数
	 */
	public int getMaxCount() {
		return mMaxCount;
	}

	/**
	 * 设置最大记录数，达到此数后隐藏加载更多数据
	 */
	public void setMaxCount(int c) {
		// Checked only when scrolling comes to rest, so reaching the maximum does not hide the
		// footer until the next scroll stops.
		mMaxCount = c;
	}
	
	public void setOnGetNextListener(OnGetNextListener listener) {
		mOnGetNextListener = listener;
	}
	
	@Override
	protected LinearLayout createMoreView() {
		// Built once; later calls return the same footer.
		if (mMoreView == null) {
			mMoreView = new LinearLayout(mContext);
			mMoreView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));
			mMoreView.setOrientation(LinearLayout.VERTICAL);
			
			mMoreBtn = new Button(mContext);
			mMoreBtn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			mMoreBtn.setText("加载更多数据");
			mMoreBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The progress bar is shown and the button hidden before the thread starts, so
					// the button cannot be tapped again while a page is loading.
					if (mOnGetNextListener != null) {
						mMorePbar.setVisibility(View.VISIBLE);
						mMoreBtn.setVisibility(View.GONE);
						new Thread() {
							public void run() {
								// getContent runs off the main thread, and its return value
								// becomes the message code: 0 means the page loaded, 1 means all
								// data loaded, and 2 means the load failed.
								mMoreHandler.sendEmptyMessage(mOnGetNextListener.getContent(PaginList.this));
							}
						}.start();
					}						
				}
				
			});
			mMoreView.addView(mMoreBtn);
			
			mMorePbar = new ProgressBar(mContext);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			param.gravity = Gravity.CENTER_HORIZONTAL;
			mMorePbar.setLayoutParams(param);
			mMorePbar.setVisibility(View.GONE);
			mMoreView.addView(mMorePbar, param);
			
			// This Handler is bound to the looper of the thread that builds the footer, the
			// constructor's thread, so the view changes below run there. A code other than 0, 1 or
			// 2 leaves the progress bar showing but still refreshes the list.
			mMoreHandler = new Handler() {
				public void handleMessage(Message msg) {
					switch(msg.what) {
					case 0: // 单页数据加载完成
						mMoreBtn.setVisibility(View.VISIBLE);
						mMorePbar.setVisibility(View.GONE);
						break;
					case 1: // 全部数据加载完成
						Constant.mMsgDialog.Show("数据加载完成。", 1);
						mMoreView.setVisibility(View.GONE);
						break;
					case 2: // 数据加载失败
						Constant.mMsgDialog.Show("数据加载失败。", 1);
						mMoreBtn.setVisibility(View.VISIBLE);
						mMorePbar.setVisibility(View.GONE);
						break;
					}
					// Runs for every code, so rows added by getContent appear whether the load
					// succeeded, finished or failed.
					refresh();
				}
			};
		}
		return mMoreView;
	}
	
	@Override
	protected void initView() {
		super.initView();
		// The footer must exist before it is added, and it is added as a list footer so it scrolls
		// below the last row.
		mMoreView = createMoreView();
		if (mMoreView != null) {
			mListView.addFooterView(mMoreView);
		}
		// Enables extended display for every paging list.
		setShowExtend(true);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the idle state triggers the check, so the count is compared once per scroll gesture
		// instead of on every scroll frame.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			//记录数达到最大值时隐藏加载更多数据
			if (getItemCount() >= mMaxCount) {
				mMoreView.setVisibility(View.GONE);
			}
		}
	}
	
	public interface OnGetNextListener {
		int getContent(PaginList list);
	}
}
