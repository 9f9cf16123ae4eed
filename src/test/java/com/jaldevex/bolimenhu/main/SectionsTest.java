/*
 * Drives MainActivity through its sliding menu against a StandInServer and checks each section:
 * the product and news lists that page by finger pulls, the category picker and the banner jumps
 * that the menu's mapping setters prime, the about list, and the more section's login, entries and
 * version check. Every test first calls start(), which waits until the server's menu text and
 * MainActivity.item both exist. show() then switches sections through SlidingMenu.triggerItem and
 * idles the main looper. Shared state lives in singletons and a static field (LoginState,
 * MainDataResult, MainActivity.item), so tearDown clears all of it after each test.
 */
package com.jaldevex.bolimenhu.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.TestSupport;
import com.jaldevex.bolimenhu.main.item.*;
import com.jaldevex.bolimenhu.object.LoginState;
import com.jaldevex.bolimenhu.object.MainDataResult;
import com.jaldevex.bolimenhu.widget.slidemenu.SlidingMenu;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The main screen's product, news, about and more sections, reached through the menu as the app starts. */
@RunWith(RobolectricTestRunner.class)
public class SectionsTest {
	/**
	 * The server starts when the instance is built, and JUnit builds a new instance for each test
	 * method, so every test gets its own server; tearDown stops it.
	 */
	private final StandInServer server = TestSupport.startServer();
	private MainActivity main;
	private SlidingMenu menu;

	@After
	public void tearDown() {
		server.stop();
		// Logs out and nulls every cached section in the MainDataResult singleton, so the next
		// test begins without this test's login or section data.
		LoginState.getLoginInstance().setLogout();
		MainDataResult r = MainDataResult.getResult();
		r.setHomeData(null);
		r.setProductData(null);
		r.setNewsData(null);
		r.setAboutData(null);
		r.setMoreData(null);
		r.setContactUsData(null);
		r.setStyleData(null);
		// MainActivity.item is static, so it outlives the activity; nulling it lets the next
		// test's start() wait for it to be set afresh.
		MainActivity.item = null;
	}

	/** Starts the app's main screen; waits for the menu from getComIndex and the version check. */
	private void start() {
		// Cleared here as well because one test calls start() twice; without this, the wait below
		// could pass on the first screen's value.
		MainActivity.item = null;
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first child of the content view is cast to SlidingMenu; the cast throws if the
		// layout puts any other view first.
		menu = (SlidingMenu) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText appends to the list it is given, so once the menu text has appeared
		// the list stays non-empty, and later polls only wait on MainActivity.item.
		TestSupport.waitFor("the menu from the server", () -> {
			main.getWindow().getDecorView().findViewsWithText(found, "产品中心", View.FIND_VIEWS_WITH_TEXT);
			return !found.isEmpty() && MainActivity.item != null;
		});
		// Runs everything posted after the menu arrives before the test acts on the screen.
		idle();
	}

	/** Switches to section n as the menu does (1 products, 2 news, 3 about, 4 more). */
	private void show(int n) {
		// Every section is reached with a first argument of 1. Tests call show(0) to leave a
		// section before priming a jump, then show the section again so the jump is taken.
		menu.triggerItem(1, n);
		idle();
	}

	private static void idle() {
		// Advances the paused main looper's clock by 600 ms and runs every message that falls due
		// in that time, including delayed UI posts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private ListView list(int id) {
		return main.findViewById(id);
	}

	private int rows() {
		ListView list = list(R.id.grid_product);
		// Counts adapter rows, not items. Products and news are two to a row, so 6 items give 3
		// rows and 9 items give 5 rows, the last row holding a single item. It returns 0 before
		// any adapter is set.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	private void waitRows(int n) {
		TestSupport.waitFor(n + " rows", () -> rows() == n);
	}

	private static View row(ListView list, int p) {
		// Builds a fresh view for position p with no recycled view, so the result does not depend
		// on which rows are laid out on screen.
		return list.getAdapter().getView(p, null, list);
	}

