/*
 * Serves a fixed list of prepared views to a ViewPager, one view per page; a page is attached when
 * shown and detached when dropped, while the list keeps every view for reuse.
 */
package com.jaldevex.bolimenhu.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 一页一个View的适配器（首次使用引导页；详情页图片栏在它之上加了点击）。
 */
public class FristLogoAdapter extends PagerAdapter {
	private ArrayList<View> views;

	public FristLogoAdapter(ArrayList<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key object, so identity is the whole
		// match.
		return view == object;
	}
}
