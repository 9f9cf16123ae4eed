/*
 * Builds the "More" page of the sliding menu: a title bar, a fixed list of menu entries, and a
 * login area. The title comes from MainDataResult's more-section data, and the list comes from two
 * parallel resource arrays handed to MoreViewAdapter. Every login-dependent view is set by
 * loginStateChange from the LoginState singleton. The page reaches that state at construction,
 * after a logout from the right button, and after a login result arrives through changeMessage's
 * "loginresult" extra. The collection buttons open CollectionActivity with a "collection_type" of
 * "product" or "news".
 */
package com.jaldevex.bolimenhu.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.adapter.MoreViewAdapter;
import com.jaldevex.bolimenhu.base.SlidingMenuPage;
import com.jaldevex.bolimenhu.main.item.CollectionActivity;
import com.jaldevex.bolimenhu.main.item.LoginActivity;
import com.jaldevex.bolimenhu.main.item.RegisterActivity;
import com.jaldevex.bolimenhu.object.LoginState;
import com.jaldevex.bolimenhu.object.MainDataResult;
import com.jaldevex.bolimenhu.utilty.RYUtility;
import com.jaldevex.bolimenhu.widget.slidemenu.SlidingMenu;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreView extends SlidingMenuPage implements View.OnClickListener {

	private Button btn_left, btn_right, btn_log;

	private ListView lv_more;

	private ImageView imv_header;

	private Button btn_login;
	private LinearLayout layout_logined;
	private TextView tv_logined_nickname;
	private Button btn_product_collection, btn_news_collection;
	/**
	 * Drawable ids for the list rows, paired by index with strings; both arrays hold seven entries
	 * and must keep the same order and length so each icon stays with its label.
	 */
	private int[] imges;
	private int[] strings;
	private String moreBroadcastKey = "moreType";

	private MoreViewAdapter moreViewAdapter;

	/**
	 * Views are looked up before initViews runs, because initViews sets listeners and text on
	 * them; getPage() supplies the layout inflated by initPage.
	 */
	public MoreView(SlidingMenu menu) {
		super(menu);
		findViews();
		initViews();
	}

	private void findViews() {
		View page = getPage();
		btn_left = (Button) page.findViewById(R.id.btn_base_title_left);
		btn_right = (Button) page.findViewById(R.id.btn_base_title_right);
		btn_log = (Button) page.findViewById(R.id.btn_base_title_middle);
		lv_more = (ListView) page.findViewById(R.id.lv_more);
		imv_header = (ImageView) page.findViewById(R.id.img_more_userheader);

		btn_login = (Button) page.findViewById(R.id.btn_more_login);
		layout_logined = (LinearLayout) page
				.findViewById(R.id.layout_more_logined);
		tv_logined_nickname = (TextView) page.findViewById(R.id.login_nickname);
		btn_product_collection = (Button) page
				.findViewById(R.id.btn_more_product_collection);
		btn_news_collection = (Button) page
				.findViewById(R.id.btn_more_news_collection);

		// NewsView calls this with the same arguments, so both pages get the same theme
		// background.
		RYUtility.setThemeBg(menu.getContext(), page);
	}

	private void initViews() {

		imges = new int[] { R.drawable.more_blog_setting,
				R.drawable.more_leave_comments,
				R.drawable.more_notification_message,
				R.drawable.more_contacts_us,
				R.drawable.more_enterprise_recruitment, R.drawable.update_more,
				R.drawable.more_alliance_certification };
		strings = new int[] { R.string.more_blog_setting,
				R.string.more_leave_comments,
				R.string.more_notification_message, R.string.more_contacts_us,
				R.string.more_enterprise_recruitment, R.string.more_update,
				R.string.more_alliance_certification };
		btn_left.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		btn_product_collection.setOnClickListener(this);
		btn_news_collection.setOnClickListener(this);
		btn_left.setBackgroundResource(R.drawable.btn_sidemenu_selector);
		// getString throws on a missing "title" key rather than returning null, so a missing title
		// lands in the catch and the title is set empty.
		try {
			// no section data when the menu's request failed on a first start
			JSONObject moreData = MainDataResult.getResult().getMoreData(menu.getContext());
			if (moreData != null && moreData.getString("title") != null) {
				btn_log.setText(moreData.getString("title"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			btn_log.setText("");
		}
		moreViewAdapter = new MoreViewAdapter(menu.getContext());
		moreViewAdapter.setItemDatas(imges, strings);
		lv_more.setAdapter(moreViewAdapter);

		// Applies the current LoginState before the page is shown; the right button's click
		// decides between logout and register from the same state.
		loginStateChange();

		btn_right.setOnClickListener(this);
	}

	/**
	 * Switches the page between its two states from LoginState alone. Logged in gives the logout
	 * label, the logged-in header image and the nickname row, with the login button gone. Logged
	 * out gives the register label, the plain header and the login button, with the nickname row
	 * gone.
	 */
	private void loginStateChange() {
		if (LoginState.getLoginInstance().isLoginState()) {
			btn_right
					.setText(menu.getContext().getString(R.string.more_logout));
			imv_header.setImageResource(R.drawable.logined_header);
			btn_login.setVisibility(View.GONE);
			layout_logined.setVisibility(View.VISIBLE);
			tv_logined_nickname.setText(LoginState.getLoginInstance()
					.getNickName());
		} else {
			btn_right.setText(menu.getContext().getString(
					R.string.more_register));
			imv_header.setImageResource(R.drawable.login_header);
			btn_login.setVisibility(View.VISIBLE);
			layout_logined.setVisibility(View.GONE);
		}
	}

	/**
	 * Expects a JSON object with a "nickname" string; a JSONException from malformed text or a
	 * missing key is only printed, and the views stay as they were.
	 */
	private void parseLoginResult(String result) {
		try {
			JSONObject data = new JSONObject(result);
			tv_logined_nickname.setText(data.getString("nickname"));
			btn_right
					.setText(menu.getContext().getString(R.string.more_logout));
			// Runs last and reapplies every view from LoginState, so the right-button text set
			// just above stays only if LoginState reports a login.
			loginStateChange();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void changeMessage(Intent intent) {
		super.changeMessage(intent);
		parseLoginResult(intent.getStringExtra("loginresult"));
	}

	@Override
	protected View initPage() {
		return LayoutInflater.from(menu.getContext()).inflate(
				R.layout.more_layout, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_base_title_left:
			if (menu.isMenuShown()) {
				menu.hideMenu();
			} else {
				menu.showMenu();
			}
			break;
		case R.id.btn_base_title_right:
			// The right button doubles as logout and register. When logged in, it clears
			// LoginState, redraws the views, and blanks the stored "userName" and "userPassWord"
			// under "login_data"; commit writes synchronously.
			if (LoginState.getLoginInstance().isLoginState()) {
				LoginState.getLoginInstance().setLogout();
				loginStateChange();
				SharedPreferences shared = menu.getContext()
						.getSharedPreferences("login_data", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = shared.edit();
				editor.putString("userName", "");
				editor.putString("userPassWord", "");
				editor.commit();
			} else {
				menu.getContext().startActivity(
						new Intent(menu.getContext(), RegisterActivity.class));
			}
			break;
		// Started for a result with MOREMESSAGE_REQUEST so the host activity receives the login
		// outcome; the cast requires the menu's context to be a MainActivity.
		case R.id.btn_more_login:
			((MainActivity) menu.getContext()).startActivityForResult(
					new Intent(menu.getContext(), LoginActivity.class), MainActivity.MOREMESSAGE_REQUEST);
			break;
		// Both collection buttons open CollectionActivity and differ only in the "collection_type"
		// extra.
		case R.id.btn_more_product_collection:
			Intent productCollection_intent = new Intent(menu.getContext(),
					CollectionActivity.class);
			productCollection_intent.putExtra("collection_type", "product");
			menu.getContext().startActivity(productCollection_intent);
			break;
		case R.id.btn_more_news_collection:
			Intent newsCollection_intent = new Intent(menu.getContext(),
					CollectionActivity.class);
			newsCollection_intent.putExtra("collection_type", "news");
			menu.getContext().startActivity(newsCollection_intent);
			break;
		}
	}

}
