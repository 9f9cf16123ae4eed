/*
 * Collects a feedback message of up to 140 characters and submits it through LeaveCommentsTask for
 * the logged-in user. The submit click checks the trimmed text first. If LoginState reports no
 * login, it sends the user to LoginActivity; otherwise it builds and runs the task. The task
 * reports through getLeaveCommentListListener, which posts a success or failure code to handler,
 * and handler shows the result toast. A TextWatcher keeps tv_length showing how many characters
 * are left.
 */
package com.jaldevex.bolimenhu.main.item;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.base.SecondBaseActivity;
import com.jaldevex.bolimenhu.net.SoapAction;
import com.jaldevex.bolimenhu.object.LoginState;
import com.jaldevex.bolimenhu.task.LeaveCommentsTask;
import com.jaldevex.bolimenhu.utilty.LogUtil;
import com.jaldevex.bolimenhu.utilty.RYDebug;
import com.jaldevex.bolimenhu.utilty.RYUtility;

public class LeaveCommentsActivity extends SecondBaseActivity implements TextWatcher{
	/**
	 * Used both as the limit checked on submit and as the starting value of the countdown in
	 * tv_length.
	 */
	private static final int MAXLENGTH = 140;
	private static final String TAG = "LeaveCommentsActivity";
	
	private Button btn_left, btn_right, btn_comments_submit, btn_log;

	private RelativeLayout more_leave_comments;
	private TextView tv_length;
	private EditText et_content;
	/**
	 * Sent as the task's type on every submission from this screen.
	 */
	private final String type = "feedback";
	// 留言提交结果
	private SoapAction.ActionListener<String> getLeaveCommentListListener = new SoapAction.ActionListener<String>() {
		@Override
		public void onError(String error) {
			RYDebug.d("LeaveComment onError", "" + error);
			handler.sendEmptyMessage(COMMENT_FAIL);
		}

		@Override
		public void onSucceed(String result) {
			LogUtil.d("LeaveComment result", result);
			handler.sendEmptyMessage(COMMENT_SUCCESS);
		}
	};
	private final int COMMENT_SUCCESS = 100;
	private final int COMMENT_FAIL = 101;

	/**
	 * Created without a Looper argument, so it binds to the thread that builds the activity, and
	 * the toasts run on that thread whichever thread sends the message.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COMMENT_SUCCESS:
				Toast.makeText(LeaveCommentsActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
				break;
			case COMMENT_FAIL:
				Toast.makeText(LeaveCommentsActivity.this, "提交失败，请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_leave_comments);
		// The order matters: findViews assigns the buttons and layout that setData,
		// setViewClickEvent and setThemeBg then use.
		getIntentData();
		findViews();
		setData();
		setViewClickEvent();
		RYUtility.setThemeBg(LeaveCommentsActivity.this, more_leave_comments);
	}

	private void getIntentData() {
	}

	private void findViews() {
		more_leave_comments = (RelativeLayout) findViewById(R.id.more_leave_comments);
		btn_comments_submit  = (Button) findViewById(R.id.btn_comments_submit);
		et_content = (EditText) findViewById(R.id.et_content);
		et_content.addTextChangedListener(this);
		tv_length = (TextView) findViewById(R.id.tv_length);
		// Shows the full 140 before anything is typed; onTextChanged replaces it afterwards.
		tv_length.setText(String.valueOf(MAXLENGTH));
		
		btn_left = getLeftButton();
		btn_right = getRightButton();
		btn_log = getMiddleButton();
	}

	private void setData() {
		btn_log.setText(getString(R.string.more_leave_comments));
		btn_right.setVisibility(View.GONE);
	}

	private void setViewClickEvent() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_comments_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The checks use the trimmed text, so input made only of spaces counts as empty.
				String str = et_content.getText().toString().trim();
				if(TextUtils.isEmpty(str)){
					Toast.makeText(getApplicationContext(), getString(R.string.more_leave_comments_empty), Toast.LENGTH_SHORT).show();
				}else if(str.length() > MAXLENGTH){
					Toast.makeText(getApplicationContext(), getString(R.string.more_leave_comments_oversize), Toast.LENGTH_SHORT).show();
				}else{
					// Without a login nothing is sent; the user goes to LoginActivity and must
					// press submit again after returning.
					if(!LoginState.getLoginInstance().isLoginState()){
						Toast.makeText(LeaveCommentsActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
						Intent intent	=	new	Intent(LeaveCommentsActivity.this, LoginActivity.class);
						startActivity(intent);
						return;
					}
					doCommentNet();
					Log.d(TAG, "提交.");
				}
			}
		});
	}
	/**
	 * 提交留言到网络
	 */
	private void doCommentNet() {
		LeaveCommentsTask	commentsTask	=	new LeaveCommentsTask(LeaveCommentsActivity.this, getLeaveCommentListListener);
		// The creation time is taken from RYUtility.getCurrentTime when submit is pressed.
		commentsTask.setCreateTime(RYUtility.getCurrentTime());
		commentsTask.setMessage(et_content.getText().toString());
		commentsTask.setType(type);
		// The user id and nickname come from the LoginState singleton, which the check before this
		// call required to be logged in.
		commentsTask.setUserid(LoginState.getLoginInstance().getUserId());
		commentsTask.setUsername(LoginState.getLoginInstance().getNickName());
		commentsTask.execute("");
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Remaining equals 140 minus the current untrimmed length: 30 characters show 110, and 150
		// show -10. Submit still rejects text that is too long.
		tv_length.setText(String.valueOf(MAXLENGTH - s.length()));
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
}
