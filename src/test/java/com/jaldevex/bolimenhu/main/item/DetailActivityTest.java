/*
 * Drives DetailActivity with the extras a list row builds and checks the screen before and after
 * its refresh from the server. It also covers the picture pager with its dot strip, the video
 * button, and the comment, share and collect buttons with and without a login. open() builds the
 * activity and can wait until the title differs from the list title, which marks the refresh as
 * done. The controller is kept so tearDown can destroy the activity. tearDown also resets the
 * LoginState singleton, which the last test sets to logged in.
 */
package com.jaldevex.bolimenhu.main.item;

import static com.jaldevex.bolimenhu.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.TestSupport;
import com.jaldevex.bolimenhu.main.NewsYoukuActivity;
import com.jaldevex.bolimenhu.object.LoginState;
import com.jaldevex.bolimenhu.utilty.Constants;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The detail screen opened from a list row: shown at once, refreshed, pictures, video, comment, share, collect. */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

	private StandInServer server;
	private ActivityController<DetailActivity> controller;
	private DetailActivity detail;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.destroy(); // ends the picture rotation thread
		}
		server.stop();
		LoginState.getLoginInstance().setLoginState(false);
	}

	/** Opens the screen with the extras a list row hands over (ProductViewAdapter), older counts "0". */
	private void open(int id, String type, String mediaType, boolean refreshed) {
		// Every count extra is "0", so any other count shown after a refresh came from the server.
		// The title extra ends with a space that the screen is expected to drop. The picture list
		// is empty, so pictures in the pager come from the refresh.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("comment", "0")
				.putExtra("share", "0").putExtra("collection", "0").putExtra("title", "列表标题 ")
				.putExtra("content", "列表内容").putExtra("imageurl", new ArrayList<String>())
				.putExtra("detailtype", type).putExtra("mediatype", mediaType).putExtra("subjectID", id);
		// setup() runs create, start and resume, so the refresh request is already under way when
		// this returns.
		controller = Robolectric.buildActivity(DetailActivity.class, intent).setup();
		detail = controller.get();
		if (refreshed) {
			// The comparison uses the title without its trailing space, as the screen shows it.
			waitFor("the detail", () -> !text(R.id.tv_product_title).equals("列表标题"));
		}
	}

	private String text(int id) {
		return ((TextView) controller.get().findViewById(id)).getText().toString();
	}

	/**
	 * Consumes one queued start and throws a NullPointerException if nothing was started.
	 */
	private String started() {
		return shadowOf(detail).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void showsTheRowAtOnceKeepsItWhenTheRefreshFailsAndActionsNeedALogin() {
		open(999, "product", "1", false); // the server has no item 999: the refresh fails
		// The row's own values stay on screen even though the refresh fails; the wait then catches
		// the failure toast.
		assertEquals("列表标题", text(R.id.tv_product_title));
		assertEquals("0", text(R.id.tv_product_detail_comment));
		waitFor("the failure toast", () -> "更新数据失败".equals(ShadowToast.getTextOfLatestToast()));
		// Each button must show the not-logged-in toast and start LoginActivity; started()
		// consumes one start per click, so every button is checked against its own intent.
		for (int id : new int[] { R.id.rl_product_detail_comment, R.id.rl_product_detail_share,
				R.id.rl_product_detail_collection }) {
			detail.findViewById(id).performClick();
			assertEquals("您还没有登录,请先登录", ShadowToast.getTextOfLatestToast());
			assertEquals(LoginActivity.class.getName(), started());
		}
	}

	@Test
	public void refreshesFromTheServerAndPagesThePicturesWithDots() {
		open(101, "product", "1", true);
		assertEquals("极简窄边推拉门", text(R.id.tv_product_title));
		assertEquals("7", text(R.id.tv_product_detail_comment));
		assertEquals("3", text(R.id.tv_product_detail_share));
		ViewPager pager = (ViewPager) detail.findViewById(R.id.product_adview);
		// Three pages even though the intent carried no pictures, so the pager holds item 101's
		// pictures from the server.
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		Bitmap dots = ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.product_adview_point)).getDrawable())
				.getBitmap();
		// The dot image is split into three equal slots and sampled 2 px into a slot at
		// mid-height: with a width of 60, slot is 20, page 2 is read at x=42 and page 0 at x=2.
		int slot = dots.getWidth() / 3, y = dots.getHeight() / 2;
		assertEquals(0xff43a047, dots.getPixel(2 * slot + 2, y)); // greendot: the page shown
		assertEquals(0xffbdbdbd, dots.getPixel(2, y));
		// The first attached child of the pager opens the zoom screen.
		pager.getChildAt(0).performClick();
		assertEquals(ImageViewZommActivity.class.getName(), started());
	}

	/**
	 * Only opens the connection; the request is made by getResponseCode or getInputStream.
	 */
	private static HttpURLConnection get(String url) throws IOException {
		return (HttpURLConnection) new URL(url).openConnection();
	}

	@Test
	public void playButtonOfAVideoOpensTheVideoPageThatTheServerServes() throws IOException {
		// Media type "2" is the case that shows the play button, which appears only after the
		// refresh, hence the wait.
		open(105, "product", "2", true);
		View play = detail.findViewById(R.id.btn_detail_play_icon);
		waitFor("the play button", () -> play.getVisibility() == View.VISIBLE);
		play.performClick();
		Intent video = shadowOf(detail).getNextStartedActivity();
		assertEquals(NewsYoukuActivity.class.getName(), video.getComponent().getClassName());
		// The "sss" extra carries the video id that the video page puts into its URL.
		assertEquals("v105", video.getStringExtra("sss"));

		// Builds the video page from the very intent the detail started, to see which URL its
		// WebView loads.
		NewsYoukuActivity page = Robolectric.buildActivity(NewsYoukuActivity.class, video).setup().get();
		String url = shadowOf((WebView) page.findViewById(R.id.web_borrow_in)).getLastLoadedUrl();
		assertEquals(server.url("/youku/youku.php?url=v105"), url);
		HttpURLConnection html = get(url);
		assertEquals(200, html.getResponseCode());
		assertTrue(new String(html.getInputStream().readAllBytes(), StandardCharsets.UTF_8)
				.contains("<video src=\"/video/v105.mp4\" controls"));
		// An id the server does not know gets 404 from the same page address.
		assertEquals(404, get(Constants.VIDEO_PAGE_API + "v999").getResponseCode());
	}

	@Test
	public void loggedInCollectsOnceCountsReturnedCommentsAndSharesWithTheType() {
		// Logged in before opening, so the buttons act instead of redirecting to LoginActivity.
		LoginState.getLoginInstance().setLoginState(true);
		LoginState.getLoginInstance().setUserId("10001");
		LoginState.getLoginInstance().setNickName("体验用户");
		open(201, "news", null, true);
		detail.findViewById(R.id.rl_product_detail_collection).performClick();
		waitFor("collected", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2", text(R.id.tv_product_detail_collection));
		// A second collect is refused with its own toast.
		detail.findViewById(R.id.rl_product_detail_collection).performClick();
		waitFor("refused", () -> "您已经收藏过了.".equals(ShadowToast.getTextOfLatestToast()));

		detail.findViewById(R.id.rl_product_detail_comment).performClick();
		Intent comment = shadowOf(detail).getNextStartedActivity();
		assertEquals("news 201", comment.getStringExtra("type") + " " + comment.getIntExtra("subject_id", 0));
		// Delivers a count of 2 as if the comment screen had returned; the test expects it to be
		// added to the count already shown, giving "4".
		shadowOf(detail).receiveResult(comment, 101, new Intent().putExtra("count", 2));
		waitFor("the new count", () -> text(R.id.tv_product_detail_comment).equals("4"));

		detail.findViewById(R.id.rl_product_detail_share).performClick();
		Intent share = shadowOf(detail).getNextStartedActivity();
		// The share intent names the id "subjectID" while the comment intent uses "subject_id".
		assertEquals("news 201", share.getStringExtra("type") + " " + share.getIntExtra("subjectID", 0));
	}
}
