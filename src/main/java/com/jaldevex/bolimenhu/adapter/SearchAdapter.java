/*
 * Shows search results as a two-column list in which row r holds results 2r and 2r+1. getCount
 * reports half the result count rounded up, or 0 when the array is null. getView fills a recycled
 * row via its ViewHolder and reads each result's content.media_type, defaulting to "1".
 * showViewForType then sends "0" and "1" to showImgView and "2" to showVideoView, which load the
 * thumbnail with one shared FinalBitmap. The attached listener rebuilds imgUrlList and starts
 * DetailActivity, passing searchType as detailtype.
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

public class SearchAdapter extends BaseAdapter {
	private Context viewContext = null;
	/**
	 * Results are JSON objects, and row r reads indexes 2r and 2r+1. This may be null, in which
	 * case getCount yields no rows.
	 */
	private JSONArray productJsonArray = null;
	private FinalBitmap fb;
	/**
	 * A single list is shared by every click handler, so each click empties it before adding its
	 * own result's image URLs.
	 */
	private ArrayList<String> imgUrlList;
	/**
	 * Passed as the detailtype extra for every result, while mediatype differs per result.
	 */
	private String searchType;

	public SearchAdapter(Context context, JSONArray productJson, String type) {
		viewContext = context;
		productJsonArray = productJson;
		searchType = type;
		imgUrlList = new ArrayList<String>();

		// Thumbnails go to a disk cache in the app's cache directory, and the memory and disk
		// caches are each limited to 5,242,880 bytes. The no-image drawable is shown during
		// loading.
		fb = FinalBitmap.create(viewContext);
		fb.configDiskCachePath(context.getCacheDir().getPath());
		fb.configMemoryCacheSize(1024 * 1024 * 5); // 5M
		fb.configDiskCacheSize(1024 * 1024 * 5); // 5M
		fb.configLoadingImage(R.drawable.product_noimg);
	}

	/**
	 * With 7 results, 7 % 2 = 1, so the count is 7/2+1 = 4 rows and the last row holds one result.
	 * A null array gives 0.
	 */
	@Override
	public int getCount() {
		// two results per row
		if (productJsonArray != null) {
			if (productJsonArray.length() % 2 == 0) {
				return productJsonArray.length() / 2;
			} else {
				return productJsonArray.length() / 2 + 1;
			}
		} else {
			return 0;
		}
	}

	/**
	 * No single object stands behind a row, so null is returned for every position, and getItemId
	 * gives 0.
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
	 * Fills one list row from the results at indexes position*2 and position*2+1, inflating a new
	 * row only when no view is recycled.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are found once per inflated row and stored in the tag, so reusing convertView only
		// needs getTag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(viewContext).inflate(R.layout.search_layout, null);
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
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			if (productJsonArray.getJSONObject(position) != null && !"".equals(productJsonArray.getJSONObject(position))) {
				// Both cells are filled when index position*2+1 exists. For example, with 7
				// results, row 2 gives (2+1)*2 = 6 <= 7 and shows results 4 and 5.
				if ((position + 1) * 2 <= productJsonArray.length()) {
					// A reused view may come from a half row whose right cell was hidden, so the
					// cell is shown again.
					holder.layout_right.setVisibility(View.VISIBLE);
					holder.tv_content_left.setText(productJsonArray.getJSONObject(position * 2).getJSONObject("content").getString("content"));
					holder.tv_title_left.setText(productJsonArray.getJSONObject(position * 2).getString("title"));
					String type_p_l;
					// A missing content.media_type counts as "1", the image path.
					if(productJsonArray.getJSONObject(position*2).getJSONObject("content").has("media_type")){
						type_p_l = productJsonArray.getJSONObject(position*2).getJSONObject("content").getString("media_type");
						holder.mediaType_left = type_p_l;
					}else{
						type_p_l = "1";
						holder.mediaType_left = type_p_l;
					}
					
					
					String type_p_r;
					if(productJsonArray.getJSONObject(position*2+1).getJSONObject("content").has("media_type")){
						type_p_r = productJsonArray.getJSONObject(position*2+1).getJSONObject("content").getString("media_type");
						holder.mediaType_right = type_p_r;
					}else{
						type_p_r = "1";
						holder.mediaType_right = type_p_r;
					}
					holder.tv_content_right.setText(productJsonArray.getJSONObject(position * 2 + 1).getJSONObject("content").getString("content"));
					holder.tv_title_right.setText(productJsonArray.getJSONObject(position * 2 + 1).getString("title"));
					
					// Both media types and texts are set before either cell's image and listener,
					// so a JSONException in the right item leaves the left cell's image and
					// listener unset.
					showViewForType(type_p_l, holder.btn_play_left, holder.imv_left, holder.layout_left, position*2);
					showViewForType(type_p_r, holder.btn_play_right, holder.imv_right, holder.layout_right, position*2+1);
				}  else if ((position + 1) * 2 == productJsonArray.length() + 1) {
					// last row with an odd count: only the left item is shown
					holder.layout_right.setVisibility(View.INVISIBLE);
					holder.tv_content_left.setText(productJsonArray.getJSONObject(position * 2).getJSONObject("content").getString("content"));
					holder.tv_title_left.setText(productJsonArray.getJSONObject(position * 2).getString("title"));
					String type_p_l;
					if(productJsonArray.getJSONObject(position*2).getJSONObject("content").has("media_type")){
						type_p_l = productJsonArray.getJSONObject(position*2).getJSONObject("content").getString("media_type");
						holder.mediaType_left = type_p_l;
					}else{
						type_p_l = "1";
						holder.mediaType_left = type_p_l;
					}
					showViewForType(type_p_l, holder.btn_play_left, holder.imv_left, holder.layout_left, position*2);
				}
			}
		} catch (JSONException e) {
			// On a missing key the row is returned partly filled, and views not yet updated still
			// show what the recycled row held.
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * "0" and "1" take the image path and "2" the video path. Other values change nothing in the
	 * cell.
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
	 * The thumbnail URL is the result's top-level imageurl string, while the detail screen gets
	 * the array found at content.imageurl.
	 */
	private void showImgView(final String mediatype,Button btn,ImageView imv,RelativeLayout layout,final int position) {
		try {
			// The play button is hidden because this cell may have been reused from a video
			// result.
			btn.setVisibility(View.GONE);
			String bitmapURL = productJsonArray.getJSONObject(position).getString("imageurl");
			// An empty URL shows the no-image drawable without starting a download.
			if (!"".equals(bitmapURL)) {
				fb.configLoadfailImage(R.drawable.product_noimg);
				fb.display(imv, bitmapURL);
			} else {
				imv.setImageResource(R.drawable.product_noimg);
			}
			// Clicking anywhere in the cell opens DetailActivity for the result at index position,
			// not for the row.
			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(viewContext, DetailActivity.class);
					try {
						// imgUrlList is one list shared by all clicks, so it is emptied before
						// collecting this result's non-empty content.imageurl entries.
						imgUrlList.clear();
						JSONArray imgUrlJson = productJsonArray.getJSONObject(position).getJSONObject("content").getJSONArray("imageurl");
						for (int k = 0; k < imgUrlJson.length(); k++) {
							if (imgUrlJson.getString(k) != null && !"".equals(imgUrlJson.getString(k))) {
								imgUrlList.add(imgUrlJson.getString(k));
							}
						}
						// Every key read here must exist, whether in content or on the result. A
						// JSONException is printed and no activity is started.
						intent.putExtra("comment", productJsonArray.getJSONObject(position).getJSONObject("content").getString("comment"));
						intent.putExtra("share", productJsonArray.getJSONObject(position).getJSONObject("content").getString("share"));
						intent.putExtra("title", productJsonArray.getJSONObject(position).getString("title"));
						intent.putExtra("content", productJsonArray.getJSONObject(position).getJSONObject("content").getString("content"));
						intent.putExtra("collection", productJsonArray.getJSONObject(position).getJSONObject("content").getString("collection"));
						intent.putExtra("imageurl", imgUrlList);
						intent.putExtra("detailtype", searchType);
						intent.putExtra("mediatype", mediatype);
						
						// source, created and source_url are sent only for results that have
						// created, and then each of them must be present.
						if(productJsonArray.getJSONObject(position).has("created")){
							intent.putExtra("source", productJsonArray.getJSONObject(position).getString("source"));
							intent.putExtra("created", productJsonArray.getJSONObject(position).getString("created"));
							intent.putExtra("sourceurl", productJsonArray.getJSONObject(position).getString("source_url"));
						}
						intent.putExtra("subjectID", productJsonArray.getJSONObject(position).getInt("id"));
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
	 * Video results open the detail screen only from the play button. Any listener an image result
	 * left on the reused cell is cleared, and the cell stops being clickable.
	 */
	private void showVideoView(final String mediatype,Button btn,ImageView imv,RelativeLayout layout,final int position) {
		try {
			btn.setVisibility(View.VISIBLE);
			layout.setOnClickListener(null);
			layout.setClickable(false);
			// The thumbnail comes from content.video_img.
			String bitmapURL = productJsonArray.getJSONObject(position).getJSONObject("content").getString("video_img");
			if (!"".equals(bitmapURL)) {
				fb.configLoadfailImage(R.drawable.product_noimg);
				fb.display(imv, bitmapURL);
			} else {
				imv.setImageResource(R.drawable.product_noimg);
			}
			// Builds the same extras as the image handler, with mediatype set to the "2" passed in
			// by showViewForType.
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(viewContext, DetailActivity.class);
					try {
						// The shared list is emptied first, and empty strings in content.imageurl
						// are skipped when it is refilled.
						imgUrlList.clear();
						JSONArray imgUrlJson = productJsonArray.getJSONObject(position).getJSONObject("content").getJSONArray("imageurl");
						for (int k = 0; k < imgUrlJson.length(); k++) {
							if (imgUrlJson.getString(k) != null && !"".equals(imgUrlJson.getString(k))) {
								imgUrlList.add(imgUrlJson.getString(k));
							}
						}
						intent.putExtra("comment", productJsonArray.getJSONObject(position).getJSONObject("content").getString("comment"));
						intent.putExtra("share", productJsonArray.getJSONObject(position).getJSONObject("content").getString("share"));
						intent.putExtra("title", productJsonArray.getJSONObject(position).getString("title"));
						intent.putExtra("content", productJsonArray.getJSONObject(position).getJSONObject("content").getString("content"));
						intent.putExtra("collection", productJsonArray.getJSONObject(position).getJSONObject("content").getString("collection"));
						intent.putExtra("imageurl", imgUrlList);
						intent.putExtra("detailtype", searchType);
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
	 * Keeps the views of one row so that getView can refill a recycled row. mediaType_left and
	 * mediaType_right record the type last applied to each cell.
	 */
	class ViewHolder {
		private Button btn_play_left;
		private TextView tv_content_left;
		private TextView tv_title_left;
		private ImageView imv_left;
		private String mediaType_left;
		private RelativeLayout layout_left;
		private Button btn_play_right;
		private TextView tv_content_right;
		private TextView tv_title_right;
		private ImageView imv_right;
		private String mediaType_right;
		private RelativeLayout layout_right;
	}

}
