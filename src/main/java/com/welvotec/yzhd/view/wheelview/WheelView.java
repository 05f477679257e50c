/*
 * Draws five rows of adapter text centred on currentItem, with lines framing the middle row. A
 * GestureDetector turns drags and flings into whole-item steps through moveItems and
 * setCurrentItem. setCurrentItem wraps or clamps the index and notifies the listeners. One item
 * height, twice TEXT_SIZE, drives the measured size, the row spacing and the drag arithmetic, and
 * scrollOffset carries the part of a drag not yet turned into a step.
 */
package com.welvotec.yzhd.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件：显示当前项及上下相邻项，上下拖动或快速滑动换项
 */
public class WheelView extends View {

	//显示的项数(当前项居中)
	private static final int VISIBLE_ITEMS = 5;

	//文字大小(像素)
	public int TEXT_SIZE = 24;

	private WheelAdapter adapter = null;
	private int currentItem = 0;
	private boolean isCyclic = false;
	private String label = null;
	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	private Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private GestureDetector gestureDetector;
	//拖动中未换项的距离
	private float scrollOffset = 0;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		centerPaint.setColor(Color.BLACK);
		centerPaint.setTextAlign(Paint.Align.CENTER);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scrollOffset = 0;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is positive when the finger moves up, which advances to later items.
				scrollOffset += distanceY;
				// With TEXT_SIZE 24 the item height is 48: an offset of 50 gives 1 step and leaves
				// 2. The cast truncates toward zero, so -50 gives -1 step and leaves -2.
				int steps = (int) (scrollOffset / getItemHeight());
				if (steps != 0) {
					scrollOffset -= steps * getItemHeight();
					moveItems(steps);
				}
				invalidate();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Converts speed into steps of four item heights per second: a velocityY of -1000
				// gives round(-5.21) = -5, negated to 5 steps forward.
				moveItems(-Math.round(velocityY / (getItemHeight() * 4f)));
				return true;
			}
		});
	}

	/**
	 * 设置数据，当前项超出新数据时取最后一项
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// An empty adapter sets currentItem to 0. No change listener is called here.
		if (adapter != null && currentItem >= adapter.getItemsCount()) {
			currentItem = Math.max(adapter.getItemsCount() - 1, 0);
		}
		requestLayout();
		invalidate();
	}

	/**
	 * 设置是否循环
	 */
	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	/**
	 * 设置当前项右侧的标签
	 */
	public void setLabel(String newLabel) {
		label = newLabel;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项，循环时超出范围的索引折回，不循环时取边界
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (isCyclic) {
			// The double modulo keeps negative indexes in range: with 10 items, -1 becomes 9 and
			// 12 becomes 2.
			index = ((index % count) + count) % count;
		} else {
			index = Math.min(Math.max(index, 0), count - 1);
		}
		// Listeners run only when the index really changes, and they receive the old and new
		// index.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void moveItems(int steps) {
		if (steps != 0) {
			setCurrentItem(currentItem + steps);
		}
	}

	private int getItemHeight() {
		return TEXT_SIZE * 2;
	}

	/**
	 * 取第index项的文字，不循环时超出范围返回null
	 */
	private String getItemText(int index) {
		int count = adapter.getItemsCount();
		if (count == 0) {
			return null;
		}
		if (isCyclic) {
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			return null;
		}
		return adapter.getItem(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		itemPaint.setTextSize(TEXT_SIZE);
		// With no adapter, the width is sized for two characters.
		int len = adapter == null ? 2 : Math.max(adapter.getMaximumLength(), 1);
		// Allows one digit width of margin on each side of the longest item. A label adds twice
		// its own width.
		float width = itemPaint.measureText("0") * (len + 2);
		if (label != null) {
			width += itemPaint.measureText(label) * 2;
		}
		int height = getItemHeight() * VISIBLE_ITEMS;
		setMeasuredDimension(resolveSize((int) width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null) {
			return;
		}
		itemPaint.setTextSize(TEXT_SIZE);
		centerPaint.setTextSize(TEXT_SIZE);
		int itemHeight = getItemHeight();
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		// ascent is negative, so subtracting this half-sum from a row's centre places the text
		// vertically centred on it.
		float baseline = (itemPaint.descent() + itemPaint.ascent()) / 2f;

		//当前项的上下分隔线
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, itemPaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, itemPaint);

		int half = VISIBLE_ITEMS / 2;
		for (int i = -half; i <= half; i++) {
			String text = getItemText(currentItem + i);
			if (text != null) {
				// Rows run from -2 to 2 around the centre. Subtracting scrollOffset makes the rows
				// follow the finger between whole steps.
				canvas.drawText(text, centerX, centerY + i * itemHeight - scrollOffset - baseline,
						i == 0 ? centerPaint : itemPaint);
			}
		}
		if (label != null) {
			float textWidth = centerPaint.measureText(String.valueOf(getItemText(currentItem)));
			centerPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(label, centerX + textWidth / 2f + 4, centerY - baseline, centerPaint);
			// centerPaint is reused by later frames, so its alignment is restored after the
			// left-aligned label is drawn.
			centerPaint.setTextAlign(Paint.Align.CENTER);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			// Touches are consumed even without an adapter, so they do not reach views behind the
			// wheel.
			return true;
		}
		boolean handled = gestureDetector.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			// Clearing the offset on release or cancel makes a partial drag snap back onto the
			// current row.
			scrollOffset = 0;
			invalidate();
		}
		return handled || super.onTouchEvent(event);
	}
}
