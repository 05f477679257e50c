/*
 * Wraps a ListView inside a horizontal scroll view and keeps its rows as BaseListItem objects,
 * each carrying a 1-based row number separate from its place in the backing list. Items come in
 * through setContent, insert, append or update, and an ItemObjectToListListener fills each item
 * that carries an object before it is stored. The inner BaseListAdapter creates the backing list
 * and maps screen positions to row numbers in ascending or descending order, and subclasses draw
 * each row by overriding buildItemView. Most access to the backing list is synchronized on the
 * list object.
 */
package com.welvotec.gtffa.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 对ListView的封装。 同一个对象放置于多个List中时，对象数据会乱。
 */
public class BaseList extends HorizontalScrollView implements AbsListView.OnScrollListener
{
	protected final int SUBVIEW_LAYOUT_RID = 1000;
	protected Context mContext = null;
	protected ListView mListView = null;
	protected BaseListAdapter mBaseListAdapter = null;
	protected LayoutInflater mInflater = null;
	protected OnBaseListItemClickListener mOnBaseListItemClickListener = null;
	/**
	 * When true, clicking a row makes it the selected row; subclasses also check it before
	 * painting the selection colour.
	 */
	protected boolean mAutoShowSelect = true;
	protected int mSelectColor = Color.GREEN;
	protected boolean mIsShowExtend = true;
	/**
	 * Chooses how adapter positions map to rows: false gives position p row p+1, true gives row
	 * count-p.
	 */
	protected boolean mIsDesc = false;

	/**
	 * Backing list in insertion order, not display order; each BaseListAdapter constructor creates
	 * it, so it is null until endInitView runs and is replaced by clearAll.
	 */
	private List<BaseListItem> mListItems = null;

	/**
	 * Required by the object-based add and update methods, which log and return without changing
	 * anything when it is null.
	 */
	protected ItemObjectToListListener mToListListener = null;

	/**
	 * Row number of the selected item, -1 for none; add and update methods move it to the row they
	 * touch, and removeItem resets it when that row goes.
	 */
	protected int mSelectRow = -1;

	/**
	 * list中第一行并一定是1
	 * */
	Map<Integer,Integer> indexRowMap = new HashMap<Integer,Integer>();
	
	/**
	 * All constructors run initView and then endInitView; the adapter, and with it the backing
	 * list, exists only after the second call.
	 */
	public BaseList(Context context)
	{
		super(context);
		this.mContext = context;
		initView();
		endInitView();
	}

	public BaseList(Context context, AttributeSet attr)
	{
		super(context, attr);
		this.mContext = context;
		initView();
		endInitView();
	}

	public BaseList(Context context, AttributeSet attr, int defStyle)
	{
		super(context, attr, defStyle);
		this.mContext = context;
		initView();
		endInitView();
	}

	/** 是否显示最右边的“进入子界面”的图标 */
	public void setShowExtend(boolean setted)
	{
		mIsShowExtend = setted;
	}

	/**
	 * Only asks the adapter to redraw; insert, append, update and remove don't call it, so their
	 * changes show on the next refresh.
	 */
	public void refresh()
	{
		if (mBaseListAdapter != null)
			mBaseListAdapter.notifyDataSetChanged();
	}

	/**
	 * Hands back the live backing list, not a copy; the lock covers only reading the reference,
	 * and changes made through it skip row renumbering.
	 */
	public List<BaseListItem> getDataList()
	{
		synchronized (mListItems)
		{
			return mListItems;
		}
	}
	
	public int getItemCount(){
		synchronized (mListItems)
		{
			return mListItems.size();
		}
	}

	/**
	 * Linear search for the backing-list index holding the given row number, -1 if none.
	 */
	public int getIndexByRow(int row){
		synchronized (mListItems)
		{
			for (int i = 0; i < mListItems.size(); i++)
			{
				if (mListItems.get(i).getRowNo() == row)
					return i;
			}
		}
		return -1;
	}
	
	/**
	 * The index is a backing-list position in insertion order; an out-of-range index throws from
	 * ArrayList.get rather than returning -1.
	 */
	public int getRowByIndex(int index){
		BaseListItem bli;
		
		synchronized (mListItems)
		{
			bli = mListItems.get(index);
		}
		return bli == null ? -1 : bli.getRowNo();
	}
	
