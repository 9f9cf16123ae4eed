package com.jaldevex.bolimenhu.main.item;

import static com.jaldevex.bolimenhu.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.TestSupport;
import com.jaldevex.bolimenhu.object.LoginState;
import com.jaldevex.bolimenhu.widget.pushlistview.PullToRefreshView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The comment screen of a detail: paged list, sending, the count handed back. */
@RunWith(RobolectricTestRunner.class)
public class SubmitCommentActivityTest {

	private StandInServer server;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
		// LoginState is shared across the process; if it were left signed in, later tests would
		// post comments instead of opening the login screen.
		LoginState.getLoginInstance().setLoginState(false);
	}

	/** Opened as DetailActivity opens it, for product 101 (7 comments, pages of 5). */
	private SubmitCommentActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitCommentActivity.class)
				.putExtra("type", "product").putExtra("subject_id", 101);
		SubmitCommentActivity screen = Robolectric.buildActivity(SubmitCommentActivity.class, intent).setup().get();
		waitFor("page 0", () -> rows(screen) == 5);
		return screen;
	}

	/**
	 * The adapter is null until the first page arrives; that case counts as 0 rows.
	 */
	private static int rows(SubmitCommentActivity screen) {
		ListView list = (ListView) screen.findViewById(R.id.lv_comment);
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** Pulls the list up by touch while the server is down, waits for that load to fail, and starts the server again. */
	static StandInServer pullUpFailing(StandInServer server, PullToRefreshView pull, ListView list) {
		// The server is stopped before the gesture, so the load it starts has to fail.
		server.stop();
		// Selecting the last row puts the list at its bottom, where an upward drag reaches the
		// footer; the idle lets the selection take effect.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// Every event shares one down and event time at x = 50; y runs 300, 280, 0, an upward drag
		// of 300 px that begins with a small move.
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 300 }, { MotionEvent.ACTION_MOVE, 280 }, { MotionEvent.ACTION_MOVE, 0 }, { MotionEvent.ACTION_UP, 0 } }) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
		}
		View loading = pull.findViewById(R.id.pull_to_load_progress);
		// The footer's progress view showing proves the gesture started a load; its hiding marks
		// the end of the failed load.
		assertEquals(View.VISIBLE, loading.getVisibility());
		waitFor("the failed load to end", () -> loading.getVisibility() == View.GONE);
		// The old server is stopped for good, so the caller must replace its reference with this
		// one.
		return TestSupport.startServer();
	}

	private static void send(SubmitCommentActivity screen, String text) {
		((EditText) screen.findViewById(R.id.sumbitcomment_edit)).setText(text);
		screen.findViewById(R.id.sumbitcomment_btn_sumbit).performClick();
	}

	@Test
	public void pullUpPagesTheCommentsAndSendingWithoutALoginOpensLogin() {
		SubmitCommentActivity screen = open();
		PullToRefreshView pull = (PullToRefreshView) screen.findViewById(R.id.comment_pull_refresh_view);
		// The second page adds the last 2 comments: 5 + 2 = 7 rows.
		screen.onFooterRefresh(pull);
		waitFor("page 1", () -> rows(screen) == 7);
		// A third page does not exist, so the screen shows the "no more data" toast and the count
		// stays at 7.
		screen.onFooterRefresh(pull);
		waitFor("the end", () -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(7, rows(screen));
		// No user is signed in, so sending opens LoginActivity and posts no setComment request.
		send(screen, "不错");
		assertEquals(LoginActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, server.calls("setComment").size());
	}

	@Test
	public void aPageThatFailedToLoadComesWithTheNextPullUp() {
		// The server is down before the screen is created, so its first load fails.
		server.stop();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitCommentActivity.class)
				.putExtra("type", "product").putExtra("subject_id", 101);
		SubmitCommentActivity screen = Robolectric.buildActivity(SubmitCommentActivity.class, intent).setup().get();
		PullToRefreshView pull = (PullToRefreshView) screen.findViewById(R.id.comment_pull_refresh_view);
		// The test takes the header's updated-at text becoming visible as the end of that failed
		// load.
		waitFor("the first load to fail", () -> pull.findViewById(R.id.pull_to_refresh_updated_at).isShown());
		server = TestSupport.startServer();
		// After the failed first load the footer asks for page 1, so only its 2 comments show.
		screen.onFooterRefresh(pull);
		waitFor("page 1 on its own", () -> rows(screen) == 2);
		// The header refresh reloads page 0, which replaces the 2 rows with 5.
		screen.onHeaderRefresh(pull);
		waitFor("page 0", () -> rows(screen) == 5);
		// A footer load that fails does not move past its page: the next pull-up brings page 1 and
		// makes 7 rows.
		server = pullUpFailing(server, pull, (ListView) screen.findViewById(R.id.lv_comment));
		screen.onFooterRefresh(pull);
		waitFor("page 1", () -> rows(screen) == 7);
	}

	@Test
	public void aSentCommentShowsAndBackReturnsTheCount() {
		// Signing in through the singleton makes sending post the comment instead of opening the
		// login screen.
		LoginState.getLoginInstance().setLoginState(true);
		LoginState.getLoginInstance().setUserId("10001");
		LoginState.getLoginInstance().setNickName("体验用户");
		SubmitCommentActivity screen = open();
		send(screen, "玻璃很通透");
		ListView list = (ListView) screen.findViewById(R.id.lv_comment);
		// The sent comment shows at position 0; getView with no recycled view builds a fresh row
		// to read.
		waitFor("the new comment on top", () -> ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.tv_more_notification_content)).getText().toString().equals("玻璃很通透"));
		// The left button acts as back and sets the result: code 101 and a count of 1, the one
		// comment sent here.
		screen.getLeftButton().performClick();
		assertEquals(101, shadowOf(screen).getResultCode());
		assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("count", 0));
	}
}
