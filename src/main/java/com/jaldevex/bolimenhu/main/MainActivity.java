/*
 * Sets up a sliding-menu screen, fills its titles and sections from a server response, logs in
 * again with saved credentials, and offers app updates. onCreate shows a progress dialog and posts
 * INIT_VIEW to open the home item. It then starts the menu request, whose listener parses the JSON
 * into slideMenuMap, MainDataResult and the "main_data" preferences before posting INIT_SLIDMENU.
 * That step compares theme image paths and either starts a background download or posts LOADOVER,
 * which rebuilds the adapter with the server titles. The update check runs separately: its result
 * goes through the handler field to a dialog, then a download thread that checks signatures before
 * installing.
 */
package com.jaldevex.bolimenhu.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.adapter.SlideMenuAdapter;
import com.jaldevex.bolimenhu.customview.RYProgressDialog;
import com.jaldevex.bolimenhu.main.item.ContactUsActivity;
import com.jaldevex.bolimenhu.main.item.SearchResultActivity;
import com.jaldevex.bolimenhu.net.ProtocolManager;
import com.jaldevex.bolimenhu.net.SoapAction;
import com.jaldevex.bolimenhu.net.SoapAction.ActionListener;
import com.jaldevex.bolimenhu.net.UpdateAction;
import com.jaldevex.bolimenhu.net.UpdateItem;
import com.jaldevex.bolimenhu.net.UpdateResult;
import com.jaldevex.bolimenhu.object.LoginState;
import com.jaldevex.bolimenhu.object.MainDataResult;
import com.jaldevex.bolimenhu.task.FlowCountTask;
import com.jaldevex.bolimenhu.task.GetMainSlideMenuTask;
import com.jaldevex.bolimenhu.task.GetStyleThemeBgTask;
import com.jaldevex.bolimenhu.task.LoginTask;
import com.jaldevex.bolimenhu.utilty.LogUtil;
import com.jaldevex.bolimenhu.utilty.RYDebug;
import com.jaldevex.bolimenhu.utilty.RYUtility;
import com.jaldevex.bolimenhu.utilty.SharedPreferencesUtil;
import com.jaldevex.bolimenhu.utilty.Util;
import com.jaldevex.bolimenhu.widget.slidemenu.SlidingMenu;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主要处理侧滑界面
 */
public class MainActivity extends Activity implements Handler.Callback {
	/**
	 * Message codes handled by main_handler in handleMessage(Message); they share one switch, so
	 * all four values must stay distinct.
	 */
	private final int INIT_VIEW = 1;
	private final int INIT_SLIDMENU = 2;
	private final int LOADOVER = 0x65; // 解析侧滑菜单完成
	private final int LOADERROR = 0x66; // 请求失败

	/**
	 * Message codes for the handler field only, which serves the update check and APK download
	 * rather than menu loading.
	 */
	private static final int UPDATA_CLIENT = 100;
	private static final int GET_UNDATAINFO_ERROR = 101;
	private static final int DOWN_ERROR = 102;

	/**
	 * Static, and set only by the update check's success callback. showUpdataDialog and
	 * downLoadApk read it, and they run only after that callback has posted UPDATA_CLIENT.
	 */
	public static UpdateItem item;

	/**
	 * Slide menu
	 */
	private SlidingMenu menu;
	private RYProgressDialog progressDialog;

	private Button btn_contact;
	private Button btn_search;

	private Handler main_handler;

	/**
	 * Replaced with a new map on every successful menu parse. It maps slide menu keys to display
	 * titles and is read when LOADOVER rebuilds the adapter.
	 */
	private HashMap<String, String> slideMenuMap;

	/**
	 * A Handler built without a Looper binds to the thread that creates the activity. Toasts and
	 * the update dialog posted from callbacks and the download thread therefore run on that
	 * thread.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case UPDATA_CLIENT:
					// 对话框通知用户升级程序
					showUpdataDialog();
					break;
				case GET_UNDATAINFO_ERROR:
					Toast.makeText(getApplicationContext(), "获取服务器更新信息失败", Toast.LENGTH_LONG).show();
					break;
				case DOWN_ERROR:
					// 下载apk失败
					Toast.makeText(getApplicationContext(), "下载新版本失败", Toast.LENGTH_LONG).show();
					break;
			}
		}
	};

	/**
	 * Load slidemenu data
	 */
	private void loadSlideMenuData() {
		// No reference to the task is kept; its result comes back only through getListListener.
		// The saved-login check below starts without waiting for the menu response.
		new GetMainSlideMenuTask(this, getListListener);
		checkLoginData();
	}

