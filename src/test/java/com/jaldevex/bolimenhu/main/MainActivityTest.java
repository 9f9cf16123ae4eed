/*
 * End-to-end tests of MainActivity under Robolectric against a StandInServer started fresh for
 * each test. The server's replies decide the menu, home list, banner pages and version. Each test
 * launches the activity and waits through TestSupport.waitFor while the main looper is pumped. It
 * then acts through clicks, synthetic drags and captured intents, and inspects visible texts,
 * SharedPreferences, cached files and the server's call log. LoginState and MainDataResult are
 * process-wide singletons that outlive a test. tearDown resets the login, and some tests clear
 * MainDataResult fields themselves.
 */
package com.jaldevex.bolimenhu.main;

import static com.jaldevex.bolimenhu.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.TestSupport;
import com.jaldevex.bolimenhu.adapter.HomeViewAdapter;
import com.jaldevex.bolimenhu.main.item.AboutDetailActivity;
import com.jaldevex.bolimenhu.main.item.ContactUsActivity;
import com.jaldevex.bolimenhu.main.item.ProductTypeActivity;
import com.jaldevex.bolimenhu.main.item.SearchResultActivity;
import com.jaldevex.bolimenhu.object.LoginState;
import com.jaldevex.bolimenhu.object.MainDataResult;
import com.jaldevex.bolimenhu.utilty.BitmapUtil;
import com.jaldevex.bolimenhu.utilty.RYUtility;
import com.jaldevex.bolimenhu.widget.slidemenu.SlidingMenu;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The main screen (menu, cache, theme, auto-login, menu buttons, version check) and its home section. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Some tests replace this mid-test or set it to null after stopping it, so tearDown skips the
	 * stop.
	 */
	private StandInServer server;
	private MainActivity a;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
		// Without this reset, a sign-in from one test would carry into the next.
		LoginState.getLoginInstance().setLoginState(false);
	}


	/**
	 * Searches the whole decor view, so both the menu and the body count.
	 */
	private List<String> shown(int id) {
		return TestSupport.texts(a.getWindow().getDecorView(), id);
	}

	/** The home list's titles, row by row (even rows show one side, odd rows the other). */
	private List<String> rows() {
		ListView list = (ListView) a.findViewById(R.id.lv_home);
		List<String> titles = new ArrayList<String>();
		// Only rows currently laid out as children count. Within a row the right label is read
		// before the left, and texts keeps only whichever one is shown.
		for (int i = 0; list != null && i < list.getChildCount(); i++) {
			titles.addAll(TestSupport.texts(list.getChildAt(i), R.id.tv_home_listview_item_right));
			titles.addAll(TestSupport.texts(list.getChildAt(i), R.id.tv_home_listview_item_left));
		}
		return titles;
	}

	/** Opens the main screen and waits for the menu from the server and the home list. */
	private void launch() {
		// setup runs create, start and resume, plus a first layout.
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The menu labels come from the server's reply. Seeing this one means the menu has been
		// rebuilt from it.
		waitFor("the menu from getComIndex", () -> shown(R.id.tv_slidmenu_item).contains("产品中心"));
		waitFor("the home list", () -> rows().size() > 0);
	}

	/** Chooses the menu item with this label. */
	private void choose(String label) {
		ArrayList<View> item = new ArrayList<View>();
		// Text matching takes the first view whose text contains the label. The click goes to that
		// view's parent, which this helper takes to be the clickable row.
		a.getWindow().getDecorView().findViewsWithText(item, label, View.FIND_VIEWS_WITH_TEXT);
		((View) item.get(0).getParent()).performClick();
	}

	private Intent started() {
		// Each call consumes one intent, so successive calls see activities in the order they were
		// started.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void menuComesFromTheServerIsKeptThemeIsSetOnceAndSavedLoginSignsIn() throws Exception {
		// Credentials are saved before launch so auto-login runs at startup. commit writes
		// synchronously.
		RuntimeEnvironment.getApplication().getSharedPreferences("login_data", 0).edit()
				.putString("userName", "13800000000").putString("userPassWord", "123456").commit();
		launch();
		assertEquals(Arrays.asList("首页", "产品中心", "新闻资讯", "关于我们", "更多"), shown(R.id.tv_slidmenu_item));
		// The product menu entry is kept as JSON under ProductData in main_data.
		assertEquals("产品中心", new JSONObject(a.getSharedPreferences("main_data", 0).getString("ProductData", "")).getString("title"));
		File theme = BitmapUtil.getBitmapFile(a, "style", "stylebg");
		assertTrue(theme.exists());
		// The theme picture is saved to a file and set as the background of the SlidingMenu, the
		// content root's first child.
		assertTrue(((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0).getBackground() instanceof BitmapDrawable);
		waitFor("signed in", () -> LoginState.getLoginInstance().isLoginState());
		assertEquals("10001", LoginState.getLoginInstance().getUserId());
		assertNull(ShadowAlertDialog.getLatestAlertDialog()); // the app's own version: no update offered

		// With the file deleted and the same address, a relaunch must not download it again, so
		// the file stays missing.
		theme.delete(); // the same address again: not fetched again
		launch();
		assertFalse(theme.exists());
	}

	@Test
	public void menuButtonsAndSectionsAreCounted() {
		launch();
		a.findViewById(R.id.btn_sidemenu_title_contact_us).performClick();
		assertEquals(ContactUsActivity.class.getName(), started().getComponent().getClassName());
		a.findViewById(R.id.btn_sidemenu_title_search).performClick();
		assertEquals(SearchResultActivity.class.getName(), started().getComponent().getClassName());
		choose("新闻资讯");
		assertTrue(shown(R.id.btn_base_title_middle).contains("全部")); // the news section
		// Each section opened is reported to flowcount with its TitleId. The lambda captures id
		// per pass because the loop variable is effectively final.
		for (String id : new String[] { "6", "3" }) { // contact us (in about us), news
			waitFor("flowcount " + id, () -> server.calls("flowcount").stream().anyMatch(c -> id.equals(c.optString("TitleId"))));
		}
	}

	@Test
	public void newerVersionIsOfferedAndADownloadThatIsNoSignedAppIsRefused() {
		// The server reports a version newer than the app's, so the update dialog should appear.
		server.latestVersion = "2.0.0";
		launch();
		waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本，是否更新？", shadowOf(dialog).getMessage().toString());
		// Accepting starts the download. The app refuses the file with a toast, but the file is
		// left in Downloads.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the refusal", () -> "下载新版本失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "update.apk").exists());
	}

	/** Taps the banner's page i. */
	private void tapBanner(int i) {
		// Jumps to the page without smooth scrolling, then idles so the pager lays out. ViewPager
		// children are not in page order, so page i is found as the child whose left edge is i
		// pager widths in.
		ViewPager banner = (ViewPager) a.findViewById(R.id.home_adview);
		banner.setCurrentItem(i, false);
		shadowOf(Looper.getMainLooper()).idle();
		for (int c = 0; c < banner.getChildCount(); c++) {
			if (banner.getChildAt(c).getLeft() == i * banner.getWidth()) {
				banner.getChildAt(c).performClick();
			}
		}
	}

	@Test
	public void bannerAndRowsOpenTheirWebLinksOrJumpToWhatTheyName() throws Exception {
		launch();
		ViewPager banner = (ViewPager) a.findViewById(R.id.home_adview);
		assertEquals(7, banner.getAdapter().getCount());
		BitmapDrawable dots = (BitmapDrawable) ((ImageView) a.findViewById(R.id.adview_point)).getDrawable();
		// One 20dp dot per page. For example, at density 1.0 seven pages make a 140 px wide
		// bitmap.
		assertEquals(7 * RYUtility.dip2px(a, 20), dots.getBitmap().getWidth());
		int page = banner.getCurrentItem();
		// The banner advances on its own, so the test waits for any page change.
		waitFor("the banner to move on", () -> banner.getCurrentItem() != page);

		tapBanner(0);
		assertEquals("http://www.example.com/promo", started().getDataString());
		tapBanner(6); // about us: 企业宣传片
		Intent about = started();
		assertEquals(AboutDetailActivity.class.getName(), about.getComponent().getClassName());
		assertEquals("303", about.getStringExtra("id"));

		choose("首页");
		waitFor("home again", () -> rows().size() > 0);
		ListView list = (ListView) a.findViewById(R.id.lv_home);
		list.getChildAt(1).performClick();
		assertEquals("http://www.example.com/mall", started().getDataString()); // no scheme in the data
		// A separate plain activity tests HomeViewAdapter on its own. The JSON uses single quotes
		// and unquoted keys, which org.json accepts.
		Activity plain = Robolectric.buildActivity(Activity.class).setup().get(); // a web link on an even row
		JSONArray web = new JSONArray("[{title:'商城',link_desc:'',imageUrl:'',link_type:'1',webUrl:'http://www.example.com/a',mapping:[],type:''}]");
		HomeViewAdapter home = new HomeViewAdapter(plain, new SlidingMenu(plain), web);
		View row = home.getView(0, null, null);
		row.performClick();
		assertEquals("http://www.example.com/a", shadowOf(plain).getNextStartedActivity().getDataString());
		// put returns the array, so this appends an empty object at index 1 and the new link at
		// index 2.
		web.put(new JSONObject()).put(new JSONObject("{link_type:'1',webUrl:'http://www.example.com/b',mapping:[],type:''}"));
		// Reusing row 0's view for row 2 must replace the click target, or row 0's link would
		// open.
		home.getView(2, row, null).performClick(); // an even row with no title, description or picture, bound over row 0
		assertEquals("http://www.example.com/b", shadowOf(plain).getNextStartedActivity().getDataString());
		list.getChildAt(3).performClick();
		assertTrue(shown(R.id.btn_base_title_middle).contains("行业动态")); // the news list it names
		// The row names news list 22, so opening it requests getDataByType with that id.
		waitFor("the news list 22", () -> server.calls("getDataByType").stream().anyMatch(c -> "22".equals(c.optString("id"))));
	}

	@Test
	public void aCategoryPickedFromTheBannerShowsOnlyThatCategory() {
		launch();
		tapBanner(1); // products with no mapping: the section and its category picker
		ListView products = (ListView) a.findViewById(R.id.grid_product);
		// The section loads its first page after a delay, so time is advanced past it before
		// waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the section's delayed first page
		waitFor("all products", () -> products.getAdapter() != null && products.getAdapter().getCount() == 3);
		Intent picker = started();
		ProductTypeActivity types = Robolectric.buildActivity(ProductTypeActivity.class, picker).setup().get();
		((ListView) types.findViewById(R.id.lv_product_type)).performItemClick(null, 1, 0); // 淋浴房
		// The picker's result is fed back by hand, because the two activities were built
		// separately.
		shadowOf(a).receiveResult(picker, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
		assertTrue(shown(R.id.btn_base_title_middle).contains("淋浴房"));
		// The list shrinks from 3 entries to 2 once the picked category applies.
		waitFor("its 4 products", () -> products.getAdapter().getCount() == 2);
	}

	/** Drags a finger over v from y by dy, and lets it settle. */
	private static void drag(View v, int y, int dy) {
		long t = SystemClock.uptimeMillis();
		// DOWN, a move of a tenth of dy, the full move, then UP, all at x 50 and one timestamp.
		// For example, y 300 and dy -300 give 300, 270, 0, 0.
		int[][] events = { { MotionEvent.ACTION_DOWN, y }, { MotionEvent.ACTION_MOVE, y + dy / 10 },
				{ MotionEvent.ACTION_MOVE, y + dy }, { MotionEvent.ACTION_UP, y + dy } };
		for (int[] e : events) {
			MotionEvent m = MotionEvent.obtain(t, t, e[0], 50, e[1], 0);
			v.dispatchTouchEvent(m);
			m.recycle();
		}
		// One second lets posted work and animations from the release run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void homeListPullUpAddsPagesUntilNoMoreAndPullDownStartsAgain() {
		launch();
		List<String> first = Arrays.asList("新品推荐", "官方商城", "淋浴房专区", "行业资讯");
		assertEquals(first, rows());
		ViewGroup pull = (ViewGroup) a.findViewById(R.id.main_pull_refresh_view);
		// The second child is the scrolled content. Scrolling it far down puts it at its bottom
		// edge, where an upward drag asks for more.
		View scroll = pull.getChildAt(1);
		scroll.scrollTo(0, 100000);
		drag(pull, 300, -300);
		// Four rows become six after the second page.
		waitFor("the second page", () -> rows().size() == 6);
		scroll.scrollTo(0, 100000);
		drag(pull, 300, -300);
		waitFor("no more", () -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		scroll.scrollTo(0, 0);
		// At the top, a downward drag reloads from the first page and drops the added rows.
		drag(pull, 100, 300);
		waitFor("the first page again", () -> rows().equals(first));
	}

	@Test
	public void homePullUpAfterAFailureOrWithNoPageYetShowsTheMissingPage() {
		launch();
		ViewGroup pull = (ViewGroup) a.findViewById(R.id.main_pull_refresh_view);
		server.stop();
		pull.getChildAt(1).scrollTo(0, 100000);
		drag(pull, 300, -300);
		// Once the request fails, the footer's progress bar is hidden.
		waitFor("the failure", () -> a.findViewById(R.id.pushlistview_footer_progressbar).getVisibility() == View.GONE);
		server = TestSupport.startServer();
		pull.getChildAt(1).scrollTo(0, 100000);
		drag(pull, 300, -300);
		// Retrying on a new server still brings the second page, so the failed attempt did not
		// count as loaded.
		waitFor("the second page", () -> rows().size() == 6);

		// Clearing the home data and building a fresh HomeView as the body mimics home shown
		// before the menu's data arrived. A pull-up must then load the first page.
		MainDataResult.getResult().setHomeData(null); // home built before the menu's data came
		SlidingMenu menu = (SlidingMenu) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		menu.setBodyView(new HomeView(menu).getPage());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		drag(a.findViewById(R.id.main_pull_refresh_view), 300, -300);
		waitFor("the first page", () -> rows().equals(Arrays.asList("新品推荐", "官方商城", "淋浴房专区", "行业资讯")));
	}

	@Test
	public void withTheServerDownOnAFirstStartContactUsAndMoreStillOpen() {
		server.stop();
		// Set to null so tearDown does not stop it twice.
		server = null;
		// With no saved section data and no server, contact us and more must still open.
		MainDataResult.getResult().setContactUsData(null); // no section data yet
		MainDataResult.getResult().setMoreData(null);
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		a.findViewById(R.id.btn_sidemenu_title_contact_us).performClick();
		ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class, started()).setup().get();
		assertEquals("联系我们", contact.getMiddleButton().getText().toString());
		choose("更多");
		assertTrue(a.findViewById(R.id.lv_more).isShown());
	}

	/** The threads running code of HomeView. */
	private static Set<Thread> homeThreads() {
		// Collects the threads with a frame in one of HomeView's nested or anonymous classes,
		// matched by the dollar sign after its name.
		Set<Thread> found = new HashSet<Thread>();
		Thread.getAllStackTraces().forEach((t, stack) -> {
			for (StackTraceElement e : stack) {
				if (e.getClassName().startsWith(HomeView.class.getName() + "$")) {
					found.add(t);
				}
			}
		});
		return found;
	}

	@Test
	public void theBannerStopsWhenHomeGivesWay() {
		Set<Thread> before = homeThreads();
		launch();
		// Launching must add at least one such thread. After switching sections, only threads that
		// existed before may remain.
		assertFalse(before.containsAll(homeThreads()));
		choose("产品中心");
		waitFor("the banner to stop", () -> before.containsAll(homeThreads()));
	}

	@Test
	public void offlineTheSavedSectionsAndHomeListAreShown() {
		launch();
		server.stop();
		server = null;
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network and no server, the relaunched screen must show what was saved
		// from the previous launch.
		shadowOf(cm).setActiveNetworkInfo(null);
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // home is shown after 100 ms
		waitFor("the saved list", () -> rows().size() == 4);
		assertEquals("新品推荐", rows().get(0));
		// The banner's seven pages also come from saved data.
		assertEquals(7, ((ViewPager) a.findViewById(R.id.home_adview)).getAdapter().getCount());
	}
}
