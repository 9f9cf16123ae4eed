/*
 * Shows a full-screen splash image, starts registering the device for push in the background, and
 * after two seconds hands over to either the first-use guide or the main screen before finishing.
 * The registration result is kept in the regsiter preferences under isRegister: false on error,
 * true on success. On success the listener posts message 0 to the handler, which starts the
 * polling PushService and then writes the flag.
 */
package com.jaldevex.bolimenhu.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.net.SoapAction;
import com.jaldevex.bolimenhu.net.push.PushService;
import com.jaldevex.bolimenhu.net.push.PushUtil;
import com.jaldevex.bolimenhu.task.PushRegsiterDeviceTask;
import com.jaldevex.bolimenhu.utilty.LogUtil;
import com.jaldevex.bolimenhu.utilty.RYDebug;

public class BeforAppPageActivity extends Activity {

	private SoapAction.ActionListener<String> registerListener = new SoapAction.ActionListener<String>() {
		@Override
		public void onError(String error) {
			RYDebug.d("BeforAppPageActivity onError", error);
			SharedPreferences registerInfo = getSharedPreferences("regsiter", MODE_PRIVATE);
			SharedPreferences.Editor editor = registerInfo.edit();
			editor.putBoolean("isRegister", false);
			editor.commit();
		}

		@Override
		public void onSucceed(String result) {
			LogUtil.d("BeforAppPageActivity result", result);
			// Posting to the handler moves the follow-up work onto the thread the handler was
			// created on, the main thread that built this activity.
			handler.sendEmptyMessage(0);

		}
	};
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			PushUtil.startPollingService(BeforAppPageActivity.this,
					150000,
					PushService.class,
					"com.jaldevex.bolimenhu.net.push.PushService");
			SharedPreferences registerInfo = getSharedPreferences("regsiter", MODE_PRIVATE);
			SharedPreferences.Editor editor = registerInfo.edit();
			editor.putBoolean("isRegister", true);
			editor.commit();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView imageView = new ImageView(this);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		imageView.setLayoutParams(params);
		imageView.setBackgroundResource(R.drawable.log_start);
		setContentView(imageView);

		new PushRegsiterDeviceTask(this, registerListener).execute("");

		// The timer thread does not wait for registration, so the activity may finish before
		// either listener callback runs.
		new intoThread().start();
	}

	// Shows the splash for two seconds, then opens the guide until it has been finished, the main screen after
	class intoThread extends Thread {

		@Override
		public void run() {
			super.run();
			try {
				Thread.sleep(2 * 1000);
				// isfrist defaults to true, so the guide keeps showing until FristLogoPageActivity
				// stores false.
				startActivity(new Intent(BeforAppPageActivity.this, getSharedPreferences("isFristUse", MODE_PRIVATE)
						.getBoolean("isfrist", true) ? FristLogoPageActivity.class : MainActivity.class));
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				// finish runs in finally, so an interrupted sleep closes the splash without
				// opening any next screen.
				finish();
			}

		}
	}
}
