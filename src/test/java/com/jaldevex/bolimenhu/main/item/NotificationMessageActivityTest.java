/*
 * Tests the notification message list: the four rows loaded on start, and taps that open a row's
 * link and count the click through msg_clickurl. It also covers pull-down reloads through
 * msg_getmsg, one of them with the server down, and an edit mode in which a tap marks a row
 * instead. setUp builds the screen and waits for the four rows, so every test starts from the
 * loaded list. tap() and mark() find rows by child index, which equals the adapter position here
 * because all four rows are laid out from position 0.
 */
package com.jaldevex.bolimenhu.main.item;

import static com.jaldevex.bolimenhu.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.TestSupport;
import com.jaldevex.bolimenhu.widget.pushlistview.PullToRefreshView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationMessageActivityTest {
	private StandInServer server;
	private NotificationMessageActivity activity;
	private ListView list;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
		activity = Robolectric.buildActivity(NotificationMessageActivity.class).setup().get();
		list = (ListView) activity.findViewById(R.id.lv_more_notification_message);
		waitFor("the messages", () -> list.getChildCount() == 4);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Taps a row; returns the link it opened, or null. */
	private String tap(int position) {
		// Passes the row view itself so the click handler gets the real row; idling the main
		// looper runs any posted work before the started activity is read.
		list.performItemClick(list.getChildAt(position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(activity).getNextStartedActivity();
		// Action and data are joined into one string; null means the tap started nothing.
		return open == null ? null : open.getAction() + " " + open.getDataString();
	}

	private int mark(int position) {
		// Returns the visibility constant of the row's selection mark.
		return list.getChildAt(position).findViewById(R.id.tv_more_notification_select).getVisibility();
	}

	@Test
	public void listsTheMessagesAndATapCountsTheClickAndOpensTheLink() {
		EnterpriseActivityTest.assertTexts(list.getChildAt(0), new int[] { R.id.tv_more_notification_content,
				R.id.tv_more_notification_time }, "温馨提示：淋浴房玻璃请定期检查五金件", "2025-03-08 09:00:00");
		assertNull(tap(0)); // no link
		// A row without a link shows this toast instead.
		assertEquals("网址为空", ShadowToast.getTextOfLatestToast());
		// Rows are tapped out of order, so the checks do not depend on order.
		assertEquals(Intent.ACTION_VIEW + " http://www.example.com/mall", tap(2));
		assertEquals(Intent.ACTION_VIEW + " http://www.example.com/promo", tap(1));
		// Three taps, three counted clicks: the row without a link is counted too.
		waitFor("three counted clicks", () -> server.calls("msg_clickurl").size() == 3);
		Set<String> counted = new HashSet<String>();
		for (JSONObject call : server.calls("msg_clickurl")) {
			counted.add(call.optString("msgid"));
		}
		assertEquals(new HashSet<String>(Arrays.asList("1", "2", "3")), counted); // sent at once, in any order
	}

	@Test
	public void pullDownLoadsTheListAgain() {
		ListAdapter before = list.getAdapter();
		activity.onHeaderRefresh((PullToRefreshView) activity.findViewById(R.id.main_pull_refresh_view));
		// A different adapter instance shows that the list was rebuilt; two msg_getmsg calls are
		// setUp's load and this one.
		waitFor("a new list", () -> list.getAdapter() != before && list.getAdapter().getCount() == 4);
		assertEquals(2, server.calls("msg_getmsg").size());
	}

	@Test
	public void aFailedPullDownStillEndsTheRefresh() {
		server.stop();
		activity.onHeaderRefresh((PullToRefreshView) activity.findViewById(R.id.main_pull_refresh_view));
		// The header's updated-at label shows once the refresh has ended, and the rows from the
		// first load remain.
		waitFor("the refresh to end", () -> activity.findViewById(R.id.pull_to_refresh_updated_at).isShown());
		assertEquals(4, list.getAdapter().getCount());
	}

	/** The edit button (编辑/删除) is hidden by the screen's code; its listener is what a tap would run. */
	@Test
	public void editModeMarksOneTappedRowInsteadOfOpeningIt() {
		activity.getRightButton().performClick();
		// The first tap enters edit mode and relabels the button.
		assertEquals("删除", activity.getRightButton().getText().toString());
		// In edit mode a tap opens nothing and marks the row.
		assertNull(tap(1));
		assertEquals(View.VISIBLE, mark(1));
		tap(3);
		assertEquals(View.VISIBLE, mark(3));
		// Tapping another row moves the mark, so at most one row is marked.
		assertEquals(View.GONE, mark(1));
		// No click was counted while in edit mode.
		assertEquals(0, server.calls("msg_clickurl").size());

		activity.getRightButton().performClick(); // doDelete() is empty: the rows stay
		// The second tap leaves edit mode and restores the label.
		assertEquals("编辑", activity.getRightButton().getText().toString());
		assertEquals(4, list.getAdapter().getCount());
		// Outside edit mode, taps open links and count clicks again.
		assertEquals(Intent.ACTION_VIEW + " http://www.example.com/promo", tap(1));
		waitFor("the click counted", () -> server.calls("msg_clickurl").size() == 1);
	}
}
