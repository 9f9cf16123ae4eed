/*
 * Plays one network video whose address arrives in the Intent. Listeners keep the spinner and the
 * play/pause icon in step with the player: preparing hides the spinner, finishing resets the icon,
 * and the button toggles playback.
 */
package com.jaldevex.bolimenhu.videoview;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.jaldevex.bolimenhu.R;

/**
 * 视频播放页：播放"videourl"里的地址，加载时显示进度圈，下方按钮在播放和暂停之间切换。
 */
public class VideoPlayerActivity extends Activity {
	private VideoView videoView;
	private ProgressBar progressBar;
	private ImageButton btn_play;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoview_layout);
		videoView = (VideoView) findViewById(R.id.vv);
		progressBar = (ProgressBar) findViewById(R.id.videoview_progress);
		btn_play = (ImageButton) findViewById(R.id.btn_play);

		// Listeners are in place before setVideoURI starts preparing.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				progressBar.setVisibility(View.GONE);
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				btn_play.setImageResource(R.drawable.videoview_play);
			}
		});
		btn_play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (videoView.isPlaying()) {
					videoView.pause();
					btn_play.setImageResource(R.drawable.videoview_play);
				} else {
					videoView.start();
					btn_play.setImageResource(R.drawable.videoview_pause);
				}
			}
		});

		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("videourl")));
		// VideoView holds a start made before preparation finishes until the video is ready, so
		// playback begins on its own.
		videoView.start();
		// The icon shows pause from the outset because playback has already been requested.
		btn_play.setImageResource(R.drawable.videoview_pause);
	}
}
