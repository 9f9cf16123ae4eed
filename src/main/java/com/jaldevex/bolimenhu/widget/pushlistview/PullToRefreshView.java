/*
 * Pull-to-refresh container. The header and footer sit outside the visible area, and the layout's
 * own scrollY reveals them: negative for the header, positive for the footer.
 * onInterceptTouchEvent takes the gesture or not from the drag direction and the content's edge.
 * onTouchEvent then moves the scroll and switches the part between PULL and RELEASE against its
 * measured height; on release it starts refreshing or springs back. Each part's state drives its
 * arrow, progress and text, and settle picks the resting scroll from those states.
 */
package com.jaldevex.bolimenhu.widget.pushlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.jaldevex.bolimenhu.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、上拉加载更多的布局: 竖直的 LinearLayout, 包着一个列表 (AdapterView) 或 ScrollView.
 * 列表在顶部时下拉超过头部高度, 松手后调用 {@link OnHeaderRefreshListener}; 在底部时上拉超过尾部高度,
 * 松手后调用 {@link OnFooterRefreshListener}. 刷新完成后调用 onHeaderRefreshComplete() /
 * onFooterRefreshComplete() 收起头部/尾部.
 */
public class PullToRefreshView extends LinearLayout {
	private static final int PULL = 0; // 拉动中, 未到松手刷新的距离
	private static final int RELEASE = 1; // 松手即刷新
	private static final int REFRESHING = 2;

	/** 头部: 布局, 箭头, 进度, 提示文字, 更新时间; 尾部: 布局, 箭头, 进度, 提示文字 (0 = 没有). */
	private static final int[] REFRESH_LAYOUTS = { R.layout.refresh_header, R.id.pull_to_refresh_image,
			R.id.pull_to_refresh_progress, R.id.pull_to_refresh_text, R.id.pull_to_refresh_updated_at,
			R.layout.refresh_footer, R.id.pull_to_load_image, R.id.pull_to_load_progress, R.id.pull_to_load_text };

