/*
 * Passes the first execute argument to BitmapUtil.getBitmap on a background thread, together with
 * the names style and stylebg. Back on the UI thread, it then sends message 101 to the Handler
 * given to the constructor.
 */
package com.jaldevex.bolimenhu.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.jaldevex.bolimenhu.utilty.BitmapUtil;

public class GetStyleThemeBgTask extends AsyncTask<String, Integer, Object>{

	private Context themeContext;
	private Handler themeHandler;
	private final int LOADOVER=101;
	
	public GetStyleThemeBgTask(Context context,Handler handler){
		themeContext= context;
		themeHandler=handler;
	}

	@Override
	protected Object doInBackground(String... paramsuri) {
		// At least one argument is required, because only paramsuri[0] is read; the returned
		// bitmap is not kept by this task.
		BitmapUtil.getBitmap(paramsuri[0], themeContext, "style", "stylebg");
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		// The message is sent whatever getBitmap produced, because doInBackground always returns
		// null and the message carries no result.
		themeHandler.sendEmptyMessage(LOADOVER);
		super.onPostExecute(result);
	}
}