	public BaseListItem getDataItem(int row)
	{
		synchronized (mListItems)
		{
			// 建议：现将mListItems组织成key(keyIndex)-vlue(index)的map.这样效率更高
			BaseListItem bli;
			for (int i = 0; i < mListItems.size(); i++)
			{
				bli = mListItems.get(i);
				if (bli.getRowNo() == row)
				{
					return bli;
				}
			}
			return null;
		}
	}

	/** 默认自动聚焦行为true */
	public void setAutoShowSelect(boolean b)
	{
		this.mAutoShowSelect = b;
	}

	public void setSelectRow(int row)
	{
		this.mSelectRow = row;
		refresh();
	}

	public int getSelectRow()
	{
		return this.mSelectRow;
	}

	/**
	 * Null when nothing is selected, since no item has row -1.
	 */
	public BaseListItem getSelectItem()
	{
		return getDataItem(mSelectRow);
	}

	public void setDesc()
	{
		mIsDesc = true;
	}

	/**
	 * Passing true selects descending order, false ascending.
	 */
	public void setOrder(boolean order)
	{
		mIsDesc = order;
	}

	/** 仅仅清空mListItems, 刷新显示 */
	public void clear()
	{
		// The position-to-row cache is left as is here; clearAll also empties it.
		synchronized (mListItems)
		{
			mListItems.clear();
			refresh();
		}
	}

	/** 重新创建mListItems, 重新设置adapter, 刷新显示 */
	public void clearAll()
	{
		// The old list is cleared under its own lock, then the new adapter replaces mListItems
		// with a fresh list, so code still holding the old list sees it empty.
		synchronized (mListItems)
		{
			mListItems.clear();
			mBaseListAdapter = new BaseListAdapter(mContext);
			mListView.setAdapter(mBaseListAdapter);
		}
		indexRowMap.clear();
		refresh();
	}

	/**
	 * @param list
	 *            数据源
	 * @param listener
	 */
	public <T> void setContent(List<T> list, ItemObjectToListListener listener)
	{
		// Kept for later object-based insert, append and update calls.
		mToListListener = listener;
		synchronized (mListItems)
		{
			// Rows continue after the existing items, in list order. The listener must be
			// non-null, and it fills each item before the item is added.
			int base = mListItems.size();
			for (int i = 0; i < list.size(); i++)
			{

				BaseListItem bli = new BaseListItem();
				bli.setRowNo(base + i + 1);
				bli.setObject(list.get(i));
				mToListListener.tolist(bli);
				mListItems.add(bli);
			}
		}
		refresh();
	}

	public void setToListListener(ItemObjectToListListener listener)
	{
		mToListListener = listener;
	}

	/**
	 * Clamps a row to 1..size: with 5 items, 0 becomes 1 and 9 becomes 5; with an empty list any
	 * positive row becomes 0, which the callers then correct.
	 */
	private int checkRow(int row){
		if(row <= 0)
			row = 1;
		else{
			synchronized (mListItems)
			{
				if(row > mListItems.size())
					row = mListItems.size();
			}
		}
		return row;
	}

	public <T> void insert(T obj)
	{
		insertItem(1, obj);
	}

	/**
	 * The object is wrapped in a new BaseListItem, whose non-null object makes the item overload
	 * run the listener.
	 */
	public <T> void insertItem(int row, T obj)
	{
		if (mToListListener == null)
		{
			Log.e("KKK", "mToListListener == null.");
			return ;
		}
		insertItem(row, new BaseListItem(obj));
	}
	
	public void insert(BaseListItem bli)
	{
		insertItem(1, bli);
	}

	/**
	 * Places the item at the clamped row and shifts every item at or below it by one: with rows
	 * 1..3, inserting at 2 turns old 2 and 3 into 3 and 4. Because the clamp caps at the size, an
	 * insert never lands after the last item. The new item becomes selected.
	 */
	public void insertItem(int row, BaseListItem bli)
	{
		// Items with an object are filled by the listener before any row changes, so a missing
		// listener leaves the list untouched.
		if (bli.isToList())
		{
			if (mToListListener == null)
			{
				Log.e("KKK", "mToListListener == null.");
				return ;
			}
			mToListListener.tolist(bli);
		}

		row = checkRow(row);
		
		synchronized (mListItems)
		{
			for (int i = 0; i < mListItems.size(); i++)
			{
				BaseListItem tmpBli = mListItems.get(i);
				if (tmpBli.getRowNo() >= row)
				{
					tmpBli.setRowNo(tmpBli.getRowNo() + 1);
				}
			}
			// An empty list turns the clamp's 0 into row 1.
			if (mListItems.size() == 0)
				row = 1;
			bli.setRowNo(row);
			mListItems.add(bli);
		}
		mSelectRow = row;
		
		//顺到倒序了。需要清空map
		if(mIsDesc){
			// In ascending order a position always maps to position + 1, but in descending order
			// every cached position shifts when the count changes.
			indexRowMap.clear();
		}
	}

