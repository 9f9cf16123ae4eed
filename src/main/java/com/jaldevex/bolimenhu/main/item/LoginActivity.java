/*
 * Signs a user in with a phone number and password through LoginTask, and shows and starts
 * authorization for QQ and Sina Weibo accounts. The login button checks the number, then the task
 * reports through getListListener. Errors reach handler as LOGIN_FAIL carrying the error text. A
 * successful reply is parsed into the LoginState singleton and saved to shared preferences. It is
 * then returned to the caller with result code 10, and the activity finishes. The Weibo button
 * states are recomputed on every onResume and after a login success, and each refresh posts a
 * message that redraws the matching MyImageButton.
 */
package com.jaldevex.bolimenhu.main.item;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.base.SecondBaseActivity;
import com.jaldevex.bolimenhu.net.SoapAction;
import com.jaldevex.bolimenhu.object.LoginState;
import com.jaldevex.bolimenhu.task.LoginTask;
import com.jaldevex.bolimenhu.utilty.LogUtil;
import com.jaldevex.bolimenhu.utilty.QQWeiboUtil;
import com.jaldevex.bolimenhu.utilty.RYDebug;
import com.jaldevex.bolimenhu.utilty.RYUtility;
import com.jaldevex.bolimenhu.utilty.SharedPreferencesUtil;
import com.jaldevex.bolimenhu.utilty.SinaWeiboUtil;
import com.jaldevex.bolimenhu.widget.MyImageButton;
import com.tencent.weibo.oauthv2.OAuthV2;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class LoginActivity extends SecondBaseActivity implements View.OnClickListener {
	/**
	 * Copies of the Weibo authorization state, set only by the two refresh methods and read by
	 * onClick to choose between a toast and a new authorization.
	 */
	private boolean qqWeiboLogined;
	private boolean sinaWeiboLogined;
	private MyImageButton qqWeiboImageButton;
	private MyImageButton sinaWeiboImageButton;
	private EditText et_userName;
	private EditText et_userPassword;
	private Button btn_login;
	private Button btn_register;
	private LinearLayout loginLayout;

	/**
	 * 登录失败
	 */
	private final int LOGIN_FAIL = 100;

	/**
	 * 登录成功
	 */
	private final int LOGIN_SUCCESS = 101;
	private final int LOGIN_STATE = 102;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		findViews();
		setonclicker();
		RYUtility.setThemeBg(LoginActivity.this, loginLayout);
	}

	private void findViews() {
		et_userName = (EditText) findViewById(R.id.et_login_username);
		// 注册成功后带着用户名打开登录界面
		et_userName.setText(getIntent().getStringExtra("username"));
		et_userPassword = (EditText) findViewById(R.id.et_login_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		qqWeiboImageButton = (MyImageButton) findViewById(R.id.btn_blog_qq);
		sinaWeiboImageButton = (MyImageButton) findViewById(R.id.btn_blog_sina);
		loginLayout = (LinearLayout) findViewById(R.id.login_layout);
		btn_register = getRightButton();
		getMiddleButton().setText("登录");
	}

	/*
	 * 设置点击事件
	 */
	private void setonclicker() {
		qqWeiboImageButton.setOnClickListener(this);
		sinaWeiboImageButton.setOnClickListener(this);
		btn_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A number that fails RYUtility.checkPhoneNumber only shows a toast, and no
				// request is made.
				if (!RYUtility.checkPhoneNumber(et_userName.getText().toString())){
					Toast.makeText(LoginActivity.this, "您输入的手机号码有误，请重新输入", Toast.LENGTH_SHORT).show();
				}else {
					//开始loging.
					LoginTask loginTask = new LoginTask(LoginActivity.this, getListListener);
					// The task receives trimmed values, and saveLoginData later stores the same
					// trimmed values.
					loginTask.setPasswordStr(et_userPassword.getText().toString().trim());
					loginTask.setUsernameStr(et_userName.getText().toString().trim());;
					loginTask.execute("");
				}
			}
		});
		getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The right title-bar button is reused as the register button.
		btn_register.setText("注册");
		btn_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, RegisterActivity.class));

			}
		});
	}

	@Override
	public void onClick(View v) {
		// Handles only the two Weibo buttons; the login, back and register buttons have their own
		// listeners set in setonclicker.
		switch (v.getId()) {
		case R.id.btn_blog_qq:
			if (qqWeiboLogined) {
				Toast.makeText(this, R.string.qq_weibo_logined, Toast.LENGTH_SHORT).show();
			} else {
				QQWeiboUtil.callAuthorizeUI(this);
			}
			break;
		case R.id.btn_blog_sina:
			if (sinaWeiboLogined) {
				Toast.makeText(this, "新浪微博已登录", Toast.LENGTH_SHORT).show();
			} else {
				SinaWeiboUtil.callAuthorizeUI(this);
			}
			break;
		default:
			break;
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// LOGIN_FAIL shows msg.obj as the toast text; both senders set it to the error or to
			// the parse-failure text.
			switch (msg.what) {
			case LOGIN_FAIL:
				Toast.makeText(LoginActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case LOGIN_STATE:
				break;
			case LOGIN_SUCCESS:
				//已经登录成功.
				LoginState.getLoginInstance().setLoginState(true);
				refreshQQWeiboLoginState();
				refreshSinaWeiboLoginState();
				Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
				break;
			case 10000: // 新浪微博登录状态已刷新
				sinaWeiboImageButton.invalidate();
				break;
			case 10001: // 腾讯微博登录状态已刷新
				qqWeiboImageButton.invalidate();
				break;

			}

		}

	};

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so an authorization finished on another screen shows in the
		// buttons on return.
		refreshQQWeiboLoginState();
		refreshSinaWeiboLoginState();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 腾讯微博授权返回（请求码 1000，结果码 2）：保存授权账号，昵称是 msg 最后一段的值
		if (requestCode == QQWeiboUtil.REQUEST_AUTHORIZE && resultCode == 2) {
			OAuthV2 oauth = (OAuthV2) data.getSerializableExtra("oauth");
			String[] pairs = oauth.getMsg().split("&");
			try {
				// The nickname is the URL-decoded value of the last &-separated pair in msg. For
				// example, a=1&name=x%20y gives x y.
				QQWeiboUtil.authorize(this, URLDecoder.decode(pairs[pairs.length - 1].split("=")[1], "utf-8"),
						oauth.getAccessToken(), oauth.getOpenid(), oauth.getClientId(), oauth.getOpenkey());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	public void refreshQQWeiboLoginState() {
		// Any stored name that is not null counts as authorized. The message posted at the end
		// makes handler invalidate the button so the new state is drawn.
		String name = QQWeiboUtil.getAuthorizeUserName(this);
		if (name != null) { // 用户已经登录
			qqWeiboImageButton.setIsLogin(true);
			qqWeiboLogined = true;
		} else {
			qqWeiboImageButton.setIsLogin(false);
			qqWeiboLogined = false;
		}
		handler.sendEmptyMessage(10001);
	}

	public void refreshSinaWeiboLoginState() {
		String name = SinaWeiboUtil.getAuthorizeUserName(this);
		// A stored name equal to the sina_weibo_text string is treated the same as no name, so the
		// button shows as logged out.
		if (name != null && !getString(R.string.sina_weibo_text).equals(name)) { // 用户已经登录
			sinaWeiboImageButton.setIsLogin(true);
			sinaWeiboLogined = true;
		} else {
			sinaWeiboImageButton.setIsLogin(false);
			sinaWeiboLogined = false;
		}
		handler.sendEmptyMessage(10000);
	}
	// 登录返回
	private SoapAction.ActionListener<String> getListListener = new SoapAction.ActionListener<String>() {
		@Override
		public void onError(final String error) {
			Message msg = Message.obtain();
			msg.obj = error;
			msg.what = LOGIN_FAIL;
			handler.sendMessage(msg);
			RYDebug.d("Login onError", "" + error);
		}

		@Override
		public void onSucceed(final String result) {
			LogUtil.d("Login result", result);
			// All handling of a successful reply, including finishing the activity, happens in
			// parseLoginResult.
			parseLoginResult(result);
		}
	};
	/**
	 * 解析login的结果
	 * @param result
	 */
	private void parseLoginResult(String result) {
		try {
			// The reply must be a JSON object with string fields nickname and userId. If either is
			// missing, the JSONException branch posts LOGIN_FAIL with a parse-failure text, and
			// nothing is saved or returned.
			JSONObject object	=	new JSONObject(result);
			Intent intent	=	new Intent();
			// The caller gets the raw reply under "loginresult" together with result code 10.
			intent.putExtra("loginresult", result);
			LoginState.getLoginInstance().setNickName(object.getString("nickname"));
			LoginState.getLoginInstance().setUserId(object.getString("userId"));
			LoginState.getLoginInstance().setLoginState(true);
			//记录本次登录成功.
			saveLoginData(result);
			setResult(10, intent);
			//返回上一层activity.
			finish();
			// Queued after finish(), so the success toast and the Weibo refresh run from handler
			// once this method returns.
			handler.sendEmptyMessage(LOGIN_SUCCESS);
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(LOGIN_FAIL, "数据解析失败"));
		}
	}

	/**
	 * 记录登录成功的用户信息. 搞到sp中.
	 * @param result  服务器返回数据
	 */
	private void saveLoginData(String result) {
		// Writes the trimmed phone number and password to the "login_data" preferences. They are
		// written only by the commit call at the end.
		SharedPreferencesUtil sp	=	new SharedPreferencesUtil(this, "login_data");
		sp.addSaveStringValue("userName", et_userName.getText().toString().trim());
		sp.addSaveStringValue("userPassWord", et_userPassword.getText().toString().trim());
		sp.commit();
	}

}
