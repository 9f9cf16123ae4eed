/*
 * Builds the two static More screens and checks what they show: the about-comment list's row count
 * and the texts of its first row, and the alliance page's picture resource and the opening of its
 * text.
 */
package com.jaldevex.bolimenhu.main.item;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.bolimenhu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The two static screens of More: the about-comment list and the alliance certification page. */
@RunWith(RobolectricTestRunner.class)
public class AboutCommentActivityTest {

	@Test
	public void listsItsSixMessages() {
		AboutCommentActivity a = Robolectric.buildActivity(AboutCommentActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.lv_about_comment_message);
		assertEquals(6, list.getAdapter().getCount());
		// Reads row 0 as laid out on screen and pairs the two view ids with the two expected
		// strings in order.
		EnterpriseActivityTest.assertTexts(list.getChildAt(0), new int[] { R.id.tv_more_notification_content,
				R.id.tv_more_notification_time }, "《关于防范比特币风险的通知》", "2012-12-22 12:22:22");
	}

	@Test
	public void allianceCertificationShowsItsPictureAndText() {
		AllianceCertificationActivity a = Robolectric.buildActivity(AllianceCertificationActivity.class).setup().get();
		ImageView picture = (ImageView) a.findViewById(R.id.imv_more_aliance_certification);
		// getCreatedFromResId gives the resource the drawable was made from, so the ImageView must
		// hold alliance_certification.
		assertEquals(R.drawable.alliance_certification, shadowOf(picture.getDrawable()).getCreatedFromResId());
		TextView text = (TextView) a.findViewById(R.id.tv_more_aliance_certification);
		// An index of 0 means the text begins with that phrase; the rest of the text is not
		// checked.
		assertEquals(0, text.getText().toString().indexOf("2012年6月中国中小企业发展促进中心"));
	}
}