	/**
	 * Targets the current size, so the object lands after the last row.
	 */
	public <T> void append(T obj)
	{
		appendItem(mListItems.size(), obj);
	}

	public <T> void appendItem(int row, T obj)
	{
		if (mToListListener == null)
		{
			Log.e("KKK", "mToListListener == null.");
			return ;
		}
		appendItem(row, new BaseListItem(obj));
	}
	
	public void append(BaseListItem bli){
		appendItem(mListItems.size(), bli);
	}

	/**
	 * Places the item just after the clamped row and shifts only rows above it: with rows 1..3,
	 * appending after 2 turns old 3 into 4 and gives the new item row 3. On an empty list the row
	 * resets to 0 so the item gets row 1. The new item becomes selected.
	 */
	public void appendItem(int row, BaseListItem bli)
	{
		if (bli.isToList())
		{
			if (mToListListener == null)
			{
				Log.e("KKK", "mToListListener == null.");
				return ;
			}
			mToListListener.tolist(bli);
		}
		
		row = checkRow(row);
		
		synchronized (mListItems)
		{
			for (int i = 0; i < mListItems.size(); i++)
			{
				BaseListItem tmpBli = mListItems.get(i);
				if (tmpBli.getRowNo() > row)
				{
					tmpBli.setRowNo(tmpBli.getRowNo() + 1);
				}
			}
			if (mListItems.size() == 0)
				row = 0;
			bli.setRowNo(row + 1);
			mListItems.add(bli);
		}
		mSelectRow = row + 1;
		
		//顺到倒序了。需要清空map
		if(mIsDesc){
			indexRowMap.clear();
		}
	}

	public <T> void updateItem(int row, T obj)
	{
		if (mToListListener == null)
		{
			Log.e("KKK", "mToListListener == null.");
			return ;
		}
		updateItem(row, new BaseListItem(obj));
	}
	
	/**
	 * Replaces the item holding the clamped row, gives the new item that row number and selects
	 * it; an empty list is left unchanged.
	 */
	public void updateItem(int row, BaseListItem bli)
	{
		if (bli.isToList())
		{
			if (mToListListener == null)
			{
				Log.e("KKK", "mToListListener == null.");
				return ;
			}
			mToListListener.tolist(bli);
		}

		row = checkRow(row);
		
		synchronized (mListItems)
		{
			if (mListItems.size() == 0)
				return;
			bli.setRowNo(row);
			mListItems.set(getIndexByRow(row), bli);
		}
		mSelectRow = row;
	}

	/**
	 * Rows outside 1..size are ignored; otherwise the matching item is removed and every higher
	 * row drops by one, so rows stay 1..n without gaps.
	 */
	public void removeItem(int row)
	{
		synchronized (mListItems)
		{
			if (row <= 0 || row > mListItems.size())
				return;

			if(mSelectRow== row){
				mSelectRow =-1;
			}
			
			int index = -1;
			for (int i = 0; i < mListItems.size(); i++)
			{
				BaseListItem tmpBli = mListItems.get(i);
				if (tmpBli.getRowNo() > row)
				{
					tmpBli.setRowNo(tmpBli.getRowNo()-1);
				}else if(tmpBli.getRowNo() == row){
					index = i;
				}
			}
			if(index != -1)
				mListItems.remove(index);
		}
		//顺到倒序了。需要清空map
		if(mIsDesc){
			indexRowMap.clear();
		}
	}

	public void removeSelect()
	{
		removeItem(mSelectRow);
	}

	/** 将一个记录的内容向前移动至相应位置。目标位置及后续条目，均不变化。 */
	public void moveToFront(int fromRow, int toRow)
	{
		if (fromRow != toRow)
		{
			synchronized (mListItems)
			{
				if (fromRow <= 0 || fromRow > mListItems.size())
					return;

				// The item is taken before removal; it still holds its object, so insertItem runs
				// the listener on it again. The lock is reentrant, so the nested synchronized
				// calls don't block.
				BaseListItem bli = getDataItem(fromRow);
				removeItem(fromRow);
				insertItem(toRow, bli);
			}
		}
	}

