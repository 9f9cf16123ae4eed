package com.jaldevex.bolimenhu.net.push;

import static com.jaldevex.bolimenhu.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.jaldevex.bolimenhu.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** Push polling: PushService posts the unread messages; the boot receiver starts it or registers the device. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private StandInServer server;
	private Application app;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void pushServicePostsEachUnreadMessageOpeningItsLink() {
		// Creates the service and delivers one start command with flags 0 and startId 1.
		Robolectric.buildService(PushService.class).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The server holds three unread messages, so three notifications are posted.
		waitFor("three notifications", () -> shadowOf(nm).size() == 3);
		// one Notification is reused, so each shows the last message's link: here one without its "http://"
		Notification last = shadowOf(nm).getNotification(1002);
		Intent opens = shadowOf(last.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, opens.getAction());
		assertEquals("http://www.example.com/mall", opens.getDataString());
	}

	@Test
	public void bootStartsPushServiceAndTheAlarmRegistersTheDevice() throws Exception {
		// The receiver declared for boot-completed starts PushService; the wait is for the start
		// to be recorded.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		waitFor("PushService started", () -> shadowOf(app).peekNextStartedService() != null);
		assertEquals(PushService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		// The alarm action leads to exactly one devicebook request.
		app.sendBroadcast(new Intent("android.alarm.wise.action"));
		waitFor("devicebook", () -> server.calls("devicebook").size() == 1);
	}
}
