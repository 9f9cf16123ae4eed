/*
 * Uses AllianceCertificationActivity as a concrete subclass to check the shared second-level
 * screen. Its three title buttons must be the views found by id, and the middle one shows the
 * screen title. The title bar must be a sibling placed before and above the content layout, and
 * the left button finishes the screen.
 */
package com.jaldevex.bolimenhu.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.main.item.AllianceCertificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecondBaseActivityTest {

	@Test
	public void titleBarWithThreeButtonsSitsAboveTheScreensContent() {
		AllianceCertificationActivity activity = Robolectric.buildActivity(AllianceCertificationActivity.class).setup().get();
		View content = activity.findViewById(R.id.layout_certification);
		View middle = activity.findViewById(R.id.btn_base_second_title_middle);
		assertSame(middle, activity.getMiddleButton());
		assertSame(activity.findViewById(R.id.btn_base_second_title_left), activity.getLeftButton());
		assertSame(activity.findViewById(R.id.btn_base_second_title_right), activity.getRightButton());
		assertEquals("联盟认证", activity.getMiddleButton().getText().toString());
		// The title bar is taken as the middle button's parent, and the root as the bar's parent.
		// The content must share that root.
		View titleBar = (View) middle.getParent();
		ViewGroup root = (ViewGroup) titleBar.getParent();
		assertSame(root, content.getParent());
		assertTrue(root.indexOfChild(titleBar) < root.indexOfChild(content));
		// setup has run a layout, so the positions are real. A height above 0 rules out a
		// collapsed bar.
		assertTrue(titleBar.getBottom() <= content.getTop() && titleBar.getHeight() > 0);

		activity.getLeftButton().performClick();
		// isFinishing becomes true once finish() has been called.
		assertTrue(activity.isFinishing());
	}
}
