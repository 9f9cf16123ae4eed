/*
 * Pages through a list of prebuilt banner views and makes each one clickable using the "top_link"
 * array from the home data, matching page i to entry i. An entry with link_type "1" opens its
 * webUrl in a browser. Any other link_type passes its mapping array and type to doGoMapping, which
 * sets mapping values on the SlidingMenu and triggers the product, news or about item. The menu's
 * context is used for intents and toasts, and for level-0 product and news links it is cast to
 * Activity to start ProductTypeActivity for a result.
 */
package com.jaldevex.bolimenhu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.jaldevex.bolimenhu.customview.viewpager.CustomViewPager;
import com.jaldevex.bolimenhu.main.MainActivity;
import com.jaldevex.bolimenhu.main.item.ProductTypeActivity;
import com.jaldevex.bolimenhu.object.MainDataResult;
import com.jaldevex.bolimenhu.widget.slidemenu.SlidingMenu;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class AdViewAdapter extends PagerAdapter {

    private ArrayList<View> views;
    private String linkType;
    private Context  advContext;
    private SlidingMenu menu;
    private JSONArray adtopDataArray;
    private CustomViewPager customViewPager;
	
	public AdViewAdapter(ArrayList<View> views, SlidingMenu   menu){
		
		this.views = views;
		 advContext = menu.getContext();
		this.menu = menu;
		
		try {

			// If the home data is missing or has no "top_link", the array stays null and every
			// page click is ignored.
			if (MainDataResult.getResult().getHomeData(advContext) != null
					&& MainDataResult.getResult().getHomeData(advContext)
							.has("top_link")) {
				adtopDataArray = MainDataResult.getResult().getHomeData(
						advContext).getJSONArray("top_link");

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Only detaches the page; the view stays in the list so instantiateItem can add it again.
	 */
	public void destroyItem(View view, int position, Object object) {
		((ViewPager) view).removeView(views.get(position));
	}

	public void finishUpdate(View view) {
	}

	public int getCount() {
		return views.size();
	}

	public Object instantiateItem(View view, final int position) { 
		// The listener is attached again each time the page is instantiated and keeps that
		// position, so the entry index always equals the page index.
		views.get(position).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// An entry without "link_type" does nothing. An entry that has it must also
					// carry webUrl, mapping and type, because all four are read before branching.
					// A missing one throws JSONException, which is caught, and the click ends
					// there.
					if (adtopDataArray != null && adtopDataArray.getJSONObject(position).has("link_type")) {
						linkType = adtopDataArray.getJSONObject(position).getString("link_type");
						String webUrl = adtopDataArray.getJSONObject(position).getString("webUrl");
						JSONArray mapping = adtopDataArray.getJSONObject(position).getJSONArray("mapping");
						 String type  = adtopDataArray.getJSONObject(position).getString("type");
						
						if (linkType.equals("1")) {
							
							//网页
							doGoWeb(webUrl);

						}else{
							//链接到分项
							doGoMapping(mapping,type);
						
							
						}
						
					
					}
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}
		});
		
		((ViewPager) view).addView(views.get(position));
		
        // The custom pager learns the view for each position only if setViewpager was called
        // before this page was created.
        if(customViewPager!=null){
        	customViewPager.setObjectForPosition(views.get(position), position);
        }

		return views.get(position);
	}

	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public void restoreState(Parcelable state, ClassLoader loader) {
		super.restoreState(state, loader);
	}

	public Parcelable saveState() {
		return super.saveState();
	}

	public void startUpdate(View view) {
	}
	
	 public void setViewpager(CustomViewPager viewpager){
	    	this.customViewPager = viewpager;
	    }
	
	private void doGoWeb(String webUrl) {
		if (webUrl != null && !"".equals(webUrl)) {

	
			if (webUrl.startsWith("http://") || webUrl.startsWith("https://")) {
			
				Uri uri = Uri.parse(webUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW,
						uri);
				advContext.startActivity(intent);

			} else {
				Uri uri = Uri.parse(new StringBuffer("http://").append(webUrl).toString());
			
				Intent intent = new Intent(Intent.ACTION_VIEW,
						uri);
				advContext.startActivity(intent);
			}
		} else {
			Toast.makeText(advContext, "网址为空", Toast.LENGTH_SHORT).show();
		}
	}
	
	private int getLevel(JSONArray jsonArray) {
		// A null mapping counts as level 0; otherwise the level is the number of mapping entries.
		if (jsonArray == null || "".equals(jsonArray)) {
			return 0;
		} else {
			return jsonArray.length();
		}
	}
	
	/**
	 * For product and news, level 0 triggers the menu item and opens ProductTypeActivity. Level 1
	 * stores entry 0's id and title as the list mapping, and level 2 stores entry 1's id and title
	 * as the detail mapping. For aboutus, level 1 stores entry 0 as the detail. Any other level or
	 * type does nothing.
	 */
	private void doGoMapping(JSONArray  jsonArray,String type) {
		int level = getLevel(jsonArray);
		if (type.equals("product")) {

			switch (level) {
			case 0:
				menu.triggerItem(SlideMenuAdapter.GROUP, SlideMenuAdapter.ITEM_PRODUCT);
				Intent productIntent = new Intent(advContext,
						ProductTypeActivity.class);
				productIntent.putExtra("type", "product");
				((Activity) advContext).startActivityForResult(productIntent, MainActivity.PRODUCTMESSAGE_REQUEST);

				break;

			case 1:
				try {
					menu.setMappingId(jsonArray.getJSONObject(0)
							.getInt("id"));
					menu.setMapping_listTitle(jsonArray.getJSONObject(0)
							.getString("title"));
					menu.triggerItem(SlideMenuAdapter.GROUP, SlideMenuAdapter.ITEM_PRODUCT);

				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;

			case 2:
				try {
					int detailID = jsonArray.getJSONObject(1).getInt("id");
					String title = jsonArray.getJSONObject(1).getString(
							"title");
					menu.setMapping_detailID(detailID);
					menu.setMapping_detailTitle(title);
					menu.triggerItem(SlideMenuAdapter.GROUP, SlideMenuAdapter.ITEM_PRODUCT);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			default:
				break;
			}
		}

		if (type.equals("news")) {

			switch (level) {
			case 0:
				menu.triggerItem(SlideMenuAdapter.GROUP, SlideMenuAdapter.ITEM_NEWS);
				Intent productIntent = new Intent(advContext,
						ProductTypeActivity.class);
				productIntent.putExtra("type", "news");
				((Activity) advContext).startActivityForResult(productIntent, MainActivity.NEWSMESSAGE_REQUEST);

				break;

			case 1:
				try {
					menu.setMappingId(jsonArray.getJSONObject(0)
							.getInt("id"));
					menu.setMapping_listTitle(jsonArray.getJSONObject(0)
							.getString("title"));
					menu.triggerItem(SlideMenuAdapter.GROUP, SlideMenuAdapter.ITEM_NEWS);

				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;

			case 2:
				try {
					int detailID = jsonArray.getJSONObject(1).getInt("id");
					String title = jsonArray.getJSONObject(1).getString(
							"title");
					menu.setMapping_detailID(detailID);
					menu.setMapping_detailTitle(title);
					menu.triggerItem(SlideMenuAdapter.GROUP, SlideMenuAdapter.ITEM_NEWS);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			default:
				break;
			}
		}

		if (type.equals("aboutus")) {

			switch (level) {
			case 0:
				menu.triggerItem(SlideMenuAdapter.GROUP, SlideMenuAdapter.ITEM_ABOUT);
				break;
			case 1:
				try {
					int detailID = jsonArray.getJSONObject(0).getInt("id");
					String title = jsonArray.getJSONObject(0).getString(
							"title");
					menu.setMapping_detailID(detailID);
					menu.setMapping_detailTitle(title);
					menu.triggerItem(SlideMenuAdapter.GROUP, SlideMenuAdapter.ITEM_ABOUT);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}
	
	

}
