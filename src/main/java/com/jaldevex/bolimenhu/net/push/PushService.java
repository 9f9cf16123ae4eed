/*
 * Fetches push messages from the server and shows the unread ones as status-bar notifications.
 * Each start runs a PushTask whose listener posts the result string to the main thread, where it
 * is parsed as a JSON array. Every entry whose isRead is "0" becomes a notification that opens its
 * url.
 */
package com.jaldevex.bolimenhu.net.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.net.SoapAction;
import com.jaldevex.bolimenhu.task.PushTask;
import com.jaldevex.bolimenhu.utilty.LogUtil;
import com.jaldevex.bolimenhu.utilty.RYDebug;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 定时器方式
 *
 */
public class PushService extends Service{

	private Notification m_Notification;
	private NotificationManager mNotificationManager;
	private String isRead,url,time,content;
	private Handler handler = new Handler();

	private SoapAction.ActionListener<String> getListListener = new SoapAction.ActionListener<String>() {
		@Override
		public void onSucceed(final String result) {
			//result 推送消息，在主线程里解析（网址为空时要弹出提示）
			handler.post(new Runnable() {
				public void run() {
					parsePushMessage(result);
				}
			});
			LogUtil.d("PushService result", result);

		}

		@Override
		public void onError(String error) {
			RYDebug.d("PushService onError", error);
		}
	};

	private void getNetData() {
		PushTask task = new PushTask(this, getListListener);
		task.execute("");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
	}
	@Override
	public void onStart(Intent intent, int startId){
		// Every start request, including each repeat of an alarm's Intent, triggers a new network
		// fetch.
		getNetData();
	}

	/**
	 * 解析推送消息
	 * @param result
     */
	private void parsePushMessage(String result) {
		try {
			JSONArray jsonAry = new JSONArray(result);
			for (int i = 0; i < jsonAry.length(); i++) {
				// The values are kept in fields, so after the loop they hold the last entry.
				// getString throws JSONException on a missing key, which ends the loop and skips
				// the remaining entries.
				isRead = jsonAry.getJSONObject(i).getString("isRead");
				url = jsonAry.getJSONObject(i).getString("url");
				time = jsonAry.getJSONObject(i).getString("time");
				content = jsonAry.getJSONObject(i).getString("content");
				if ("0".equals(isRead)) {
					// The array index is used as the notification id, so entries in one response
					// get distinct ids, but a later response reuses the same ids and replaces the
					// earlier notifications.
					setNotifiMessage(content,time,url,i);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    private void setNotifiMessage(String content,String time,String url,int id) {
        if (mNotificationManager == null) {
            mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (m_Notification == null) {
            m_Notification = new Notification();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getWebUrl(url)));
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
        m_Notification.icon = R.drawable.ic_launcher;
        m_Notification.defaults = Notification.DEFAULT_SOUND;
        m_Notification.flags |= Notification.FLAG_AUTO_CANCEL;
        m_Notification.setLatestEventInfo(getApplicationContext(),
                getString(R.string.app_name), content, pendingIntent);
        if (m_Notification != null) {
            // Ids start at 1000: entry 0 shows as 1000 and entry 2 as 1002.
            mNotificationManager.notify(1000+id, m_Notification);
        }
    }

	private String getWebUrl(String url) {
		if (url != null && !"".equals(url)) {
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				url = new StringBuffer("http://").append(url).toString();
			}
		} else {
			Toast.makeText(this, "网址为空", Toast.LENGTH_SHORT).show();
			url = "";
		}
		return url;
	}
}
