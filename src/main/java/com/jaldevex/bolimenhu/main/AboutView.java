/*
 * Builds the about page inside the sliding menu: it inflates about_layout, looks up its title
 * buttons and list, and, only when about data is available, takes the menus array and title from
 * that data and binds the list to an adapter. The left title button toggles the sliding menu. When
 * the menu holds a pending detail id, the page also starts AboutDetailActivity for it while
 * loading.
 */
package com.jaldevex.bolimenhu.main;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.adapter.AboutViewAdapter;
import com.jaldevex.bolimenhu.base.SlidingMenuPage;
import com.jaldevex.bolimenhu.main.item.AboutDetailActivity;
import com.jaldevex.bolimenhu.object.MainDataResult;
import com.jaldevex.bolimenhu.utilty.RYUtility;
import com.jaldevex.bolimenhu.widget.slidemenu.SlidingMenu;

import org.json.JSONArray;
import org.json.JSONException;

public class AboutView extends SlidingMenuPage implements View.OnClickListener {

	protected final String Tag = "AboutView";
	private Button btn_left, btn_right, btn_log;
	private ListView listView;
	private JSONArray aboutMenus;

	/**
	 * findViews runs on every build, but when there is no about data getData and initViews are
	 * skipped, leaving the list without an adapter and the left button without its listener.
	 */
	public AboutView(SlidingMenu smenu) {
		super(smenu);
		findViews();
		if (MainDataResult.getResult().getAboutData(smenu.getContext()) != null) {
			getData();
			initViews();
		}
	}

	private void findViews() {
		View page = getPage();
		btn_left = (Button) page.findViewById(R.id.btn_base_title_left);
		btn_right = (Button) page.findViewById(R.id.btn_base_title_right);
		btn_log = (Button) page.findViewById(R.id.btn_base_title_middle);
		listView = (ListView) page.findViewById(R.id.lv_about);
		RYUtility.setThemeBg(menu.getContext(), page);
	}

	private void getData() {
		try {
			// If "menus" is missing, the exception is only logged and aboutMenus stays null,
			// which is then handed to the adapter.
			aboutMenus = MainDataResult.getResult()
					.getAboutData(menu.getContext()).getJSONArray("menus");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// A pending detail id opens that entry directly, then is cleared
		if (menu.getMapping_detailID() != -2) {
			// The id travels as a string extra named id, so an int such as 7 arrives as "7".
			Intent intent = new Intent(menu.getContext(),
					AboutDetailActivity.class);
			intent.putExtra("id", String.valueOf(menu.getMapping_detailID()));
			menu.getContext().startActivity(intent);
			menu.setMapping_detailID(-2);
		}
	}

	private void initViews() {
		btn_right.setVisibility(View.GONE);
		btn_left.setOnClickListener(this);
		btn_left.setBackgroundResource(R.drawable.btn_sidemenu_selector);
		try {
			// In org.json getString throws JSONException for a missing key, so a missing title
			// lands in the catch, which clears the text.
			if (MainDataResult.getResult().getAboutData(menu.getContext())
					.getString("title") != null)
				btn_log.setText(MainDataResult.getResult()
						.getAboutData(menu.getContext()).getString("title"));
		} catch (JSONException e) {
			e.printStackTrace();
			btn_log.setText("");
		}
		listView.setAdapter(new AboutViewAdapter(menu.getContext(),
				aboutMenus));
	}

	@Override
	protected View initPage() {
		return LayoutInflater.from(menu.getContext()).inflate(
				R.layout.about_layout, null);
	}

	@Override
	public void onClick(View v) {
		// Only the left button has this listener registered, so any other view falls through and
		// nothing happens.
		if (v.equals(btn_left)) {
			if (menu.isMenuShown()) {
				menu.hideMenu();
			} else {
				menu.showMenu();
			}
		}
	}
}
