/*
 * Network tasks report through two listeners that only post message codes to a Handler, so every
 * list rebuild, refresh-indicator close, toast and reload runs in the Handler. Three fields are
 * shared by the pull callbacks, the fetch listener and the parser. pageindex decides whether a
 * response replaces or extends listData, showRefresh decides which refresh indicator the fetch
 * listener closes, and state carries the list's scroll position across adapter rebuilds. A
 * successful post is counted and triggers a reload of page 0 through the same fetch path.
 */
package com.jaldevex.bolimenhu.main.item;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.adapter.CommentAdapter;
import com.jaldevex.bolimenhu.base.SecondBaseActivity;
import com.jaldevex.bolimenhu.net.SoapAction;
import com.jaldevex.bolimenhu.object.LoginState;
import com.jaldevex.bolimenhu.task.GetCommentsTask;
import com.jaldevex.bolimenhu.task.SendCommentTask;
import com.jaldevex.bolimenhu.utilty.LogUtil;
import com.jaldevex.bolimenhu.utilty.RYDebug;
import com.jaldevex.bolimenhu.utilty.RYUtility;
import com.jaldevex.bolimenhu.widget.pushlistview.PullToRefreshView;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Lists the comments for one subject and posts new ones. Pull down reloads page 0 and pull up
 * appends the next page. successCount is handed back to the caller when the left button is pressed.
 */
public class SubmitCommentActivity extends SecondBaseActivity implements PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener
{

	private LinearLayout sumbitCommentLayout;
	
	private Button btn_left;

	private Button btn_right;

	private Button btn_log;
	
	private Button btn_sumbit;
	
	private EditText et_sumbitComment;
	
	private ListView pushListView;

	private PullToRefreshView mPullToRefreshView;
	
	/**
	 * Read from the "subject_id" extra, 0 when absent, and sent to both tasks as a string.
	 */
	private int subjectId;
	
	// 载入网络数据的页数
	private int pageindex = 0;

	private JSONArray listData;
	
	/**
	 * Read from the "type" extra, so it is null when that extra is missing; it is used both as the
	 * list type and as the comment type.
	 */
	private String type = "";
	
	//刷新方式 
	private boolean showRefresh = false;
	
	/**
	 * Number of comments posted successfully while this screen is open; only UPDATE_VIEW
	 * increments it.
	 */
	private int successCount;
	
	// 更新界面
	private final int UPDATE_ADAPTER = 100;

	/**
	 * Message codes for handler: HEADER and FOOTER close the matching refresh indicator,
	 * LOAD_NOMORE shows a toast, UPDATE_VIEW reloads after a post.
	 */
	private final int HEADER = 101;

	private final int FOOTER = 102;

	private final int LOAD_NOMORE = 103;
	
	private final int UPDATE_VIEW = 104;

	/**
	 * Replaced by a new instance on every UPDATE_ADAPTER rather than updated in place.
	 */
	CommentAdapter commentAdapter;

	/**
	 * Scroll snapshot, saved again on every scroll-state change and restored after each adapter
	 * rebuild.
	 */
	Parcelable state;

	private void getIntentData()
	{
		subjectId = this.getIntent().getIntExtra("subject_id", 0);
		type = this.getIntent().getStringExtra("type");
	}

	private void findViews()
	{
		btn_left = this.getLeftButton();
		btn_right = this.getRightButton();
		btn_log = this.getMiddleButton();
		btn_sumbit = (Button)findViewById(R.id.sumbitcomment_btn_sumbit);
		et_sumbitComment = (EditText)findViewById(R.id.sumbitcomment_edit);
		sumbitCommentLayout = (LinearLayout)findViewById(R.id.sumbitcomment_layout_main);
		mPullToRefreshView = (PullToRefreshView) this.findViewById(R.id.comment_pull_refresh_view);
		pushListView = (ListView) this.findViewById(R.id.lv_comment);
	}

	private void initViews()
	{
		btn_log.setText("评论");
		btn_right.setVisibility(View.GONE);
		// This snapshot is taken before any adapter exists. Each UPDATE_ADAPTER restores it, so the
		// first load starts at the top and later rebuilds keep the last saved scroll position.
		state = pushListView.onSaveInstanceState();
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
	}

	/** 获取评论数据 */
	private void doGetCommentData()
	{
		// Each call builds a new task from the current pageindex, so callers must set pageindex
		// before calling.
		GetCommentsTask task = new GetCommentsTask(SubmitCommentActivity.this, getListListener);
		task.setPage(pageindex);
		task.setSubjectId(subjectId+"");
		task.setType(type);
		task.execute("");
	}
	
	/**发送评论*/
	private void doSendCommentData()
	{
		// When nobody is logged in, nothing is sent and the login screen opens, yet the click
		// handler still clears the typed text.
		if(LoginState.getLoginInstance().isLoginState())
		{
			SendCommentTask task = new SendCommentTask(SubmitCommentActivity.this, getSendListener);
			task.setCommentType(type);
			task.setCommentContent(et_sumbitComment.getText().toString().trim());
			task.setCreateTime(RYUtility.getCurrentTime());
			task.setSubjectId(subjectId+"");
			task.setUserId(LoginState.getLoginInstance().getUserId());
			task.setUserName(LoginState.getLoginInstance().getNickName());
			task.execute("");
		}
		else
		{
			this.startActivity(new Intent(this,LoginActivity.class));
		}
		
	}
	
