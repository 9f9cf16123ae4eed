/*
 * Tests the Weibo account helpers, which keep accounts in the weibotoken table through DBOpreate.
 * The QQ test stores an account with authorize and reads its name back. It checks that exactly one
 * row exists and that sending succeeds, then logs out and checks that the name is gone and sending
 * fails. The Sina test starts authorization from an uncreated share screen and builds
 * AuthorizeActivity from the captured intent, which stores an account and leads to a share-success
 * toast. It then logs out. The database is closed after each test.
 */
package com.jaldevex.bolimenhu.utilty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.db.DBOpreate;
import com.jaldevex.bolimenhu.main.item.DetailShareActivity;
import com.weibo.net.AuthorizeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Weibo accounts kept in the weibotoken table: sign in, the stored name, sending, sign out. */
@RunWith(RobolectricTestRunner.class)
public class WeiboAccountTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void closeDB() {
		DBOpreate.closeDB();
	}

	@Test
	public void qqAccountIsStoredUntilLogOut() {
		// An empty table yields no name.
		assertNull(QQWeiboUtil.getAuthorizeUserName(app));
		// authorize returns true once the account row is stored.
		assertTrue(QQWeiboUtil.authorize(app, "小明", "token", "openid", "801000000", "openkey"));
		assertEquals("小明", QQWeiboUtil.getAuthorizeUserName(app));
		Cursor rows = DBOpreate.selectdata("weibotoken", null);
		assertEquals(1, rows.getCount());
		rows.close();
		// With an account stored, sendQQWeibo returns 0; after logOut it returns something other
		// than 0.
		assertEquals(0, QQWeiboUtil.sendQQWeibo(app, "内容", null));
		QQWeiboUtil.logOut(app);
		assertNull(QQWeiboUtil.getAuthorizeUserName(app));
		assertNotEquals(0, QQWeiboUtil.sendQQWeibo(app, "内容", null));
	}

	@Test
	public void sinaSignInOnShareScreenStoresAccountAndSendsAgain() {
		// Not created: the share screen's views play no part in signing in and sending again.
		DetailShareActivity share = Robolectric.buildActivity(DetailShareActivity.class).get();
		// The authorize intent is captured and used to build AuthorizeActivity below.
		SinaWeiboUtil.callAuthorizeUI(share);
		Intent authorize = shadowOf(share).getNextStartedActivity();
		assertNull(SinaWeiboUtil.getAuthorizeUserName(app));
		// Creating AuthorizeActivity completes sign-in and stores a name that is not the default
		// Sina text.
		Robolectric.buildActivity(AuthorizeActivity.class, authorize).create();
		String name = SinaWeiboUtil.getAuthorizeUserName(app);
		assertNotNull(name);
		assertNotEquals(app.getString(R.string.sina_weibo_text), name);
		// Idling runs the posted send that follows sign-in; its toast reads share_success.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
		// logOut removes the stored name.
		SinaWeiboUtil.logOut(share);
		assertNull(SinaWeiboUtil.getAuthorizeUserName(app));
	}
}
