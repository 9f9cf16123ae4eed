/*
 * Scroller that ignores every requested duration and always animates over DURATION, so a ViewPager
 * using it turns pages at the same pace however far or fast the swipe was.
 */
package com.jaldevex.bolimenhu.utilty;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 每次滚动都用固定时长的Scroller，装进广告栏的ViewPager里让翻页速度一致。
 */
public class FixedSpeedScroller extends Scroller {
	/** 每次滚动的时长（毫秒） */
	private static final int DURATION = 800;

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, DURATION);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The duration passed in, such as the one ViewPager works out from swipe speed, is
		// discarded.
		super.startScroll(startX, startY, dx, dy, DURATION);
	}
}
