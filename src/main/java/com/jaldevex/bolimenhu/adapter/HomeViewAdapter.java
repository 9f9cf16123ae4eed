/*
 * Feeds a home-screen list from a JSON array of entries, drawing each row with a title, a
 * "link_desc" text and an image loaded through a FinalBitmap cache, and switching the image side
 * by row parity. Tapping a row reads "link_type": "1" opens "webUrl" in a browser through doGoWeb,
 * and any other value hands "mapping" and "type" to doGoMapping. doGoMapping turns the mapping
 * depth into a SlidingMenu selection, in some cases storing a list or detail id and title on the
 * menu first. The row count is fixed when the adapter is built.
 */
package com.jaldevex.bolimenhu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.main.MainActivity;
import com.jaldevex.bolimenhu.main.item.ProductTypeActivity;
import com.jaldevex.bolimenhu.widget.slidemenu.SlidingMenu;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;

public class HomeViewAdapter extends BaseAdapter{

	/**
	 * Used to inflate rows, and cast to Activity in doGoMapping to start activities for result, so
	 * it must be an Activity whenever a level-0 product or news mapping can be tapped.
	 */
	private Context viewContext;
	/**
	 * Taken from the array length once in the constructor, so entries added to the array later are
	 * not counted.
	 */
	private int counts;
	private JSONArray homeListViewData;
	private SlidingMenu menu;
	private FinalBitmap fb;
	/**
	 * Written on every click before it is compared with "1", and read only inside that same click
	 * handler.
	 */
	private String linkType;//链接的类型
	
	
	public HomeViewAdapter(Context viewContext,SlidingMenu menu,JSONArray homeListViewData) {
		this.viewContext  = viewContext;
		this.menu  = menu;
		this.homeListViewData  = homeListViewData;
		// The array must be non-null here because length() is called on it directly.
		counts = this.homeListViewData.length();
		
		//初始化图片加载器
		fb = FinalBitmap.create(viewContext);
		fb.configDiskCachePath(viewContext.getCacheDir().getPath());//设置磁盘图片缓存路径
		// 1024 * 1024 * 5 = 5,242,880 bytes, that is 5 MB, used for both the memory and the disk
		// cache.
		fb.configMemoryCacheSize(1024 * 1024 * 5);//设置内存缓存图片大小
		fb.configDiskCacheSize(1024 * 1024 * 5);//设置磁盘缓存图片大小
		fb.configLoadingImage(R.drawable.product_noimg);//设置加载中显示的图片
	}
	

