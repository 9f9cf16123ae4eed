/*
 * Tests LoginActivity: the phone-number check that stops a request, a password the server refuses,
 * and a successful sign-in. A successful sign-in updates LoginState, saves the credentials in the
 * login_data preferences and finishes with a result. The tests also cover the two Weibo sign-in
 * buttons and the register button. setUp keeps the controller so a test can pause and resume the
 * screen. tearDown logs out and closes DBOpreate, because sign-in changes that shared state.
 */
package com.jaldevex.bolimenhu.main.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.TestSupport;
import com.jaldevex.bolimenhu.db.DBOpreate;
import com.jaldevex.bolimenhu.object.LoginState;
import com.jaldevex.bolimenhu.widget.MyImageButton;
import com.tencent.weibo.oauthv2.OAuthV2AuthorizeActivity;
import com.weibo.net.AuthorizeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Login: input check, sign-in with result and saved credentials, server refusal, Weibo sign-in, register. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private StandInServer server;
	private ActivityController<LoginActivity> controller;
	private LoginActivity login;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
		controller = Robolectric.buildActivity(LoginActivity.class).setup();
		login = controller.get();
	}

	@After
	public void tearDown() {
		server.stop();
		LoginState.getLoginInstance().setLogout();
		DBOpreate.closeDB();
	}

	/**
	 * Fills both fields and taps login, so every case goes through the same path.
	 */
	private void submit(String user, String password) {
		((EditText) login.findViewById(R.id.et_login_username)).setText(user);
		((EditText) login.findViewById(R.id.et_login_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void refusesNonPhoneNameAndWrongPassword() {
		// "abc" fails the local phone check, so no chklogin request is made.
		submit("abc", "123456");
		assertEquals("您输入的手机号码有误，请重新输入", ShadowToast.getTextOfLatestToast());
		assertTrue(server.calls("chklogin").isEmpty());
		// A valid phone number with a wrong password reaches the server and is refused.
		submit("13800000000", "bad");
		TestSupport.waitFor("refusal", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// The screen stays open and LoginState stays logged out.
		assertFalse(login.isFinishing() || LoginState.getLoginInstance().isLoginState());
	}

	@Test
	public void signsInSavesCredentialsAndReturnsResult() {
		submit("13800000000", "123456");
		// Finishing the screen is the sign of a completed sign-in.
		TestSupport.waitFor("login", login::isFinishing);
		LoginState state = LoginState.getLoginInstance();
		assertTrue(state.isLoginState());
		assertEquals("体验用户", state.getNickName());
		assertEquals("10001", state.getUserId());
		// Mode 0 is Context.MODE_PRIVATE.
		SharedPreferences sp = login.getSharedPreferences("login_data", 0);
		assertEquals("13800000000", sp.getString("userName", null));
		assertEquals("123456", sp.getString("userPassWord", null));
		assertEquals(10, shadowOf(login).getResultCode());
		// The loginresult extra contains the user id the server returned.
		assertTrue(shadowOf(login).getResultIntent().getStringExtra("loginresult").contains("10001"));
	}

	@Test
	public void weiboButtonsSignInAndRegisterOpens() {
		MyImageButton qq = login.findViewById(R.id.btn_blog_qq);
		MyImageButton sina = login.findViewById(R.id.btn_blog_sina);
		qq.performClick();
		Intent authorize = shadowOf(login).getNextStartedActivity();
		// QQ: the authorize screen is built from the started intent, and its result is fed back to
		// the login screen.
		OAuthV2AuthorizeActivity qqAuth = Robolectric.buildActivity(OAuthV2AuthorizeActivity.class, authorize).create().get();
		shadowOf(login).receiveResult(authorize, shadowOf(qqAuth).getResultCode(), shadowOf(qqAuth).getResultIntent());
		sina.performClick();
		// Sina: the authorize screen is only created and no result is passed back.
		Robolectric.buildActivity(AuthorizeActivity.class, shadowOf(login).getNextStartedActivity()).create();
		// The test pauses and resumes the screen before checking that both buttons show as
		// selected.
		controller.pause().resume();
		assertTrue(qq.isSelected());
		assertTrue(sina.isSelected());
		// The title bar's right button opens RegisterActivity.
		login.getRightButton().performClick();
		assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}
}
