/*
 * Builds a one-group slide menu of five entries (home, product, news, about, more), draws its
 * header and row views, and replaces the menu body with a new page when an entry is triggered.
 * Labels come either from string resources or from a caller-supplied map read with fixed keys.
 * Each trigger also posts a message to slideMenuHandler, which reads that section's JSON data and
 * starts a flow-count task with its title and id. The task's result is only logged. sendMessage
 * forwards an Intent to the page that the last trigger built, so onItemTrigger must run before it.
 */
package com.jaldevex.bolimenhu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.base.SlidingMenuPage;
import com.jaldevex.bolimenhu.main.AboutView;
import com.jaldevex.bolimenhu.main.HomeView;
import com.jaldevex.bolimenhu.main.MoreView;
import com.jaldevex.bolimenhu.main.NewsView;
import com.jaldevex.bolimenhu.main.ProductView;
import com.jaldevex.bolimenhu.net.SoapAction;
import com.jaldevex.bolimenhu.object.MainDataResult;
import com.jaldevex.bolimenhu.task.FlowCountTask;
import com.jaldevex.bolimenhu.utilty.LogUtil;
import com.jaldevex.bolimenhu.utilty.RYDebug;
import com.jaldevex.bolimenhu.utilty.RYUtility;
import com.jaldevex.bolimenhu.widget.slidemenu.MenuAdapter;
import com.jaldevex.bolimenhu.widget.slidemenu.SlidingMenu;
import com.jaldevex.bolimenhu.widget.slidemenu.SlidingMenuItem;

import java.util.HashMap;

import org.json.JSONException;

public class SlideMenuAdapter extends MenuAdapter implements Handler.Callback {

	/**
	 * GROUP is the only group the adapter creates, and item ids 0 to 4 are the keys of the id
	 * switches in onItemTrigger and sendMessage.
	 */
	public static final int GROUP = 1;
	public static final int ITEM_HOME = 0;
	public static final int ITEM_PRODUCT = 1;
	public static final int ITEM_NEWS = 2;
	public static final int ITEM_ABOUT = 3;
	public static final int ITEM_MORE = 4;
	
	/**
	 * These are message codes for slideMenuHandler, one per menu entry, in the range 100 to 104.
	 */
	private final int FLOWCOUNT_HOME=100;
	private final int FLOWCOUNT_PRODUCT=101;
	private final int FLOWCOUNT_NEWS=102;
	private final int FLOWCOUNT_ABOUT=103;
	private final int FLOWCOUNT_MORE=104;
	
	private SlidingMenu menu;
	/**
	 * Holds the last triggered item, so that a repeat tap on it can be ignored.
	 */
	private SlidingMenuItem curItem;
	private HashMap<String, String> slideMenuMap;
	/**
	 * Holds the page built by the latest onItemTrigger; sendMessage passes Intents to it.
	 */
	private SlidingMenuPage page;

	public SlideMenuAdapter(SlidingMenu menu) {
		super(menu);
		this.menu = menu;
		initDataDefault();
	}

	/**
	 * Item labels come from the map; initData runs only after the map is stored.
	 */
	public SlideMenuAdapter(SlidingMenu menu,
			HashMap<String, String> slideMenuMap) {
		super(menu);
		this.menu = menu;
		this.slideMenuMap = slideMenuMap;
		initData();
	}

	private int dipToPx(Context context, int dip) {
		/** 密度 */
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 13 dip at density 1.5 is
		// 19.5, plus 0.5 gives 20 px.
		return (int) (dip * scale + 0.5f);
	}

	private void initData() {

		// With an empty title, getGroupView returns an empty LinearLayout instead of a header.
		setGroup(GROUP, "");

		SlidingMenuItem item = new SlidingMenuItem();
		item.id = ITEM_HOME;
		// A key missing from the map leaves body null, which getItemView then shows as the text
		// "null".
		item.body = slideMenuMap.get("slidemenu_page");
		item.imgResId = R.drawable.sidemenu_item_home;
		setItem(GROUP, item);

		SlidingMenuItem item1 = new SlidingMenuItem();
		item1.id = ITEM_PRODUCT;
		item1.body = slideMenuMap.get("slidemenu_product");
		item1.imgResId = R.drawable.sidemenu_item_product;
		setItem(GROUP, item1);

		SlidingMenuItem item2 = new SlidingMenuItem();
		item2.id = ITEM_NEWS;
		item2.body = slideMenuMap.get("slidemenu_news");
		item2.imgResId = R.drawable.sidemenu_item_news;
		setItem(GROUP, item2);

		SlidingMenuItem item3 = new SlidingMenuItem();
		item3.id = ITEM_ABOUT;
		item3.body = slideMenuMap.get("slidemenu_aboutus");
		item3.imgResId = R.drawable.sidemenu_item_about;
		setItem(GROUP, item3);

		SlidingMenuItem item4 = new SlidingMenuItem();
		item4.id = ITEM_MORE;
		item4.body = slideMenuMap.get("slidemenu_more");
		item4.imgResId = R.drawable.sidemenu_item_more;
		setItem(GROUP, item4);
	}

