/*
 * A pull-to-refresh list of enterprise entries loaded one page at a time through EnterpriseTask.
 * Pulling down reloads page 0; pulling up requests PAGEINDEX + 1. Each response, a JSON array
 * string, either replaces listData or is appended to it, then the handler rebuilds or refreshes
 * the adapter and ends the matching refresh indicator. PAGEINDEX, showRefresh and listData are
 * shared by the refresh callbacks, the listener, the handler and the item click, which opens
 * EnterpriseDetailActivity with the tapped object as a JSON string.
 */
package com.jaldevex.bolimenhu.main.item;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.adapter.EnterpriseAdapter;
import com.jaldevex.bolimenhu.base.SecondBaseActivity;
import com.jaldevex.bolimenhu.net.SoapAction;
import com.jaldevex.bolimenhu.task.EnterpriseTask;
import com.jaldevex.bolimenhu.utilty.LogUtil;
import com.jaldevex.bolimenhu.utilty.RYUtility;
import com.jaldevex.bolimenhu.widget.pushlistview.PullToRefreshView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnterpriseActivity extends SecondBaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
	private final int HEADER = 100;// 下拉；
	private final int FOOTER = 101;// 上拉；
	private final int LOAD_NOMORE = 102;// 上拉，没有更多数据
	/**
	 * True only after a header pull; the first load from setData leaves it false, so its
	 * completion ends the footer indicator.
	 */
	private boolean showRefresh = false;

	private PullToRefreshView mPullToRefreshView;

	private final int REQUEST_TYPE = 0;
	/**
	 * Zero-based page index sent to the server. A header pull resets it to 0, a footer pull adds
	 * 1, and a failure takes 1 back.
	 */
	private int PAGEINDEX = 0;
	private final int pageSize = 0;
	private Button btn_left, btn_right, btn_log;
	private ArrayList<String> typeList;
	private LinearLayout more_enterprise_layout;
	private JSONArray listData;
	private ListView listView;
	private Handler enterpriseHandler;
	private static final int UPDATE_DATA = 0;
	/**
	 * After parsing or a failure, this ends the header or footer refresh, depending on which pull
	 * set showRefresh last.
	 */
	private SoapAction.ActionListener<String> getListListener = new SoapAction.ActionListener<String>() {
		@Override
		public void onError(String error) {
			// 失败的一页下次上拉时重新请求
			if (PAGEINDEX > 0) {
				// Page 0 stays at 0 instead of going negative.
				PAGEINDEX -= 1;
			}
			if (showRefresh) {
				handler.sendEmptyMessage(HEADER);
			} else {
				handler.sendEmptyMessage(FOOTER);
			}
		}

		@Override
		public void onSucceed(String transData) {
			LogUtil.d("Product result", transData);
			parseEnterpriseResult(transData);
			if (showRefresh) {
				handler.sendEmptyMessage(HEADER);
			} else {
				handler.sendEmptyMessage(FOOTER);
			}
		}
	};

	/**
	 * Starts one request for the given page; the outcome arrives through getListListener.
	 */
	private void loadPageData(int num) {
		EnterpriseTask enterpriseTask = new EnterpriseTask(this,
				getListListener);
		enterpriseTask.setPageindex(num);
		enterpriseTask.execute("");
	}

	private void findViews() {
		btn_left = this.getLeftButton();
		btn_right = this.getRightButton();
		btn_log = this.getMiddleButton();
		listView = (ListView) findViewById(R.id.lv_more_enterpris);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.enterpris_pull_refresh_view);
		more_enterprise_layout = (LinearLayout) findViewById(R.id.more_enterprise_layout);
	}

	private void getIntentData() {
	}

	
	/**
	 * All list and refresh-indicator updates go through this handler, created with the activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_DATA:
				// A new listData (page 0, or the first page loaded) gets a fresh adapter; a later
				// page, appended to the same listData, only refreshes it, so the list keeps its place.
				if (PAGEINDEX == 0 || listView.getAdapter() == null) {
					listView.setAdapter(new EnterpriseAdapter(EnterpriseActivity.this, listData));
				} else {
					((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
				}
				break;
			case HEADER:
				mPullToRefreshView.onHeaderRefreshComplete();
				break;
			case FOOTER:
				mPullToRefreshView.onFooterRefreshComplete();
				break;
			case LOAD_NOMORE:
				// Only a toast; PAGEINDEX keeps its advanced value, so the next pull-up requests
				// the page after it.
				Toast.makeText(EnterpriseActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private void parseEnterpriseResult(String transData) {
		try {
			// A response that is not a JSON array is logged and leaves listData unchanged; the
			// listener still ends the refresh because this method returns normally.
			JSONArray jsonArray = new JSONArray(transData);
			// Later pages append into the existing array; with nothing loaded yet (a failed first
			// load), this page starts it.
			if (PAGEINDEX == 0 || listData == null) {
				listData = null;
				listData = jsonArray;
			} else {
				for (int i = 0; i < jsonArray.length(); i++) {
					try {
						listData.put(jsonArray.get(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}			
			// isNull(0) is true for an empty array such as "[]" and for a null first element, and
			// then the adapter is not touched.
			if (jsonArray.isNull(0)) {
				handler.sendEmptyMessage(LOAD_NOMORE);
			} else {
				handler.sendEmptyMessage(UPDATE_DATA);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 数据重新设置
	 */
	private void setData() {
		btn_log.setText(getString(R.string.more_enterprise_recruitment_logo));
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText(getString(R.string.more_enterprise_recruitment_contactus));
		// Starts the first load with PAGEINDEX still 0 and showRefresh false.
		loadPageData(PAGEINDEX);

		listView.setDivider(null);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// The position indexes listData directly, the same array the adapter shows. An
					// element that is not an object throws and is logged.
					JSONObject jsonObject = listData.getJSONObject(position);
					if (jsonObject != null) {
						Intent intent = new Intent(getApplicationContext(),
								EnterpriseDetailActivity.class);
						intent.putExtra("json", jsonObject.toString());
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 设置各个控件的监听事件
	 */
	private void setViewClickEvent() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),
						ContactUsActivity.class));
			}
		});
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_enterprise);
		getIntentData();
		findViews();
		setData();
		setViewClickEvent();
		RYUtility.setThemeBg(this, more_enterprise_layout);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The state change and request are posted to the view's queue, so they run after the
		// refresh callback returns. showRefresh is cleared before the page is advanced.
		mPullToRefreshView.post(new Runnable() {

			@Override
			public void run() {
				showRefresh = false;
				PAGEINDEX += 1;
				// 开始线程，取下一页的数据
				loadPageData(PAGEINDEX);

			}
		});

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.post(new Runnable() {

			@Override
			public void run() {
				// Resetting to page 0 makes the next parse replace listData instead of appending.
				PAGEINDEX = 0;
				showRefresh = true;
				loadPageData(PAGEINDEX);
			}
		});
	}

}
