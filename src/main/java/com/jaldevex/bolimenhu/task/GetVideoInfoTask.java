/*
 * Fetches a video's description as JSON over HTTP, picks a playable address and opens
 * VideoPlayerActivity with it. A progress dialog is shown during construction. doInBackground
 * returns the response body, or null on any failure. onPostExecute parses the body, chooses a
 * stream, starts the player when an address was found, and always dismisses the dialog in its
 * finally block. Construction must happen on the UI thread because of the dialog.
 */
package com.jaldevex.bolimenhu.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.weibo.net.Utility;
import com.jaldevex.bolimenhu.customview.RYProgressDialog;
import com.jaldevex.bolimenhu.videoview.VideoPlayerActivity;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取视频信息Task
 * */
public class GetVideoInfoTask extends AsyncTask<String, Integer, String>{

	private Context taskContext;
	
	private RYProgressDialog progressDialog;

	public GetVideoInfoTask(Context context) {
		taskContext=context;
		progressDialog = new RYProgressDialog(taskContext);
		progressDialog.show();
	}
	@Override
	protected String doInBackground(String... uri) {
		HttpClient httpClient = null;
		String result = null;
		
		// Only the first argument is used, as the address of the GET request.
		HttpGet httpget = new HttpGet(uri[0]);
		try {
			httpClient = Utility.getNewHttpClient(taskContext);
			HttpResponse response = httpClient.execute(httpget);
			// Only a 200 status yields a body; any other status leaves result null, and the UI
			// step will then start nothing.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				HttpEntity entity = response.getEntity();
				result = EntityUtils.toString(entity);

			}
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e2) {
			e2.printStackTrace();
		}
		
		return result;
	}
	
	@Override
	protected void onPostExecute(String result) {
		String videoURL="";
		try {
			// 请求失败时结果为null，按无效JSON处理
			JSONObject jobject = new JSONObject(result == null ? "" : result);
			// A missing files object also throws a JSONException, which skips playback but still
			// reaches the finally block.
			JSONObject js = jobject.getJSONObject("files");
			// Formats are tried in a fixed order: mp4, then 3gphd, then m3u8. For example,
			// {"files":{"3gphd":{"segs":[{"url":"a"}]},"m3u8":{"url":"b"}}} yields "a", because
			// 3gphd is checked first.
			if (js.has("mp4")) {
				JSONObject js1 = js.getJSONObject("mp4");
				JSONArray jsarray = js1.getJSONArray("segs");
				// Only the first segment's url is used; an empty segs array throws a
				// JSONException.
				jobject = jsarray.getJSONObject(0);
				videoURL = jobject.getString("url");
			}else if (js.has("3gphd")) {
				JSONObject js1 = js.getJSONObject("3gphd");
				JSONArray jsarray = js1.getJSONArray("segs");
				jobject = jsarray.getJSONObject(0);
				videoURL = jobject.getString("url");
			}else if (js.has("m3u8")) {
				JSONObject js1 = js.getJSONObject("m3u8");
				// m3u8 has no segment list, so its url is read directly.
				videoURL = js1.getString("url");
			}
			
			// When no known format matched, videoURL is still empty and nothing is launched.
			if (result == null || "".equals(videoURL)) {
				
			}else {
				// The activity is started from the task's context, which must be able to start
				// activities.
				Intent intent = new Intent(taskContext, VideoPlayerActivity.class);
				intent.putExtra("videourl", videoURL);
				taskContext.startActivity(intent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}finally{
			// The finally block removes the spinner on success, on a parse failure and on a failed
			// request alike.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
		super.onPostExecute(result);
		
	}
}
