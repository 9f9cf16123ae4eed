/*
 * A share sheet for one item that sends its title and text to WeChat, Sina Weibo, Tencent Weibo,
 * SMS or email. onCreate reads the item from the launching intent, registers with WeChat and
 * builds mHeader, a prefix for most outgoing text. Each share button first files a share report
 * and sets result 103 with a running count, then goes to its channel. Tencent Weibo opens a
 * reusable dialog whose send button posts on a background thread. mHandler routes toasts and Sina
 * retries onto the main thread. isFinish closes the sheet on the next resume after a Sina Weibo
 * share.
 */
package com.jaldevex.bolimenhu.main.item;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.net.SoapAction;
import com.jaldevex.bolimenhu.object.LoginState;
import com.jaldevex.bolimenhu.task.GetShareInfoTask;
import com.jaldevex.bolimenhu.utilty.Constants;
import com.jaldevex.bolimenhu.utilty.QQWeiboUtil;
import com.jaldevex.bolimenhu.utilty.RYDebug;
import com.jaldevex.bolimenhu.utilty.SinaWeiboUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class DetailShareActivity extends Activity implements View.OnClickListener {
	/**
	 * What codes for mHandler: a MESSAGE carries a string resource id in arg1, and SENDSINAWEIBO
	 * carries nothing.
	 */
	private static final int MESSAGE = 10000;
	private static final int SENDSINAWEIBO = 10001;
	private IWXAPI api;
	private String titleStr;
	private String contentStr;
	private String commentStr;
	private String shareStr;
	private String collectionStr;
	private ArrayList<String> imgURLStrs;
	/**
	 * Set only by the Sina Weibo branch, so the next onResume finishes the sheet instead of
	 * leaving it open.
	 */
	private boolean isFinish = false;
	/**
	 * Only the first entry of imgURLStrs; stays null when that extra is absent or empty.
	 */
	private String mImage;// 图片
	private String mTitle;// 标题
	private String mContent;// 内容
	/**
	 * Built in onCreate and prefixed to the Sina Weibo, email and Tencent Weibo texts, but not to
	 * WeChat or SMS.
	 */
	private String mHeader;//内容头部
	private String mLink;//链接
	private static final String regxpForHtml = "<([^>]*)>";
	private int subjectID;
	/**
	 * Starts at 0 for each sheet and is pre-incremented per reported share, so the first share
	 * sends a count of 1.
	 */
	private int shareCount;
	private View mView;
	private AlertDialog mDialog;
	/**
	 * Built during activity construction on the main thread, so messages sent from the Tencent
	 * Weibo worker thread run their toasts and dismissals here.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE:
				// Any tip toast also closes the Tencent Weibo dialog if it is up, including the
				// empty-content tip.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				// arg1 is a resource id, so the int overload of makeText looks up the string.
				int tips = msg.arg1;
				Toast.makeText(DetailShareActivity.this, tips, Toast.LENGTH_LONG)
						.show();
				break;
			case SENDSINAWEIBO:
				sendSinaWeibo();
				break;
			default:
				break;
			}
		}
	};
	/** 上报分享记录的回调 */
	private SoapAction.ActionListener<String> getListListener = new SoapAction.ActionListener<String>() {
		@Override
		public void onError(String error) {
		}

		@Override
		public void onSucceed(String transData) {
			RYDebug.d("DetailShareActivity","分享成功" + transData.toString());
		}
	};

	private void findViews() {
		findViewById(R.id.share_to_wechat_friend).setOnClickListener(this);// 分享给微信好友
		findViewById(R.id.share_to_wechat_pengyouquan).setOnClickListener(this);// 分享给微信朋友圈
		findViewById(R.id.share_to_phone_user).setOnClickListener(this);// 分享到手机用户
		findViewById(R.id.share_to_email_contact).setOnClickListener(this);// 分享到email联系人
		findViewById(R.id.share_to_sina_weibo).setOnClickListener(this);// 分享到新浪微博
		findViewById(R.id.share_to_qq_weibo).setOnClickListener(this);// 分享到腾讯微博
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	private void getIntentData() {
		commentStr = getIntent().getStringExtra("comment");
		shareStr = getIntent().getStringExtra("share");
		mTitle = getIntent().getStringExtra("intent.title.s");
		mContent = getIntent().getStringExtra("intent.content.s");
		collectionStr = getIntent().getStringExtra("collection");
		// Reads the list extra under imgURLStrs; subjectID below falls back to 0 when the extra is
		// missing.
		imgURLStrs = getIntent().getStringArrayListExtra("imgURLStrs");
		if (imgURLStrs != null && !imgURLStrs.isEmpty()) {
			mImage = imgURLStrs.get(0);
		}
		subjectID = getIntent().getIntExtra("subjectID", 0);
	}

	private void regToWX() {
		api = WXAPIFactory.createWXAPI(this, Constants.WECHAT_APPID, true);
		// Must run before shareToWechat calls api.sendReq; onCreate does it before any button can
		// be pressed.
		api.registerApp(Constants.WECHAT_APPID);
	}

	private void sendQQWeibo(){
		// Builds and shows the dialog on the UI thread. The dialog and its view are created once
		// and reused, and each call refills title and content from the intent values, so earlier
		// edits are discarded.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mDialog==null)
					mDialog = new AlertDialog.Builder(DetailShareActivity.this).create();
				if(mView == null){
					mView = LayoutInflater.from(DetailShareActivity.this).inflate(R.layout.qq_weibo_content, null);
					mView.findViewById(R.id.qq_close_btn).setOnClickListener(DetailShareActivity.this);
					mView.findViewById(R.id.qq_send_btn).setOnClickListener(DetailShareActivity.this);
				}
				((TextView)mView.findViewById(R.id.title)).setText(mTitle);
				((TextView)mView.findViewById(R.id.content)).setText(mContent);
				// The view is set with zero spacing on every side, and setView runs on every call
				// with the same mView.
				mDialog.setView(mView, 0, 0, 0, 0);
				mDialog.show();
			}
		});
	}
	
	private void sendSinaWeibo() {
		// Same text as the direct Sina Weibo branch in onClick. String concatenation turns a null
		// title or content into the word "null".
		SinaWeiboUtil.sendSinaWeibo(DetailShareActivity.this, mHeader + mTitle
				+ "--" + mContent, mImage);
	}

	/**
	 * Sends text only, with no image. Passing true targets the timeline scene and false a single
	 * chat session; the content doubles as the message description.
	 */
	private void shareToWechat(boolean flag) {
		// 初始化一个WXTextObject对象
		WXTextObject textObj = new WXTextObject();
		textObj.text = mContent;
		// 用WXTextObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = mContent;
		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Current milliseconds make the id, so two requests in the same millisecond would share
		// it.
		req.transaction = String.valueOf(System.currentTimeMillis()); // transaction字段用与唯一标示一个请求
		req.message = msg;
		if (flag) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}
		// 调用api接口发送数据到微信
		api.sendReq(req);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result code of 2 for the Tencent Weibo authorize request is handled; any other
		// result is ignored.
		if (requestCode == QQWeiboUtil.REQUEST_AUTHORIZE && resultCode == 2) {
			Bundle extras = data.getExtras();
			OAuthV2 oAuthV2 = (OAuthV2) extras.getSerializable("oauth");
			String msg = oAuthV2.getMsg();
			// The value after the last "&" is split on "=" and its second part is URL-decoded as
			// UTF-8. For example, "a=1&n=x%20y" yields "x y", which is passed to authorize with
			// the token, openid, client id and openkey.
			String[] split = msg.split("&");
			String[] split2 = split[split.length - 1].split("=");
			try {
				boolean authorize = QQWeiboUtil.authorize(this,URLDecoder.decode(split2[1], "utf-8"),
						oAuthV2.getAccessToken(), oAuthV2.getOpenid(),
						oAuthV2.getClientId(), oAuthV2.getOpenkey());
				// A false return gives no message and opens no dialog.
				if (authorize) {
					Toast.makeText(this, getString(R.string.qqbloglogin_success_toast), Toast.LENGTH_LONG).show();
					sendQQWeibo();
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Shared by the SMS and email branches, which each fill in action, type and extras.
		Intent intent = new Intent();
		int id = v.getId();
		// Only the sheet's share buttons file a report; the detail adds "count" to its share count.
		if (id != R.id.cancel && id != R.id.qq_close_btn && id != R.id.qq_send_btn) {
			GetShareInfoTask getShareInfoTask = new GetShareInfoTask(this, getListListener);
			getShareInfoTask.setSubjectID(subjectID);
			getShareInfoTask.setTYPE(getIntent().getStringExtra("type"));
			String userId = LoginState.getLoginInstance().getUserId();
			RYDebug.d("detailshareActivity",userId);
			getShareInfoTask.setCuserId(userId);
			getShareInfoTask.execute("");
			// Each call replaces the result, so the caller sees only the latest count.
			setResult(103, new Intent().putExtra("count", ++shareCount));
		}
		switch (id) {
		case R.id.share_to_wechat_pengyouquan:
			shareToWechat(true);
			// The sheet closes right after the request is handed to WeChat.
			finish();
			break;
		case R.id.share_to_wechat_friend:
			shareToWechat(false);
			finish();
			break;
		case R.id.share_to_sina_weibo:
			String userName = SinaWeiboUtil.getAuthorizeUserName(this);
			if (userName == null) {
				SinaWeiboUtil.callAuthorizeUI(this);
			} else {
				// Only the first picture is sent (mImage); an item without pictures posts none.
				SinaWeiboUtil.sendSinaWeibo(DetailShareActivity.this,mHeader + mTitle + "--" + mContent,mImage);
			}
			// Set whether this branch authorized or posted, so either way the sheet closes on its
			// next resume.
			isFinish = true;
			break;
		case R.id.share_to_qq_weibo:
			String authorizeUserName = QQWeiboUtil.getAuthorizeUserName(this);
			if (authorizeUserName == null) {
				Message	message = new Message();
				message.what = MESSAGE;
				// Shows a login tip and then the authorize screen; onActivityResult opens the send
				// dialog once authorization succeeds.
				message.arg1 = (R.string.show_logo_qq_weibo);
				mHandler.sendMessage(message);
				QQWeiboUtil.callAuthorizeUI(this);
			}else{
				sendQQWeibo();
			}
			break;
		case R.id.share_to_phone_user:
			intent.setAction(Intent.ACTION_VIEW);
			intent.setType("vnd.android-dir/mms-sms");
			// The SMS body is title and content joined by "--", without mHeader.
			intent.putExtra("sms_body", mTitle + "--" + mContent);
			startActivity(intent);
			finish();
			break;
		case R.id.share_to_email_contact:
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("plain/text");
			intent.putExtra(Intent.EXTRA_SUBJECT, mTitle);// 设置邮件的标题
			// The subject is the title alone and the body is header plus content; a chooser lets
			// the user pick the mail app.
			intent.putExtra(Intent.EXTRA_TEXT, mHeader + mContent);// 设置邮件的内容
			startActivity(Intent.createChooser(intent, "请选择邮件发送程序"));
			finish();
			break;
		case R.id.cancel:
			finish();
			break;
		case R.id.qq_close_btn:
			// Closing only dismisses the dialog; the sheet stays open.
			if(mDialog!=null && mDialog.isShowing()){
				mDialog.dismiss();
			}
			break;
		case R.id.qq_send_btn:
			if(mDialog!=null){
				mDialog.show();
			}
			if(mView!=null){
				// R.id.content in the inflated layout is an editable field, so the user's edits to
				// the prefilled text are what gets posted.
				final EditText editText = (EditText) mView.findViewById(R.id.content);
				final String content = editText.getText().toString();
				final Message msg = new Message();
				if(TextUtils.isEmpty(content)){
					msg.what = MESSAGE;
					msg.arg1 = (R.string.content_is_null);
					mHandler.sendMessage(msg);
					// Leaves the switch without posting; the MESSAGE handling then toasts and
					// dismisses the dialog.
					break;
				}
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// Runs off the UI thread. The post is header plus edited text, without the
						// title, and only a return of 0 counts as success.
						int sendQQWeibo = QQWeiboUtil.sendQQWeibo(DetailShareActivity.this,mHeader + content, mImage);
						if(sendQQWeibo == 0){
							msg.what = MESSAGE;
							msg.arg1 = (R.string.share_success);
							mHandler.sendMessage(msg);
							if(mDialog!=null && mDialog.isShowing()){
								mDialog.dismiss();
							}
							// On success the sheet closes; on any other return the dialog stays
							// and no message is sent.
							finish();
						}
					}
				}).start();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_share_activity);
		findViews();
		getIntentData();
		regToWX();
		// share_header is formatted with the app name to make the prefix.
		mHeader = getString(R.string.share_header, getString(R.string.app_name));
		// Created here so sendQQWeibo's null check finds an existing dialog.
		mDialog = new AlertDialog.Builder(this).create();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isFinish) {
			finish();
		}
	}

	/**
	 * A public entry point that queues a Sina Weibo post on mHandler, so the post runs on the main
	 * thread whatever thread calls it.
	 */
	public void reSendSinaWeibo() {
		mHandler.sendEmptyMessage(SENDSINAWEIBO);
	}

}
