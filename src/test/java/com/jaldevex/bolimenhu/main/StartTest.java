package com.jaldevex.bolimenhu.main;

import static com.jaldevex.bolimenhu.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.TestSupport;
import com.jaldevex.bolimenhu.net.push.PushService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.StandInServer;

/** The splash (device registration, push polling, guide or main screen) and the first-use guide. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private StandInServer server;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Launches the splash and returns the screen it opens after its two seconds. */
	private String splashOpens() {
		BeforAppPageActivity activity = Robolectric.buildActivity(BeforAppPageActivity.class).setup().get();
		ShadowActivity splash = shadowOf(activity);
		waitFor("the splash to open a screen", () -> splash.peekNextStartedActivity() != null);
		waitFor("the splash to close", activity::isFinishing);
		return splash.getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void splashRegistersTheDeviceStartsPollingAndOpensTheGuideOnlyOnTheFirstLaunch() {
		assertEquals(FristLogoPageActivity.class.getName(), splashOpens());
		assertEquals(1, server.calls("devicebook").size());
		assertTrue(app.getSharedPreferences("regsiter", 0).getBoolean("isRegister", false));
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		Intent polls = shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(PushService.class.getName(), polls.getComponent().getClassName());

		app.getSharedPreferences("isFristUse", 0).edit().putBoolean("isfrist", false).commit();
		assertEquals(MainActivity.class.getName(), splashOpens());
	}

	@Test
	public void guideShowsItsPagesWithDotsAndItsLastButtonOpensTheMainScreenForGood() {
		FristLogoPageActivity guide = Robolectric.buildActivity(FristLogoPageActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.logo_adview);
		ImageView dots = (ImageView) guide.findViewById(R.id.logo_point);
		int last = pager.getAdapter().getCount() - 1;
		assertEquals(2, last); // two pictures, then the page with the button
		pager.setCurrentItem(last);
		guide.findViewById(R.id.btn_fristlogo_lastpage).performClick();
		assertFalse(app.getSharedPreferences("isFristUse", 0).getBoolean("isfrist", true));
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}
}
