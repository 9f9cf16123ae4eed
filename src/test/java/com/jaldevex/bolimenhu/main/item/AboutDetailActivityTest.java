/*
 * Opens AboutDetailActivity with an entry id given as a string and checks what it loads from a
 * StandInServer: title, comment and share counts, the picture pager and the play button. The first
 * test follows the login gate, then the comment and share paths. It feeds DetailShareActivity's
 * result back to raise the share count and report it, then destroys the screen to check that its
 * picture ticker stops. The second test checks that play launches VideoPlayerActivity with the
 * address the server lists. tearDown logs out because the first test signs in through the
 * LoginState singleton.
 */
package com.jaldevex.bolimenhu.main.item;

import static com.jaldevex.bolimenhu.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.TestSupport;
import com.jaldevex.bolimenhu.object.LoginState;
import com.jaldevex.bolimenhu.videoview.VideoPlayerActivity;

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

/** The about entry: text, pictures and counts; the video through the files listing; comment and share, whose count rises. */
@RunWith(RobolectricTestRunner.class)
public class AboutDetailActivityTest {

	private StandInServer server;
	/**
	 * Kept so the first test can destroy the activity and then inspect its handler.
	 */
	private ActivityController<AboutDetailActivity> controller;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		LoginState.getLoginInstance().setLogout();
		server.stop();
	}

	/** Opened as AboutView and AboutViewAdapter open it: the entry's id as a string. */
	private AboutDetailActivity open(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutDetailActivity.class).putExtra("id", id);
		controller = Robolectric.buildActivity(AboutDetailActivity.class, intent).setup();
		AboutDetailActivity activity = controller.get();
		// A non-empty title is taken as the sign that the entry has loaded from the server.
		waitFor("the entry", () -> text(activity, R.id.tv_about_title).length() > 0);
		return activity;
	}

	private static String text(AboutDetailActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheEntryAndCommentAndShareNeedALogin() throws Exception {
		AboutDetailActivity activity = open("301");
		assertEquals("企业简介", text(activity, R.id.tv_about_title));
		assertEquals("1次", text(activity, R.id.tv_about_detail_comment));
		assertEquals("2次", text(activity, R.id.tv_about_detail_share));
		// The pager holds the entry's two pictures, and the play button stays hidden because 301
		// has no video.
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.news_adview)).getAdapter().getCount());
		assertEquals(View.GONE, activity.findViewById(R.id.btn_aboutdetail_play).getVisibility());

		activity.findViewById(R.id.rl_about_detail_share).performClick();
		// Sharing before sign-in shows the toast and opens LoginActivity instead of the share
		// sheet.
		assertEquals("您还没有登录,请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Signs in directly on LoginState with the user id and nickname that the later clicks
		// need.
		LoginState.getLoginInstance().setLoginState(true);
		LoginState.getLoginInstance().setUserId("10001");
		LoginState.getLoginInstance().setNickName("体验用户");
		activity.findViewById(R.id.rl_about_detail_comment).performClick();
		Intent comment = shadowOf(activity).getNextStartedActivity();
		assertEquals(SubmitCommentActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals("aboutus", comment.getStringExtra("type"));
		// subject_id arrives as an int even though the screen was opened with "301" as a string.
		assertEquals(301, comment.getIntExtra("subject_id", 0));

		activity.findViewById(R.id.rl_about_detail_share).performClick();
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("企业简介", share.getStringExtra("intent.title.s"));
		assertEquals(301, share.getIntExtra("subjectID", 0));
		DetailShareActivity sheet = Robolectric.buildActivity(DetailShareActivity.class, share).setup().get();
		sheet.findViewById(R.id.share_to_phone_user).performClick();
		// Builds the real share sheet, taps a share target, and hands its result code and intent
		// back to the detail screen, as happens when the sheet finishes.
		shadowOf(activity).receiveResult(share, shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
		waitFor("the count", () -> "3次".equals(text(activity, R.id.tv_about_detail_share)));
		// The share count goes from 2 to 3, and the server receives exactly one addShareNumByType
		// report.
		waitFor("the report", () -> server.calls("addShareNumByType").size() == 1);

		// the pictures stop turning with the screen: no page tick comes after it is gone
		controller.destroy();
		// Idling the looper and waiting 1.2 s leave time for any further tick; after destroy, no
		// message with code 100 may be queued.
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(1200);
		assertFalse(activity.handler.hasMessages(100));
	}

	@Test
	public void playOpensThePlayerWithTheListedAddress() {
		AboutDetailActivity activity = open("303");
		View play = activity.findViewById(R.id.btn_aboutdetail_play);
		assertEquals(View.VISIBLE, play.getVisibility());
		play.performClick();
		waitFor("the player", () -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
		// server.url builds the full address from the server's base and the path it lists for
		// entry 303.
		assertEquals(server.url("/video/v303.mp4"), intent.getStringExtra("videourl"));
	}
}