	private Intent started(Class<?> screen) {
		Intent[] next = new Intent[1];
		// A lambda cannot assign a local variable, so the intent is stored in a one-element array.
		// getNextStartedActivity removes the intent from the queue, so each call to started()
		// checks the next launch in order.
		TestSupport.waitFor(screen.getSimpleName(), () -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
		assertEquals(screen.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/** Pulls the list down at its top (refresh) or up at its bottom (more) with a finger. */
	private void pull(boolean down) {
		// Selects the first or last row so the list sits at the top or bottom that the pull needs.
		list(R.id.grid_product).setSelection(down ? 0 : rows() - 1);
		idle();
		View v = main.findViewById(R.id.product_pull_refresh_view);
		// A pull down moves from y 100 to 500. A pull up on a view 1000 pixels high moves from 900
		// to 500.
		int from = down ? 100 : v.getHeight() - 100, to = down ? from + 400 : from - 400;
		long t = SystemClock.uptimeMillis();
		// Sends four events: a down, a first small move one twentieth of the way (for a pull down,
		// (100*19+500)/20 = 120), the full move, and an up at the end point.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, from }, { MotionEvent.ACTION_MOVE, (from * 19 + to) / 20 },
				{ MotionEvent.ACTION_MOVE, to }, { MotionEvent.ACTION_UP, to } }) {
			// All four events share the same downTime and eventTime t, with x fixed at 50 and no
			// meta state.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
		}
		idle();
	}

	/** Loads page 0, pulls up twice (the second is past the end), pulls down; returns the pages asked. */
	private List<Integer> pageThrough(int firstRows, int allRows, String type) {
		waitRows(firstRows);
		pull(false);
		waitRows(allRows);
		pull(false);
		// This pull asks for a page past the end. The row count stays the same, so the test waits
		// for the end-of-data toast instead.
		TestSupport.waitFor("the end", () -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		pull(true);
		waitRows(firstRows);
		List<Integer> pages = new ArrayList<Integer>();
		// Collects the page numbers of the getDataByType calls for the given type, in call order,
		// so the refresh shows up as a second page 0.
		for (JSONObject call : server.calls("getDataByType")) {
			if (type.equals(call.optString("type"))) {
				pages.add(call.optInt("page"));
			}
		}
		return pages;
	}

	/** Taps the category button and answers as the picker does. */
	private void pickCategory(int code, String type, String key, String title, String id) {
		main.findViewById(R.id.btn_base_title_right).performClick();
		Intent picker = started(ProductTypeActivity.class);
		assertEquals(type, picker.getStringExtra("type"));
		// Answers with the request code the activity used and with extras whose names are built
		// from the key, e.g. "productTitle" and "productID". The title bar must then show the
		// picked title.
		shadowOf(main).receiveResult(picker, code, new Intent().putExtra(key + "Title", title).putExtra(key + "ID", id));
		assertEquals(title, text(R.id.btn_base_title_middle));
	}

	/** A tap beside the last row's single item (outside both halves) opens that item. */
	private void tapBesideLastRow(int expected) {
		ListView list = list(R.id.grid_product);
		// Clicks the whole last row, at position rows()-1 with id 0, instead of either half. This
		// goes through the list's item listener.
		list.performItemClick(row(list, rows() - 1), rows() - 1, 0);
		assertEquals(expected, started(DetailActivity.class).getIntExtra("subjectID", 0));
	}

	@Test
	public void productsPageRefreshAndATapOpensTheProduct() {
		start();
		show(1);
		assertEquals("全部", text(R.id.btn_base_title_middle));
		// Page 0 is asked on showing, 1 on the first pull up, 2 on the pull past the end, and 0
		// again on the refresh.
		assertEquals(Arrays.asList(0, 1, 2, 0), pageThrough(3, 5, "product")); // 6, then 9 products two to a row
		// The refresh left 3 rows. One more pull up loads page 1 again, so the last row holds the
		// odd ninth product, 109.
		pull(false);
		waitRows(5);
		tapBesideLastRow(109);
		// Row 1 holds item positions 2 and 3, and its right half is product 104, the one asserted
		// below.
		row(list(R.id.grid_product), 1).findViewById(R.id.search_layout_item_right).performClick();
		Intent detail = started(DetailActivity.class);
		assertEquals(104, detail.getIntExtra("subjectID", 0));
		assertEquals("折叠玻璃门", detail.getStringExtra("title"));
		assertEquals("product", detail.getStringExtra("detailtype"));
		assertEquals(2, detail.getStringArrayListExtra("imageurl").size());
		ListView list = list(R.id.grid_product); // row 2 starts with 105, a video: its half, bound over row 0, opens nothing
		// performClick returns false when no listener is set. Binding position 2 into row 0's view
		// therefore checks that rebinding leaves no listener on the video's half.
		assertFalse(list.getAdapter().getView(2, row(list, 0), list).findViewById(R.id.search_layout_item_left).performClick());
	}

	@Test
	public void productCategoryAndBannerJumps() {
		start();
		show(1);
		waitRows(3);
		// Request code 11 answers for products; news uses 12 below.
		pickCategory(11, "product", "product", "淋浴房", "12");
		waitRows(2); // its 4 products
		show(0);
		// Primes the menu with a category id and a list title while another section is shown.
		// Showing products then opens that category under that title.
		menu.setMappingId(11);
		menu.setMapping_listTitle("推拉玻璃门");
		show(1);
		assertEquals("推拉玻璃门", text(R.id.btn_base_title_middle));
		waitRows(3); // its 5 products
		int asked = server.calls("getDataByType").size();
		pull(true); // a refresh stays in the category jumped to
		TestSupport.waitFor("the refresh", () -> server.calls("getDataByType").size() > asked);
		// The first call after the refresh carries id "11", the category jumped to, not the
		// picker's "12".
		assertEquals("11", server.calls("getDataByType").get(asked).optString("id"));
		show(0);
		menu.setMappingId(11);
		// With a detail id also primed, showing products goes straight to that detail instead of
		// the list.
		menu.setMapping_detailID(105);
		show(1);
		Intent detail = started(DetailActivity.class);
		assertEquals(105, detail.getIntExtra("subjectID", 0));
		assertEquals("2", detail.getStringExtra("mediatype"));
	}

	@Test
	public void aFailedPullUpIsAskedAgainAndAKeywordFiltersTheCategory() {
		start();
		show(1);
		waitRows(3);
		// With the server stopped, the next pull up fails. The footer progress going back to GONE
		// shows that the failed load has finished.
		server.stop();
		pull(false);
		TestSupport.waitFor("the failure", () -> main.findViewById(R.id.pull_to_load_progress).getVisibility() == View.GONE);
		// A new server takes over. It is stopped in finally so that a failing assertion does not
		// leave it running.
		StandInServer again = TestSupport.startServer();
		try {
			// The pull up after the failure still brings the list from 3 to 5 rows.
			pull(false);
			waitRows(5);
			main.findViewById(R.id.btn_base_title_right).performClick();
			// Adding a "keyword" extra to the picker's answer narrows the category down to a
			// single row.
			shadowOf(main).receiveResult(started(ProductTypeActivity.class), 11, new Intent().putExtra("productTitle", "淋浴房")
					.putExtra("productID", "12").putExtra("keyword", "钻石"));
			waitRows(1);
			show(2);
			waitRows(3);
			main.findViewById(R.id.btn_base_title_right).performClick();
			shadowOf(main).receiveResult(started(ProductTypeActivity.class), 12, new Intent().putExtra("newsTitle", "行业动态")
					.putExtra("newsID", "22").putExtra("keyword", "标准"));
			waitRows(1);
		} finally {
			again.stop();
		}
	}

	@Test
	public void newsPageCategoryAndBannerJump() {
		start();
		show(2);
		// Pages are asked in the same order as for products, and the 8 news fill 4 rows exactly.
		assertEquals(Arrays.asList(0, 1, 2, 0), pageThrough(3, 4, "news")); // 6, then 8 news
		pickCategory(12, "news", "news", "行业动态", "22");
		waitRows(2);
		// 208 is the lone item in the last row of the picked news category.
		tapBesideLastRow(208);
		show(0);
		menu.setMappingId(21);
		menu.setMapping_listTitle("公司新闻");
		menu.setMapping_detailID(201);
		show(2);
		Intent detail = started(DetailActivity.class);
		assertEquals(201, detail.getIntExtra("subjectID", 0));
		assertEquals("news", detail.getStringExtra("detailtype"));
	}

	@Test
	public void aboutEntriesOpenTheirDetailAndAJumpOpensOne() {
		start();
		show(3);
		assertEquals("关于我们", text(R.id.btn_base_title_middle));
		ListView list = list(R.id.lv_about);
		assertEquals(4, list.getAdapter().getCount());
		row(list, 0).findViewById(R.id.img_about_enterprise).performClick();
		assertEquals("301", started(AboutDetailActivity.class).getStringExtra("id"));
		row(list, 2).findViewById(R.id.btn_playicon).performClick(); // the video entry's play button
		assertEquals("303", started(AboutDetailActivity.class).getStringExtra("id"));
		assertEquals(View.GONE, list.getAdapter().getView(1, row(list, 2), list).findViewById(R.id.btn_playicon).getVisibility()); // 302, no video
		show(0);
		menu.setMapping_detailID(303);
		show(3);
		assertEquals("303", started(AboutDetailActivity.class).getStringExtra("id"));
	}

	@Test
	public void moreSignedInLogoutAndLogin() {
		SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("login_data", 0);
		// Stores credentials in the "login_data" preferences before start(), so the main screen
		// signs in with them. The wait below sees LoginState change.
		saved.edit().putString("userName", "13800000000").putString("userPassWord", "123456").commit();
		start();
		TestSupport.waitFor("the saved login", () -> LoginState.getLoginInstance().isLoginState());
		show(4);
		assertEquals("体验用户", text(R.id.login_nickname));
		assertEquals(View.GONE, main.findViewById(R.id.btn_more_login).getVisibility());
		main.findViewById(R.id.btn_more_product_collection).performClick();
		assertEquals("product", started(CollectionActivity.class).getStringExtra("collection_type"));
		main.findViewById(R.id.btn_more_news_collection).performClick();
		assertEquals("news", started(CollectionActivity.class).getStringExtra("collection_type"));

		assertEquals("注销", text(R.id.btn_base_title_right));
		main.findViewById(R.id.btn_base_title_right).performClick();
		// Two nulls would give "nullnull" and one would give "null…", so an empty result shows
		// both values were stored as empty strings.
		assertEquals("", saved.getString("userName", null) + saved.getString("userPassWord", null));
		assertEquals(View.GONE, main.findViewById(R.id.layout_more_logined).getVisibility());
		// After logout the right title button becomes the register action, which the click below
		// proves by opening RegisterActivity.
		assertEquals("注册", text(R.id.btn_base_title_right));
		main.findViewById(R.id.btn_base_title_right).performClick();
		started(RegisterActivity.class);

		main.findViewById(R.id.btn_more_login).performClick();
		Intent login = started(LoginActivity.class);
		LoginState.getLoginInstance().setLoginState(true); // as LoginActivity does before it answers
		LoginState.getLoginInstance().setNickName("新用户");
		// Answers with request code 10 and a JSON string in "loginresult". The logged-in layout
		// then reappears with the new nickname.
		shadowOf(main).receiveResult(login, 10, new Intent().putExtra("loginresult", "{\"nickname\":\"新用户\"}"));
		assertEquals("新用户", text(R.id.login_nickname));
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_more_logined).getVisibility());
	}

