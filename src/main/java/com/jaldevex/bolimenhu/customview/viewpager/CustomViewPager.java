/*
 * ViewPager that fades between pages as well as sliding. The adapter registers each page's view by
 * position, and every scroll step sets the opacity of the two pages in view from the scroll
 * fraction.
 */
package com.jaldevex.bolimenhu.customview.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

/**
 * 首页广告栏用的ViewPager：适配器把每一页的View按位置登记进来（setObjectForPosition），
 * 翻页时两页交叉淡入淡出。
 */
public class CustomViewPager extends ViewPager {
	private final SparseArray<Object> pageObjects = new SparseArray<Object>();

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 登记位置 position 上的页面 */
	public void setObjectForPosition(Object object, int position) {
		pageObjects.put(position, object);
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		super.onPageScrolled(position, offset, offsetPixels);
		// position is the left page and offset the fraction it has scrolled off, 0 to 1; at offset
		// 0.3 the left page gets alpha 0.7 and the right page 0.3.
		Object left = pageObjects.get(position);
		Object right = pageObjects.get(position + 1);
		// Positions never registered, or registered with something other than a View, are skipped.
		if (left instanceof View) {
			((View) left).setAlpha(1f - offset);
		}
		if (right instanceof View) {
			((View) right).setAlpha(offset);
		}
	}
}
