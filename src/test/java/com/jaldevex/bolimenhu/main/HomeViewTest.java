package com.jaldevex.bolimenhu.main;

import static com.jaldevex.bolimenhu.TestSupport.waitFor;
import static com.jaldevex.bolimenhu.main.MainActivityTest.launch;
import static com.jaldevex.bolimenhu.main.MainActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.TestSupport;
import com.jaldevex.bolimenhu.customview.viewpager.CustomViewPager;
import com.jaldevex.bolimenhu.utilty.RYUtility;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Home: the banner from top_link, the getFastJump list with refresh, more pages and its offline copy. */
@RunWith(RobolectricTestRunner.class)
public class HomeViewTest {
	private StandInServer server;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	/** The home list's titles, row by row. */
	private static List<String> rows(MainActivity a) {
		ListView list = (ListView) a.findViewById(R.id.lv_home);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) { // even rows show the one side, odd rows the other
			titles.addAll(texts(list.getChildAt(i), R.id.tv_home_listview_item_right));
			titles.addAll(texts(list.getChildAt(i), R.id.tv_home_listview_item_left));
		}
		return titles;
	}

	@Test
	public void bannerShowsTopLinkWithDotsMovesOnAndOpensItsWebLink() {
		MainActivity a = launch();
		CustomViewPager banner = (CustomViewPager) a.findViewById(R.id.home_adview);
		assertEquals(7, banner.getAdapter().getCount());
		BitmapDrawable dots = (BitmapDrawable) ((ImageView) a.findViewById(R.id.adview_point)).getDrawable();
		assertEquals(7 * RYUtility.dip2px(a, 20), dots.getBitmap().getWidth());
		banner.getChildAt(0).performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.example.com/promo", web.getDataString());
		waitFor("the banner to move on", () -> banner.getCurrentItem() == 1);
	}

	/** Drags a finger over v from y to y + dy. */
	private static void drag(View v, int y, int dy) {
		long t = SystemClock.uptimeMillis();
		int[][] events = { { MotionEvent.ACTION_DOWN, y }, { MotionEvent.ACTION_MOVE, y + dy / 10 },
				{ MotionEvent.ACTION_MOVE, y + dy }, { MotionEvent.ACTION_UP, y + dy } };
		for (int[] e : events) {
			MotionEvent m = MotionEvent.obtain(t, t, e[0], 50, e[1], 0);
			v.dispatchTouchEvent(m);
			m.recycle();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void pullUpAddsPagesUntilNoMoreAndPullDownStartsAgain() {
		MainActivity a = launch();
		List<String> first = Arrays.asList("新品推荐", "官方商城", "淋浴房专区", "行业资讯");
		assertEquals(first, rows(a));
		View pull = a.findViewById(R.id.main_pull_refresh_view);
		ScrollView scroll = (ScrollView) ((android.view.ViewGroup) pull).getChildAt(1);
		scroll.scrollTo(0, 100000);
		drag(pull, 300, -300);
		waitFor("the second page", () -> rows(a).size() == 6);
		scroll.scrollTo(0, 100000);
		drag(pull, 300, -300);
		waitFor("no more", () -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		scroll.scrollTo(0, 0);
		drag(pull, 100, 300);
		waitFor("the first page again", () -> rows(a).equals(first));
	}

	@Test
	public void offlineTheSavedSectionsAndListAreShown() {
		launch();
		server.stop();
		server = null;
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the screen shows home after 100 ms
		waitFor("the saved list", () -> rows(a).size() == 4);
		assertEquals("新品推荐", rows(a).get(0));
		assertEquals(7, ((CustomViewPager) a.findViewById(R.id.home_adview)).getAdapter().getCount());
	}
}
