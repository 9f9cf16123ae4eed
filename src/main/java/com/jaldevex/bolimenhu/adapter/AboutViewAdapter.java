/*
 * Fills a list of about-us rows from a JSON array, one row for each array entry, showing each
 * entry's title and an image loaded through a FinalBitmap loader. Each row reads its entry by
 * position on every getView call and reuses its views through a ViewHolder. Tapping the image, or
 * the play button on video entries, opens AboutDetailActivity with the entry's "id" string as the
 * "id" extra.
 */
package com.jaldevex.bolimenhu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.main.item.AboutDetailActivity;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;

public class AboutViewAdapter extends BaseAdapter {

	private Context context;
	private FinalBitmap fb;
	private JSONArray aboutUsJsonArray;

	public AboutViewAdapter(Context context, JSONArray aboutUsJsonArray) {
		super();
		this.context = context;
		this.aboutUsJsonArray = aboutUsJsonArray;
		// Sets up one image loader for each adapter, with a 5 MB memory cache and a 5 MB disk
		// cache (1024 * 1024 * 5 = 5,242,880 bytes) under the app cache directory, and shows
		// product_noimg while an image loads.
		fb = FinalBitmap.create(context);
		fb.configDiskCachePath(context.getCacheDir().getPath());
		fb.configMemoryCacheSize(1024 * 1024 * 5);
		fb.configDiskCacheSize(1024 * 1024 * 5);
		fb.configLoadingImage(R.drawable.product_noimg);
	}

	@Override
	public int getCount() {
		// The row count is the array length, so the array must not be null.
		return aboutUsJsonArray.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns null here and 0 below because rows are read straight from the array by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates the row and stores its three views in a ViewHolder only the first time; a
		// recycled row gets them back from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.about_layout_listview_item, null);
			holder.img_about_enterprise = (ImageView) convertView
					.findViewById(R.id.img_about_enterprise);
			holder.tv_about_textName = (TextView) convertView
					.findViewById(R.id.tv_about_textName);
			holder.btn_play = (Button) convertView
					.findViewById(R.id.btn_playicon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			holder.tv_about_textName.setText(aboutUsJsonArray
					.getJSONObject(position).getString("title"));

			holder.mediaType = aboutUsJsonArray.getJSONObject(position)
					.getString("media_type");

			// media_type "2" uses video_img and shows the play button. "0" and "1" hide it and use
			// picture.
			if (holder.mediaType.equals("0")) {
				holder.btn_play.setVisibility(View.GONE);
				holder.imgUrl = aboutUsJsonArray.getJSONObject(position)
						.getString("picture");
			} else if (holder.mediaType.equals("1")) {
				holder.btn_play.setVisibility(View.GONE);
				holder.imgUrl = aboutUsJsonArray.getJSONObject(position)
						.getString("picture");
			} else if (holder.mediaType.equals("2")) {
				holder.btn_play.setVisibility(View.VISIBLE);
				holder.imgUrl = aboutUsJsonArray.getJSONObject(position)
						.getString("video_img");

				holder.btn_play.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						try {
							Intent intent = new Intent(context,
									AboutDetailActivity.class);
							intent.putExtra(
									"id",
									aboutUsJsonArray.getJSONObject(position)
											.getString("id"));
							context.startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
			}

			// This click is set for every media type, so text and picture entries also open the
			// detail screen.
			holder.img_about_enterprise.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {

						Intent intent = new Intent(context,
								AboutDetailActivity.class);
						intent.putExtra(
								"id",
								aboutUsJsonArray.getJSONObject(position)
										.getString("id"));
						context.startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});

			// An empty URL shows the placeholder at once without starting a load. The fail image
			// is set before display, so a failed load also ends on product_noimg.
			if (!"".equals(holder.imgUrl)) {
				fb.configLoadfailImage(R.drawable.product_noimg);
				fb.display(holder.img_about_enterprise, holder.imgUrl);
			} else {
				holder.img_about_enterprise
						.setImageResource(R.drawable.product_noimg);
			}
		} catch (JSONException e) {
			// A missing key stops filling this row at that step, and the row is still returned.
			e.printStackTrace();
		}
		return convertView;
	}

	class ViewHolder {
		private String mediaType;
		private String imgUrl;
		// 文本
		private TextView tv_about_textName;
		// 播放
		private Button btn_play;
		// 图片
		private ImageView img_about_enterprise;
	}

}
