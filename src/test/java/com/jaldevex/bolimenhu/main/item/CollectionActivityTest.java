/*
 * Signs a user in on LoginState, stores collections on a StandInServer through
 * CollectionSubmitTask, and opens CollectionActivity for the product type. The first test pages
 * the list (6 rows, then 7, then the end toast). It checks that a recycled row drops the previous
 * picture, that a swipe opens nothing while a tap opens the detail, and that the delete button
 * removes the row and calls deleteCollection. The second test starts with the server down,
 * restarts it, and checks that a pull up still loads page 1.
 */
package com.jaldevex.bolimenhu.main.item;

import static com.jaldevex.bolimenhu.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.TestSupport;
import com.jaldevex.bolimenhu.net.SoapAction;
import com.jaldevex.bolimenhu.object.LoginState;
import com.jaldevex.bolimenhu.task.CollectionSubmitTask;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The signed-in user's collections of one type: paged, a row opens the detail, delete removes it. */
@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {

	private StandInServer server;
	private ListView list;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
		// Every test runs signed in as user 10001; tearDown logs out so the singleton carries
		// nothing over.
		LoginState.getLoginInstance().setLoginState(true);
		LoginState.getLoginInstance().setUserId("10001");
		LoginState.getLoginInstance().setNickName("体验用户");
	}

	@After
	public void tearDown() {
		LoginState.getLoginInstance().setLogout();
		server.stop();
	}

	private String title(int row) {
		// Reads the title from a laid-out child view, so row is an index among the rows on screen.
		return ((TextView) list.getChildAt(row).findViewById(R.id.collection_item_tv_title)).getText().toString();
	}

	/** Collects products 101..107 one at a time (newest first: 107), and news 201. */
	private static void collect() {
		AtomicInteger saved = new AtomicInteger();
		// i from 0 to 6 saves products 101 to 107; i = 7 saves news 201.
		for (int i = 0; i < 8; i++) {
			CollectionSubmitTask task = new CollectionSubmitTask(RuntimeEnvironment.getApplication(), new SoapAction.ActionListener<String>() {
				public void onSucceed(String result) {
					saved.incrementAndGet();
				}

				public void onError(String error) {
				}
			});
			task.setSubjectID(i < 7 ? 101 + i : 201);
			task.setTYPE(i < 7 ? "product" : "news");
			task.setCuserId("10001");
			// Each save is awaited before the next starts, so saves happen in order and 107 comes
			// first. onError does nothing, so a failed save shows up as a timeout in the wait.
			task.execute("");
			// Copied into an effectively final local so the lambda can read it.
			int n = i + 1;
			waitFor("collection " + n, () -> saved.get() == n);
		}
	}

	/** Opened as MoreView opens it. */
	private CollectionActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectionActivity.class).putExtra("collection_type", "product");
		CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class, intent).setup().get();
		list = (ListView) activity.findViewById(R.id.lv_collection);
		return activity;
	}

	@Test
	public void pagedRowsOpenTheDetailAndDeleteRemovesOne() throws Exception {
		collect();
		CollectionActivity activity = open();
		// The 7 products give 6 rows on page 0 and 1 on page 1. The news item is not listed in the
		// product collection.
		waitFor("page 0", () -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
		// Calling onFooterRefresh(null) asks for the next page directly, without touch events.
		activity.onFooterRefresh(null);
		waitFor("page 1", () -> list.getAdapter().getCount() == 7);
		activity.onFooterRefresh(null);
		waitFor("the end", () -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals("折叠玻璃门", title(3));
		// With the newest first, positions 0 to 6 hold 107 down to 101, so position 4 is 103 and
		// position 3 is 104.
		View pictureRow = list.getAdapter().getView(4, null, list); // 103, a picture
		ImageView picture = (ImageView) pictureRow.findViewById(R.id.collection_item_iv_image);
		waitFor("103's picture", () -> shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.product_noimg);
		// Rebinding row 4's view for position 3 must put product_noimg back, not keep 103's
		// picture.
		list.getAdapter().getView(3, pictureRow, list); // 104, text only: not 103's picture
		assertEquals(R.drawable.product_noimg, shadowOf(picture.getDrawable()).getCreatedFromResId());

		View row = list.getChildAt(3);
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)); // a right swipe, no delete button showing
		row.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 110, 10, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 210, 10, 0));
		assertNull(shadowOf(activity).getNextStartedActivity());
		// A down and an up at the same point make a tap, which opens the detail for row 3.
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 10, 0));
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(104, detail.getIntExtra("subjectID", 0));
		assertEquals("product", detail.getStringExtra("detailtype"));

		row.findViewById(R.id.collection_item_delBtn).performClick();
		waitFor("the list without it", () -> !"折叠玻璃门".equals(title(3)));
		// The delete sends SubjectId as the string "104".
		assertEquals("104", server.calls("deleteCollection").get(0).getString("SubjectId"));
		// The count drops from 7 to 6.
		assertEquals(6, list.getAdapter().getCount());
	}

	@Test
	public void aPullUpAfterAFailedFirstLoadShowsItsPage() {
		server.stop();
		CollectionActivity activity = open();
		// The updated-at view being shown is taken as the sign that the first load has finished
		// failing.
		waitFor("the first load to fail", () -> activity.findViewById(R.id.pull_to_refresh_updated_at).isShown());
		server = TestSupport.startServer();
		// Collecting after the restart gives the server the data that the next page needs.
		collect();
		activity.onFooterRefresh(null);
		// Page 1 holds the single seventh item, the oldest product, 101, whose title is checked
		// below.
		waitFor("page 1", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("极简窄边推拉门", title(0));
	}
}
