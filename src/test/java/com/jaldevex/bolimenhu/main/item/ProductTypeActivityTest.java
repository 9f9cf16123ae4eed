package com.jaldevex.bolimenhu.main.item;

import static com.jaldevex.bolimenhu.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.TestSupport;
import com.jaldevex.bolimenhu.net.SoapAction;
import com.jaldevex.bolimenhu.object.MainDataResult;
import com.jaldevex.bolimenhu.task.GetMainSlideMenuTask;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The category picker over the getComIndex sections: a tap counts, remembers and returns the category. */
@RunWith(RobolectricTestRunner.class)
public class ProductTypeActivityTest {

	private StandInServer server;
	/**
	 * Written by onSucceed and read by the polling in waitFor, so volatile makes the write visible
	 * to the polling thread.
	 */
	private volatile String index;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		// The task is only constructed, never executed here; the wait below relies on onSucceed
		// being reached without any further call.
		new GetMainSlideMenuTask(RuntimeEnvironment.getApplication(), new SoapAction.ActionListener<String>() {
			public void onSucceed(String result) {
				index = result;
			}

			// An error is ignored, so index stays null and the wait below can never be met.
			public void onError(String error) {
			}
		});
		waitFor("getComIndex", () -> index != null);
		// as MainActivity keeps the reply
		MainDataResult.getResult().setProductData(new JSONObject(index).getJSONObject("product"));
		// Both sections come from the same reply; each is parsed from a fresh JSONObject over the
		// kept string.
		MainDataResult.getResult().setNewsData(new JSONObject(index).getJSONObject("news"));
	}

	@After
	public void tearDown() {
		// The singleton outlives this test instance, so both sections are reset to null before
		// other tests run.
		MainDataResult.getResult().setProductData(null);
		MainDataResult.getResult().setNewsData(null);
		server.stop();
	}

	/**
	 * setup runs create, start and resume; idling the main looper runs the posted work that lays
	 * out the list rows before they are read.
	 */
	private ProductTypeActivity open(String type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductTypeActivity.class).putExtra("type", type);
		ProductTypeActivity activity = Robolectric.buildActivity(ProductTypeActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void aTapCountsRemembersAndReturnsTheCategory() throws Exception {
		ProductTypeActivity products = open("product");
		ListView list = (ListView) products.findViewById(R.id.lv_product_type);
		assertEquals(2, list.getAdapter().getCount());
		// A null view, position 1 and id 0 pick the second category.
		list.performItemClick(null, 1, 0);
		// The product picker answers with result code 11; the news picker below answers with 12.
		assertEquals(11, shadowOf(products).getResultCode());
		Intent result = shadowOf(products).getResultIntent();
		assertEquals("淋浴房", result.getStringExtra("productTitle"));
		assertEquals("12", result.getStringExtra("productID"));
		// The flow count is sent asynchronously after the tap, so the test waits for it before
		// reading the recorded request.
		waitFor("the flow count", () -> !server.calls("flowcount").isEmpty());
		JSONObject count = server.calls("flowcount").get(0);
		// TitleId carries the chosen productID, "12"; ParentId is "2" for this section.
		assertEquals("12", count.getString("TitleId"));
		assertEquals("2", count.getString("ParentId"));

		// In a fresh picker only the row chosen before, position 1, shows the marker image.
		ListView again = (ListView) open("product").findViewById(R.id.lv_product_type);
		assertEquals(View.GONE, again.getChildAt(0).findViewById(R.id.imv_product_type).getVisibility());
		assertEquals(View.VISIBLE, again.getChildAt(1).findViewById(R.id.imv_product_type).getVisibility());

		ProductTypeActivity news = open("news");
		((ListView) news.findViewById(R.id.lv_product_type)).performItemClick(null, 0, 0);
		assertEquals(12, shadowOf(news).getResultCode());
		assertEquals("公司新闻", shadowOf(news).getResultIntent().getStringExtra("newsTitle"));
		assertEquals("21", shadowOf(news).getResultIntent().getStringExtra("newsID"));
		// The news tap sends a second flowcount request, so two are recorded in all.
		waitFor("its flow count", () -> server.calls("flowcount").size() == 2);
	}
}