	/**
	 * Both parts are inflated and measured in the constructor, before any children from XML are
	 * added.
	 */
	private final Part mHeader;
	private final Part mFooter;
	private final TextView mUpdatedAt;
	private final int mTouchSlop;
	private final Scroller mScroller;
	private int mLastY;
	private int mDownY;
	/** 当前拖动的是头部 (1) 还是尾部 (-1), 0 = 没有. */
	private int mPulling;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		this(context, attrs, REFRESH_LAYOUTS);
	}

	/** 子类用自己的头部/尾部布局, res 的顺序同 REFRESH_LAYOUTS. */
	protected PullToRefreshView(Context context, AttributeSet attrs, int[] res) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mScroller = new Scroller(context);
		mHeader = new Part(res[0], res[1], res[2], res[3], R.string.pushlistview_refresh);
		// May be null when the header layout lacks that id; onHeaderRefreshComplete checks for it.
		mUpdatedAt = (TextView) mHeader.view.findViewById(res[4]);
		mFooter = new Part(res[5], res[6], res[7], res[8], R.string.pushlistview_loadmore);
		// 头部在内容之上, 用负的上边距藏起来; 尾部排在撑满本布局的内容之后, 也在可见区域外
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mHeader.height);
		// A negative margin equal to the header height lifts the header above the top edge.
		lp.topMargin = -mHeader.height;
		super.addView(mHeader.view, 0, lp);
		// super.addView skips this class's override, so the header and footer end up at indexes 0
		// and 1.
		super.addView(mFooter.view, -1, new LayoutParams(LayoutParams.MATCH_PARENT, mFooter.height));
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// 布局文件里的内容放在头部与尾部之间
		int last = getChildCount() - 1;
		// Any index is clamped into 1..last, so children from XML or code go before the footer:
		// with only the header and footer, last is 1 and index -1 becomes 1.
		super.addView(child, index < 0 || index > last ? last : Math.max(index, 1), params);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	/** 通知头部的监听者开始刷新; 子类改为通知自己的监听者. */
	protected void notifyHeaderRefresh() {
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	protected void notifyFooterRefresh() {
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	/** 头部刷新完成: 记下更新时间, 收起头部. */
	public void onHeaderRefreshComplete() {
		if (mUpdatedAt != null) {
			String time = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
			mUpdatedAt.setText(getContext().getString(R.string.pushlistview_updatetime) + time);
			mUpdatedAt.setVisibility(View.VISIBLE);
		}
		// Setting PULL before settle means settle returns to 0 unless the footer is still
		// refreshing.
		mHeader.setState(PULL);
		settle();
	}

	/** 尾部加载完成: 收起尾部. */
	public void onFooterRefreshComplete() {
		mFooter.setState(PULL);
		settle();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch clears any previous direction.
			mDownY = mLastY = y;
			mPulling = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			int dy = y - mDownY;
			// While either part is refreshing no new pull starts, and movement within the touch
			// slop is left to the content.
			if (Math.abs(dy) > mTouchSlop && mHeader.state != REFRESHING && mFooter.state != REFRESHING) {
				if (dy > 0 && contentAtTop()) {
					mPulling = 1;
				} else if (dy < 0 && contentAtBottom()) {
					mPulling = -1;
				}
				// Returning true takes the rest of the gesture from the content; a drag in a
				// direction the content can still scroll stays with it.
				return mPulling != 0;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int y = (int) e.getY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 内容没有接手时, 空白处的下拉/上拉也由这里处理
			mDownY = mLastY = y;
			// Returning true on down is what makes later moves arrive here.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPulling == 0) {
				// Reuses the interception test, measured from mDownY, to pick a direction when the
				// gesture began on this layout itself.
				onInterceptTouchEvent(e);
				if (mPulling == 0) {
					return true;
				}
			}
			// Example with header height 60: scrollY -30 and a 20 pixel move give offset 50, so
			// the view scrolls to -50 and stays PULL; 15 more pixels give 65, which reaches
			// RELEASE.
			int offset = -getScrollY() + y - mLastY; // 头部露出为正, 尾部露出为负
			mLastY = y;
			// Clamping keeps a header drag from revealing the footer, and the reverse.
			offset = mPulling > 0 ? Math.max(offset, 0) : Math.min(offset, 0);
			scrollTo(0, -offset);
			Part part = mPulling > 0 ? mHeader : mFooter;
			part.setState(Math.abs(offset) >= part.height ? RELEASE : PULL);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPulling > 0 && mHeader.state == RELEASE) {
				mHeader.setState(REFRESHING);
				// Scrolling to the part's height keeps it fully in view while it refreshes.
				smoothScrollTo(-mHeader.height);
				notifyHeaderRefresh();
			} else if (mPulling < 0 && mFooter.state == RELEASE) {
				mFooter.setState(REFRESHING);
				smoothScrollTo(mFooter.height);
				notifyFooterRefresh();
			} else if (mPulling != 0) {
				// A pull released short of its height springs back; a tap with no pull scrolls
				// nothing.
				settle();
			}
			mPulling = 0;
			return true;
		}
		return super.onTouchEvent(e);
	}

	/** 没有刷新中的部分时回到原位, 否则停在刷新中的那部分. */
	private void settle() {
		if (mHeader.state == REFRESHING) {
			smoothScrollTo(-mHeader.height);
		} else if (mFooter.state == REFRESHING) {
			smoothScrollTo(mFooter.height);
		} else {
			smoothScrollTo(0);
		}
	}

	private void smoothScrollTo(int y) {
		mScroller.forceFinished(true);
		// forceFinished drops any running animation, so the new 250 ms one starts from the current
		// scroll.
		mScroller.startScroll(0, getScrollY(), 0, y - getScrollY(), 250);
		// Removing pending steps keeps only one step loop running.
		removeCallbacks(mScrollStep);
		post(mScrollStep);
	}

	private final Runnable mScrollStep = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(0, mScroller.getCurrY());
				// About one step every 16 ms until the scroller reports it is done.
				postDelayed(this, 16);
			}
		}
	};

	/** 头部与尾部之间的内容 (列表或 ScrollView). */
	private View content() {
		// Content exists only when something sits between the header and footer; the first such
		// child is used.
		return getChildCount() > 2 ? getChildAt(1) : null;
	}

	private boolean contentAtTop() {
		View c = content();
		if (c instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) c;
			// An empty list counts as at the top; otherwise the first item must be shown with its
			// top not above the top padding.
			return list.getChildCount() == 0
					|| list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
		}
		// Any other view is at the top when its own scroll is 0 or less, and no content counts as
		// at the top.
		return c == null || c.getScrollY() <= 0;
	}

	private boolean contentAtBottom() {
		View c = content();
		if (c instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) c;
			int n = list.getChildCount();
			// An empty list counts as at the bottom; otherwise the last item must be visible with
			// its bottom inside the bottom padding.
			return n == 0 || list.getLastVisiblePosition() == list.getCount() - 1
					&& list.getChildAt(n - 1).getBottom() <= list.getHeight() - list.getPaddingBottom();
		}
		if (c instanceof ScrollView && ((ScrollView) c).getChildCount() > 0) {
			// A ScrollView is at the bottom when its child's height fits within the scroll
			// position plus the view height.
			return ((ScrollView) c).getChildAt(0).getHeight() <= c.getScrollY() + c.getHeight();
		}
		// Other content never blocks a footer pull.
		return true;
	}

	/** 头部或尾部: 箭头、进度、提示文字随状态变化. */
	private class Part {
		final View view;
		final int height;
		final ImageView arrow;
		final View progress;
		final TextView text;
		final int pullText;
		int state = PULL;

		Part(int layout, int arrowId, int progressId, int textId, int pullText) {
			// Inflated with this layout as parent for its layout params but not attached;
			// measuring with no limit gives the natural height before any layout.
			view = LayoutInflater.from(getContext()).inflate(layout, PullToRefreshView.this, false);
			view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// This height sizes the part's slot and is the pull distance needed for RELEASE.
			height = view.getMeasuredHeight();
			// An arrow id of 0 means the part has no arrow.
			arrow = arrowId == 0 ? null : (ImageView) view.findViewById(arrowId);
			progress = view.findViewById(progressId);
			text = (TextView) view.findViewById(textId);
			this.pullText = pullText;
		}

		void setState(int s) {
			state = s;
			if (arrow != null) {
				arrow.setVisibility(s == REFRESHING ? View.GONE : View.VISIBLE);
				arrow.setRotation(s == RELEASE ? 180 : 0);
			}
			progress.setVisibility(s == REFRESHING ? View.VISIBLE : View.GONE);
			// Only the PULL text differs per part; RELEASE and REFRESHING use the header hint
			// strings for both parts.
			text.setText(s == PULL ? pullText
					: s == RELEASE ? R.string.pushlistview_header_hint_ready : R.string.pushlistview_header_hint_loading);
		}
	}

	/** 下拉刷新的监听者. */
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	/** 上拉加载更多的监听者. */
	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
