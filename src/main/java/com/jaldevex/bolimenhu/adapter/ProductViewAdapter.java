/*
 * Turns a JSON array of items into a two-column list in which list row r shows items 2r and 2r+1,
 * so getCount halves the array length and rounds up. getView fills a recycled row through its
 * ViewHolder and takes each cell's media type from content.media_type, using "1" when the key is
 * absent. showViewForType sends "0" and "1" to showImgView and "2" to showVideoView. Both load a
 * thumbnail through the one FinalBitmap set up in the constructor and attach a click listener that
 * refills the shared imgUrlList and starts DetailActivity with the item's fields and the
 * constructor's type.
 */
package com.jaldevex.bolimenhu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.main.item.DetailActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;

public class ProductViewAdapter extends BaseAdapter   {
	private Context viewContext= null;
	/**
	 * Items are JSON objects at indexes 0..length-1, and row r reads indexes 2r and 2r+1.
	 */
	private JSONArray productJsonArray = null;
	private FinalBitmap fb;
	/**
	 * One list is reused by every click handler, and each click clears and refills it before
	 * putting it into the Intent.
	 */
	private ArrayList<String> imgUrlList;
	/**
	 * Sent unchanged as the detailtype extra for every item, while mediatype is read per item.
	 */
	private String type;

	public ProductViewAdapter(Context context,JSONArray productJson,String type){
		this.type = type;
		viewContext = context;
		productJsonArray = productJson;
		imgUrlList = new ArrayList<String>();

		// Images are cached under the app's cache directory, and the memory and disk caches are
		// each capped at 1024*1024*5 = 5,242,880 bytes. The no-image drawable shows while a
		// download is pending.
		fb = FinalBitmap.create(viewContext);
		fb.configDiskCachePath(context.getCacheDir().getPath());
		fb.configMemoryCacheSize(1024 * 1024 * 5); // 5M
		fb.configDiskCacheSize(1024 * 1024 * 5); // 5M
		fb.configLoadingImage(R.drawable.product_noimg);
	}
	/**
	 * Each row holds two items, so 6 items give 6/2 = 3 rows and 5 items give 5/2+1 = 3 rows. The
	 * array must be non-null here.
	 */
	@Override
	public int getCount() {
		// two products per row
		if(productJsonArray.length()%2==0){
			return productJsonArray.length()/2;
		}else{
			return productJsonArray.length()/2+1;
		}
	}