	/**
	 * The depth of the mapping array picks the target. For "product" and "news", 0 entries opens
	 * ProductTypeActivity for result with the type as an extra, 1 entry stores entry 0's id and
	 * title as the list target, and 2 entries store entry 1's id and title as the detail target.
	 * Each case then triggers the matching menu item. For "aboutus", 0 triggers the about item and
	 * 1 stores entry 0 as the detail. Deeper mappings and other types do nothing. A missing "id"
	 * or "title" throws, the exception is printed, and the item is not triggered.
	 */
	private void doGoMapping(JSONArray mapping,String type){
		int level = getLevel(mapping);
		if(type.equals("product")){
			//如果是产品
			switch(level){
				case 0://跳转至标题
					Intent intent = new Intent(viewContext,ProductTypeActivity.class);
					intent.putExtra("type", "product");
					menu.triggerItem(SlideMenuAdapter.GROUP, SlideMenuAdapter.ITEM_PRODUCT);
					((Activity) viewContext).startActivityForResult(intent, MainActivity.PRODUCTMESSAGE_REQUEST);
					break;
				case 1://如果是列表主页
					try {
						menu.setMappingId(mapping.getJSONObject(0).getInt("id"));
						menu.setMapping_listTitle(mapping.getJSONObject(0).getString("title"));
						menu.triggerItem(SlideMenuAdapter.GROUP, SlideMenuAdapter.ITEM_PRODUCT);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 2://直接跳转至详情
					try {
						menu.setMapping_detailID(mapping.getJSONObject(1).getInt("id"));
						menu.setMapping_detailTitle(mapping.getJSONObject(1).getString("title"));
						menu.triggerItem(SlideMenuAdapter.GROUP, SlideMenuAdapter.ITEM_PRODUCT);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			}
		}else if(type.equals("news")){//如果是新闻
			
			switch(level){
				case 0://跳转至标题
					Intent intent = new Intent(viewContext,ProductTypeActivity.class);
					intent.putExtra("type", "news");
					menu.triggerItem(SlideMenuAdapter.GROUP, SlideMenuAdapter.ITEM_NEWS);
					((Activity) viewContext).startActivityForResult(intent, MainActivity.NEWSMESSAGE_REQUEST);
					
					break;
				case 1://如果是列表主页
					try {
						menu.setMappingId(mapping.getJSONObject(0).getInt("id"));
						menu.setMapping_listTitle(mapping.getJSONObject(0).getString("title"));
						menu.triggerItem(SlideMenuAdapter.GROUP, SlideMenuAdapter.ITEM_NEWS);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 2://直接跳转至详情
					try {
						menu.setMapping_detailID(mapping.getJSONObject(1).getInt("id"));
						menu.setMapping_detailTitle(mapping.getJSONObject(1).getString("title"));
						menu.triggerItem(SlideMenuAdapter.GROUP, SlideMenuAdapter.ITEM_NEWS);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			}
		}else if(type.equals("aboutus")){//如果是关于我们
			
			switch(level){
				case 0://跳转至标题
					menu.triggerItem(SlideMenuAdapter.GROUP, SlideMenuAdapter.ITEM_ABOUT);
					break;
				case 1://直接跳转至详情
					try {
						menu.setMapping_detailID(mapping.getJSONObject(0).getInt("id"));
						menu.setMapping_detailTitle(mapping.getJSONObject(0).getString("title"));
						menu.triggerItem(SlideMenuAdapter.GROUP, SlideMenuAdapter.ITEM_ABOUT);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			}
		}
	}
	
	/**
	 * 跳转至一个网页
	 * @param url
	 */
	private void doGoWeb(String url){
		// A null or empty address shows a short toast and starts nothing.
		if(url == null || "".equals(url)){
			Toast.makeText(viewContext, "网址为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if(url.startsWith("http://") || url.startsWith("https://")){
			Uri uri = Uri.parse(url);  
	        Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
	        viewContext.startActivity(intent);
		}else{
			StringBuffer buffer = new StringBuffer("http://").append(url);
			Uri uri = Uri.parse(buffer.toString());  
	        Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
	        viewContext.startActivity(intent);
		}
	}
	
	/**
	 * Returns the number of mapping entries, or 0 for null, so a null mapping and an empty one
	 * both route as level 0.
	 */
	private int getLevel(JSONArray datas){
		return (datas != null && !"".equals(datas))?datas.length():0;
	}
	
	@Override
	public int getCount() {
		return counts;
	}

	@Override
	public Object getItem(int position) {
		// No item objects are exposed; rows read homeListViewData directly by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View view = convertView;

		ViewHolder holder;
		// A row is inflated once and its views are cached in a ViewHolder tag. Recycled rows reuse
		// that holder, so both branches below must reset visibility and text.
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(viewContext).inflate(R.layout.home_listview_item_leftimg, null);
			// Field names and layout ids do not pair by the same side; for example,
			// imv_content_left holds img_home_listview_item_right. Go by the ids when changing the
			// layout.
			holder.tv_title_left = (TextView) view.findViewById(R.id.tv_home_listview_item_left);
			holder.tv_content_left = (TextView) view.findViewById(R.id.tv_home_listview_item_left_content);
			holder.imv_content_left = (ImageView) view.findViewById(R.id.img_home_listview_item_right);
			holder.layout_left = (RelativeLayout) view.findViewById(R.id.layout_home_bottom_right);
			
			holder.tv_title_right = (TextView) view.findViewById(R.id.tv_home_listview_item_right);
			holder.tv_content_right = (TextView) view.findViewById(R.id.tv_home_listview_item_right_content);
			holder.imv_content_right = (ImageView) view.findViewById(R.id.img_home_listview_item_left);
			holder.layout_right = (RelativeLayout) view.findViewById(R.id.layout_home_bottom_left);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		// Even positions (0, 2, ...) show layout_right with its texts and put the image in
		// imv_content_left. Odd positions show layout_left and imv_content_right, which gives the
		// alternating image side.
		if(position %2 == 0){
			holder.layout_left.setVisibility(View.GONE);
			holder.imv_content_left.setVisibility(View.VISIBLE);
			holder.layout_right.setVisibility(View.VISIBLE);
			holder.imv_content_right.setVisibility(View.GONE);
			
			//数值配置
			try {
				holder.tv_title_right.setText(homeListViewData.getJSONObject(position).optString("title"));
				holder.tv_content_right.setText(homeListViewData.getJSONObject(position).optString("link_desc"));
				// The fail image is set on the shared loader before every display call.
				fb.configLoadfailImage(R.drawable.product_noimg);//设置加载失败的图片
				fb.display(holder.imv_content_left, homeListViewData.getJSONObject(position).optString("imageUrl"));
				// A new listener replaces any listener left from an earlier binding of this
				// recycled view. It captures the final position, so a tap reads this row's entry.
				view.setOnClickListener(new View.OnClickListener() {	
					@Override
					public void onClick(View v) {
						if(homeListViewData == null)return;
						// Entries without "link_type" ignore taps. "webUrl", "mapping" and "type"
						// are all read with throwing getters, so if any one is missing, even one
						// the chosen branch does not use, the exception is printed and the tap
						// does nothing.
						try {
							//如果有链接类型
							if(homeListViewData.getJSONObject(position).has("link_type")){
								//1-表示跳至网页 2-表示跳至详情 
								linkType = homeListViewData.getJSONObject(position).getString("link_type");
								String webUrl = homeListViewData.getJSONObject(position).getString("webUrl");
								JSONArray mapping = homeListViewData.getJSONObject(position).getJSONArray("mapping");//跳转的关系
								String type = homeListViewData.getJSONObject(position).getString("type");//跳转的类型
								if(linkType.equals("1")){
									doGoWeb(webUrl);
								}else{
									doGoMapping(mapping,type);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			// Mirrors the even branch with the sides swapped.
			holder.layout_left.setVisibility(View.VISIBLE);
			holder.imv_content_left.setVisibility(View.GONE);
			holder.layout_right.setVisibility(View.GONE);
			holder.imv_content_right.setVisibility(View.VISIBLE);
			
			//数值配置
			try {
				holder.tv_title_left.setText(homeListViewData.getJSONObject(position).optString("title"));
				holder.tv_content_left.setText(homeListViewData.getJSONObject(position).optString("link_desc"));
				fb.configLoadfailImage(R.drawable.product_noimg);//设置加载失败的图片
				fb.display(holder.imv_content_right, homeListViewData.getJSONObject(position).optString("imageUrl"));
				// Routes taps the same way as the even-row listener.
				view.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						if(homeListViewData == null)return;
						
						try {
							//如果有链接类型
							if(homeListViewData.getJSONObject(position).has("link_type")){
								//1-表示跳至网页 2-表示跳至详情 
								linkType = homeListViewData.getJSONObject(position).getString("link_type");
								String webUrl = homeListViewData.getJSONObject(position).getString("webUrl");
								// An empty mapping reaches doGoMapping as level 0.
								JSONArray mapping = homeListViewData.getJSONObject(position).getJSONArray("mapping");//跳转的关系
								String type = homeListViewData.getJSONObject(position).getString("type");//跳转的类型
								if(linkType.equals("1")){
									doGoWeb(webUrl);
								}else{
									doGoMapping(mapping,type);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return view;
	}

	/**
	 * Holds both halves of the two-sided row layout, so either side can be filled after recycling.
	 */
	class ViewHolder {
		private TextView tv_content_left;
		private TextView tv_title_left;
		private TextView tv_title_right;
		private TextView tv_content_right;
		private ImageView imv_content_left;
		private ImageView imv_content_right;
		private RelativeLayout layout_left;
		private RelativeLayout layout_right;
	}
}
