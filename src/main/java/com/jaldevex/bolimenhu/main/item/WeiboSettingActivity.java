/*
 * Shows whether the app is authorized with Tencent and Sina Weibo and lets the user grant or
 * revoke each authorization with a checkbox. Every screen update goes through mHandler: the
 * refresh methods post a code, and the handler reads the stored user name for that service. When a
 * name exists it is shown and the box is ticked; otherwise the box is cleared and the default text
 * is shown. onResume refreshes both, so returning from an authorization screen updates the
 * display. The Tencent flow also finishes in onActivityResult, which stores the returned token
 * data and refreshes.
 */
package com.jaldevex.bolimenhu.main.item;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.weibo.oauthv2.OAuthV2;
import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.base.SecondBaseActivity;
import com.jaldevex.bolimenhu.utilty.QQWeiboUtil;
import com.jaldevex.bolimenhu.utilty.RYUtility;
import com.jaldevex.bolimenhu.utilty.SinaWeiboUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WeiboSettingActivity extends SecondBaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
	
	/**
	 * Message codes for mHandler, one per service.
	 */
	public static final int REFRESHQQWEIBO = 10000;
	public static final int REFRESHSINAWEIBO = 10001;
	
	private Button btn_left;
	private Button btn_right;
	private Button btn_log;
	private LinearLayout more_websetting_layout;
	
	private CheckBox mQQWeiboCheckBox;
	private CheckBox mSinaWeiboCheckBox;
	
	private TextView mQQWeiboUserName;
	private TextView mSinaWeiboUserName;
	

	private void findViews() {
		((TextView) findViewById(R.id.btn_base_second_title_middle)).setText(getString(R.string.more_weibo_setting));
		mQQWeiboCheckBox = (CheckBox) findViewById(R.id.qq_weibo_check);
		mSinaWeiboCheckBox = (CheckBox) findViewById(R.id.sina_weibo_check);
		mQQWeiboUserName = (TextView) findViewById(R.id.qq_weibo_user_name);
		mSinaWeiboUserName = (TextView) findViewById(R.id.sina_weibo_user_name);
		// The listeners are set here, before the first refresh in onResume, so the handler's
		// setChecked calls also reach onCheckedChanged.
		mQQWeiboCheckBox.setOnCheckedChangeListener(this);
		mSinaWeiboCheckBox.setOnCheckedChangeListener(this);
		btn_left = getLeftButton();
		btn_right = getRightButton();
		btn_log = getMiddleButton();
		more_websetting_layout =(LinearLayout) findViewById(R.id.more_websetting_layout);
	}

	private void getIntentData() {
	}

	private void setData() {
		btn_log.setText(getString(R.string.more_weibo_setting));
		btn_right.setVisibility(View.GONE);
	}

	private void setViewClickEvent() {
		btn_left.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				WeiboSettingActivity.this.finish();
			}
		});
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_websetting_activity);
		findViews();
		getIntentData();
		setData();
		setViewClickEvent();
		RYUtility.setThemeBg(this, more_websetting_layout);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		refreshQQWeiboData();
		refreshSinaWeiboData();
	}
		
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Checking starts authorization only when no user name is stored, and unchecking logs out
		// and refreshes. A handler refresh that unticks a box after abandoned authorization calls
		// logOut once. setChecked notifies only on a real change, so the follow-up refresh finds
		// the box already unticked and stops there.
		if (buttonView.getId() == R.id.sina_weibo_check)
		{
			if (isChecked)
			{
				if (SinaWeiboUtil.getAuthorizeUserName(this) == null)
				{
					SinaWeiboUtil.callAuthorizeUI(this);
				}
			}
			else
			{
				SinaWeiboUtil.logOut(this);
				refreshSinaWeiboData();
			}
		}
		else if (buttonView.getId() == R.id.qq_weibo_check)
		{
			if (isChecked)
			{
				if (QQWeiboUtil.getAuthorizeUserName(this) == null)
				{
					QQWeiboUtil.callAuthorizeUI(this);
				}
			}
			else
			{
				QQWeiboUtil.logOut(this);
				refreshQQWeiboData();
			}
		}
	}
		
	/** 刷新腾讯微博授权状态 */
	public void refreshQQWeiboData()
	{
		// Posting instead of updating directly means a call made from inside onCheckedChanged
		// changes the checkbox only after that callback has returned.
		mHandler.sendEmptyMessage(REFRESHQQWEIBO);
	}

	/** 刷新新浪微博授权状态 */
	public void refreshSinaWeiboData()
	{
		mHandler.sendEmptyMessage(REFRESHSINAWEIBO);
	}

	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			String userName;
			switch (msg.what)
			{
				case REFRESHQQWEIBO:
					userName = QQWeiboUtil.getAuthorizeUserName(WeiboSettingActivity.this);
					if (userName == null)
					{
						mQQWeiboUserName.setText(R.string.qq_weibo_text);
						mQQWeiboCheckBox.setChecked(false);
					}
					else
					{
						mQQWeiboUserName.setText(userName);
						mQQWeiboCheckBox.setChecked(true);
					}
					break;

				case REFRESHSINAWEIBO:
					userName = SinaWeiboUtil.getAuthorizeUserName(WeiboSettingActivity.this);
					if (userName == null)
					{
						mSinaWeiboUserName.setText(R.string.sina_weibo_text);
						mSinaWeiboCheckBox.setChecked(false);
					}
					else
					{
						mSinaWeiboUserName.setText(userName);
						mSinaWeiboCheckBox.setChecked(true);
					}
					break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		/* QQ 微博授权 继续 */
		if (requestCode == QQWeiboUtil.REQUEST_AUTHORIZE && resultCode == 2)
		{
			// Expects an "oauth" serializable extra holding an OAuthV2 whose message carries the
			// user name.
			OAuthV2 oauth = (OAuthV2) data.getExtras().getSerializable("oauth");
			String v = oauth.getMsg();
			// The user name is the value of the last "&"-separated pair, e.g.
			// "a=1&name=x%2By" → "x%2By", then URL-decoded to "x+y".
			String pairs[] = v.split("&");
			v = pairs[pairs.length - 1];
			String userName = v.split("=")[1];
			try
			{
				// The screen is refreshed only when storing the authorization reports success; a
				// decoding failure is just printed.
				if (QQWeiboUtil.authorize(this, URLDecoder.decode(userName, "utf-8"), oauth.getAccessToken(), oauth.getOpenid(),
						oauth.getClientId(), oauth.getOpenkey()))
				{
					refreshQQWeiboData();
				}
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		// Closes the screen when the clicked view has the left title button's id; any other id
		// does nothing.
		switch (v.getId())
		{
			case R.id.btn_base_title_left:
				this.finish();
				break;
		}
	}
}