	/**
	 * Rows are not backed by a single object, so this returns null for every position and
	 * getItemId returns 0.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Builds or reuses a row view and fills its left and right cells from the items at position*2
	 * and position*2+1.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The layout is inflated and its views are looked up only for a new row and kept as the
		// view's tag. A reused convertView gets them back from getTag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(viewContext).inflate(R.layout.search_layout,null);
			holder.tv_content_left = (TextView) convertView.findViewById(R.id.tv__search_item_left_conetnt);

			holder.tv_title_left = (TextView) convertView.findViewById(R.id.tv__search_item_left_title);

			holder.imv_left = (ImageView) convertView.findViewById(R.id.imv_search_item_left);
			holder.layout_left = (RelativeLayout) convertView.findViewById(R.id.search_layout_item_left);
			holder.btn_play_left = (Button) convertView.findViewById(R.id.btn_playicon_center_left);
			

			holder.tv_content_right = (TextView) convertView.findViewById(R.id.tv__search_item_right_conetnt);

			holder.tv_title_right = (TextView) convertView.findViewById(R.id.tv__search_item_right_title);

			holder.imv_right = (ImageView) convertView.findViewById(R.id.imv_search_item_right);
			holder.layout_right = (RelativeLayout) convertView.findViewById(R.id.search_layout_item_right);
			holder.btn_play_right = (Button) convertView.findViewById(R.id.btn_playicon_center_right);
		
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			if(productJsonArray.getJSONObject(position)!=null&&!"".equals(productJsonArray.getJSONObject(position))){
				// This is a full row when both indexes exist. For example, with 5 items, row 1
				// gives (1+1)*2 = 4 <= 5 and shows items 2 and 3.
				if((position+1)*2<=productJsonArray.length()){
					// A recycled view may still have an INVISIBLE right cell from a half row, so
					// the right cell is made visible again here.
					holder.layout_right.setVisibility(View.VISIBLE);
					holder.tv_content_left.setText(productJsonArray.getJSONObject(position*2).getJSONObject("content").getString("content"));
					holder.tv_title_left.setText(productJsonArray.getJSONObject(position*2).getString("title"));
					String type_p_l;
					// An item without content.media_type is treated as "1", which takes the image
					// path in showViewForType.
					if(productJsonArray.getJSONObject(position*2).getJSONObject("content").has("media_type")){
						type_p_l = productJsonArray.getJSONObject(position*2).getJSONObject("content").getString("media_type");
						holder.mediatype_left = type_p_l;
					}else{
						type_p_l = "1";
						holder.mediatype_left = type_p_l;
					}
					showViewForType(type_p_l, holder.btn_play_left, holder.imv_left, holder.layout_left, position*2);

					
					holder.tv_content_right.setText(productJsonArray.getJSONObject(position*2+1).getJSONObject("content").getString("content"));
					holder.tv_title_right.setText(productJsonArray.getJSONObject(position*2+1).getString("title"));
					String type_p_r;
					if(productJsonArray.getJSONObject(position*2+1).getJSONObject("content").has("media_type")){
						type_p_r = productJsonArray.getJSONObject(position*2+1).getJSONObject("content").getString("media_type");
						holder.mediatype_right = type_p_r;
					}else{
						type_p_r = "1";
						holder.mediatype_right = type_p_r;
					}
					showViewForType(type_p_r, holder.btn_play_right, holder.imv_right, holder.layout_right, position*2+1);
				}else if((position+1)*2==productJsonArray.length()+1){
					// last row with an odd count: only the left item is shown
					holder.tv_content_left.setText(productJsonArray.getJSONObject(position*2).getJSONObject("content").getString("content"));
					holder.tv_title_left.setText(productJsonArray.getJSONObject(position*2).getString("title"));
					String type_p_l;
					if(productJsonArray.getJSONObject(position*2).getJSONObject("content").has("media_type")){
						type_p_l = productJsonArray.getJSONObject(position*2).getJSONObject("content").getString("media_type");
						holder.mediatype_left = type_p_l;
					}else{
						type_p_l = "1";
						holder.mediatype_left = type_p_l;
					}
					// INVISIBLE keeps the space the right cell takes up. With 5 items, row 2 gives
					// (2+1)*2 = 6 = 5+1, so only item 4 is shown, on the left.
					holder.layout_right.setVisibility(View.INVISIBLE);
					showViewForType(type_p_l, holder.btn_play_left, holder.imv_left, holder.layout_left, position*2);

				}
			}
		} catch (JSONException e) {
			// A missing key stops filling the row. Fields set before the failure keep their new
			// values, and the rest keep whatever the recycled view held.
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * "0" and "1" both lead to showImgView and "2" to showVideoView. Any other value leaves the
	 * cell's button, image and listeners as they were.
	 */
	private void showViewForType(String type,Button btn,ImageView imv,RelativeLayout layout,int i){
		if(type.equals("0")){
			showImgView(type, btn, imv, layout, i);
		}else if(type.equals("1")){
			showImgView(type, btn, imv, layout, i);
		}else if(type.equals("2")){
			showVideoView(type, btn, imv, layout, i);
		}

	}
	