	/**
	 * Success and failure both post HEADER or FOOTER, so the indicator started by a pull is always
	 * closed; showRefresh from the last pull picks which one, also for the reload after a post.
	 */
	private SoapAction.ActionListener<String> getListListener = new SoapAction.ActionListener<String>()
	{

		@Override
		public void onError(String error)
		{
			RYDebug.d("submincommentActivity onError", error);
			if (showRefresh)
			{
				// 失败的一页下次上拉时重新请求
				if (pageindex > 0)
				{
					pageindex = pageindex - 1;
				}
				handler.sendEmptyMessage(FOOTER);
			}
			else
			{
				handler.sendEmptyMessage(HEADER);
			}
		}

		@Override
		public void onSucceed(String result)
		{
			LogUtil.d("submincommentActivity result", result);
			parseCommentResult(result);
			if (showRefresh)
			{
				handler.sendEmptyMessage(FOOTER);
			}
			else
			{
				handler.sendEmptyMessage(HEADER);
			}
		}
	};

	private void parseCommentResult(String result)
	{
		try
		{
			// If the response is not a JSON array the exception is only printed, listData keeps
			// its old contents and no UPDATE_ADAPTER or LOAD_NOMORE is sent, though the listener
			// still closes the indicator.
			JSONArray array = new JSONArray(result);
			// Page 0 replaces everything loaded so far. Any later page is appended to the existing
			// list; with nothing loaded yet (a failed first load), it starts the list.
			if (pageindex == 0 || listData == null)
			{
				listData = null;
				listData = new JSONArray();
			}
			for (int i = 0; i < array.length(); i++)
			{
				try
				{
					listData.put(array.get(i));
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			// An empty array makes isNull(0) true, so an empty page shows the "no more data" toast
			// instead of rebuilding the list.
			if (!array.isNull(0))
			{
				handler.sendEmptyMessage(UPDATE_ADAPTER);
			}
			else
			{
				handler.sendEmptyMessage(LOAD_NOMORE);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

	}

	/** 评论 */
	private SoapAction.ActionListener<String> getSendListener = new SoapAction.ActionListener<String>()
	{

		@Override
		public void onError(String error)
		{
			RYDebug.d("sendComment onError", error);
		}

		@Override
		public void onSucceed(String result)
		{
			LogUtil.d("sendComment result", result);
			handler.sendEmptyMessage(UPDATE_VIEW);
		}
	};

	/**
	 * Built with the no-argument constructor, so it runs on the thread that creates the activity
	 * and all view changes happen there, whichever thread the task listeners call from.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case UPDATE_ADAPTER:
					// A fresh adapter over the whole listData, then the saved scroll state is
					// restored so a rebuild does not jump back to the top.
					commentAdapter = new CommentAdapter(SubmitCommentActivity.this, listData);
					pushListView.setAdapter(commentAdapter);
					pushListView.onRestoreInstanceState(state);
					// The scroll listener is attached only once an adapter exists, because its
					// callback calls commentAdapter.
					pushListView.setOnScrollListener(onScrollListener);
					break;

				case HEADER:
					mPullToRefreshView.onHeaderRefreshComplete();
					break;

				case FOOTER:
					mPullToRefreshView.onFooterRefreshComplete();
					break;

				case LOAD_NOMORE:
					Toast.makeText(SubmitCommentActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
					break;
				case UPDATE_VIEW:
					// Resetting to page 0 makes the reload replace the list, so the new comment
					// shows up.
					successCount = successCount + 1;
					pageindex = 0;
					doGetCommentData();
					break;
			}
		}
	};

	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener()
	{

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			// 记住列表位置，刷新数据后恢复
			state = pushListView.onSaveInstanceState();
			commentAdapter.notifyDataSetChanged();

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{

		}
	};
	
	private void setData()
	{
		this.btn_sumbit.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// doSendCommentData reads the text field, so it has to run before the field is
				// cleared.
				doSendCommentData();
				et_sumbitComment.setText("");
			}
		});
		
		this.btn_left.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Sends the launching intent back with "count" added, under result code 101, then
				// closes.
				Intent data = getIntent();
				data.putExtra("count",successCount);
				setResult(101,data);
				finish();
				
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sumbitcomment_layout);
		getIntentData();
		findViews();
		initViews();
		RYUtility.setThemeBg(this, sumbitCommentLayout);
		// The first load uses page 0 with showRefresh false, so its completion sends HEADER.
		doGetCommentData();
		setData();

	}

	// 下拉刷新
	@Override
	public void onHeaderRefresh(PullToRefreshView view)
	{
		// Posting defers the reload to the view's message queue, so it runs after this refresh
		// callback has returned.
		mPullToRefreshView.post(new Runnable()
		{
			@Override
			public void run()
			{
				showRefresh = false;
				pageindex = 0;
				doGetCommentData();
			}
		});
	}

	// 上拉加载
	@Override
	public void onFooterRefresh(PullToRefreshView view)
	{
		mPullToRefreshView.post(new Runnable()
		{
			@Override
			public void run()
			{
				showRefresh = true;
				// Each pull-up asks for the next page, e.g. 0 → 1 → 2; a page that failed is asked
				// for again.
				pageindex = pageindex + 1;
				doGetCommentData();
			}
		});
	}

}
