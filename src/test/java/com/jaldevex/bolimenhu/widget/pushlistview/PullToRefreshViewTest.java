/*
 * Puts a real list, or a scroll view, inside the refresh layouts of a bare activity and drives
 * them with synthetic drags. The calls array counts header and footer listener calls. Child 0 is
 * the header, child 1 the content and child 2 the footer. A drag fires a listener only if it goes
 * past that part's height at the matching edge. While refreshing, the layout stays scrolled by
 * that height until the matching complete call.
 */
package com.jaldevex.bolimenhu.widget.pushlistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Pulls a real list inside the refresh layout with touch events. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshViewTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Index 0 counts header refreshes and index 1 footer refreshes, across both layout variants.
	 */
	private final int[] calls = new int[2]; // header, footer

	/**
	 * -1 is MATCH_PARENT in both directions; the content becomes the middle child that
	 * assertHidden assumes.
	 */
	private <T extends PullToRefreshView> T wrap(T view, View content) {
		view.addView(content, new LinearLayout.LayoutParams(-1, -1));
		activity.setContentView(view);
		idle();
		return view;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * Down, a 20 px move toward the target, a move to the target, then up, all at x = 50; the idle
	 * afterwards lets any scroll animation finish.
	 */
	private static void drag(View v, int from, int to) {
		long t = SystemClock.uptimeMillis();
		int step = to > from ? 20 : -20;
		int[][] events = { { MotionEvent.ACTION_DOWN, from }, { MotionEvent.ACTION_MOVE, from + step },
				{ MotionEvent.ACTION_MOVE, to }, { MotionEvent.ACTION_UP, to } };
		for (int[] e : events) {
			MotionEvent m = MotionEvent.obtain(t, t, e[0], 50, e[1], 0);
			v.dispatchTouchEvent(m);
			m.recycle();
		}
		idle();
	}

	/** Header and footer lie outside the visible part of the layout. */
	private static void assertHidden(PullToRefreshView v) {
		// Not scrolled, with the header above the top edge and the footer below the bottom edge.
		assertEquals(0, v.getScrollY());
		assertTrue(v.getChildAt(0).getBottom() <= 0);
		assertTrue(v.getChildAt(2).getTop() >= v.getHeight());
	}

	@Test
	public void pullsAtTheEdgesCallTheListenersAndCompletionHidesThem() {
		ListView list = new ListView(activity);
		String[] rows = new String[40];
		java.util.Arrays.fill(rows, "行");
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		PullToRefreshView v = wrap(new PullToRefreshView(activity), list);
		v.setOnHeaderRefreshListener(view -> calls[0]++);
		v.setOnFooterRefreshListener(view -> calls[1]++);
		int header = v.getChildAt(0).getHeight(), footer = v.getChildAt(2).getHeight();

		// A pull of half the header height is too short to fire.
		drag(v, 100, 100 + header / 2); // not far enough
		assertEquals(0, calls[0]);
		assertHidden(v);
		// A pull of the header height plus 30 px fires the header listener once.
		drag(v, 100, 130 + header);
		assertEquals(1, calls[0]);
		assertEquals(-header, v.getScrollY()); // the header stays shown while refreshing
		v.onHeaderRefreshComplete();
		idle();
		assertHidden(v);

		// The list is still at its top, so an upward drag scrolls the list instead of reaching the
		// footer.
		drag(v, 300, 250 - footer); // not at the bottom yet
		assertEquals(0, calls[1]);
		// Selecting the last of the 40 rows brings the list to its bottom.
		list.setSelection(39);
		idle();
		drag(v, 300, 250 - footer);
		assertEquals(1, calls[1]);
		// While the footer refreshes, the layout stays scrolled down by the footer height.
		assertEquals(footer, v.getScrollY());
		v.onFooterRefreshComplete();
		idle();
		assertHidden(v);
		// The footer pull did not fire the header listener again.
		assertEquals(1, calls[0]);
	}

	@Test
	public void homeVariantPullsAScrollViewAndCallsItsOwnListener() {
		ScrollView scroll = new ScrollView(activity);
		View tall = new View(activity);
		tall.setMinimumHeight(3000);
		scroll.addView(tall);
		RPullToRefreshView v = wrap(new RPullToRefreshView(activity), scroll);
		// The casts give each lambda RPullToRefreshView's own listener interface as its target
		// type.
		v.setOnHeaderRefreshListener((RPullToRefreshView.OnHeaderRefreshListener) view -> calls[0]++);
		v.setOnFooterRefreshListener((RPullToRefreshView.OnFooterRefreshListener) view -> calls[1]++);
		drag(v, 100, 130 + v.getChildAt(0).getHeight());
		assertEquals(1, calls[0]);
		v.onHeaderRefreshComplete();
		idle();
		drag(v, 300, 100); // the scroll view is not at its bottom: it scrolls
		// The drag moved the scroll view's content, so the footer listener did not fire.
		assertEquals(0, calls[1]);
	}
}
