/*
 * Checks that NewsYoukuActivity's left title button closes the video page when it is launched with
 * the "sss" extra, as a detail's play button supplies it.
 */
package com.jaldevex.bolimenhu.main;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jaldevex.bolimenhu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The video page a detail's play button opens (DetailActivityTest follows it to the page). */
@RunWith(RobolectricTestRunner.class)
public class NewsYoukuActivityTest {

	@Test
	public void backCloses() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsYoukuActivity.class).putExtra("sss", "v105");
		// setup() runs create, start and resume, so the title bar's click listener is bound before
		// the click below.
		NewsYoukuActivity page = Robolectric.buildActivity(NewsYoukuActivity.class, intent).setup().get();
		page.findViewById(R.id.btn_base_second_title_left).performClick();
		assertTrue(page.isFinishing());
	}
}
