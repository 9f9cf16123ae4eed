/*
 * Shows the list of push notification messages fetched by PushTask, and opens a message's URL in a
 * browser when it is tapped. PushTask replies reach getListListener, which parses the JSON array
 * into a new dataList and asks handler to rebuild the adapter and the item click listener.
 * Pull-down refresh sets isRefresh and fetches again, and handler closes the header when the reply
 * or the error arrives; pull-up only closes the footer after a second. In browse mode each tap
 * also reports the message id through NotificationClickCountTask, whose result is only logged.
 */
package com.jaldevex.bolimenhu.main.item;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.adapter.NotificationMessageAdapter;
import com.jaldevex.bolimenhu.base.SecondBaseActivity;
import com.jaldevex.bolimenhu.net.SoapAction;
import com.jaldevex.bolimenhu.object.NotificationMessageObject;
import com.jaldevex.bolimenhu.task.NotificationClickCountTask;
import com.jaldevex.bolimenhu.task.PushTask;
import com.jaldevex.bolimenhu.utilty.LogUtil;
import com.jaldevex.bolimenhu.utilty.RYDebug;
import com.jaldevex.bolimenhu.utilty.RYUtility;
import com.jaldevex.bolimenhu.widget.pushlistview.PullToRefreshView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class NotificationMessageActivity extends SecondBaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener 
{
	private Button btn_left, btn_right;
	private PullToRefreshView mPullToRefreshView;
	private ListView pushListView;
	private ArrayList<NotificationMessageObject> dataList;
	private NotificationMessageAdapter notificationMessageAdapter;
	/**
	 * True means taps open the URL; false means taps mark a selection in the adapter.
	 */
	private boolean editStatue = true;

	/**
	 * Set only for a pull-down refresh, so the first load in onCreate never calls
	 * onHeaderRefreshComplete.
	 */
	private boolean isRefresh = false;
	// 上报消息点击次数的返回
	private SoapAction.ActionListener<String> getCountListener = new SoapAction.ActionListener<String>() {
		@Override
		public void onError(String error) {
			RYDebug.d("NotificationMessageActivity count onError", error);
		}

		@Override
		public void onSucceed(String result) {
			LogUtil.d("NotificationMessageActivity count result", result);
		}
	};
	// 获取网络数据
	private SoapAction.ActionListener<String> getListListener = new SoapAction.ActionListener<String>() {
		@Override
		public void onError(String error) {
			RYDebug.d("NotificationMessageActivity onError", error);
			// Closing the header on error as well as on success keeps the refresh indicator from
			// staying open after a failed request.
			if (isRefresh) {
				handler.sendEmptyMessage(REFRESH_HEAD);
			}
		}

		@Override
		public void onSucceed(String result) {
			parsePushMessage(result);
			if (isRefresh) {
				handler.sendEmptyMessage(REFRESH_HEAD);
			}
			LogUtil.d("NotificationMessageActivity result", result);
		}

	};

	private final int UPDATE_ADAPTER = 100;
	private final int REFRESH_HEAD = 101;

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_ADAPTER:
				// A new adapter and listener are attached after every successful load, built from
				// the dataList that was just replaced.
				notificationMessageAdapter = new NotificationMessageAdapter(
						NotificationMessageActivity.this, dataList);
				pushListView.setAdapter(notificationMessageAdapter);
				pushListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (editStatue) { // 跳转至url网页
							// The adapter was built from this same dataList, so the clicked
							// position indexes the row that was tapped.
							String url = dataList.get(position).getUrl();
							if (url != null && !"".equals(url)) {
								if (!url.startsWith("http://")
										&& !url.startsWith("https://")) {
									Uri uri = Uri
											.parse(new StringBuffer()
													.append("http://")
													.append(url).toString());
									Intent it = new Intent(
											Intent.ACTION_VIEW, uri);
									startActivity(it);
								} else {
									Uri uri = Uri.parse(url);
									Intent it = new Intent(
											Intent.ACTION_VIEW, uri);
									startActivity(it);
								}
							} else {
								Toast.makeText(NotificationMessageActivity.this,
										"网址为空", Toast.LENGTH_SHORT).show();
							}
							// The click is reported even when the URL is empty and only the toast
							// was shown.
							sendCount(dataList.get(position).getId());
						} else { // 选择
							// In select mode no URL is opened and no click is reported.
							notificationMessageAdapter.setSelection(position);
						}
					}
				});
				break;
			case REFRESH_HEAD: // 下拉刷新完成
				// Runs after a pull-down request ends, whether it succeeded or failed, then clears
				// the flag for the next refresh.
				mPullToRefreshView.onHeaderRefreshComplete();
				isRefresh = false;
				break;
			default:
				break;
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_notification_message);
		findViews();
		initViews();
		setOnclicker();
		// The first fetch starts with isRefresh false, so its reply only updates the list.
		getNetData();
		RYUtility.setThemeBg(NotificationMessageActivity.this, layout_notifimessage);

	}

	private LinearLayout	layout_notifimessage;
	/**
	 * 获取网络数据
	 */
	private void getNetData() {

		// Each call starts a new PushTask, and its result arrives through getListListener.
		new PushTask(this, getListListener).execute("");

	}

	private void findViews() {
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		pushListView = (ListView) findViewById(R.id.lv_more_notification_message);
		layout_notifimessage	=	(LinearLayout) findViewById(R.id.layout_notifimessage);
		btn_right = getRightButton();
		btn_left = getLeftButton();
	}

	private void initViews() {
		// 设置下拉刷新监听器
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		getMiddleButton().setText(getString(R.string.more_message_notifi));
		btn_right.setText(getString(R.string.more_message_edit));
		btn_right.setVisibility(View.VISIBLE);
	}

	private void setOnclicker() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// This runs after initViews made the button visible, so the button ends up hidden.
		btn_right.setVisibility(View.GONE);
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving select mode restores the edit label and calls doDelete, while entering
				// it switches the label to delete. The flag is flipped after either branch.
				if (!editStatue) {
					btn_right.setText(getString(R.string.more_message_edit));
					doDelete();
				} else {
					btn_right.setText(getString(R.string.more_message_delete));
				}
				editStatue = !editStatue;
			}
		});
	}

	private void doDelete() {

	}

	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		// No more data is loaded; the footer only closes after 1000 ms.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);

	}

	@Override
	public void onHeaderRefresh(final PullToRefreshView view) {
		// Posted to the view's queue, so setting the flag and starting the request run on the UI
		// thread after the current event.
		mPullToRefreshView.post(new Runnable() {

			@Override
			public void run() {
				// 先置标记: 请求的结果可能在下一行之前就已返回
				isRefresh = true;
				getNetData();
			}

		});

	}

	// 解析数据.
	private void parsePushMessage(String result) {
		try {
			// 解析完整后才替换列表，解析失败时仍用原来的列表
			ArrayList<NotificationMessageObject> list = new ArrayList<NotificationMessageObject>();
			// If the reply is not a JSON array, or an element lacks any of the five keys, the
			// whole parse stops, and no adapter update is posted.
			JSONArray array = new JSONArray(result);
			for (int i = 0; i < array.length(); i++) {
				NotificationMessageObject object = new NotificationMessageObject();
				object.setTime(array.getJSONObject(i).getString("time"));
				object.setContent(array.getJSONObject(i).getString("content"));
				object.setIsRead(array.getJSONObject(i).getString("isRead"));
				object.setUrl(array.getJSONObject(i).getString("url"));
				object.setId(array.getJSONObject(i).getString("id"));

				list.add(object);
			}
			dataList = list;

			handler.sendEmptyMessage(UPDATE_ADAPTER);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * msgId is the id string of the clicked message, taken from the parsed list.
	 */
	private void sendCount(String msgId) {
		NotificationClickCountTask clickCountTask = new NotificationClickCountTask(
				this, getCountListener);
		clickCountTask.setMsgid(msgId);
		clickCountTask.execute("");
	}

}