	/**
	 * Same five items as initData, labelled from string resources instead of a map.
	 */
	private void initDataDefault() {

		setGroup(GROUP, "");

		SlidingMenuItem item = new SlidingMenuItem();
		item.id = ITEM_HOME;
		item.body = menu.getResources().getString(R.string.sidemenu_index);
		item.imgResId = R.drawable.sidemenu_item_home;
		setItem(GROUP, item);

		SlidingMenuItem item1 = new SlidingMenuItem();
		item1.id = ITEM_PRODUCT;
		item1.body = menu.getResources().getString(R.string.sidemenu_product);
		item1.imgResId = R.drawable.sidemenu_item_product;
		setItem(GROUP, item1);

		SlidingMenuItem item2 = new SlidingMenuItem();
		item2.id = ITEM_NEWS;
		item2.body = menu.getResources().getString(R.string.sidemenu_info);
		item2.imgResId = R.drawable.sidemenu_item_news;
		setItem(GROUP, item2);

		SlidingMenuItem item3 = new SlidingMenuItem();
		item3.id = ITEM_ABOUT;
		item3.body = menu.getResources().getString(R.string.sidemenu_about);
		item3.imgResId = R.drawable.sidemenu_item_about;
		setItem(GROUP, item3);

		SlidingMenuItem item4 = new SlidingMenuItem();
		item4.id = ITEM_MORE;
		item4.body = menu.getResources().getString(R.string.sidemenu_more);
		item4.imgResId = R.drawable.sidemenu_item_more;
		setItem(GROUP, item4);
	}

