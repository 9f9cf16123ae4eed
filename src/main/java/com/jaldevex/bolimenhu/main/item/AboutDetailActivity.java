/*
 * Shows an "about us" detail page: an image pager, title, content, and comment and share counts.
 * getIntentData reads an id and starts GetProductDetailTask, whose JSON reply reaches
 * parseAboutUsDetailResult through getAboutDataListener. The parser collects image URLs and sends
 * the JSONObject to the handler, where setNetData builds the pager pages before doUpdateView binds
 * them and fills the text. A background thread then sends TONEXT_ADV every second to auto-advance
 * the pager, and drawPoint redraws the indicator dots on each page change. Comment and share taps
 * need a login, and counts returned from those screens are added to the shown totals in
 * onActivityResult.
 */
package com.jaldevex.bolimenhu.main.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.adapter.ProductDetailAdapter;
import com.jaldevex.bolimenhu.base.SecondBaseActivity;
import com.jaldevex.bolimenhu.customview.RYProgressDialog;
import com.jaldevex.bolimenhu.net.SoapAction;
import com.jaldevex.bolimenhu.object.LoginState;
import com.jaldevex.bolimenhu.task.GetProductDetailTask;
import com.jaldevex.bolimenhu.task.GetVideoInfoTask;
import com.jaldevex.bolimenhu.utilty.Constants;
import com.jaldevex.bolimenhu.utilty.LogUtil;
import com.jaldevex.bolimenhu.utilty.RYDebug;
import com.jaldevex.bolimenhu.utilty.RYUtility;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutDetailActivity extends SecondBaseActivity implements
		android.view.View.OnClickListener {
	private static final String pTag = "AboutDetailActivity";
	private ImageView about_adview_point;
	private Button btn_left, btn_right;
	private String commentStr, shareStr;
	/**
	 * Handler codes that re-render the comment or share count after onActivityResult has changed
	 * it.
	 */
	private static final int UPDATE_COMMENT = 200;
	private static final int UPDATE_SHARE = 201;
	private ProductDetailAdapter viewPagerAdapter;
	private LinearLayout aboutDetailLayout;

	private RelativeLayout rl_comment, rl_share;
	private int id, subjectId;
	private Button btn_log;
	private ViewPager vp_adv;
	private TextView tv_content, tv_title, tv_comment, tv_share;
	/**
	 * Index of the page the next TONEXT_ADV will show; swiping resets it in onPageSelected.
	 */
	private int advselect_point;

	private FinalBitmap fb;
	private String type = "aboutus";

	private RYProgressDialog progressDialog;
	/**
	 * Used both as the handler code for a parsed reply and as the result code onActivityResult
	 * matches to add to the comment count.
	 */
	private static final int UPDATE_COMMENT_COUNT = 101;
	private static final int UPDATE_SHARE_COUNT = 103;

	private ArrayList<View> views;
	private ArrayList<String> imgURLStrs;
	private String contentStr;

	private String titleStr;

	/**
	 * The reply arrives in getAboutDataListener; the type string is passed to the task unchanged.
	 */
	private void doGetDataFromNet(int subjectId, String type) {
		GetProductDetailTask task = new GetProductDetailTask(this,
				getAboutDataListener);
		task.setProductDetailID(subjectId);
		task.setType(type);
		task.execute("");

	}

	// Draws one dot per page side by side, the selected page's dot highlighted
	private Bitmap drawPoint(int numTotals, int pointSelect,
			Context mContext, int resDot, int resDotSelect, int dotsize) {
		int left = 0;
		Bitmap mBitmap_no = ((BitmapDrawable) mContext.getResources()
				.getDrawable(resDot)).getBitmap();
		Bitmap mBitmap_select = ((BitmapDrawable) mContext.getResources()
				.getDrawable(resDotSelect)).getBitmap();
		// The canvas is dotsize times the page count wide and as tall as the selected dot. For
		// example, 3 pages at 60 px per dot give a 180 px wide bitmap with dots drawn at x = 0, 60
		// and 120.
		Bitmap newBitmap = Bitmap.createBitmap(
				dotsize * numTotals, mBitmap_select.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(newBitmap);
		for (int i = 0; i < numTotals; i++) {
			if (i == pointSelect) {
				cv.drawBitmap(mBitmap_select, left, 0, null);
			} else {
				cv.drawBitmap(mBitmap_no, left, 0, null);
			}
			left += dotsize;
		}

		return newBitmap;
	}

	private void findViews() {
		btn_left = getLeftButton();
		btn_right = getRightButton();
		btn_log = getMiddleButton();

		btn_play = (Button) findViewById(R.id.btn_aboutdetail_play);

		about_adview_point = (ImageView) findViewById(R.id.news_adview_point);
		rl_comment = (RelativeLayout) findViewById(R.id.rl_about_detail_comment);
		rl_share = (RelativeLayout) findViewById(R.id.rl_about_detail_share);
		tv_comment = (TextView) findViewById(R.id.tv_about_detail_comment);
		tv_share = (TextView) findViewById(R.id.tv_about_detail_share);
		tv_title = (TextView) findViewById(R.id.tv_about_title);
		tv_content = (TextView) findViewById(R.id.tv_about_content);

		aboutDetailLayout = (LinearLayout) findViewById(R.id.aboutdetail_layout);
		vp_adv = (ViewPager) findViewById(R.id.news_adview);
		// Images load through FinalBitmap, which gets 5 MB memory and disk caches (1024 * 1024 * 5
		// = 5,242,880 bytes) in the app cache directory. It shows product_noimg while an image
		// loads and when it fails.
		fb = FinalBitmap.create(this);

		fb.configDiskCachePath(this.getCacheDir().getPath());
		fb.configMemoryCacheSize(1024 * 1024 * 5);
		fb.configDiskCacheSize(1024 * 1024 * 5);
		fb.configLoadingImage(R.drawable.product_noimg);
		fb.configLoadfailImage(R.drawable.product_noimg);
		// Any existing dialog is dismissed before a new one replaces it.
		if (progressDialog == null) {
			progressDialog = new RYProgressDialog(this);
		} else {
			progressDialog.dismiss();
			progressDialog = null;
			progressDialog = new RYProgressDialog(this);
		}
	}

	private void getIntentData() {
		// The "id" extra must be a decimal string; if it is missing or not numeric,
		// Integer.parseInt throws NumberFormatException.
		id = Integer.parseInt(getIntent().getStringExtra("id"));
		doGetDataFromNet(id, type);
	}

	private SoapAction.ActionListener<String> getAboutDataListener = new SoapAction.ActionListener<String>() {

		// Errors are only logged, so the page keeps its fixed title and stays empty.
		@Override
		public void onError(String error) {
			RYDebug.d("About_Detail onError", error + "");
		}

		@Override
		public void onSucceed(String result) {
			LogUtil.d("About_Detail result", result);
			parseAboutUsDetailResult(result);

		}
	};
	private String mediaType = "0";
	private final int TONEXT_ADV = 100;
	private final int UPDATE_VIEW = 101;
	private final int SHOW_BTN_PLAY = 105;
	private final int HIDE_BTN_PLAY = 106;
	private Button btn_play;

	/**
	 * Media types "0" and "1" both collect every non-empty imageurl entry and hide the play
	 * button. Type "2" uses the single video_img and shows the play button, which is wired to
	 * parseVideoUrl. Any other type leaves imgURLStrs empty. A missing key throws JSONException,
	 * which skips the UPDATE_COMMENT_COUNT message, so the view is never filled.
	 */
	private void parseAboutUsDetailResult(String result) {
		JSONObject jo;
		String videoId;
		try {
			jo = new JSONObject(result);
			imgURLStrs = new ArrayList<String>();
			imgURLStrs.clear();

			mediaType = jo.getString("media_type");
			videoId = jo.getString("youku_vid");

			if ("0".equals(mediaType)) {
				handler.sendEmptyMessage(HIDE_BTN_PLAY);
				JSONArray ja = jo.getJSONArray("imageurl");
				if (ja != null) {
					imgURLStrs.clear();
					for (int i = 0; i < ja.length(); i++) {
						String url = ja.getString(i);
						if (url != null && !"".equals(url)) {
							imgURLStrs.add(ja.getString(i));
						}
					}
				}
			} else if ("1".equals(mediaType)) {
				handler.sendEmptyMessage(HIDE_BTN_PLAY);
				JSONArray ja = jo.getJSONArray("imageurl");
				if (ja != null) {
					imgURLStrs.clear();
					for (int i = 0; i < ja.length(); i++) {
						String url = ja.getString(i);
						if (url != null && !"".equals(url)) {
							imgURLStrs.add(ja.getString(i));
						}
					}
				}
			} else if ("2".equals(mediaType)) {
				handler.sendEmptyMessage(SHOW_BTN_PLAY);
				String img = jo.getString("video_img");
				imgURLStrs.clear();
				if (img != null && !"".equals(img)) {
					imgURLStrs.add(img);
				}
				// The anonymous click listener can only capture a final local, so videoId is
				// copied here.
				final String playVideoId = videoId;
				btn_play.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						parseVideoUrl(playVideoId);
					}
				});
			}

			// subjectId is what the comment and share screens receive in onClick.
			subjectId = Integer.parseInt(jo.getString("id"));
			contentStr = jo.getString("content");
			titleStr = jo.getString("title");
			Message msg = Message.obtain();
			msg.what = UPDATE_COMMENT_COUNT;
			msg.obj = jo;
			handler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Appends videoId as the video_id query parameter to Constants.VIDEO_FILES_API and runs
	 * GetVideoInfoTask with that URL.
	 */
	private void parseVideoUrl(final String videoId) {
		GetVideoInfoTask task = new GetVideoInfoTask(this);
		task.execute(Constants.VIDEO_FILES_API + "?client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&type=play&video_id="
				+ videoId);
	}

	/**
	 * Created without a Looper argument while the activity is being built, so messages are handled
	 * on the main thread. View updates are routed here for that reason.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TONEXT_ADV:
				// Wraps the auto-advance. With 3 images the pages go 0, 1, 2; when the index
				// reaches 3 it resets to 0.
				if (advselect_point == imgURLStrs.size()) {
					advselect_point = 0;
				}
				vp_adv.setCurrentItem(advselect_point);
				advselect_point++;
				break;
			case UPDATE_COMMENT_COUNT:
				// setNetData must run first, because it creates the viewPagerAdapter that
				// doUpdateView sets on the pager.
				setNetData();
				doUpdateView((JSONObject) msg.obj);
				break;
			case UPDATE_COMMENT:
				tv_comment.setText(commentStr + "次");
				break;
			case UPDATE_SHARE:
				tv_share.setText(shareStr + "次");
				break;
			case SHOW_BTN_PLAY:
				btn_play.setVisibility(View.VISIBLE);
				break;
			case HIDE_BTN_PLAY:
				btn_play.setVisibility(View.GONE);
				break;
			}
		}
	};

	/**
	 * Counts are shown with the suffix 次. The trimmed title goes both in the body and on the
	 * middle title button.
	 */
	private void doUpdateView(JSONObject jo) {
		try {
			commentStr = jo.getString("comment_num");
			tv_comment.setText(commentStr + "次");
			shareStr = jo.getString("share_num");
			tv_share.setText(shareStr + "次");

			tv_content.setText(jo.getString("content").trim());
			tv_title.setText(jo.getString("title").trim());
			btn_log.setText(jo.getString("title").trim());

			vp_adv.setPageMargin(0);
			vp_adv.setAdapter(viewPagerAdapter);
			vp_adv.setCurrentItem(0);

			// The dots are drawn only when there is at least one image. Each dot gets a 20 dp
			// slot, and page 0 starts highlighted.
			if (imgURLStrs.size() > 0) {
				Bitmap newBitmap = drawPoint(imgURLStrs.size(), 0,
						AboutDetailActivity.this, R.drawable.greydot,
						R.drawable.greendot, RYUtility.dip2px(
								AboutDetailActivity.this, 20));

				about_adview_point.setImageBitmap(newBitmap);
			}
			vp_adv.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int index) {
					// Keeps advselect_point in step with manual swipes, so auto-advance continues
					// from the page shown.
					advselect_point = index;
					Bitmap newBitmap = drawPoint(imgURLStrs.size(), index,
							AboutDetailActivity.this, R.drawable.greydot,
							R.drawable.greendot, RYUtility.dip2px(
									AboutDetailActivity.this, 20));

					about_adview_point.setImageBitmap(newBitmap);
					vp_adv.setCurrentItem(index);

				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
			// Posts TONEXT_ADV once a second until the screen is destroyed. The page change
			// itself happens in the handler on the main thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					while (!isDestroyed()) {
						handler.sendEmptyMessage(TONEXT_ADV);
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}
				}
			}).start();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sets a fixed title, which doUpdateView later replaces with the fetched title, and hides the
	 * right button.
	 */
	private void setData() {
		btn_log.setText("关于-企业简介");
		btn_right.setVisibility(View.GONE);
	}

	/**
	 * Builds one ImageView per URL, loaded asynchronously by FinalBitmap. It also gives the
	 * adapter the same FinalBitmap and URL list.
	 */
	private void setNetData() {
		views = new ArrayList<View>();

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

		for (int i = 0; i < imgURLStrs.size(); i++) {

			ImageView imageView = new ImageView(AboutDetailActivity.this);
			imageView.setLayoutParams(params);
			fb.display(imageView, imgURLStrs.get(i));
			views.add(imageView);
		}

		viewPagerAdapter = new ProductDetailAdapter(views,
				AboutDetailActivity.this);
		viewPagerAdapter.setFinalBitmap(fb);
		viewPagerAdapter.setImageUrl(imgURLStrs);

	}

	private void setViewClickEvent() {
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				AboutDetailActivity.this.finish();
			}
		});
		rl_comment.setOnClickListener(this);
		rl_share.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on resultCode, not requestCode, because both screens are started with request
		// code 0. The returned count is added to the current text. For example, commentStr "12"
		// plus count 1 becomes "13", so commentStr and shareStr must already hold numbers.
		switch (resultCode) {
		case UPDATE_COMMENT_COUNT:
			if (data != null) {
				int count = data.getIntExtra("count", 0);
				commentStr = Integer.parseInt(commentStr) + count + "";
				handler.sendEmptyMessage(UPDATE_COMMENT);
			}
			break;
		case UPDATE_SHARE_COUNT:
			if (data != null) {
				int count = data.getIntExtra("count", 0);

				shareStr = Integer.parseInt(shareStr) + count + "";
				handler.sendEmptyMessage(UPDATE_SHARE);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// Without a login, the tap only shows a toast and opens LoginActivity; the comment or
		// share screen is not opened.
		if (LoginState.getLoginInstance().isLoginState() == false) {
			Toast.makeText(this, "您还没有登录,请先登录", Toast.LENGTH_SHORT).show();
			Intent in = new Intent(this, LoginActivity.class);
			startActivity(in);
		} else {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.rl_about_detail_comment:
				intent = new Intent(this, SubmitCommentActivity.class);
				intent.putExtra("type", "aboutus");
				intent.putExtra("subject_id", subjectId);
				startActivityForResult(intent, 0);
				break;
			case R.id.rl_about_detail_share:
				intent = new Intent();
				intent.setClass(this, DetailShareActivity.class);
				intent.putExtra("intent.title.s", tv_title.getText()
						.toString());
				intent.putExtra("intent.content.s", tv_content.getText()
						.toString());
				intent.putExtra("subjectID", subjectId);
				intent.putExtra("type", "aboutus");
				// imgURLStrs is passed as a Serializable ArrayList so the share screen gets the
				// same image URLs.
				intent.putExtra("imgURLStrs", imgURLStrs);
				startActivityForResult(intent, 0);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_detail);
		// findViews must run before getIntentData (the reply's parsing uses btn_play), setData and
		// setViewClickEvent, which use the buttons and layouts it assigns.
		findViews();
		getIntentData();
		setData();
		setViewClickEvent();
		// Applies the theme background to the root layout last, after all views are set up.
		RYUtility.setThemeBg(this, aboutDetailLayout);
	}
}
