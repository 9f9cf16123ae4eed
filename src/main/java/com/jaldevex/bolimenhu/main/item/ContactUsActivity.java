/*
 * Shows the contact details held by MainDataResult (address, contact name, phone, email, QQ and a
 * logo) and turns each icon into an action: the map screen, the dialer, a mail app chooser, or
 * copying the QQ number. onCreate runs getIntentData first, because setData needs both the parsed
 * strings and the FinalBitmap it configures. It then finds the views, fills them, wires the
 * listeners and applies the theme background.
 */
package com.jaldevex.bolimenhu.main.item;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.base.SecondBaseActivity;
import com.jaldevex.bolimenhu.map.LocationActivity;
import com.jaldevex.bolimenhu.object.MainDataResult;
import com.jaldevex.bolimenhu.utilty.RYUtility;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsActivity extends SecondBaseActivity {
	/* 存储联系我们中的电子邮件，电话，名字等信息 */
	private String str_location, str_name, str_call, str_mail, str_qq, imgUrl;
	/* img_aboutUS存储网络logo图片 */
	private ImageView img_aboutUS;
	/* 控件的引用 */
	private TextView tv_location, tv_name, tv_call, tv_mail, tv_qq;
	private ImageButton imb_location, imb_call, imb_mail, imb_qq;
	private Button btn_log, btn_left, btn_right;
	private LinearLayout contactUS_Layout;
	/* 存储地点的经纬度 */
	private String latitude, longitude, strCity = "";
	/* 网络图片的缓存和初始化于显示 */
	private FinalBitmap finalBitmap;

	/*
	 * 控件的引用
	 */
	private void findViews() {
		tv_location = (TextView) findViewById(R.id.tv_more_contact_us_adress);
		tv_name = (TextView) findViewById(R.id.tv_more_contact_us_name);
		tv_call = (TextView) findViewById(R.id.tv_more_contact_us_phone);
		tv_mail = (TextView) findViewById(R.id.tv_more_contact_us_email);
		tv_qq = (TextView) findViewById(R.id.tv_more_contact_us_qq);
		img_aboutUS = (ImageView) findViewById(R.id.imv_more_contact_us_logo);
		contactUS_Layout = (LinearLayout) findViewById(R.id.layout_contactus);
		btn_left = getLeftButton();
		btn_right = getRightButton();
		btn_log = getMiddleButton();
		imb_location = (ImageButton) findViewById(R.id.imb_contactus_adress);
		imb_call = (ImageButton) findViewById(R.id.imb_contactus_phone);
		imb_mail = (ImageButton) findViewById(R.id.imb_contactus_email);
		imb_qq = (ImageButton) findViewById(R.id.imb_contactus_qq);
	}

	/*
	 * 从MainDataResult获取联系我们数据
	 */
	private void getIntentData() {
		JSONObject contactUsObject = MainDataResult.getResult()
				.getContactUsData(ContactUsActivity.this);
		// no contact data when the menu's request failed on a first start: the fields stay empty
		if (contactUsObject == null) {
			// With an empty object, latitude and longitude become "" and the first getString
			// throws, so every text field stays null and shows as empty.
			contactUsObject = new JSONObject();
		}
		JSONObject maplocationObject;
		String maplocation;
		try {
			// map_point holds a JSON object encoded as a string, so it is parsed a second time to
			// read lat and lng. An empty lat or lng leaves that field null rather than "".
			if (contactUsObject.has("map_point")
					&& !"".equals(contactUsObject.optString("map_point"))) {
				maplocation = contactUsObject.getString("map_point");
				maplocationObject = new JSONObject(maplocation);
				if (!"".equals(maplocationObject.getString("lat"))) {
					latitude = maplocationObject.getString("lat");
				}
				if (!"".equals(maplocationObject.getString("lng"))) {
					longitude = maplocationObject.getString("lng");
				}
			} else {
				latitude = "";
				longitude = "";
			}

			// Keys are read in order, and a missing one throws, leaving that field and every later
			// one null. For example, without "email", the email, QQ and logo URL stay null while
			// the address, name and phone are set.
			str_location = contactUsObject.getString("address");
			str_name = contactUsObject.getString("contacts");
			str_call = contactUsObject.getString("phone");
			str_mail = contactUsObject.getString("email");
			str_qq = contactUsObject.getString("qq");
			imgUrl = contactUsObject.getString("logoImageUrl");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// This setup sits outside the try, so the image loader exists even when parsing failed,
		// which setData relies on.
		finalBitmap = FinalBitmap.create(ContactUsActivity.this);
		finalBitmap.configDiskCachePath(getCacheDir().getPath());
		// 1024 * 1024 * 5 is 5,242,880 bytes, the size used for both the memory cache and the disk
		// cache.
		finalBitmap.configMemoryCacheSize(1024 * 1024 * 5);// 设置缓存
		finalBitmap.configDiskCacheSize(1024 * 1024 * 5);// 设置磁盘缓存大小
		finalBitmap.configLoadingImage(R.drawable.product_noimg);// 设置默认的图片
		finalBitmap.configLoadfailImage(R.drawable.product_noimg);//设置请求失败图片
	}

	/*
	 * 初始化数据和控件内容
	 */
	private void setData() {
		tv_location.setText(str_location);
		tv_name.setText(str_name);
		tv_call.setText(str_call);
		tv_mail.setText(str_mail);
		tv_qq.setText(str_qq);
		btn_right.setVisibility(View.GONE);
		// FinalBitmap loads the logo from imgUrl and shows product_noimg while it loads or if the
		// load fails.
		finalBitmap.display(img_aboutUS, imgUrl);
		getMiddleButton().setText("联系我们");
	}

	/*
	 * 为控件添加监听事件
	 */
	private void setViewClickEvent() {
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ContactUsActivity.this.finish();
			}
		});
		imb_location.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Latitude and longitude are sent as strings and may be "" or null, depending on
				// what getIntentData found.
				Intent intent = new Intent(ContactUsActivity.this,
						LocationActivity.class);
				intent.putExtra("adress", str_location);
				intent.putExtra("city", strCity);
				intent.putExtra("lat", latitude);
				intent.putExtra("lng", longitude);
				startActivity(intent);
			}
		});
		tv_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		imb_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("tel:" + str_call);
				// ACTION_DIAL only opens the dialer with the number filled in, and the user still
				// places the call.
				Intent it = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(it);
			}
		});
		imb_mail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent data = new Intent(Intent.ACTION_SEND);
				// The message/rfc822 type asks for apps that handle mail messages, and EXTRA_EMAIL
				// takes an array of recipients.
				data.setType("message/rfc822");
				data.putExtra(Intent.EXTRA_EMAIL, new String[] { str_mail });// 设置收件人
				data.putExtra(Intent.EXTRA_SUBJECT, "邮件主题");
				data.putExtra(Intent.EXTRA_TEXT, "邮件内容");
				startActivity(Intent.createChooser(data, "请选择邮件发送程序"));
			}
		});
		imb_qq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 复制QQ号到剪贴板
				ClipData clip = ClipData.newPlainText("label", str_qq);
				((ClipboardManager) ContactUsActivity.this
						.getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(clip);
				Toast.makeText(ContactUsActivity.this,
						getString(R.string.more_contact_us_qq_toast),
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/*
	 * 初始化布局和变量
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_contact_us);
		getIntentData();
		findViews();
		setData();
		setViewClickEvent();
		RYUtility.setThemeBg(ContactUsActivity.this, contactUS_Layout);

	}
}
