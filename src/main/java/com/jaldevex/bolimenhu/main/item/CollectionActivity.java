/*
 * Lists the user's saved items of one type page by page: pull-down reloads page 0 and pull-up
 * fetches the next page. Each request goes through getCollectionData with getCollectionListener.
 * On success the response's "list" is merged into collectionArray, and messages posted to
 * collectionHandler rebind the adapter or show a "no more" toast, then end the header or footer
 * refresh. pageindex, showRefresh and islastDelete are shared by the refresh callbacks, the
 * listener and the handler. The adapter is also given the handler, and a REUPDATE_ADAPTER message
 * reloads from page 0.
 */
package com.jaldevex.bolimenhu.main.item;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.adapter.CollectionAdapter;
import com.jaldevex.bolimenhu.base.SecondBaseActivity;
import com.jaldevex.bolimenhu.net.SoapAction;
import com.jaldevex.bolimenhu.object.LoginState;
import com.jaldevex.bolimenhu.task.GetCollectionTask;
import com.jaldevex.bolimenhu.utilty.LogUtil;
import com.jaldevex.bolimenhu.utilty.RYDebug;
import com.jaldevex.bolimenhu.utilty.RYUtility;
import com.jaldevex.bolimenhu.widget.pushlistview.PullToRefreshView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionActivity extends SecondBaseActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	/* 存储收藏类型 */
	private String collection_type = "product";
	/* 存储分页参数 */
	private int pageindex = 0;
	/* 存储是否为上拉加载 */
	private boolean showRefresh = false;
	/*
	 * 传给详情页的图片地址列表
	 */
	private ArrayList<String> imgUrlList;
	/*
	 * collectionHandler消息
	 */
	private final int LOAD_NOMORE = 103;
	/**
	 * Together with UPDATE_ADAPTER (100), REUPDATE_ADAPTER (101) and LOAD_NOMORE (103), these
	 * codes are all distinct, so each message reaches exactly one switch case.
	 */
	private final int HEADER = 104;
	private final int FOOTER = 105;
	/*
	 * 引用
	 */
	private PullToRefreshView mPullToRefreshView;
	private ListView collectionListView;
	private CollectionAdapter collectionAdapter;
	private LinearLayout linearLayout;
	/*
	 * collectionArray存储jsonarray，为adapter进行初始化数据。
	 */
	private JSONArray collectionArray;
	/*
	 * 是否为取消收藏后的重新加载
	 */
	private boolean islastDelete = false;

	/*
	 * 接口响应回调 getCollectionListListener 仅记录日志
	 */
	private SoapAction.ActionListener<String> getCollectionListListener = new SoapAction.ActionListener<String>() {

		@Override
		public void onError(String error) {
			RYDebug.d("collectivity onError", "" + error);
		}

		@Override
		public void onSucceed(String result) {
			LogUtil.d("collectivity result", result);
		}
	};

	/*
	 * 接口响应回调 getCollectionListener 获取数据
	 */
	private SoapAction.ActionListener<String> getCollectionListener = new SoapAction.ActionListener<String>() {

		@Override
		public void onError(String error) {
			RYDebug.d("collection onError", "" + error);
			// showRefresh records which gesture started the request: true for pull-up, false for
			// pull-down or the first load.
			if (showRefresh == true) { // 上拉加载
				// 失败的一页下次上拉时重新请求
				if (pageindex > 0) {
					pageindex--;
				}
				// Both branches close the matching refresh indicator, so a failed request does not
				// leave the view spinning. For example, a failed pull-up for page 2 sets pageindex
				// back to 1, and the next pull-up asks for page 2 again.
				collectionHandler.sendEmptyMessage(FOOTER);
			} else { // 下拉刷新
				collectionHandler.sendEmptyMessage(HEADER);
			}
		}

		@Override
		public void onSucceed(String result) {
			LogUtil.d("collection  result", result);
			// Parsing runs first, so its UPDATE_ADAPTER or LOAD_NOMORE message is queued ahead of
			// HEADER or FOOTER, and the list is rebound before the indicator closes.
			parseCollectionResult(result);
			if (showRefresh == true) {
				collectionHandler.sendEmptyMessage(FOOTER);
			} else {
				collectionHandler.sendEmptyMessage(HEADER);
			}
		}
	};

	/*
	 * 更新adapter；取消收藏之后重新加载
	 */
	private final int UPDATE_ADAPTER = 100;
	private final int REUPDATE_ADAPTER = 101;
	/*
	 * collectionHandler消息
	 */
	@SuppressWarnings("deprecation")
	private Handler collectionHandler = new Handler() {

		// The handler is built with the no-argument constructor while the activity is created on
		// the main thread, so every case runs on that thread, whichever thread posts the message.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_ADAPTER:
				if (collectionAdapter == null) {
					collectionAdapter = new CollectionAdapter(
							CollectionActivity.this, collection_type,
							collectionHandler);
				}
				collectionAdapter.setData(collectionArray);
				collectionListView.setAdapter(collectionAdapter);
				// The listener is reassigned on each update but reads collectionArray only when
				// clicked, so it uses the current merged array, with the list position as the
				// array index.
				collectionListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								Intent intent = new Intent(
										CollectionActivity.this,
										DetailActivity.class);
								// A missing key such as content, comment or imageurl throws
								// JSONException, which is caught below, and the detail screen is
								// then not opened.
								try {
									intent.putExtra("comment",
											collectionArray
													.getJSONObject(position)
													.getJSONObject("content")
													.getString("comment"));
									intent.putExtra("share",
											collectionArray
													.getJSONObject(position)
													.getJSONObject("content")
													.getString("share"));
									intent.putExtra(
											"collection",
											collectionArray
													.getJSONObject(position)
													.getJSONObject("content")
													.getString("collection"));
									intent.putExtra("title", collectionArray
											.getJSONObject(position).getString(
													"title"));
									intent.putExtra("content", collectionArray
											.getJSONObject(position).getString(
													"subtitle"));
									intent.putExtra("detailtype",
											collection_type);
									intent.putExtra("subjectID",
											collectionArray
													.getJSONObject(position)
													.getInt("id"));
									// imgUrlList is shared between clicks, so it is cleared first;
									// empty-string URLs are left out.
									imgUrlList.clear();
									JSONArray jsonArray = collectionArray
											.getJSONObject(position)
											.getJSONObject("content")
											.getJSONArray("imageurl");
									for (int i = 0; i < jsonArray.length(); i++) {
										if (jsonArray.getString(i) != null
												&& !"".equals(jsonArray
														.getString(i))) {
											imgUrlList.add(jsonArray
													.getString(i));
										}
									}
									intent.putStringArrayListExtra("imageurl",
											imgUrlList);

									startActivity(intent);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
				break;
			case REUPDATE_ADAPTER:
				// Reloading from page 0 makes parseCollectionResult replace the array.
				// islastDelete makes an empty result rebind the empty list instead of showing the
				// toast.
				pageindex = 0;
				getCollectionData();
				islastDelete = true;
				break;
			case LOAD_NOMORE: // 没有更多数据刷新collection列表
				// After a delete, or on page 0, an empty reload rebinds the now-empty array to clear
				// the list, instead of showing the toast.
				if (!islastDelete && pageindex > 0) {
					Toast.makeText(CollectionActivity.this, "没有更多数据",
							Toast.LENGTH_SHORT).show();
				} else {
					if (collectionAdapter == null) {
						collectionAdapter = new CollectionAdapter(
								CollectionActivity.this, collection_type,
								collectionHandler);
					}
					collectionAdapter.setData(collectionArray);
					collectionListView.setAdapter(collectionAdapter);
					islastDelete = false;
				}
				break;
			case HEADER:
				mPullToRefreshView.onHeaderRefreshComplete();
				break;
			case FOOTER:
				mPullToRefreshView.onFooterRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

	/*
	 * 初始化布局，控件的引用
	 */
	private void findView() {
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.collection_pull_refresh_view);
		collectionListView = (ListView) findViewById(R.id.lv_collection);
		linearLayout = (LinearLayout) findViewById(R.id.collection_layout);
	}

	/*
	 * 请求收藏数据
	 */
	private void getCollectionData() {
		// A new task is built for each request and reads pageindex at call time, so callers must
		// set pageindex first.
		GetCollectionTask task = new GetCollectionTask(this,
				getCollectionListener);
		task.setUserId(LoginState.getLoginInstance().getUserId());
		task.setPage(pageindex);
		task.setCollectionType(collection_type);
		task.execute("");
	}

	/*
	 * 初始化数据
	 */
	private void initData() {
		// The request starts before imgUrlList exists. Handler messages cannot run until onCreate
		// returns on the main thread, and the list is used only on item click.
		getCollectionData();
		imgUrlList = new ArrayList<String>();
		if ("product".equals(collection_type)) {
			getMiddleButton().setText("产品收藏");
		} else {
			getMiddleButton().setText("资讯收藏");
		}
	}

	/*
	 * 解析获取的数据
	 */
	private void parseCollectionResult(String response) {
		JSONArray jsonArray = null;
		try {
			// A response that is not JSON or has no "list" array throws and is caught below, so no
			// adapter message is sent, although the listener still ends the refresh. Example: page
			// 0 with 10 items builds a fresh array of 10, and page 1 with 10 more appends to 20.
			jsonArray = new JSONObject(response).getJSONArray("list");
			// Page 0 starts a fresh array and later pages append to it. With nothing loaded yet (a
			// failed first load), this page starts the array.
			if (pageindex == 0 || collectionArray == null) {
				collectionArray = null;
				collectionArray = new JSONArray();
			}
			for (int i = 0; i < jsonArray.length(); i++) {

				try {
					collectionArray.put(jsonArray.get(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// isNull(0) is true both for an empty list and for a JSON null first element. Such a
			// page counts as "no more" and the adapter is not rebound, except after a delete or on
			// page 0.
			if (jsonArray.isNull(0)) {
				collectionHandler.sendEmptyMessage(LOAD_NOMORE);
			} else {
				collectionHandler.sendEmptyMessage(UPDATE_ADAPTER);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	/*
	 * 收藏类型
	 */
	private void setType() {
		// If the extra is missing, collection_type becomes null. initData then titles the screen
		// "资讯收藏", since "product".equals(null) is false, and the null type is sent with each
		// request.
		collection_type = getIntent().getStringExtra("collection_type");
	}

	/*
	 * 设置点击事件
	 */
	private void setViewClickEvent() {
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		getLeftButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CollectionActivity.this.finish();
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.more_collection);
		// setType must come before initData, which reads the type for the first request and for
		// the title. findView must precede setViewClickEvent and the theme call, which use the
		// looked-up views.
		setType();
		findView();
		initData();
		setViewClickEvent();
		RYUtility.setThemeBg(this, linearLayout);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Posting runs the change on the main thread, the same thread as collectionHandler.
		// Incrementing before the request means the first pull-up from page 0 asks for page 1.
		mPullToRefreshView.post(new Runnable() {
			@Override
			public void run() {
				++pageindex;
				showRefresh = true;
				getCollectionData();
			}
		});

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.post(new Runnable() {

			@Override
			public void run() {
				// Page 0 makes parseCollectionResult start a new array, so a pull-down replaces
				// the list instead of appending to it.
				pageindex = 0;
				showRefresh = false;
				getCollectionData();
			}
		});

	};
}