	@Test
	public void moreEntriesOpenTheirScreensAndUpdateChecksTheVersion() {
		start();
		show(4);
		ListView list = list(R.id.lv_more);
		// The classes follow the list rows in order. Index 5 is null because that entry opens no
		// screen and only shows a toast.
		Class<?>[] screens = { WeiboSettingActivity.class, LeaveCommentsActivity.class, NotificationMessageActivity.class,
				ContactUsActivity.class, EnterpriseActivity.class, null, AllianceCertificationActivity.class };
		assertEquals(screens.length, list.getAdapter().getCount());
		for (int i = 0; i < screens.length; i++) {
			row(list, i).performClick();
			if (screens[i] != null) {
				started(screens[i]);
			}
		}
		// This toast comes from row 5 while the server's version is not newer.
		assertEquals("目前已是最新版本", ShadowToast.getTextOfLatestToast());

		// A higher latestVersion on the server makes both the next start() and the update entry
		// offer an update.
		server.latestVersion = "2.0.0";
		start();
		// start() itself shows an offer dialog. It is kept so the assertion below proves the
		// update entry opened a second one.
		AlertDialog atStart = ShadowAlertDialog.getLatestAlertDialog();
		show(4);
		row(list(R.id.lv_more), 5).performClick();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(atStart, offer);
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Accepting the offer starts the download. The test waits for the failure toast and then
		// checks that the progress dialog was closed.
		TestSupport.waitFor("the failure", () -> "更新失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
	}
}
