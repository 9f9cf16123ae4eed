/*
 * Plays a web video page in a WebView, loading Constants.VIDEO_PAGE_API followed by the "sss"
 * extra, with JavaScript, plugins and a 5 MB app cache turned on. MyWebViewClient keeps link
 * navigation inside the same WebView. MyWebChromeClient asks the user before sharing location, and
 * it swaps the WebView for the page's full-screen view and back again. The title-bar back button
 * finishes the activity, and onDestroy stops and destroys the WebView.
 */
package com.jaldevex.bolimenhu.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.utilty.Constants;

public class NewsYoukuActivity extends Activity {
	private WebView mWebView;
	private TextView title;
	private String youkuUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec_web_view2);
		mWebView = (WebView) findViewById(R.id.web_borrow_in);

		findViewById(R.id.btn_base_second_title_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NewsYoukuActivity.this.finish();
					}
				});

		youkuUrl = getIntent().getStringExtra("sss");
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setJavaScriptEnabled(true);
		// With overview mode and a wide viewport, the page is laid out at its own width and zoomed
		// out to fit the screen.
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webSettings.setNeedInitialFocus(true);
		webSettings.setAppCacheEnabled(true);
		// 5 * 1024 * 1024 = 5,242,880 bytes, kept under the app's cache directory.
		webSettings.setAppCacheMaxSize(5 * 1024 * 1024); 
		webSettings.setAppCachePath(getCacheDir().getPath()); 
		mWebView.loadUrl(Constants.VIDEO_PAGE_API + youkuUrl);
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.setWebChromeClient(new MyWebChromeClient());
		mWebView.setInitialScale(100);
	}

	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		public void onScaleChanged(WebView webView, float oldScale,
				float newScale) {
			super.onScaleChanged(webView, oldScale, newScale);
		}

	}

	class MyWebChromeClient extends WebChromeClient {
		private View mView = null;
		private WebChromeClient.CustomViewCallback mCallback;
		public int mOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin,
				final GeolocationPermissions.Callback callback) {
			// OK grants access, while cancel or dismissing the dialog denies it; the third invoke
			// argument, false, means the choice is not remembered, so the prompt returns next
			// time.
			new AlertDialog.Builder(NewsYoukuActivity.this)
					.setTitle(origin)
					.setMessage("是否允许获取您的位置信息？")
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									callback.invoke(origin, true, false);
								}
							})
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									callback.invoke(origin, false, false);
								}
							})
					.setOnCancelListener(
							new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									callback.invoke(origin, false, false);
								}
							}).show();
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}

		/**
		 * Reverses onShowCustomView: tells the page the custom view is gone, then puts mWebView
		 * back into the parent that held the custom view. When mView is null, nothing is shown and
		 * the call does nothing.
		 */
		public void onHideCustomView() {
			super.onHideCustomView();
			if (mView != null) {
				if (this.mCallback != null) {
					this.mCallback.onCustomViewHidden();
					this.mCallback = null;
				}
				ViewGroup parent = (ViewGroup) this.mView.getParent();
				parent.removeView(this.mView);
				parent.addView(mWebView);
				mView = null;
			}
		}

		/**
		 * Only records the current requested orientation in mOrientation, then falls through to
		 * the default handling.
		 */
		public void onShowCustomView(View view, int requestedOrientation,
				WebChromeClient.CustomViewCallback callback) {
			mOrientation = getRequestedOrientation();
			super.onShowCustomView(view, requestedOrientation, callback);
		}

		@Override
		public void onShowCustomView(View view,
				WebChromeClient.CustomViewCallback callback) {
			super.onShowCustomView(view, callback);
			// A stored callback means a custom view is already up; it is dismissed instead of
			// showing a second one. Otherwise the WebView leaves its parent, the custom view takes
			// its place, and both are kept for onHideCustomView.
			if (this.mCallback != null) {
				this.mCallback.onCustomViewHidden();
				this.mCallback = null;
			} else {
				ViewGroup parent = (ViewGroup) mWebView.getParent();
				parent.removeView(mWebView);
				parent.addView(view);
				this.mCallback = callback;
				this.mView = view;
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Loading is stopped first, then destroy releases the WebView; it must not be used after
		// this.
		mWebView.stopLoading();
		mWebView.destroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