	/**
	 * A Handler built without a Looper is bound to the Looper of the thread that creates the
	 * adapter. Counts therefore run after onItemTrigger returns, not inside it.
	 */
	private Handler slideMenuHandler=new Handler()
	{

		
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch(msg.what)
				{
				case FLOWCOUNT_HOME:
					// Each case checks the section data for null before reading it. If getString
					// finds no "title" or "id", it throws JSONException, which is caught below,
					// and no count is sent.
					if(MainDataResult.getResult().getHomeData(menu.getContext())!=null)
					{
					sendFlowCount(MainDataResult.getResult().getHomeData(menu.getContext()).getString("title"), 
							MainDataResult.getResult().getHomeData(menu.getContext()).getString("id"));
					}
					break;
				case FLOWCOUNT_PRODUCT:
					if(MainDataResult.getResult().getProductData(menu.getContext())!=null)
					{
					sendFlowCount(MainDataResult.getResult().getProductData(menu.getContext()).getString("title"), 
							MainDataResult.getResult().getProductData(menu.getContext()).getString("id"));
					}
					break;
				case FLOWCOUNT_NEWS:
					if(MainDataResult.getResult().getNewsData(menu.getContext())!=null)
					{
					sendFlowCount(MainDataResult.getResult().getNewsData(menu.getContext()).getString("title"), 
							MainDataResult.getResult().getNewsData(menu.getContext()).getString("id"));
					}
					break;
				case FLOWCOUNT_ABOUT:
					if(MainDataResult.getResult().getAboutData(menu.getContext())!=null)
					{
					sendFlowCount(MainDataResult.getResult().getAboutData(menu.getContext()).getString("title"), 
							MainDataResult.getResult().getAboutData(menu.getContext()).getString("id"));
					}
					break;
				case FLOWCOUNT_MORE:
					if(MainDataResult.getResult().getMoreData(menu.getContext())!=null)
					{
					sendFlowCount(MainDataResult.getResult().getMoreData(menu.getContext()).getString("title"), 
							MainDataResult.getResult().getMoreData(menu.getContext()).getString("id"));
					}
					break;
				
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	};
	
	//流量統計
	private void sendFlowCount(String titleName,String titleId)
	{
		// A new task is built on each call and stamped with the current time. Parent id is always
		// "0" for these entries.
		FlowCountTask mFlowCountSyncTask=new FlowCountTask(menu.getContext(), getFlowCountListener);
		mFlowCountSyncTask.setCreateDate(RYUtility.getCurrentTime());
		mFlowCountSyncTask.setTitleName(titleName);
		mFlowCountSyncTask.setTitleId(titleId);
		mFlowCountSyncTask.setParentId("0");
		mFlowCountSyncTask.execute("");
	}
	
	/**
	 * Both callbacks only log, so a failed count never affects navigation.
	 */
	private SoapAction.ActionListener<String> getFlowCountListener=new SoapAction.ActionListener<String>() {

		@Override
		public void onError(String error) {
			RYDebug.d("MainActivity flowcunt onError", ""+error);
		}

		@Override
		public void onSucceed(String response) {
			LogUtil.d("SlideMenuAdapter flowcunt result", response);
		}
	};
	
	@Override
	public View getGroupView(int group, ViewGroup parent) {
		// A group without a title gets an empty view
		View tView = null;
		String title = getTitle(group);
		// A header TextView is built only for a non-empty title, which comes from setGroup.
		if (title != null && title.length() > 0) {
			TextView text = new TextView(menu.getContext());
			tView = text;
			text.setBackgroundColor(Color.CYAN);
			// Padding is 13 dip left and right and 3 dip top and bottom, converted to pixels with
			// dipToPx.
			int paddingLeftRight = dipToPx(menu.getContext(), 13);
			int paddingTopBottom = dipToPx(menu.getContext(), 3);
			text.setPadding(paddingLeftRight, paddingTopBottom,
					paddingLeftRight, paddingTopBottom);
			text.setText(title);
			text.setGravity(Gravity.CENTER_VERTICAL);
			text.setTextColor(0xff999999);
			text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			FrameLayout.LayoutParams tParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			text.setLayoutParams(tParams);
		} else {
			tView = new LinearLayout(menu.getContext());
		}
		return tView;
	}

	@Override
	public View getItemView(SlidingMenuItem item, ViewGroup parent) {

		// A new row is inflated on every call, and the parent view is not reused. The layout's
		// root must be a RelativeLayout, or this cast fails.
		RelativeLayout tView = (RelativeLayout) LinearLayout.inflate(
				menu.getContext(), R.layout.slidmenu_item_layout, null);
		TextView tContextTV = (TextView) tView
				.findViewById(R.id.tv_slidmenu_item);
		ImageView tIconImv = (ImageView) tView
				.findViewById(R.id.imv_slidmenu_item);
		// String.valueOf turns a null body into "null" instead of throwing.
		tContextTV.setText(String.valueOf(item.body));
		tIconImv.setImageResource(item.imgResId);
		return tView;
	}

	@Override
	public boolean onItemTrigger(SlidingMenuItem item) {

		// Do nothing
		if (curItem != null && curItem.equals(item)) {
			if (item.group == GROUP) {
				return false;
			}
		}

		curItem = item;
		
		switch (item.group) {
		case GROUP:

			// page is reset here, so an id outside 0 to 4 leaves page null and the body view
			// unchanged.
			page = null;

			switch (item.id) {
			case ITEM_HOME:
				page = new HomeView(menu);
				// The count message is queued before setBodyView runs, and the handler processes
				// it later.
				slideMenuHandler.sendEmptyMessage(FLOWCOUNT_HOME);
				break;
			case ITEM_PRODUCT:
				page = new ProductView(menu);
				slideMenuHandler.sendEmptyMessage(FLOWCOUNT_PRODUCT);
				break;
			case ITEM_NEWS:
				page = new NewsView(menu);
				slideMenuHandler.sendEmptyMessage(FLOWCOUNT_NEWS);
				break;
			case ITEM_ABOUT:
				page = new AboutView(menu);
				slideMenuHandler.sendEmptyMessage(FLOWCOUNT_ABOUT);
				break;
			case ITEM_MORE:
				page = new MoreView(menu);
				slideMenuHandler.sendEmptyMessage(FLOWCOUNT_MORE);
				break;

			}
			if (page != null)
				menu.setBodyView(page.getPage());
			break;
		default:
			break;
		}
		// Returns false on every path, including the early return above.
		return false;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Reports every message as not handled.
		return false;
	}

	@Override
	public void sendMessage(SlidingMenuItem item, Intent message) {
		// Sets curItem without rebuilding the page. Only product, news and more forward the
		// Intent, to the page from the last onItemTrigger. onItemTrigger must have built that page
		// first, or page is null.
		curItem = item;
		switch (item.group) {
		case GROUP:
			switch (item.id) {
			case ITEM_PRODUCT:
				page.changeMessage(message);
				break;
			case ITEM_NEWS:
				page.changeMessage(message);
				break;
			case ITEM_MORE:
				page.changeMessage(message);
				break;

			}
			break;
		default:
			break;
		}
	}
}
