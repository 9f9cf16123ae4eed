/*
 * Checks the job list screen: its first page, paging by pull-up, the end-of-data toast, opening a
 * job's detail, and recovering after a failed first load. It also holds assertTexts, which the
 * other screen tests in this package reuse to compare several TextViews at once. Each test starts
 * its own server and stops it in a finally block instead of using setUp and tearDown.
 */
package com.jaldevex.bolimenhu.main.item;

import static com.jaldevex.bolimenhu.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.TestSupport;
import com.jaldevex.bolimenhu.widget.pushlistview.PullToRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class EnterpriseActivityTest {

	/**
	 * Pairs ids and texts by index: texts needs at least ids.length items or an
	 * ArrayIndexOutOfBoundsException is thrown, and any extra texts are ignored. Each id must name
	 * a TextView under root.
	 */
	static void assertTexts(View root, int[] ids, String... texts) {
		for (int i = 0; i < ids.length; i++) {
			assertEquals(texts[i], ((TextView) root.findViewById(ids[i])).getText().toString());
		}
	}

	@Test
	public void pullUpPagesTheJobsAndARowOpensItsDetail() {
		StandInServer server = TestSupport.startServer();
		try {
			EnterpriseActivity a = Robolectric.buildActivity(EnterpriseActivity.class).setup().get();
			ListView list = (ListView) a.findViewById(R.id.lv_more_enterpris);
			PullToRefreshView pull = (PullToRefreshView) a.findViewById(R.id.enterpris_pull_refresh_view);
			// The first page shows three rows; getChildCount counts the rows laid out.
			waitFor("page 0", () -> list.getChildCount() == 3);
			assertTexts(list.getChildAt(0), new int[] { R.id.tv_more_enterprise_positionName, R.id.tv_more_enterprise_Num,
					R.id.tv_more_enterprise_location, R.id.tv_more_enterprise_pubTime }, "销售经理", "3人", "佛山", "2025-02-01");
			// The footer listener is called directly in place of a drag.
			a.onFooterRefresh(pull);
			// The second page adds one row, for four in all.
			waitFor("page 1", () -> list.getAdapter().getCount() == 4);
			a.onFooterRefresh(pull);
			// A third pull finds no data: the end toast shows and the count stays at 4.
			waitFor("the end", () -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(4, list.getAdapter().getCount());

			// Position 3 is the row the second page added; no view is passed.
			list.performItemClick(null, 3, 3);
			Intent detail = shadowOf(a).getNextStartedActivity();
			EnterpriseDetailActivity d = Robolectric.buildActivity(EnterpriseDetailActivity.class, detail).setup().get();
			assertTexts(d.getWindow().getDecorView(), new int[] { R.id.tv_more_workName, R.id.tv_more_workPlace,
					R.id.tv_more_persons, R.id.tv_more_pubDate, R.id.tv_more_duty, R.id.tv_more_content },
					"平面设计师", "佛山", "1人", "2025-03-05", "负责产品画册与网店页面设计。", "熟练使用PS、AI，有家居行业作品者优先。");
		} finally {
			server.stop();
		}
	}

	@Test
	public void aPullUpAfterFailedLoadsEndsAndBringsThePageItAskedFor() {
		StandInServer server = TestSupport.startServer();
		try {
			// Stopping the server before the build makes the first page load fail.
			server.stop(); // the first load fails
			EnterpriseActivity a = Robolectric.buildActivity(EnterpriseActivity.class).setup().get();
			ListView list = (ListView) a.findViewById(R.id.lv_more_enterpris);
			PullToRefreshView pull = (PullToRefreshView) a.findViewById(R.id.enterpris_pull_refresh_view);
			// The returned server replaces the variable, so the finally block stops that one.
			server = SubmitCommentActivityTest.pullUpFailing(server, pull, list);
			a.onFooterRefresh(pull);
			// The adapter may still be null after the failed load. A single row means the pull-up
			// brought page 1 even though page 0 never loaded.
			waitFor("page 1", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
			assertTexts(list.getChildAt(0), new int[] { R.id.tv_more_enterprise_positionName }, "平面设计师");
		} finally {
			server.stop();
		}
	}
}
