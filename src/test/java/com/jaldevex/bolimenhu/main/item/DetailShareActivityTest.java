/*
 * Opens DetailShareActivity with the extras DetailActivity passes for news 201, taps one button,
 * and checks what that button starts, posts or reports. tap() builds a fresh activity every time,
 * while the Weibo sign-in state carries over between taps within one test. Share reports reach the
 * server as addShareNumByType calls, which the tests read back through server.calls. tearDown
 * stops the server and closes DBOpreate, so the next test starts with the database closed.
 */
package com.jaldevex.bolimenhu.main.item;

import static com.jaldevex.bolimenhu.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.TestSupport;
import com.jaldevex.bolimenhu.db.DBOpreate;
import com.tencent.weibo.oauthv2.OAuthV2AuthorizeActivity;
import com.weibo.net.AuthorizeActivity;

import java.util.ArrayList;
import java.util.Arrays;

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

/** The share sheet of a news detail: each share counted, WeChat, SMS, e-mail, Sina and QQ Weibo, cancel. */
@RunWith(RobolectricTestRunner.class)
public class DetailShareActivityTest {

	private StandInServer server;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
		DBOpreate.closeDB();
	}

	/** Opens the sheet as DetailActivity does for news 201 and taps a button. */
	private static DetailShareActivity tap(int id) {
		// Uses one picture URL, the usual case of an item with a picture.
		return tap(id, "http://x/n.png");
	}

	/** The same, for an item with these pictures. */
	private static DetailShareActivity tap(int id, String... pictures) {
		// The varargs become the picture list, so tap(id, new String[0]) passes an empty list.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailShareActivity.class)
				.putExtra("intent.title.s", "新厂房投产").putExtra("intent.content.s", "产能提升").putExtra("subjectID", 201)
				.putExtra("type", "news").putExtra("imgURLStrs", new ArrayList<String>(Arrays.asList(pictures)));
		DetailShareActivity share = Robolectric.buildActivity(DetailShareActivity.class, intent).setup().get();
		// The click happens after setup(), on a resumed screen.
		share.findViewById(id).performClick();
		return share;
	}

	@Test
	public void wechatSharesCountForTheItemAndClose() throws Exception {
		assertTrue(tap(R.id.cancel).isFinishing());
		assertTrue(tap(R.id.share_to_wechat_friend).isFinishing());
		assertTrue(tap(R.id.share_to_wechat_pengyouquan).isFinishing());
		// Waits for at least two reports, one for each WeChat tap, then checks that every report
		// received carries the type and id from the intent.
		waitFor("two share reports", () -> server.calls("addShareNumByType").size() >= 2);
		for (JSONObject sent : server.calls("addShareNumByType")) {
			assertEquals("news 201", sent.getString("Type") + " " + sent.getInt("SubjectID"));
		}
	}

	@Test
	public void smsAndEmailOpenTheirSendersWithTitleAndText() {
		Intent sms = shadowOf(tap(R.id.share_to_phone_user)).getNextStartedActivity();
		// SMS goes through the mms-sms type, with the title and content joined by "--".
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals("新厂房投产--产能提升", sms.getStringExtra("sms_body"));
		// E-mail is wrapped in a chooser whose EXTRA_INTENT holds the ACTION_SEND intent.
		Intent mail = shadowOf(tap(R.id.share_to_email_contact)).getNextStartedActivity()
				.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("新厂房投产", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// Only the end of the text is checked: it must finish with the content.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("产能提升"));
	}

	@Test
	public void sinaWeiboSignsInWhenNeededThenPosts() {
		Intent signIn = shadowOf(tap(R.id.share_to_sina_weibo)).getNextStartedActivity();
		assertEquals(AuthorizeActivity.class.getName(), signIn.getComponent().getClassName());
		// Only create() is run on the authorize screen and no result is passed back, yet the post
		// and its toast follow.
		Robolectric.buildActivity(AuthorizeActivity.class, signIn).create();
		waitFor("the post", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		// Cleared so that the next assertion can only see a toast from the next tap.
		ShadowToast.reset();
		assertNull(shadowOf(tap(R.id.share_to_sina_weibo)).getNextStartedActivity()); // signed in: posts at once
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		assertNull(shadowOf(tap(R.id.share_to_sina_weibo, new String[0])).getNextStartedActivity()); // an item without pictures
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void qqWeiboSignsInThenPostsThroughItsDialog() {
		// With no QQ Weibo login, the tap shows a hint and starts OAuthV2AuthorizeActivity.
		DetailShareActivity share = tap(R.id.share_to_qq_weibo);
		waitFor("the hint", () -> "请先登录腾讯微博".equals(ShadowToast.getTextOfLatestToast()));
		Intent signIn = shadowOf(share).getNextStartedActivity();
		OAuthV2AuthorizeActivity auth = Robolectric.buildActivity(OAuthV2AuthorizeActivity.class, signIn).create().get();
		// Hands the authorize screen's result code and intent to the share screen, as
		// onActivityResult would receive them.
		shadowOf(share).receiveResult(signIn, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
		assertEquals("腾讯微博登录成功", ShadowToast.getTextOfLatestToast());
		// The send dialog appears only after the login and shows the item title.
		waitFor("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新厂房投产", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		dialog.findViewById(R.id.qq_send_btn).performClick();
		waitFor("the post", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(share.isFinishing());
		assertEquals(1, shadowOf(share).getResultIntent().getIntExtra("count", 0)); // the dialog's buttons file none
		waitFor("the report", () -> server.calls("addShareNumByType").size() >= 1);
		// Exactly one report for this share, checked after the wait has seen it arrive.
		assertEquals(1, server.calls("addShareNumByType").size());
	}
}