	/**
	 * The thumbnail comes from the item's top-level imageurl string, while the click handler reads
	 * content.imageurl as an array of URLs.
	 */
	private void showImgView(final String mediatype,Button btn,ImageView imv,RelativeLayout layout,final int position) {
		try {
			// The play button is hidden because a recycled cell may have shown it for a video
			// item.
			btn.setVisibility(View.GONE);
			String bitmapURL = productJsonArray.getJSONObject(position).getString("imageurl");
			// An empty URL skips the download and puts the no-image drawable in place directly.
			if(!"".equals(bitmapURL)){
				fb.configLoadfailImage(R.drawable.product_noimg);
				fb.display(imv, bitmapURL);
			}else{
				imv.setImageResource(R.drawable.product_noimg);
			}
			// The whole cell opens the detail screen. The captured position is the item index, not
			// the row index.
			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(viewContext,DetailActivity.class);
					try {
						// imgUrlList is shared by every click, so it is cleared before being
						// refilled with this item's content.imageurl entries. Empty strings are
						// skipped.
						imgUrlList.clear();
						JSONArray imgUrlJson = productJsonArray.getJSONObject(position)
								.getJSONObject("content").getJSONArray("imageurl");
						for(int k = 0;k<imgUrlJson.length();k++){
							if(imgUrlJson.getString(k)!=null && !"".equals(imgUrlJson.getString(k))){
								imgUrlList.add(imgUrlJson.getString(k));
							}
						}
						// comment, share, content and collection come from the item's content
						// object, and title and id come from the item itself. Any missing key
						// throws, so the activity is not started.
						intent.putExtra("comment", productJsonArray.getJSONObject(position)
								.getJSONObject("content").getString("comment"));
						intent.putExtra("share", productJsonArray.getJSONObject(position)
								.getJSONObject("content").getString("share"));
						intent.putExtra("title", productJsonArray.getJSONObject(position).getString("title"));
						intent.putExtra("content", productJsonArray.getJSONObject(position)
								.getJSONObject("content").getString("content"));
						intent.putExtra("collection", productJsonArray.getJSONObject(position)
								.getJSONObject("content").getString("collection"));
						intent.putExtra("imageurl", imgUrlList);
						intent.putExtra("detailtype", type);
						intent.putExtra("mediatype", mediatype);
						// source, created and source_url are added only when created exists, and
						// then all three must be present.
						if(productJsonArray.getJSONObject(position).has("created")){
							intent.putExtra("source", productJsonArray.getJSONObject(position).getString("source"));
							intent.putExtra("created", productJsonArray.getJSONObject(position).getString("created"));
							intent.putExtra("sourceurl", productJsonArray.getJSONObject(position).getString("source_url"));
						}
						intent.putExtra("subjectID", productJsonArray.getJSONObject(position)
								.getInt("id"));
						viewContext.startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * For video items only the play button opens the detail screen. The cell listener a recycled
	 * image item may have left is removed and the cell is made non-clickable.
	 */
	private void showVideoView(final String mediatype,Button btn,ImageView imv,RelativeLayout layout,final int position) {
		try {
			btn.setVisibility(View.VISIBLE);
			layout.setOnClickListener(null);
			layout.setClickable(false);
			// The thumbnail is content.video_img rather than the top-level imageurl used for image
			// items.
			String bitmapURL = productJsonArray.getJSONObject(position).getJSONObject("content").getString("video_img");
			if(!"".equals(bitmapURL)){
				fb.configLoadfailImage(R.drawable.product_noimg);
				fb.display(imv, bitmapURL);
			}else{
				imv.setImageResource(R.drawable.product_noimg);
			}
			// Sends the same extras as the image handler. mediatype here is the "2" that routed
			// the item to this method.
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(viewContext,DetailActivity.class);
					try {
						// Cleared first because imgUrlList is shared by all handlers. Without
						// clearing, URLs from an earlier click would stay in the list.
						imgUrlList.clear();
						JSONArray imgUrlJson = productJsonArray.getJSONObject(position)
								.getJSONObject("content").getJSONArray("imageurl");
						for(int k = 0;k<imgUrlJson.length();k++){
							if(imgUrlJson.getString(k)!=null && !"".equals(imgUrlJson.getString(k))){
								imgUrlList.add(imgUrlJson.getString(k));
							}
						}
						intent.putExtra("comment", productJsonArray.getJSONObject(position)
								.getJSONObject("content").getString("comment"));
						intent.putExtra("share", productJsonArray.getJSONObject(position)
								.getJSONObject("content").getString("share"));
						intent.putExtra("title", productJsonArray.getJSONObject(position).getString("title"));
						intent.putExtra("content", productJsonArray.getJSONObject(position)
								.getJSONObject("content").getString("content"));
						intent.putExtra("collection", productJsonArray.getJSONObject(position)
								.getJSONObject("content").getString("collection"));
						intent.putExtra("imageurl", imgUrlList);
						intent.putExtra("detailtype", type);
						intent.putExtra("mediatype", mediatype);
						if(productJsonArray.getJSONObject(position).has("created")){
							intent.putExtra("source", productJsonArray.getJSONObject(position).getString("source"));
							intent.putExtra("created", productJsonArray.getJSONObject(position).getString("created"));
							intent.putExtra("sourceurl", productJsonArray.getJSONObject(position).getString("source_url"));
						}
						intent.putExtra("subjectID", productJsonArray.getJSONObject(position)
								.getInt("id"));
						viewContext.startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds the views of one inflated row, a left cell and a right cell. mediatype_left and
	 * mediatype_right keep the type last applied to each cell.
	 */
	class ViewHolder{
		private Button btn_play_left;
		private TextView tv_content_left;
		private TextView tv_title_left;
		private ImageView imv_left;
		private String mediatype_left;
		private RelativeLayout layout_left;
		private Button btn_play_right;
		private TextView tv_content_right;
		private TextView tv_title_right;
		private ImageView imv_right;
		private String mediatype_right;
		private RelativeLayout layout_right;
	}

}
