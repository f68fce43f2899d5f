/*
 * Stand-in for the SlidingMenu library, which no registry serves: a small working replacement
 * with the members that BaseActivity and MainActivity call. The content lies above the menu;
 * toggle() opens and closes it; TOUCHMODE_MARGIN lets a drag from the left margin open it.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_NONE = 2;

	private final FrameLayout behind;
	private final FrameLayout above;
	private Drawable shadow;
	private int shadowWidth, behindOffset, touchMode = TOUCHMODE_MARGIN;
	private float downX;
	private boolean showing, closing;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		behind.setVisibility(View.INVISIBLE);
		addView(behind);
		addView(above);
	}

	public void setContent(View v) {
		above.removeAllViews();
		above.addView(v);
	}

	public void setMenu(View v) {
		behind.removeAllViews();
		behind.addView(v);
	}

	/** Only the left menu is supported. */
	public void setMode(int mode) {
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		shadow = getResources().getDrawable(resId);
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		behind.setPadding(0, 0, behindOffset, 0);
	}

	/** The menu opens without sliding, so there is nothing to fade. */
	public void setFadeDegree(float f) {
	}

	public void setTouchModeAbove(int mode) {
		touchMode = mode;
	}

	/**
	 * This jumps straight to the open or closed position, where the library's toggle animates the
	 * slide.
	 */
	public void toggle() {
		showing = !showing;
		behind.setVisibility(showing ? View.VISIBLE : View.INVISIBLE);
		above.setTranslationX(showing ? getWidth() - behindOffset : 0);
		invalidate();
	}

	private boolean handle(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			// a tap on the part of the content left in view closes the menu
			closing = showing && downX >= above.getTranslationX();
			return closing;
		case MotionEvent.ACTION_MOVE:
			// the margin is as wide as the part of the content left in view when open
			if (!showing && touchMode == TOUCHMODE_MARGIN && downX < behindOffset
					&& ev.getX() - downX > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				// The menu opens in one step once the drag passes the touch slop, while the
				// library's menu follows the finger and can also be dragged shut.
				toggle();
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
			if (closing) {
				closing = false;
				toggle();
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return handle(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		handle(ev);
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (showing && shadow != null) {
			int left = (int) above.getTranslationX();
			shadow.setBounds(left - shadowWidth, 0, left, getHeight());
			shadow.draw(canvas);
		}
	}
}
