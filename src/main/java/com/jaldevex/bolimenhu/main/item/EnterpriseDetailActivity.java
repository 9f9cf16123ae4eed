/*
 * Shows one enterprise entry, parsed from the JSON string that the list screen passes as the
 * "json" extra. onCreate parses first and binds views next, then fills the text fields, so setData
 * depends on both earlier steps.
 */
package com.jaldevex.bolimenhu.main.item;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.base.SecondBaseActivity;
import com.jaldevex.bolimenhu.utilty.RYUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterpriseDetailActivity extends SecondBaseActivity {
	private Button btn_left, btn_right, btn_log;
	private LinearLayout more_enterprise_detail_layout;
	private TextView tv_more_workName, tv_more_workPlace, tv_more_persons,
			tv_more_pubDate, tv_more_duty, tv_more_content;

	JSONObject jsonObject;

	private void findViews() {
		btn_left = this.getLeftButton();
		btn_right = this.getRightButton();
		btn_log = this.getMiddleButton();
		tv_more_workName = (TextView) findViewById(R.id.tv_more_workName);
		tv_more_workPlace = (TextView) findViewById(R.id.tv_more_workPlace);
		tv_more_persons = (TextView) findViewById(R.id.tv_more_persons);
		tv_more_pubDate = (TextView) findViewById(R.id.tv_more_pubDate);
		tv_more_duty = (TextView) findViewById(R.id.tv_more_duty);
		tv_more_content = (TextView) findViewById(R.id.tv_more_content);
		more_enterprise_detail_layout = (LinearLayout) findViewById(R.id.more_enterprise_detail_layout);
	}

	private void getIntentData() {
		String json = getIntent().getStringExtra("json");
		try {
			// Malformed JSON is logged and leaves jsonObject null.
			jsonObject = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setData() {
		btn_log.setText(getString(R.string.more_enterprise_recruitment_detail_center));
		btn_right.setVisibility(View.GONE);
		// getString throws on a missing key, which skips every later field. For example, without
		// "duty" the name, place, persons and date are filled, while duty and content keep their
		// layout text.
		try {
			tv_more_workName.setText(jsonObject.getString("work_name").trim());
			tv_more_workPlace.setText(jsonObject.getString("work_place").trim());
			// The persons value is shown with the "人" suffix appended.
			tv_more_persons.setText(jsonObject.getString("persons").trim() + "人");
			// Only the first ten characters of creat_time are kept.
			tv_more_pubDate.setText(jsonObject.getString("creat_time")
					.substring(0, 10).trim());
			tv_more_duty.setText(jsonObject.getString("duty").trim());
			tv_more_content.setText(jsonObject.getString("content").trim());

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setViewClickEvent() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_enterprise_detail);
		getIntentData();
		findViews();
		setData();
		setViewClickEvent();
		RYUtility.setThemeBg(EnterpriseDetailActivity.this,
				more_enterprise_detail_layout);
	}
}
