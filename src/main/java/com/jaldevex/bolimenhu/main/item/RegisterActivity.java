/*
 * Registers a new account using a phone number as the username. The enter button trims the three
 * fields and checks them in order: both username and password present, a valid phone number, and
 * matching passwords; only the first failing check is shown as a toast. When all pass, a
 * RegisterTask sends the username and password, and its listener either opens LoginActivity with
 * the username as an extra and finishes, or hands the error text to the handler, which shows it as
 * a toast.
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
import com.jaldevex.bolimenhu.task.RegisterTask;
import com.jaldevex.bolimenhu.utilty.LogUtil;
import com.jaldevex.bolimenhu.utilty.RYDebug;
import com.jaldevex.bolimenhu.utilty.RYUtility;

public class RegisterActivity extends SecondBaseActivity {

	private Button btn_enter;
	private EditText et_userName;
	private EditText et_userPassword;
	private EditText et_userPassword_again;
	private LinearLayout registerLayout;
	/**
	 * Kept in a field because parseRegisterResult runs later from the task callback and needs the
	 * username that was submitted.
	 */
	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		this.findViews();
		this.setonclicker();
		RYUtility.setThemeBg(RegisterActivity.this, registerLayout);
	}

	private void findViews() {
		btn_enter = (Button) findViewById(R.id.btn_register);
		et_userName = (EditText) findViewById(R.id.et_register_username);
		et_userPassword = (EditText) findViewById(R.id.et_register_password);
		et_userPassword_again = (EditText) findViewById(R.id.et_register_password_again);
		registerLayout = (LinearLayout) findViewById(R.id.register_layout);
		getMiddleButton().setText("注册");

	}

	/**
	 * The result string is not inspected: any onSucceed call counts as a successful registration.
	 */
	private void parseRegisterResult(String result) {
		Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
		intent.putExtra("username", username);
		// The success toast is posted 500 ms later on the handler, after startActivity and finish
		// have already run; any exception while showing it is swallowed.
		handler.postDelayed(new Runnable() {
			public void run() {
				try {
					Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_LONG).show();
				} catch (Exception e) {

				}
			}
		}, 500);
		startActivity(intent);
		finish();
	}

	private void setonclicker() {
		btn_enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				username = et_userName.getText().toString().trim();
				String password = et_userPassword.getText().toString().trim();
				String passwordagain = et_userPassword_again.getText()
						.toString().trim();
				// Both values come from toString(), so the null tests never match; an empty or
				// all-space field is what triggers this message.
				if ((password == null) || "".equals(password)
						|| (username == null) || "".equals(username)) {
					Toast.makeText(RegisterActivity.this, "账号或密码不能为空",
							Toast.LENGTH_SHORT).show();
				} else if (!RYUtility.checkPhoneNumber(et_userName.getText()
						.toString())) {
					Toast.makeText(RegisterActivity.this, "您输入的手机号码有误，请重新输入",
							Toast.LENGTH_SHORT).show();
				} else if (!password.equals(passwordagain)) {
					Toast.makeText(RegisterActivity.this, "两次输入密码不一致",
							Toast.LENGTH_SHORT).show();
				} else {
					// Each valid click starts a new task with getListListener as its callback.
					RegisterTask task = new RegisterTask(RegisterActivity.this,
							getListListener);
					task.setUsernameStr(username);
					task.setPasswordStr(password);
					task.execute("");
				}
			}
		});
		getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RegisterActivity.this.finish();
			}
		});
	}

	private SoapAction.ActionListener<String> getListListener = new SoapAction.ActionListener<String>() {

		@Override
		public void onError(String error) {
			// The error text reaches the user only through the handler as a REGISTER_MSG message;
			// a null error is shown as "null" by String.valueOf.
			Message m = Message.obtain();
			m.what = REGISTER_MSG;
			m.obj = error;
			handler.sendMessage(m);
			RYDebug.d("register onError", "" + error);
		}

		@Override
		public void onSucceed(String result) {
			LogUtil.d("register 成功 result", result);
			parseRegisterResult(result);

		}

	};

	/**
	 * The only message code this activity's handler acts on.
	 */
	protected static final int REGISTER_MSG = 0;

	/**
	 * Created without a Looper argument, so it binds to the thread that builds the activity and
	 * shows its toasts there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REGISTER_MSG:
				Toast.makeText(RegisterActivity.this, String.valueOf(msg.obj),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};
}
