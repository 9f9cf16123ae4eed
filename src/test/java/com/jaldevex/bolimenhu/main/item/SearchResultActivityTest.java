package com.jaldevex.bolimenhu.main.item;

import static com.jaldevex.bolimenhu.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.TestSupport;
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

/** Search: the empty keyword, paged results two to a row, a result opens its detail, a search with no match. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {

	private StandInServer server;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void searchesPageByPageAndOpensTheTappedResult() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class);
		SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
		// With an empty keyword the screen shows a toast and sends no searchDataByType request.
		activity.findViewById(R.id.tv_search_search).performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.calls("searchDataByType").size());

		// every product's text ends with "。": 9 results, 6 to a page
		((EditText) activity.findViewById(R.id.et_search_input)).setText("。");
		activity.findViewById(R.id.tv_search_search).performClick();
		ListView list = (ListView) activity.findViewById(R.id.lv_search);
		// Results arrive asynchronously and the adapter is null until then, so the wait tests for
		// null first.
		waitFor("page 0", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// a pull-up that fails asks for the same page the next time
		server = SubmitCommentActivityTest.pullUpFailing(server, (PullToRefreshView) activity.findViewById(R.id.search_pull_refresh_view), list);
		// The footer refresh, called directly with no view, brings page 1: 3 more results make 9,
		// which gives ceil(9 / 2) = 5 rows.
		activity.onFooterRefresh(null);
		waitFor("page 1", () -> list.getAdapter().getCount() == 5);
		// A further footer refresh finds nothing, shows the "no more data" toast and leaves 5
		// rows.
		activity.onFooterRefresh(null);
		waitFor("the end", () -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(5, list.getAdapter().getCount());
		// searching again starts at the first page
		activity.findViewById(R.id.tv_search_search).performClick();
		// A new search resets to page 0, so the list drops back from 5 rows to 3.
		waitFor("page 0 again", () -> list.getAdapter().getCount() == 3);

		// row 0 holds results 0 and 1 (products 101 and 102): its right half opens 102
		list.getChildAt(0).findViewById(R.id.search_layout_item_right).performClick();
		// getNextStartedActivity removes the intent it returns, so the null check below shows that
		// the tap started exactly one activity.
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(102, detail.getIntExtra("subjectID", 0));
		assertEquals("product", detail.getStringExtra("detailtype"));
		assertEquals("长虹玻璃移门", detail.getStringExtra("title"));
		assertNull(shadowOf(activity).getNextStartedActivity());
		// row 2 starts with 105, a video: its half, bound over row 0, opens nothing
		assertFalse(list.getAdapter().getView(2, list.getChildAt(0), list).findViewById(R.id.search_layout_item_left).performClick());

		// a new search that finds nothing clears the old results
		((EditText) activity.findViewById(R.id.et_search_input)).setText("铝合金窗帘");
		// A keyword with no match empties the adapter instead of keeping the previous rows.
		activity.findViewById(R.id.tv_search_search).performClick();
		waitFor("no rows", () -> list.getAdapter().getCount() == 0);
	}
}