	/**
	 * Request to update regularly
	 */
	private void checkUpdateVersion() {
		UpdateAction updateAction = new UpdateAction(SoapAction.ACTION_TYPE.ACTION_COMMON,
				"upgradedVersion");
		updateAction.addJsonParam("PhoneType", 0);
		updateAction.setActionListener(new ActionListener<UpdateResult>() {
			// A failed update check is silent, and startup carries on without prompting.
			@Override
			public void onError(String errorMessage) {
			}

			@Override
			public void onSucceed(UpdateResult object) {
				item = object.getItem();
				// An empty version string means the server offered nothing, so no prompt is shown.
				if (item.getVersion().length() == 0) {
					return;
				}

				// 当服务端不允许升级（值为0）时，不提示更新
				if (0 == item.getAllowUpdgrate()) {
					return;
				}

				// 如果获取到版本名称，再与当前版本号比较
				if (!item.getVersion().equals(getVersionName(getBaseContext()))) {
					Message msg = new Message();
					msg.what = UPDATA_CLIENT;
					// The dialog is shown through handler rather than directly, so it is built on
					// the handler's thread.
					handler.sendMessage(msg);
				}
			}
		});
		ProtocolManager.getProtocolManager().submitAction(updateAction);
	}

	/**
	 * 获取APP版本号
	 */
	public static String getVersionName(Context context) {
		try {
			// Flags 0 is enough here, because only versionName is read.
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Returns null when the package lookup fails, so callers must tolerate a null version
		// name.
		return null;
	}

	/**
	 * 开启子线程，从URL下载APK文件并安装
	 */
	private void downLoadApk() {
		// Created and shown on the calling thread; the worker thread below only receives it and
		// dismisses it.
		final ProgressDialog mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setCanceledOnTouchOutside(false);// 触摸对话框外部不取消对话框
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setMessage("正在下载更新");
		mProgressDialog.show();

		// Download, verification and install start run off the calling thread. Every failure,
		// including the signature check, ends in the catch block.
		new Thread() {
			public void run() {
				try {
					// The dialog is passed into the download call along with the URL from the
					// static item.
					File file = Util.getFileFromServer(item.getUrl(), mProgressDialog);
					// Waits three seconds after the file is obtained before checking it.
					sleep(3000);
					// Installs only an archive with this app's package name and the same
					// signatures. Otherwise the thrown exception is reported as DOWN_ERROR.
					if (!isSignedLikeInstalledApp(file)) {
						throw new SecurityException("Package signature does not match");
					}
					installApk(file);
					// The dialog is dismissed on both paths: here after the install intent is
					// sent, and in the catch on failure.
					mProgressDialog.dismiss(); // 结束掉进度条对话框
				} catch (Exception e) {
					mProgressDialog.dismiss();
					Message msg = new Message();
					msg.what = DOWN_ERROR;
					// The failure toast is posted through handler rather than shown from this
					// worker thread.
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			};
		}.start();
	}

	/** 检查apk的包名和签名与当前应用一致 */
	private boolean isSignedLikeInstalledApp(File file) {
		PackageManager pm = getPackageManager();
		// Reads the archive's package name and signatures without installing it; the result is
		// null if the file cannot be parsed.
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		// Rejects an unparsable archive, one with no signatures, or one whose package name differs
		// from this app's.
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the Signature entries pairwise in order. One matching
			// certificate on each side gives true; a different count or order gives false.
			return installed.signatures != null
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 安装apk */
	private void installApk(File file) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		// A file Uri with the package-archive MIME type hands the downloaded file to the system's
		// install handler.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	private void setClicker() {
		btn_contact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The contact screen opens first, so the flow count below never blocks or prevents
				// navigation.
				menu.getContext().startActivity(
						new Intent(getApplicationContext(), ContactUsActivity.class));

				// no section data to count when the menu's request failed on a first start
				JSONObject contactUsData = MainDataResult.getResult().getContactUsData(MainActivity.this);
				if (contactUsData == null) {
					return;
				}
				try {
					String contactUsName = contactUsData.getString("name");
					String contactUsId = contactUsData.getString("id");
					// The about section's id is sent as the parent id of the contact-us entry.
					String aboutId = MainDataResult.getResult().getAboutData(MainActivity.this)
							.getString("id");
					sendFlowCount(contactUsName, contactUsId, aboutId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menu.getContext().startActivity(
						new Intent(getApplicationContext(), SearchResultActivity.class));
			}
		});
	}

	// 获取数据监听
	private ActionListener<String> getListListener = new ActionListener<String>() {
		@Override
		public void onError(String errorMessage) {
			// Menu request failures become LOADERROR, carrying the error text in obj.
			// handleMessage shows that text as a toast and dismisses the progress dialog.
			Message message = Message.obtain();
			message.obj = errorMessage;
			message.what = LOADERROR;
			main_handler.sendMessage(message);
			RYDebug.d("MainActivity onError", "" + errorMessage);
		}

		@Override
		public void onSucceed(String result) {
			LogUtil.d("MainActivity result", result);
			// Parsing runs on whatever thread delivers this callback. The UI is touched only
			// later, through main_handler.
			parseSlideMenuResult(result);
		}
	};

	// 发送流量
	private ActionListener<String> getFlowCountListener = new ActionListener<String>() {
		@Override
		public void onError(String errorMessage) {
			// Flow count results are only logged, so a failed count changes nothing on screen.
			RYDebug.d("MainActivity flowcunt onError", "" + errorMessage);
		}

		@Override
		public void onSucceed(String result) {
			LogUtil.d("MainActivity flowcunt result", result);
		}
	};

	// 获取登录数据监听
	private ActionListener<String> getLoginListener = new ActionListener<String>() {
		@Override
		public void onError(String errorMessage) {
			// A failed auto-login posts the same LOADERROR as a failed menu load, with the same
			// toast and dialog dismissal.
			Message message = Message.obtain();
			message.obj = errorMessage;
			message.what = LOADERROR;
			main_handler.sendMessage(message);
			RYDebug.d("MainActivity login onError", "" + errorMessage);
		}

		@Override
		public void onSucceed(String result) {
			LogUtil.d("MainActivity login result", result);
			parseLoginResult(result);
		}
	};
	/**
	 * Request codes that onActivityResult uses to route returned data to the matching slide menu
	 * item.
	 */
	public static final int MOREMESSAGE_REQUEST = 10;
	public static final int PRODUCTMESSAGE_REQUEST = 11;
	public static final int NEWSMESSAGE_REQUEST = 12;

	/**
	 * Parse main data
	 * 
	 * @param result
	 */
	private void parseSlideMenuResult(String result) {
		// A fresh map, so titles from an earlier response never carry over.
		slideMenuMap = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Each of these calls catches its own JSONException and falls back to a resource
			// string, so a missing title never stops the steps below.
			parseProductPage(jsonObject);
			parseNewsPage(jsonObject);
			parseAboutPage(jsonObject);
			parseMorePage(jsonObject);
			parseHomePage(jsonObject);

			// save data
			MainDataResult.getResult().setHomeData(jsonObject.getJSONObject("page"));
			MainDataResult.getResult().setProductData(jsonObject.getJSONObject("product"));
			MainDataResult.getResult().setAboutData(jsonObject.getJSONObject("aboutus"));
			MainDataResult.getResult().setMoreData(jsonObject.getJSONObject("more"));
			MainDataResult.getResult().setNewsData(jsonObject.getJSONObject("news"));
			MainDataResult.getResult().setContactUsData(jsonObject.getJSONObject("contactus"));
			MainDataResult.getResult().setStyleData(jsonObject.getJSONObject("style"));
			// The same section strings are kept in the "main_data" preferences; they are written
			// only when commit runs after all seven have been added.
			SharedPreferencesUtil share = new SharedPreferencesUtil(this, "main_data");
			share.addSaveStringValue("HomeData", jsonObject.getJSONObject("page").toString());
			share.addSaveStringValue("ProductData", jsonObject.getJSONObject("product").toString());
			share.addSaveStringValue("AboutData", jsonObject.getJSONObject("aboutus").toString());
			share.addSaveStringValue("MoreData", jsonObject.getJSONObject("more").toString());
			share.addSaveStringValue("NewsData", jsonObject.getJSONObject("news").toString());
			share.addSaveStringValue("ContactUsData", jsonObject.getJSONObject("contactus")
					.toString());
			share.addSaveStringValue("StyleData", jsonObject.getJSONObject("style").toString());
			share.commit();
			// INIT_SLIDMENU is posted only after every section is stored, because downThemeImage
			// reads the style data back from MainDataResult.
			if (null != main_handler) {
				this.main_handler.sendEmptyMessage(INIT_SLIDMENU);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parse login status result
	 * 
	 * @param result
	 */
	private void parseLoginResult(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Fields are set in order. If "userId" is missing, the nickname is already updated but
			// the login state stays unchanged.
			LoginState.getLoginInstance().setNickName(jsonObject.getString("nickname"));
			LoginState.getLoginInstance().setUserId(jsonObject.getString("userId"));
			LoginState.getLoginInstance().setLoginState(true);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Parse more data
	 * 
	 * @param jsonObject
	 */
	private void parseMorePage(JSONObject jsonObject) {
		try {
			// A present, non-empty title wins. {"more":{"title":""}} and a response without "more"
			// both fall back to the resource string.
			if (jsonObject.has("more") && jsonObject.getJSONObject("more").has("title")) {
				String moreStr = (String) jsonObject.getJSONObject("more").get("title");
				if (!"".equals(moreStr)) {
					slideMenuMap.put("slidemenu_more", moreStr);
				} else {
					slideMenuMap.put("slidemenu_more", getString(R.string.sidemenu_more));
				}
			} else {
				slideMenuMap.put("slidemenu_more", getString(R.string.sidemenu_more));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parse about page data
	 * 
	 * @param jsonObject
	 */
	private void parseAboutPage(JSONObject jsonObject) {
		try {
			// Same fallback rule as the other sections, applied to the "aboutus" key.
			if (jsonObject.has("aboutus") && jsonObject.getJSONObject("aboutus").has("title")) {
				String aboutStr = (String) jsonObject.getJSONObject("aboutus").get("title");
				if (!"".equals(aboutStr)) {
					slideMenuMap.put("slidemenu_aboutus", aboutStr);
				} else {
					slideMenuMap.put("slidemenu_aboutus", getString(R.string.sidemenu_about));
				}
			} else {
				slideMenuMap.put("slidemenu_aboutus", getString(R.string.sidemenu_about));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parse news data
	 * 
	 * @param jsonObject
	 */
	private void parseNewsPage(JSONObject jsonObject) {
		try {
			// Same fallback rule, applied to the "news" key, with the info string as default.
			if (jsonObject.has("news") && jsonObject.getJSONObject("news").has("title")) {
				String newsStr = (String) jsonObject.getJSONObject("news").get("title");
				if (!"".equals(newsStr)) {
					slideMenuMap.put("slidemenu_news", newsStr);
				} else {
					slideMenuMap.put("slidemenu_news", getString(R.string.sidemenu_info));
				}
			} else {
				slideMenuMap.put("slidemenu_news", getString(R.string.sidemenu_info));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parse home page data
	 * 
	 * @param jsonObject
	 */
	private void parseHomePage(JSONObject jsonObject) {
		try {
			// The "page" key holds the home section; it falls back to the index string.
			if (jsonObject.has("page") && jsonObject.getJSONObject("page").has("title")) {
				String homeStr = (String) jsonObject.getJSONObject("page").get("title");
				if (!"".equals(homeStr)) {
					slideMenuMap.put("slidemenu_page", homeStr);
				} else {
					slideMenuMap.put("slidemenu_page", getString(R.string.sidemenu_index));
				}
			} else {
				slideMenuMap.put("slidemenu_page", getString(R.string.sidemenu_index));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parse product data
	 * 
	 * @param jsonObject
	 */
	private void parseProductPage(JSONObject jsonObject) {
		try {
			// Same fallback rule, applied to the "product" key.
			if (jsonObject.has("product") && jsonObject.getJSONObject("product").has("title")) {
				String productStr = (String) jsonObject.getJSONObject("product").get("title");
				if (!"".equals(productStr)) {
					slideMenuMap.put("slidemenu_product", productStr);
				} else {
					slideMenuMap.put("slidemenu_product", getString(R.string.sidemenu_product));
				}
			} else {
				slideMenuMap.put("slidemenu_product", getString(R.string.sidemenu_product));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Check saved local user data and log in with it
	 */
	private void checkLoginData() {
		// Credentials come from the "login_data" preferences.
		SharedPreferencesUtil share = new SharedPreferencesUtil(this, "login_data");
		String userName = share.getStringValue("userName");
		String userPassWord = share.getStringValue("userPassWord");

		// Login is attempted only when both values are non-empty; otherwise no login request is
		// made.
		if (!"".equals(userName) && !"".equals(userPassWord)) {
			LoginTask loginTask = new LoginTask(this, getLoginListener);
			loginTask.setUsernameStr(userName);
			loginTask.setPasswordStr(userPassWord);
			loginTask.execute("");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without data are ignored even for known request codes.
		if (null == data) {
			return;
		}
		// Each known request code forwards the returned data to its own slide menu item; unknown
		// codes are dropped.
		switch (requestCode) {
		case MOREMESSAGE_REQUEST:
			this.menu.sendMessageItem(SlideMenuAdapter.GROUP, SlideMenuAdapter.ITEM_MORE, data);
			break;
		case PRODUCTMESSAGE_REQUEST:
			this.menu.sendMessageItem(SlideMenuAdapter.GROUP, SlideMenuAdapter.ITEM_PRODUCT, data);
			break;
		case NEWSMESSAGE_REQUEST:
			this.menu.sendMessageItem(SlideMenuAdapter.GROUP, SlideMenuAdapter.ITEM_NEWS, data);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView, because window features cannot be requested once
		// content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		menu = new SlidingMenu(this);
		menu.setMenuItemBackground(R.color.halftransparent, R.color.transparent);
		menu.setTitleHeight(RYUtility.dip2px(this, 50));
		menu.setShadowRes(R.drawable.home_adv_bg);
		menu.setMenuDivider(R.drawable.transparent);
		menu.setMenuDividerHeight(RYUtility.dip2px(this, 2));
		// The first adapter has no server titles; LOADOVER replaces it later.
		menu.setAdapter(new SlideMenuAdapter(menu));
		setContentView(menu);

		// The theme background is applied before any network result, so the screen shows whatever
		// the image cache holds.
		RYUtility.setThemeBg(this, menu);

		// Only a warning: the requests below still start when the network is down.
		if (!RYUtility.getNetState(this)) {
			Toast.makeText(this, "当前网络不可用，请连接网络", Toast.LENGTH_LONG).show();
		}

		// Created before loadSlideMenuData, because the listeners post to main_handler and would
		// fail if it were still null.
		main_handler = new Handler(this);
		progressDialog = new RYProgressDialog(this);
		// 初始化控件
		btn_contact = menu.getContactButton();
		btn_search = menu.getSearchButton();
		// 按键监听
		setClicker();
		// 启动时弹出进度条对话框
		progressDialog.setCancelable(true);
		progressDialog.show();

		new Thread() {
			public void run() {
				// The delayed message runs on the main looper that main_handler is bound to, even
				// though it is sent from this thread.
				main_handler.sendEmptyMessageDelayed(INIT_VIEW, 100);
			};
		}.start();
		loadSlideMenuData();
		checkUpdateVersion();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case INIT_VIEW:
			// Opens the home item with the adapter that currently exists and closes the startup
			// dialog.
			menu.triggerItem(SlideMenuAdapter.GROUP, SlideMenuAdapter.ITEM_HOME);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			break;
		case LOADOVER:
			// Rebuilds the menu with the server titles. The cache is cleared before setThemeBg so
			// a newly stored image replaces the old bitmap.
			menu.setAdapter(new SlideMenuAdapter(menu, slideMenuMap));
			// 清除 Bitmap 缓存，重新设置主题背景图片
			RYUtility.clearBitMap();
			RYUtility.setThemeBg(MainActivity.this, menu);
			menu.triggerItem(SlideMenuAdapter.GROUP, SlideMenuAdapter.ITEM_HOME);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			break;
		case INIT_SLIDMENU:
			// Reached only after a full parse; the theme comparison decides whether LOADOVER
			// follows immediately.
			downThemeImage();
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			break;

		case LOADERROR:
			Toast.makeText(this, "" + msg.obj, Toast.LENGTH_SHORT).show();
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			break;
		}
		// Returning false lets Handler.handleMessage run as well. main_handler is a plain Handler,
		// so nothing more happens.
		return false;
	}

	/**
	 * Download theme picture
	 */
	private void downThemeImage() {
		try {
			// Reads the style section that parseSlideMenuResult just stored.
			JSONObject jsonobject = MainDataResult.getResult().getStyleData(this);
			String newThemeImge = jsonobject.getString("path");
			SharedPreferencesUtil share = new SharedPreferencesUtil(this, "styleShare");
			// Holds the style JSON from the last download; on first run it is empty, so the old
			// path stays "".
			String styleString = share.getStringValue("styleshare");
			String oldThemeImge = "";
			if (!"".equals(styleString)) {
				JSONObject styleBg = new JSONObject(styleString);
				// Load theme image
				oldThemeImge = styleBg.getString("path");
			}
			// Contrast theme image url
			if (!newThemeImge.equals(oldThemeImge)) {
				RYDebug.d("MainActivity", "Theme update========>");
				// If the new path is empty but an old one exists, neither the task nor LOADOVER is
				// started from here.
				if (null != newThemeImge && !"".equals(newThemeImge)) {
					GetStyleThemeBgTask styleBgTask = new GetStyleThemeBgTask(menu.getContext(),
							main_handler);
					// The task receives main_handler along with the new image path.
					styleBgTask.execute(newThemeImge);
					// Remember new image url
					share.saveStringValue("styleshare", MainDataResult.getResult().getStyleData(
							this).toString());
				}
			} else {
				RYDebug.d("MainActivity", "Theme no update========>");
				this.main_handler.sendEmptyMessage(LOADOVER);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 离开应用时，清除图片缓存
		RYUtility.clearBitMap();
		super.onDestroy();
	}

	/**
	 * 显示版本升级对话框
	 */
	private void showUpdataDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so the user must choose one of the two buttons.
		builder.setCancelable(false); // 设置该对话框不能取消
		builder.setTitle("新版本升级");
		// Only a value of 1 shows the text saying that declining closes the app.
		if (item.getIsupdate() != 1) {
			// 当IsUpdate为0时不是强制升级；为1时强制升级
			builder.setMessage("发现新版本，是否更新？");
		} else {
			// 当IsUpdate为1强制更新，点击取消时退出应用
			builder.setMessage("发现新版本，是否更新？（点否将退出应用）");
		}
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				downLoadApk();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				// Only 0 just closes the dialog. Any other value, such as 2, finishes the
				// activity, even though that value showed the plain message above.
				if (item.getIsupdate() == 0) {
					dialogInterface.dismiss();
				} else {
					// 当IsUpdate不为0时强制更新，点击取消时退出应用
					finish();
				}
			}
		});
		AlertDialog noticeDialog = builder.create();
		noticeDialog.show();
	}

	/**
	 * Send flow count
	 * 
	 * @param titleName
	 * @param titleId
	 * @param parentId
	 */
	private void sendFlowCount(String titleName, String titleId, String parentId) {
		// Results go to getFlowCountListener, which only logs them.
		FlowCountTask flowCountTask = new FlowCountTask(this, getFlowCountListener);
		// The timestamp is taken when the click is handled, not when the request is sent.
		flowCountTask.setCreateDate(RYUtility.getCurrentTime());
		flowCountTask.setTitleName(titleName);
		flowCountTask.setTitleId(titleId);
		flowCountTask.setParentId(parentId);
		flowCountTask.execute("");
	}

}
