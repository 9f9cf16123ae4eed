/*
 * Shows a paged news list fetched with GetProductInfoTask, with pull-down reloading page 0 and
 * pull-up requesting the next page. Replies are merged into listData by parseNewsResult, and
 * Handler messages then rebuild the adapter, show a "no more data" toast or end the refresh
 * animation. The category and keyword come from ProductTypeActivity through changeMessage, or from
 * the menu's mapping ids, where -1 and -2 mean nothing pending. When a mapped detail id is set,
 * the matching item is fetched with GetProductDetailTask and opened in DetailActivity. PAGEINDEX,
 * showRefresh, newsId and keyword are shared by the click, refresh, listener and Handler paths.
 */
package com.jaldevex.bolimenhu.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.adapter.ProductViewAdapter;
import com.jaldevex.bolimenhu.base.SlidingMenuPage;
import com.jaldevex.bolimenhu.main.item.DetailActivity;
import com.jaldevex.bolimenhu.main.item.ProductTypeActivity;
import com.jaldevex.bolimenhu.net.SoapAction;
import com.jaldevex.bolimenhu.task.GetProductDetailTask;
import com.jaldevex.bolimenhu.task.GetProductInfoTask;
import com.jaldevex.bolimenhu.utilty.LogUtil;
import com.jaldevex.bolimenhu.utilty.RYDebug;
import com.jaldevex.bolimenhu.utilty.RYUtility;
import com.jaldevex.bolimenhu.widget.pushlistview.PullToRefreshView;
import com.jaldevex.bolimenhu.widget.slidemenu.SlidingMenu;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsView extends SlidingMenuPage implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	private Button btn_left, btn_right, btn_log;
	private ListView pushGridView;

	private PullToRefreshView mPullToRefreshView;
	/**
	 * Sent as the type of list and detail requests, as "detailtype" to DetailActivity, and as
	 * "type" to ProductTypeActivity.
	 */
	private final String REQUEST_TYPE = "news";
	private JSONArray listData;

	/**
	 * Zero-based number of the last requested page; 0 makes parseNewsResult rebuild listData, and
	 * any higher value appends to it.
	 */
	private int PAGEINDEX = 0;
	/**
	 * Handler message codes: HEADER and FOOTER end the matching refresh animation, UPDATE_DATA
	 * rebuilds the adapter, LOAD_NOMORE shows a toast and DO_REQUEST runs the first load.
	 */
	private final int HEADER = 100;
	private final int FOOTER = 101;

	private ArrayList<String> imgUrlList;
	private final int UPDATE_DATA = 102;
	private Handler newsHandler;
	private String newsId;
	/**
	 * True while the request in flight came from a pull-up, so the list listener knows which
	 * animation to end and whether to step PAGEINDEX back after an error.
	 */
	private boolean showRefresh = false;
	private String newsBroadcastKey = "newsType";
	private final int LOAD_NOMORE = 103;
	private final int DO_REQUEST = 104;
	private String keyword = "";

	public NewsView(SlidingMenu menu) {
		super(menu);
		findViews();
		initViews();

        // Resets "select" in the "type_click" preferences to 0 every time the page is built.
        SharedPreferences shared=menu.getContext().getSharedPreferences("type_click",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=shared.edit();       
        editor.putInt("select",0);
        editor.commit();
	}

	/**
	 * A new category always restarts from page 0, so its reply replaces listData instead of adding
	 * to it.
	 */
	private void changeForChoiceType(String titleText, String id) {
		PAGEINDEX = 0;
		btn_log.setText(titleText);
		loadPageData(id, PAGEINDEX, keyword);
	}

	private void doGetNewsDetailData(int subjectID, String type) {
		GetProductDetailTask getProductDetailTask = new GetProductDetailTask(
				menu.getContext(), getNewsDetailListener);
		getProductDetailTask.setProductDetailID(subjectID);
		getProductDetailTask.setType(type);
		getProductDetailTask.execute("");
	}

	private void loadPageData(String id, int pageIndex, String keyword) {
		GetProductInfoTask getProductInfoTask = new GetProductInfoTask(
				menu.getContext(), getListListener);
		getProductInfoTask.setId(id);
		getProductInfoTask.setType(REQUEST_TYPE);
		getProductInfoTask.setPageindex(pageIndex);

		// A null or empty keyword is not passed to the task; the request then carries only id,
		// type and page.
		if (null != keyword) {
			if (!keyword.equals("")) {
				getProductInfoTask.setKeyWord(keyword);
			}
		}
		getProductInfoTask.execute("");
	}

	private void findViews() {
		View page = getPage();
		btn_left = (Button) page.findViewById(R.id.btn_base_title_left);
		btn_right = (Button) page.findViewById(R.id.btn_base_title_right);
		btn_log = (Button) page.findViewById(R.id.btn_base_title_middle);
		mPullToRefreshView = (PullToRefreshView) page
				.findViewById(R.id.product_pull_refresh_view);
		pushGridView = (ListView) page.findViewById(R.id.grid_product);

		RYUtility.setThemeBg(menu.getContext(), page);
	}

	private void getMappingData() {
		// -1 means no pending jump; the id is consumed by setting it back to -1, so later calls do
		// nothing.
		if (menu.getMappingId() != -1) {
			PAGEINDEX = 0;
			// 跳转到的分类，之后的刷新和加载更多也用它
			newsId = menu.getMappingId() + "";
			loadPageData(newsId, PAGEINDEX, "");
			menu.setMappingId(-1);
		}
	}

	private void initViews() {
		newsHandler = new Handler(this);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText("分类");

		btn_right.setOnClickListener(this);

		btn_left.setOnClickListener(this);
		btn_left.setBackgroundResource(R.drawable.btn_sidemenu_selector);

		imgUrlList = new ArrayList<String>();

		// Without a jump target, the first load is posted through DO_REQUEST after 500 ms; with
		// one, it loads at once under the mapped list title.
		if (menu.getMappingId() == -1) {
			newsHandler.sendEmptyMessageDelayed(DO_REQUEST, 500);
			btn_log.setText("全部");
		} else {
			getMappingData();
			btn_log.setText(menu.getMapping_listTitle());
		}

		pushGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				position *= 2; // a row shows items 2p and 2p+1; a tap beside them opens its first
				Intent intent = new Intent(menu.getContext(),
						DetailActivity.class);
				try {
					// imgUrlList is a shared field, so it is cleared before each tap; null or
					// empty URL strings are skipped. Any missing key throws, and then no activity
					// starts.
					imgUrlList.clear();
					JSONArray imageArray = listData.getJSONObject(position)
							.getJSONObject("content").getJSONArray("imageurl");
					for (int k = 0; k < imageArray.length(); k++) {
						if (imageArray.getString(k) != null
								&& !"".equals(imageArray.getString(k))) {
							imgUrlList.add(imageArray.getString(k));
						}
					}
					intent.putExtra("comment", listData.getJSONObject(position)
							.getJSONObject("content").getString("comment"));
					intent.putExtra("share", listData.getJSONObject(position)
							.getJSONObject("content").getString("share"));
					intent.putExtra("title", listData.getJSONObject(position)
							.getString("title"));
					intent.putExtra("content", listData.getJSONObject(position)
							.getJSONObject("content").getString("content"));
					intent.putExtra(
							"collection",
							listData.getJSONObject(position)
									.getJSONObject("content")
									.getString("collection"));
					intent.putExtra("imageurl", imgUrlList);
					intent.putExtra("subjectID",
							listData.getJSONObject(position).getInt("id"));
					intent.putExtra("detailtype", REQUEST_TYPE);
					menu.getContext().startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}

	/**
	 * Builds the same DetailActivity extras as a list tap, but from the detail reply's own keys
	 * (comment_num, share_num, collect_num). getJSONArray throws on a missing "imageurl" rather
	 * than returning null, so that case ends in the catch.
	 */
	private void parseNewsDetailResult(String result) {
		try {
			JSONObject data = new JSONObject(result);
			Intent intent = new Intent(menu.getContext(), DetailActivity.class);
			imgUrlList.clear();
			JSONArray imageArray = data.getJSONArray("imageurl");
			if (null != imageArray)
				for (int j = 0; j < imageArray.length(); j++) {
					if (imageArray.getString(j) != null
							&& !"".equals(imageArray.getString(j))) {
						imgUrlList.add(imageArray.getString(j));
					}
				}
			intent.putExtra("comment", data.getString("comment_num"));
			intent.putExtra("share", data.getString("share_num"));
			intent.putExtra("title", data.getString("title"));
			intent.putExtra("content", data.getString("content"));
			intent.putExtra("collection", data.getString("collect_num"));
			intent.putExtra("imageurl", imgUrlList);
			intent.putExtra("subjectID", data.getInt("id"));
			intent.putExtra("detailtype", REQUEST_TYPE);
			menu.getContext().startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void parseNewsResult(String result) {
		try {
			JSONObject data = new JSONObject(result);

			JSONArray listArray = data.getJSONArray("list");
			// Page 0 starts a fresh array and later pages append; two pages of 10 items leave 20
			// entries.
			if (PAGEINDEX == 0) {
				listData = null;
				listData = new JSONArray();
			}
			for (int i = 0; i < listArray.length(); i++) {
				try {
					listData.put(listArray.get(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// isNull(0) is also true for an empty array, so an empty page shows the "no more data"
			// toast instead of redrawing.
			if (!listArray.isNull(0)) {
				newsHandler.sendEmptyMessage(UPDATE_DATA);
			} else {
				newsHandler.sendEmptyMessage(LOAD_NOMORE);
			}

			// -2 means no pending detail; a jump that carries a detail id opens that item once the
			// list has arrived, then clears the mark.
			if (menu.getMapping_detailID() != -2) {
				doGetNewsDetailData(menu.getMapping_detailID(), REQUEST_TYPE);
				menu.setMapping_detailID(-2);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void changeMessage(Intent intent) {
		// The extras from ProductTypeActivity replace the category and keyword used by every later
		// refresh; the adapter is detached first so the old list disappears while the new page
		// loads.
		super.changeMessage(intent);
		newsId = intent.getStringExtra("newsID");
		keyword=intent.getStringExtra("keyword");
		pushGridView.setAdapter(null);
		changeForChoiceType(intent.getStringExtra("newsTitle"),newsId);
	}

	@Override
	protected View initPage() {
		return LayoutInflater.from(menu.getContext()).inflate(
				R.layout.news_layout, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_base_title_left:
			if (menu.isMenuShown()) {
				menu.hideMenu();
			} else {
				menu.showMenu();
			}
			break;
		case R.id.btn_base_title_right:
			Intent intent = new Intent(menu.getContext(),
					ProductTypeActivity.class);
			intent.putExtra("type", REQUEST_TYPE);
			((Activity) menu.getContext()).startActivityForResult(intent, MainActivity.NEWSMESSAGE_REQUEST);
			break;
		}

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// post queues the work on the UI thread. PAGEINDEX rises before the request, and the list
		// listener's onError lowers it again.
		mPullToRefreshView.post(new Runnable() {
			@Override
			public void run() {
				showRefresh = true;
				PAGEINDEX = PAGEINDEX + 1;
				loadPageData(newsId, PAGEINDEX, keyword);
			}
		});
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Going back to page 0 with showRefresh false makes the reply replace the list and end the
		// header animation.
		mPullToRefreshView.post(new Runnable() {
			@Override
			public void run() {
				PAGEINDEX = 0;
				showRefresh = false;
				loadPageData(newsId, PAGEINDEX, keyword);
			}
		});
	}

	private SoapAction.ActionListener<String> getNewsDetailListener;
	/**
	 * Handles every list request from loadPageData; onSucceed parses first, then ends whichever
	 * animation showRefresh points to. For example, a failed pull-up from page 2 moves PAGEINDEX
	 * 2→3 in onFooterRefresh and back to 2 in onError.
	 */
	private SoapAction.ActionListener<String> getListListener = new SoapAction.ActionListener<String>() {

		@Override
		public void onError(String result) {
			RYDebug.d("News onError", result);
			if (showRefresh) {
				// the next pull-up asks for the failed page again
				PAGEINDEX = PAGEINDEX - 1;
				newsHandler.sendEmptyMessage(FOOTER);
			} else {
				newsHandler.sendEmptyMessage(HEADER);
			}
		}

		@Override
		public void onSucceed(String result) {
			LogUtil.d("News result", result);
			parseNewsResult(result);

			if (showRefresh) {
				newsHandler.sendEmptyMessage(FOOTER);
			} else {
				newsHandler.sendEmptyMessage(HEADER);
			}
		}
	};

	{
		// Set in an instance initializer; failures are only logged, and a success opens
		// DetailActivity through parseNewsDetailResult.
		getNewsDetailListener = new SoapAction.ActionListener<String>() {

			@Override
			public void onError(String result) {
				RYDebug.d("news_Detail onError", result + "");
			}

			@Override
			public void onSucceed(String result) {
				LogUtil.d("news_Detail result", result);
				parseNewsDetailResult(result);
			}
		};
	}

	/**
	 * Handler(this) in initViews routes messages here on the thread that built the page; every
	 * message is also passed on to the superclass handler.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case HEADER:
			mPullToRefreshView.onHeaderRefreshComplete();
			break;
		case FOOTER:
			mPullToRefreshView.onFooterRefreshComplete();
			break;
		case UPDATE_DATA:
			ProductViewAdapter newsAdapter = new ProductViewAdapter(
					menu.getContext(), listData, REQUEST_TYPE);
			// a new adapter starts at the top; an added page keeps the rows shown
			int shown = pushGridView.getFirstVisiblePosition();
			pushGridView.setAdapter(newsAdapter);
			pushGridView.setSelection(shown);
			break;
		case LOAD_NOMORE:
			Toast.makeText(menu.getContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
			break;
		case DO_REQUEST:
			// The first load sends "0" as the keyword; since keyword is a field, later refreshes
			// keep sending it until changeMessage replaces it.
			keyword="0";
			loadPageData(newsId, PAGEINDEX, keyword);
			break;
		}
		return super.handleMessage(msg);
	}
}
