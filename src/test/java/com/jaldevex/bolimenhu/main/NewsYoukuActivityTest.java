package com.jaldevex.bolimenhu.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.jaldevex.bolimenhu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The video page a detail's play button opens. */
@RunWith(RobolectricTestRunner.class)
public class NewsYoukuActivityTest {

	@Test
	public void loadsThePageOfItsVideoAndBackCloses() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsYoukuActivity.class).putExtra("sss", "v105");
		NewsYoukuActivity page = Robolectric.buildActivity(NewsYoukuActivity.class, intent).setup().get();
		WebView web = (WebView) page.findViewById(R.id.web_borrow_in);
		assertEquals("http://video.example/youku/youku.php?url=v105", shadowOf(web).getLastLoadedUrl());
		page.findViewById(R.id.btn_base_second_title_left).performClick();
		assertTrue(page.isFinishing());
	}
}
