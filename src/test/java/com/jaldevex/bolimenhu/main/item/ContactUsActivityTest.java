/*
 * Checks that the contact screen shows the contactus object from the server's getComIndex reply,
 * and that its buttons start the map, the dialer and a mail chooser and copy the qq value. The
 * test runs GetMainSlideMenuTask against the server from TestSupport.startServer and waits for its
 * reply. It then stores the contactus object in the MainDataResult singleton before building the
 * activity, because the screen reads its data from there. tearDown clears that singleton so later
 * tests never see this data, and then stops the server.
 */
package com.jaldevex.bolimenhu.main.item;

import static com.jaldevex.bolimenhu.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.widget.ImageView;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.TestSupport;
import com.jaldevex.bolimenhu.map.LocationActivity;
import com.jaldevex.bolimenhu.net.SoapAction;
import com.jaldevex.bolimenhu.object.MainDataResult;
import com.jaldevex.bolimenhu.task.GetMainSlideMenuTask;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ContactUsActivityTest {
	private StandInServer server;
	/**
	 * Volatile so the value written in onSucceed is seen by the waitFor loop even when the two run
	 * on different threads; onError leaves it null, so the wait times out instead of passing.
	 */
	private volatile String reply;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		MainDataResult.getResult().setContactUsData(null);
		server.stop();
	}

	/**
	 * Each call consumes one queued start, so clicks made in order are matched with their own
	 * intents; the result is null when the click started nothing.
	 */
	private Intent click(ContactUsActivity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void showsTheContactDataAndItsButtonsOpenMapDialMailAndCopyQq() throws Exception {
		// getComIndex's contactus object goes to MainDataResult, as MainActivity keeps it
		new GetMainSlideMenuTask(RuntimeEnvironment.getApplication(), new SoapAction.ActionListener<String>() {
			public void onSucceed(String result) {
				reply = result;
			}

			public void onError(String error) {
			}
		});
		waitFor("getComIndex", () -> reply != null);
		JSONObject c = new JSONObject(reply).getJSONObject("contactus");
		MainDataResult.getResult().setContactUsData(c);

		// setup() runs create, start and resume, after the data is already in MainDataResult.
		ContactUsActivity a = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
		EnterpriseActivityTest.assertTexts(a.getWindow().getDecorView(), new int[] { R.id.tv_more_contact_us_adress,
				R.id.tv_more_contact_us_name, R.id.tv_more_contact_us_phone, R.id.tv_more_contact_us_email,
				R.id.tv_more_contact_us_qq }, c.getString("address"), c.getString("contacts"), c.getString("phone"),
				c.getString("email"), c.getString("qq"));
		ImageView logo = (ImageView) a.findViewById(R.id.imv_more_contact_us_logo);
		// The wait ends once the logo's drawable is no longer the one made from
		// R.drawable.product_noimg, that is, once the loaded image has replaced it.
		waitFor("the logo", () -> shadowOf(logo.getDrawable()).getCreatedFromResId() != R.drawable.product_noimg);

		Intent map = click(a, R.id.imb_contactus_adress);
		assertEquals(LocationActivity.class.getName(), map.getComponent().getClassName());
		// The address and the lat and lng extras are joined by spaces so that one assert checks
		// all three.
		assertEquals(c.getString("address") + " 23.1370 113.0020",
				map.getStringExtra("adress") + " " + map.getStringExtra("lat") + " " + map.getStringExtra("lng"));
		Intent dial = click(a, R.id.imb_contactus_phone);
		assertEquals(Intent.ACTION_DIAL + " tel:" + c.getString("phone"), dial.getAction() + " " + dial.getDataString());
		// The email button starts a chooser; the ACTION_SEND intent sits inside its EXTRA_INTENT.
		Intent mail = click(a, R.id.imb_contactus_email).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND + " " + c.getString("email"),
				mail.getAction() + " " + mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		// The qq button starts no activity, so it is clicked directly instead of through click().
		a.findViewById(R.id.imb_contactus_qq).performClick();
		ClipboardManager clip = a.getSystemService(ClipboardManager.class);
		assertEquals(c.getString("qq"), clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(a.getString(R.string.more_contact_us_qq_toast), ShadowToast.getTextOfLatestToast());
	}
}
