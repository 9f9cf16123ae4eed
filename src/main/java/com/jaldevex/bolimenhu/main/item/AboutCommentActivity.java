/*
 * Shows a fixed list of notification messages in a pull-to-refresh list. initViews pairs each
 * entry of timeStrs with the entry at the same index in contents, wraps each pair in a
 * NotificationMessageObject and hands the list to NotificationMessageAdapter. onCreate runs
 * findViews before initViews and setOnclicker because both use the views it looks up. A header or
 * footer pull does not reload any data; it only ends the refresh indicator after one second.
 */
package com.jaldevex.bolimenhu.main.item;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.adapter.NotificationMessageAdapter;
import com.jaldevex.bolimenhu.base.SecondBaseActivity;
import com.jaldevex.bolimenhu.object.NotificationMessageObject;
import com.jaldevex.bolimenhu.utilty.RYUtility;
import com.jaldevex.bolimenhu.widget.pushlistview.PullToRefreshView;

import java.util.ArrayList;

public class AboutCommentActivity extends SecondBaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private PullToRefreshView mPullToRefreshView;
	private ListView pushListView;
	private ArrayList<NotificationMessageObject> dataList;
	private NotificationMessageAdapter notificationMessageAdapter;
	private LinearLayout aboutCommentLinearLayout;
	private Button btn_right, btn_left;
	private boolean editStatue = true;
	/**
	 * timeStrs and contents are read in parallel by index, so contents needs at least as many
	 * entries as timeStrs or initViews throws ArrayIndexOutOfBoundsException.
	 */
	private String[] timeStrs = { "2012-12-22 12:22:22", "2013-12-25 10:22:22",
			"2013-12-22 11:23:22", "2010-12-22 14:22:22",
			"2008-12-22 8:22:22", "2012-12-22 14:22:22" };

	private String[] contents = {
			"《关于防范比特币风险的通知》",
			"明确表示比特币不是由货币当局发行，",
			"不具有法偿性与强制性等货币属性，",
			"并不是真正意义的货币，", "消息一出，中国市场上比特币随之大跌。",
			"目前对比特币的炒作已经非理性了。"

	};

	private void doDelete() {
	}

	private void findViews() {
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.about_comment_pull_refresh_view);
		pushListView = (ListView) findViewById(R.id.lv_about_comment_message);
		aboutCommentLinearLayout = (LinearLayout) findViewById(R.id.about_comment_layout);
		btn_right = getRightButton();
		btn_left = getLeftButton();
	}

	private void initViews() {
		dataList = new ArrayList<NotificationMessageObject>();
		// The loop bound comes from timeStrs, so its six entries give six rows.
		for (int i = 0; i < timeStrs.length; i++) {
			NotificationMessageObject object = new NotificationMessageObject();
			object.setTime(timeStrs[i]);
			object.setContent(contents[i]);
			dataList.add(object);
		}
		notificationMessageAdapter = new NotificationMessageAdapter(this,
				dataList);
		pushListView.setAdapter(notificationMessageAdapter);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		getMiddleButton().setText(getString(R.string.about_comment_title));
		btn_right.setVisibility(View.GONE);
	}

	private void setOnclicker() {
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
			}
		});
		pushListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A tap selects a row only while editStatue is false; it starts out true.
				if (!editStatue) {
					notificationMessageAdapter.setSelection(position);
				}
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_comment);
		findViews();
		initViews();
		setOnclicker();
		RYUtility.setThemeBg(this, aboutCommentLinearLayout);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Waits 1000 ms, then ends the footer refresh. The delay is posted through the view, so
		// the completion call runs on the UI thread.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Same one-second delay as the footer, here ending the header refresh.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}
}
