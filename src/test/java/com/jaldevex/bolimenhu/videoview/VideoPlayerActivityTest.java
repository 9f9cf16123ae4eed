/*
 * Opens VideoPlayerActivity with a "videourl" extra and checks that its VideoView was given that
 * address and started. Two clicks on the play button then pause the video and resume it.
 * ShadowVideoView records the address and the state without fetching anything.
 */
package com.jaldevex.bolimenhu.videoview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import com.jaldevex.bolimenhu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

	@Test
	public void playsTheGivenUrlAndTheButtonPausesAndResumes() {
		// The address is only compared, never fetched.
		String url = "http://127.0.0.1:18765/video/sample.mp4";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class).putExtra("videourl", url);
		VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
		ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.vv));
		assertEquals(url, video.getVideoURIString());
		// Playback starts as soon as the screen is set up, without a click.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

		// The same button toggles: the first click pauses, the second starts again.
		activity.findViewById(R.id.btn_play).performClick();
		assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
		activity.findViewById(R.id.btn_play).performClick();
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}
}
