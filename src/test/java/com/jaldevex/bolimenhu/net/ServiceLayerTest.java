package com.jaldevex.bolimenhu.net;

import static com.jaldevex.bolimenhu.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jaldevex.bolimenhu.TestSupport;
import com.jaldevex.bolimenhu.task.LoginTask;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** A call through ProtocolManager reaches onSucceed, or onError with a readable message. */
@RunWith(RobolectricTestRunner.class)
public class ServiceLayerTest {

	private StandInServer server;
	/**
	 * The callbacks write these and waitFor polls them, so volatile makes each write visible to
	 * the polling thread.
	 */
	private volatile String succeeded, failed;

	private final SoapAction.ActionListener<String> listener = new SoapAction.ActionListener<String>() {
		public void onSucceed(String result) {
			succeeded = result;
		}

		public void onError(String error) {
			failed = error;
		}
	};

	@Before
	public void setUp() {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void login(String password) {
		LoginTask task = new LoginTask(RuntimeEnvironment.getApplication(), listener);
		task.setUsernameStr("13800000000");
		task.setPasswordStr(password);
		task.execute("");
		// The wait ends on whichever callback runs first; the tests then assert that the other one
		// did not run.
		waitFor("an answer", () -> succeeded != null || failed != null);
	}

	@Test
	public void flagOneHandsTheMessageToOnSucceed() throws Exception {
		login("123456");
		assertNull(failed);
		// onSucceed receives the server message as a JSON string carrying userId.
		assertEquals("10001", new JSONObject(succeeded).getString("userId"));
		// The server recorded the chklogin request with the user name as sent.
		assertEquals("13800000000", server.calls("chklogin").get(0).getString("username"));
	}

	@Test
	public void anotherFlagHandsTheServersMessageToOnError() {
		login("wrong");
		assertNull(succeeded);
		assertEquals("用户名或密码错误", failed);
	}

	@Test
	public void anUnreachableServerReachesOnError() {
		// The server is stopped before the call, so the connection fails and onError gets a
		// message about the network.
		server.stop();
		login("123456");
		assertNull(succeeded);
		assertTrue(failed, failed.contains("网络"));
	}
}
