/*
 * Checks WeiboSettingActivity's two checkboxes. Checking a box starts that provider's authorize
 * activity, and unchecking signs the account out. Each name view shows the stored account name, or
 * the provider's own text when no account is stored. The authorize activities are built from the
 * captured intents so that creating them stores an account. Accounts are kept through DBOpreate,
 * which WeiboAccountTest uses as well.
 */
package com.jaldevex.bolimenhu.main.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.db.DBOpreate;
import com.tencent.weibo.oauthv2.OAuthV2AuthorizeActivity;
import com.weibo.net.AuthorizeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Weibo settings: each account's name or the not-signed-in text; checking signs in, unchecking out. */
@RunWith(RobolectricTestRunner.class)
public class WeiboSettingActivityTest {

	@After
	public void closeDB() {
		// Accounts are read and written through DBOpreate, so it is closed once the test has run.
		DBOpreate.closeDB();
	}

	@Test
	public void checkSignsInAndUncheckSignsOut() {
		ActivityController<WeiboSettingActivity> controller = Robolectric.buildActivity(WeiboSettingActivity.class).setup();
		WeiboSettingActivity screen = controller.get();
		TextView qqName = screen.findViewById(R.id.qq_weibo_user_name);
		TextView sinaName = screen.findViewById(R.id.sina_weibo_user_name);
		CheckBox qq = screen.findViewById(R.id.qq_weibo_check);
		CheckBox sina = screen.findViewById(R.id.sina_weibo_check);
		// With no stored account each name shows the provider text and neither box is checked.
		assertEquals("腾讯微博", qqName.getText().toString());
		assertEquals("新浪微博", sinaName.getText().toString());
		assertFalse(qq.isChecked() || sina.isChecked());

		// Checking the box only starts the authorize activity; the intent is captured to build it.
		qq.setChecked(true);
		Intent authorize = shadowOf(screen).getNextStartedActivity();
		// Only created; its result is handed back through receiveResult, as a real return would
		// be.
		OAuthV2AuthorizeActivity qqAuth = Robolectric.buildActivity(OAuthV2AuthorizeActivity.class, authorize).create().get();
		shadowOf(screen).receiveResult(authorize, shadowOf(qqAuth).getResultCode(), shadowOf(qqAuth).getResultIntent());
		sina.setChecked(true);
		// The sina authorize activity is created but returns no result; the names are read only
		// after pause and resume.
		Robolectric.buildActivity(AuthorizeActivity.class, shadowOf(screen).getNextStartedActivity()).create();
		controller.pause().resume();
		// Posted main-looper work runs before the texts are read.
		ShadowLooper.idleMainLooper();
		assertEquals("腾讯微博用户", qqName.getText().toString());
		assertEquals("新浪微博用户", sinaName.getText().toString());
		assertTrue(qq.isChecked() && sina.isChecked());

		// Unchecking both boxes signs both accounts out, so the names revert to the provider
		// texts.
		qq.setChecked(false);
		sina.setChecked(false);
		ShadowLooper.idleMainLooper();
		assertEquals("腾讯微博", qqName.getText().toString());
		assertEquals("新浪微博", sinaName.getText().toString());
		assertFalse(qq.isChecked() || sina.isChecked());
	}
}
