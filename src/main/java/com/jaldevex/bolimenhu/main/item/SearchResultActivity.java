/*
 * Searches products or news by text and shows the results in a list that pages through
 * pull-to-refresh. The search button and a header pull request page 0, a footer pull requests the
 * next page, and SearchTask reports back through getSearchListener. parseSearchResult replaces
 * listData for page 0 or appends the new page, then posts a message so the handler rebuilds the
 * adapter and restores the saved scroll position. showRefresh remembers whether the last pull was
 * a footer load; it picks which refresh indicator to close and whether a failed page number is
 * rolled back. The two type buttons switch searchType between "product" and "news" and drop the
 * loaded data.
 */
package com.jaldevex.bolimenhu.main.item;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.adapter.SearchAdapter;
import com.jaldevex.bolimenhu.base.SecondBaseActivity;
import com.jaldevex.bolimenhu.net.SoapAction;
import com.jaldevex.bolimenhu.task.SearchTask;
import com.jaldevex.bolimenhu.utilty.LogUtil;
import com.jaldevex.bolimenhu.utilty.RYDebug;
import com.jaldevex.bolimenhu.utilty.RYUtility;
import com.jaldevex.bolimenhu.widget.pushlistview.PullToRefreshView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultActivity extends SecondBaseActivity implements
		TextWatcher, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	private static final String TAG = "SearchResultActivity";
	private EditText searchEditText;
	private ImageButton clearButton;
	private ListView pushListView;
	private PullToRefreshView mPullToRefreshView;
	/**
	 * Scroll state of the list, first saved while it is still empty and then on every scroll-state
	 * change; it is restored after each adapter rebuild so appending a page does not jump back to
	 * the top.
	 */
	private Parcelable state;
	private SearchAdapter viewAdapter;
	private JSONArray listData;
	private LinearLayout searchLinearLayout;
	private Button btn_search;

	private TextView btn_product;
	private TextView btn_news;

	/**
	 * Sent to SearchTask and passed to SearchAdapter; the product button is highlighted at start
	 * to match this default.
	 */
	private String searchType = "product";
	/**
	 * True after a footer pull and false after a header pull; the search button leaves it
	 * unchanged.
	 */
	private boolean showRefresh = false;

	/**
	 * Zero-based page sent with each request; for example two footer pulls after a search make it
	 * 2.
	 */
	private int pageindex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		findView();
		initview();
		RYUtility.setThemeBg(SearchResultActivity.this, searchLinearLayout);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/*
	 * 请求搜索结果
	 */
	private void doGetSearchResultTask() {
		SearchTask task = new SearchTask(this, getSearchListener);
		task.setPage(pageindex);
		// The query is read from the box on every request, including footer loads, so the page
		// asked for belongs to whatever text is in the box at that moment.
		task.setSearchStr(searchEditText.getText().toString().trim());
		task.setSearchTypeStr(searchType);
		task.execute("");
	}

	private void findView() {
		searchEditText = (EditText) findViewById(R.id.et_search_input);
		clearButton = (ImageButton) findViewById(R.id.button_clear);
		btn_search = (Button) findViewById(R.id.tv_search_search);
		searchLinearLayout = (LinearLayout) findViewById(R.id.search_main_layout);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.search_pull_refresh_view);
		pushListView = (ListView) findViewById(R.id.lv_search);
		state = pushListView.onSaveInstanceState();
		btn_product = (TextView) findViewById(R.id.search_btn_product);
		btn_news = (TextView) findViewById(R.id.search_btn_news);

	}

	private void initview() {
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		Resources rs = getResources();
		btn_product.setTextColor(rs.getColor(R.color.search_btn_press));
		searchEditText.addTextChangedListener(this);
		clearButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				searchEditText.setText("");
			}
		});
		btn_news.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing listData makes the next parse replace instead of append even when
				// pageindex is above 0; the current adapter stays on screen until then.
				if (null != listData) {
					listData = null;
				}
				searchType = "news";
				btn_news.setTextColor(rs.getColor(R.color.search_btn_press));
				btn_product.setTextColor(rs.getColor(R.color.search_btn_normal));
			}
		});

		btn_product.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != listData) {
					listData = null;
				}
				searchType = "product";
				btn_news.setTextColor(rs.getColor(R.color.search_btn_normal));
				btn_product.setTextColor(rs.getColor(R.color.search_btn_press));
			}
		});

		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty or all-space query shows a toast and sends no request.
				if (!"".equals(searchEditText.getText().toString().trim())) {
					// 新的搜索从第一页开始
					pageindex = 0;
					doGetSearchResultTask();
				} else {
					Toast.makeText(SearchResultActivity.this, "请输入搜索内容",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * 动态监听输入框变化事件
	 */
	public void afterTextChanged(Editable s) {
		// INVISIBLE hides the clear button but keeps its space in the layout.
		if (searchEditText.getText().toString() != null && !searchEditText.getText().toString().equals("")) {
			clearButton.setVisibility(View.VISIBLE);
		} else {
			clearButton.setVisibility(View.INVISIBLE);
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	/**
	 * Expects a JSON object with a "list" array. With page 0 or no loaded data the page replaces
	 * listData; otherwise its items are appended one by one, so pages of 10 and 10 leave 20 items.
	 */
	private void parseSearchResult(String result) {
		try {
			JSONObject json = new JSONObject(result);
			JSONArray jsonArray = json.getJSONArray("list");
			// 没有已加载的数据时直接使用本页结果
			if (pageindex == 0 || listData == null) {

				if (null != listData) {
					listData = null;
				}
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
			// isNull(0) is also true for an empty array. A new search (page 0) that finds nothing
			// shows the empty list; a later page with no items shows "no more data" and leaves the
			// list as it was. For example, page 3 returning [] keeps pages 0 to 2 on screen.
			if (!jsonArray.isNull(0) || pageindex == 0) {
				handler.sendEmptyMessage(REQUEST_SUCCESS);
			} else {
				handler.sendEmptyMessage(LOAD_NOMORE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	private final int HEADER = 100;
	private final int FOOTER = 101;
	private final int REQUEST_SUCCESS = 102;
	private final int REQUEST_FAIL = 103;
	private final int LOAD_NOMORE = 104;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HEADER:
				mPullToRefreshView.onHeaderRefreshComplete();
				break;
			case FOOTER:
				mPullToRefreshView.onFooterRefreshComplete();
				break;
			case REQUEST_SUCCESS:
				// 设置适配器
				viewAdapter = new SearchAdapter(SearchResultActivity.this,
						listData, searchType);
				pushListView.setAdapter(viewAdapter);
				// 设置位置
				pushListView.onRestoreInstanceState(state);
				// The scroll listener is attached only here, after viewAdapter exists, which its
				// notifyDataSetChanged call depends on.
				pushListView.setOnScrollListener(onScrollListener);
				break;
			case LOAD_NOMORE:
				Toast.makeText(SearchResultActivity.this, "没有更多数据",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Saved on every scroll-state change so the next rebuild returns to where the user
			// last stopped.
			state = pushListView.onSaveInstanceState();
			switch (scrollState) {
			// 当不滚动时
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				break;
			// 正在滚动时
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				break;
			// 是当用户由于之前划动屏幕并抬起手指，滚动的view依然在滚的状态
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				break;
			}
			viewAdapter.notifyDataSetChanged();
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

	};

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// post defers the request to the view's message queue, so it runs after the pull callback
		// returns.
		mPullToRefreshView.post(new Runnable() {
			@Override
			public void run() {
				pageindex = 0;
				showRefresh = false;
				doGetSearchResultTask();
			}
		});
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.post(new Runnable() {
			@Override
			public void run() {
				// The page is advanced before the request; onError moves it back if that request
				// fails.
				pageindex++;
				showRefresh = true;
				doGetSearchResultTask();
			}
		});
	}

	private SoapAction.ActionListener<String> getSearchListener = new SoapAction.ActionListener<String>() {

		@Override
		public void onError(String error) {
			RYDebug.d("SearchResultActivity onError", "" + error);
			handler.sendEmptyMessage(REQUEST_FAIL);
			// Rolling back after a failed footer load makes the next pull request the same page
			// again; the check keeps pageindex from going below 0.
			if (showRefresh) {
				// 失败的一页下次上拉时重新请求
				if (pageindex > 0) {
					pageindex--;
				}
				handler.sendEmptyMessage(FOOTER);
			} else {
				handler.sendEmptyMessage(HEADER);
			}
		}

		@Override
		public void onSucceed(String result) {
			LogUtil.d("SearchResultActivity result", result);
			parseSearchResult(result);
			// The same flag as in onError picks the footer or header indicator to close once
			// parsing is done.
			if (showRefresh) {
				handler.sendEmptyMessage(FOOTER);
			} else {
				handler.sendEmptyMessage(HEADER);
			}

		}

	};
}
