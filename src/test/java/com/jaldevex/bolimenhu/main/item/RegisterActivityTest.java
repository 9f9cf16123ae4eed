package com.jaldevex.bolimenhu.main.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Register: the input checks in order, a new account opening the login screen, a taken name. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	private StandInServer server;
	private RegisterActivity register;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
		register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * All three fields are overwritten on every call, so consecutive submissions do not carry
	 * values over.
	 */
	private void submit(String user, String password, String again) {
		((EditText) register.findViewById(R.id.et_register_username)).setText(user);
		((EditText) register.findViewById(R.id.et_register_password)).setText(password);
		((EditText) register.findViewById(R.id.et_register_password_again)).setText(again);
		register.findViewById(R.id.btn_register).performClick();
	}

	@Test
	public void refusesEmptyNonPhoneAndUnequalInput() {
		// The phone number is valid but both passwords are a single space; they count as empty,
		// and the empty check comes first.
		submit("13900000001", " ", " ");
		assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());
		// Ten digits, one short of a mobile number, fail the phone check although the passwords
		// match.
		submit("1390000000", "123456", "123456");
		assertEquals("您输入的手机号码有误，请重新输入", ShadowToast.getTextOfLatestToast());
		// Only the passwords differ here, which reaches the third check.
		submit("13900000001", "123456", "654321");
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
		// None of the three refused submissions sent a register request.
		assertTrue(server.calls("register").isEmpty());
	}

	@Test
	public void newAccountOpensLoginWithUserName() throws Exception {
		submit("13900000001", "123456", "123456");
		// The reply arrives asynchronously; the screen finishing marks a successful registration.
		TestSupport.waitFor("register", register::isFinishing);
		Intent next = shadowOf(register).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// Building LoginActivity from the captured intent shows that the login screen reads the
		// user name from it into its field.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		assertEquals("13900000001", ((EditText) login.findViewById(R.id.et_login_username)).getText().toString());
		// The server received the password under the field name userpass.
		assertEquals("123456", server.calls("register").get(0).getString("userpass"));
	}

	@Test
	public void takenNameShowsServerMessage() {
		submit("13800000000", "123456", "123456");
		TestSupport.waitFor("refusal", () -> "该用户名已被注册".equals(ShadowToast.getTextOfLatestToast()));
		// A refusal keeps the register screen open.
		assertFalse(register.isFinishing());
	}
}
