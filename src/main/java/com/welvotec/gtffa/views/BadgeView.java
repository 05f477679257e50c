/*
 * Draws a round red counter with bold white text over a target view's top-right corner. The
 * constructor styles the text view, starts it hidden and immediately reparents the target. A
 * private FrameLayout subclass takes the target's slot in its parent, at the same index with the
 * same layout parameters, and the target fills that frame. A later badge for the same target finds
 * the frame by its type and removes older badges before adding itself. show and hide only toggle
 * visibility.
 */
package com.welvotec.gtffa.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：叠在目标控件右上角的小红底白字计数。
 * 目标控件原位置换成一个 FrameLayout（沿用目标的 LayoutParams），目标和角标放在其中；
 * 同一目标再建角标时沿用该容器，并替换掉原来的角标。
 */
public class BadgeView extends TextView
{
	/**
	 * 包住目标控件的容器，用类型区分是否已经包过
	 */
	private static class BadgeContainer extends FrameLayout
	{
		BadgeContainer(Context context)
		{
			super(context);
		}
	}

	public BadgeView(Context context, View target)
	{
		super(context);

		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setGravity(Gravity.CENTER);
		int pad = dip(5);
		setPadding(pad, 0, pad, 0);
		setMinWidth(dip(18));
		setMinHeight(dip(18));
		float r = dip(9);
		// A radius of 9 dp on all eight corner values, with an 18 dp minimum size, makes a
		// one-digit badge a circle and longer text a pill.
		ShapeDrawable bg = new ShapeDrawable(new RoundRectShape(new float[] { r, r, r, r, r, r, r, r }, null, null));
		bg.getPaint().setColor(Color.RED);
		setBackgroundDrawable(bg);
		setVisibility(View.GONE);

		attachTo(target);
	}

	private void attachTo(View target)
	{
		// Precondition: the target must already be attached to a parent ViewGroup.
		ViewGroup parent = (ViewGroup) target.getParent();
		BadgeContainer container;
		if (parent instanceof BadgeContainer)
		{
			container = (BadgeContainer) parent;
			for (int i = container.getChildCount() - 1; i >= 0; i--)
			{
				if (container.getChildAt(i) instanceof BadgeView)
					container.removeViewAt(i);
			}
		}
		else
		{
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			parent.removeView(target);
			container = new BadgeContainer(getContext());
			parent.addView(container, index, lp);
			container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}

	public void show()
	{
		setVisibility(View.VISIBLE);
	}

	public void hide()
	{
		setVisibility(View.GONE);
	}

	private int dip(float value)
	{
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
