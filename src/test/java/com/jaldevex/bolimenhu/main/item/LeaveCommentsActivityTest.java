/*
 * Tests the leave-comment screen: the counter of characters left under a 140 limit, the empty and
 * too-long refusals, the login redirect, and a signed-in send. That send reaches the server as a
 * setComment call of type feedback. setUp builds a fresh screen and server for each test; tearDown
 * logs out the LoginState singleton, because the last test logs in.
 */
package com.jaldevex.bolimenhu.main.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.TestSupport;
import com.jaldevex.bolimenhu.object.LoginState;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Leave a comment: the length counter and checks, login first, sending as feedback. */
@RunWith(RobolectricTestRunner.class)
public class LeaveCommentsActivityTest {

	private StandInServer server;
	private LeaveCommentsActivity screen;
	private EditText content;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
		screen = Robolectric.buildActivity(LeaveCommentsActivity.class).setup().get();
		content = screen.findViewById(R.id.et_content);
	}

	@After
	public void tearDown() {
		server.stop();
		LoginState.getLoginInstance().setLogout();
	}

	/**
	 * The counter shows 140 minus the text length and can go negative.
	 */
	private String counter() {
		return ((TextView) screen.findViewById(R.id.tv_length)).getText().toString();
	}

	@Test
	public void countsAndRefusesEmptyOrOversizeText() {
		assertEquals("140", counter());
		screen.findViewById(R.id.btn_comments_submit).performClick();
		assertEquals("留言内容不能为空", ShadowToast.getTextOfLatestToast());
		// new char[141] is all '\0', so the replace gives 141 copies of one character and the
		// counter reads 140 - 141 = -1.
		content.setText(new String(new char[141]).replace('\0', '字'));
		assertEquals("-1", counter());
		screen.findViewById(R.id.btn_comments_submit).performClick();
		assertEquals("留言内容不能超过140字", ShadowToast.getTextOfLatestToast());
		// Neither refusal sent anything to the server.
		assertTrue(server.calls("setComment").isEmpty());
	}

	@Test
	public void withoutLoginOpensLoginScreen() {
		content.setText("你好");
		// Two characters leave 138.
		assertEquals("138", counter());
		screen.findViewById(R.id.btn_comments_submit).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void signedInUserSendsFeedback() throws Exception {
		LoginState state = LoginState.getLoginInstance();
		state.setLoginState(true);
		state.setUserId("10001");
		state.setNickName("体验用户");
		content.setText("产品很好");
		screen.findViewById(R.id.btn_comments_submit).performClick();
		TestSupport.waitFor("sent", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		// The message text and the member id from LoginState are sent with the type feedback.
		JSONObject sent = server.calls("setComment").get(0);
		assertEquals("产品很好", sent.getString("message"));
		assertEquals("10001", sent.getString("member_id"));
		assertEquals("feedback", sent.getString("type"));
	}
}