	/** 将当前选定条目内容向前移动至相应位置。目标位置及后续条目，均不变化。 */
	public void moveSelectToFront(int toRow)
	{
		moveToFront(mSelectRow, toRow);
	}

	/** 将一个记录的内容向后移动至相应位置。目标位置及前面条目，均不变化。 */
	public void moveToBehind(int fromRow, int toRow)
	{
		if (fromRow != toRow)
		{
			synchronized (mListItems)
			{
				if (fromRow <= 0 || fromRow > mListItems.size())
					return;

				// After removal, rows above fromRow have dropped by one; appendItem then puts the
				// item right after what is now row toRow.
				BaseListItem bli = getDataItem(fromRow);
				removeItem(fromRow);
				appendItem(toRow, bli);
			}
		}
	}

	/** 将当前选定条目内容向后移动至相应位置。目标位置及前面条目，均不变化。 */
	public void moveSelectToBehind(int toRow)
	{
		moveToBehind(mSelectRow, toRow);
	}

	public void setOnBaseListItemClickListener(OnBaseListItemClickListener listener)
	{
		this.mOnBaseListItemClickListener = listener;
	}

	/**
	 * Subclasses build the row view here; index receives the row number from getView. This version
	 * returns the recycled view unchanged, which may be null.
	 */
	protected View buildItemView(int index, View view, ViewGroup parent)
	{
		return view;
	}

	protected LinearLayout createMoreView()
	{
		return null;
	}

	protected void initView()
	{
		// Lets the list stretch to fill the scroll view's viewport.
		setFillViewport(true);
		mListView = new ListView(mContext);
		mListView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mListView.setCacheColorHint(0);
		// Row children can't take focus, so taps reach the item click handler below.
		mListView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			// Uses the row cached by getView for this position, or computes it the same way if
			// none is cached, then hands the row, not the position, to the listener's position
			// argument.
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Integer row = indexRowMap.get(position);
				if (row == null)
					row = mIsDesc ? mBaseListAdapter.getCount() - position : position + 1;
				if(mAutoShowSelect && indexRowMap!=null)
					BaseList.this.setSelectRow(row);
				if (mOnBaseListItemClickListener != null)
				{
					mOnBaseListItemClickListener.onItemClick(parent, view, row, id);
				}
			}

		});
	}

	/**
	 * Creating the adapter here also creates the backing list; the ListView becomes the scroll
	 * view's single child only now.
	 */
	protected void endInitView()
	{
		mBaseListAdapter = new BaseListAdapter(mContext);
		mListView.setAdapter(mBaseListAdapter);
		this.addView(mListView);
	}

	public class BaseListAdapter extends BaseAdapter
	{
		/**
		 * Row computed by the latest getView call.
		 */
		int curRow = -1;

		public BaseListAdapter(Context context)
		{
			// Sets the shared inflater and a fresh backing list on the outer BaseList, so every
			// new adapter starts with no data.
			mInflater = LayoutInflater.from(context);
			mListItems = new ArrayList<BaseListItem>();
		}

		@Override
		public int getCount()
		{
			synchronized (mListItems)
			{
				return mListItems.size();
			}
		}

		@Override
		public Object getItem(int position)
		{
			synchronized (mListItems)
			{
				// The position indexes the backing list in insertion order, which may differ from
				// the row getView draws at that position.
				return mListItems.get(position);
			}
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Rows are always 1..n, so the row follows from the position: descending with 4
			// items, positions 0..3 give rows 4,3,2,1.
			curRow = mIsDesc ? getCount() - position : position + 1;
			// The row is cached, so clicks reuse it.
			indexRowMap.put(position, curRow);
			return buildItemView(curRow, convertView, parent);
		}
	}

	/**
	 * Receives the row number in the position argument.
	 */
	public interface OnBaseListItemClickListener
	{
		void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}

	/**
	 * Fills a BaseListItem from its object, such as the strings CheckList displays, before the
	 * list stores it.
	 */
	public interface ItemObjectToListListener
	{
		void tolist(BaseListItem bli);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{

	}

}
