/*
 * A pull-to-refresh container that reuses PullToRefreshView's drag and refresh handling but
 * supplies its own header and footer layouts. It reports refreshes to listeners typed on this
 * class. The overrides of notifyHeaderRefresh and notifyFooterRefresh run the superclass handling
 * first, then pass this view to whichever listener is set.
 */
package com.jaldevex.bolimenhu.widget.pushlistview;

import android.content.Context;
import android.util.AttributeSet;

import com.jaldevex.bolimenhu.R;

/**
 * 首页用的下拉刷新布局: 与 {@link PullToRefreshView} 一样拖动和刷新 (首页包着一个 ScrollView),
 * 只是头部/尾部用 pushlistview_header / pushlistview_footer, 监听者收到的是 RPullToRefreshView.
 */
public class RPullToRefreshView extends PullToRefreshView {
	/**
	 * Handed to the superclass constructor unchanged, so entries are read by position: header
	 * layout, four header view ids, footer layout, then three footer slots. Keep the two groups
	 * aligned. The footer has a 0 where the header has its arrow id.
	 */
	private static final int[] PUSHLISTVIEW_LAYOUTS = { R.layout.pushlistview_header,
			R.id.pushlistview_header_arrow, R.id.pushlistview_header_progressbar,
			R.id.pushlistview_header_hint_textview, R.id.pushlistview_header_time, R.layout.pushlistview_footer, 0,
			R.id.pushlistview_footer_progressbar, R.id.pushlistview_footer_hint_textview };

	/**
	 * These listeners are separate from any kept by the superclass, so callbacks receive an
	 * RPullToRefreshView. A null listener means no callback.
	 */
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public RPullToRefreshView(Context context) {
		this(context, null);
	}

	public RPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs, PUSHLISTVIEW_LAYOUTS);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	@Override
	protected void notifyHeaderRefresh() {
		// The superclass step runs before the listener, so the listener sees the view after the
		// base refresh handling.
		super.notifyHeaderRefresh();
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	@Override
	protected void notifyFooterRefresh() {
		super.notifyFooterRefresh();
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	/** 下拉刷新的监听者. */
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(RPullToRefreshView view);
	}

	/** 上拉加载更多的监听者. */
	public interface OnFooterRefreshListener {
		void onFooterRefresh(RPullToRefreshView view);
	}
}
