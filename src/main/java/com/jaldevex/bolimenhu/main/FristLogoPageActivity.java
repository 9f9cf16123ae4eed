/*
 * Runs the first-use guide: a ViewPager shows one full image per entry in imgs followed by an
 * inflated last page holding a button, and an ImageView under it shows a dot bitmap redrawn on
 * every page change. Pressing the last page's button stores isfrist as false in the isFristUse
 * preferences, which the splash screen reads to pick the main screen next time, then opens
 * MainActivity and finishes. findViews must run before setData, which uses the pager and the dot
 * view.
 */
package com.jaldevex.bolimenhu.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.adapter.FristLogoAdapter;
import com.jaldevex.bolimenhu.utilty.RYUtility;

import java.util.ArrayList;

public class FristLogoPageActivity extends Activity {

	private ViewPager viewpager;
	private ImageView imv_point;
	private ArrayList<View> views;
	private int[] imgs = { R.drawable.main_home_bg, R.drawable.mainbackground }; // the guide pictures
	private FristLogoAdapter logoAdapter;

	// Draws a row of page-indicator dots with the one at index highlighted
	private Bitmap drawPoint(int numPage, int index, Context context, int dotId,
			int selectedDotId, int dot_dis_width) {

		// Both drawables must be bitmap drawables, or the casts fail.
		Bitmap dot_grey = ((BitmapDrawable) context.getResources().getDrawable(
				dotId)).getBitmap();
		Bitmap dot_red = ((BitmapDrawable) context.getResources().getDrawable(
				selectedDotId)).getBitmap();

		// The strip is as tall as the selected dot and numPage times the spacing wide; with three
		// pages and a spacing of 40 px the image is 120 px wide and the dots start at x 0, 40 and
		// 80.
		int dot_height = dot_red.getHeight();
		int dis = dot_dis_width;
		int img_width = numPage * dis;
		int img_height = dot_height;

		// A numPage of zero gives a zero width, which Bitmap.createBitmap rejects with an
		// exception.
		Bitmap bitmap = Bitmap.createBitmap(img_width, img_height,
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		int cur_x = 0;
		for (int i = 0; i < numPage; i++) {

			// Only the dot at index uses selectedDotId. Every other dot uses dotId.
			if (i == index)
				canvas.drawBitmap(dot_red, cur_x, 0, null);
			else
				canvas.drawBitmap(dot_grey, cur_x, 0, null);
			cur_x += dis;
		}
		return bitmap;
	}

	private void findViews() {
		viewpager = (ViewPager) findViewById(R.id.logo_adview);
		imv_point = (ImageView) findViewById(R.id.logo_point);
	}

	private void setData() {
		views = new ArrayList<View>();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		ImageView imageView;
		View lastView = LayoutInflater.from(FristLogoPageActivity.this)
				.inflate(R.layout.fristlogo_lastpage_layout, null);
		// The button is looked up and wired here even though its page is only added after the
		// image pages.
		Button btn_lastview = (Button) lastView
				.findViewById(R.id.btn_fristlogo_lastpage);
		for (int i = 0; i < imgs.length; i++) {

			imageView = new ImageView(FristLogoPageActivity.this);
			imageView.setLayoutParams(params);
			imageView.setBackgroundResource(imgs[i]);
			views.add(imageView);
		}
		// The pager therefore has imgs.length plus one pages, three with the two images, and the
		// last page is the one with the button.
		views.add(lastView);
		logoAdapter = new FristLogoAdapter(views);
		viewpager.setAdapter(logoAdapter);
		viewpager.setCurrentItem(0);
		imv_point.setImageBitmap(drawPoint(views.size(), 0,
				FristLogoPageActivity.this, R.drawable.greydot,
				R.drawable.greendot, RYUtility.dip2px(FristLogoPageActivity.this, 20)));
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Each selection builds a new bitmap with the same page count and spacing as the
				// initial one, so only the highlighted dot moves.
				imv_point
						.setImageBitmap(drawPoint(views.size(), position,
								FristLogoPageActivity.this, R.drawable.greydot,
								R.drawable.greendot, RYUtility.dip2px(FristLogoPageActivity.this,
										20)));

				viewpager.setCurrentItem(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		btn_lastview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences firstUseInfo = getSharedPreferences(
						"isFristUse", MODE_PRIVATE);
				SharedPreferences.Editor editor = firstUseInfo.edit();
				editor.putBoolean("isfrist", false);
				editor.commit();
				startActivity(new Intent(FristLogoPageActivity.this,
						MainActivity.class));
				FristLogoPageActivity.this.finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fristlogo_layout);
		findViews();
		setData();
	}

}
