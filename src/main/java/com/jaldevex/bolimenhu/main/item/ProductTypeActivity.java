/*
 * Shows the product or news categories held in MainDataResult and returns the one the user taps to
 * the activity that opened this screen. initViews reads the "type" extra: "product" selects the
 * product data and any other value selects the news data, and from it the "menus" array and the
 * parent "id" are read once. A row tap builds a result Intent with that row's title and id and
 * saves the row position in the "type_click" preferences. It then starts a FlowCountTask for the
 * click, sets result code 11 for product or 12 for news, and finishes.
 */
package com.jaldevex.bolimenhu.main.item;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.adapter.ProductTypeAdapter;
import com.jaldevex.bolimenhu.base.SecondBaseActivity;
import com.jaldevex.bolimenhu.net.SoapAction;
import com.jaldevex.bolimenhu.object.MainDataResult;
import com.jaldevex.bolimenhu.task.FlowCountTask;
import com.jaldevex.bolimenhu.utilty.LogUtil;
import com.jaldevex.bolimenhu.utilty.RYDebug;
import com.jaldevex.bolimenhu.utilty.RYUtility;

import org.json.JSONArray;
import org.json.JSONException;

public class ProductTypeActivity extends SecondBaseActivity {
private ListView lv_product_type;
	
	/**
	 * Result code handed to setResult, 11 for product rows and 12 for news rows; it is assigned
	 * only inside the row click handler.
	 */
	private int messageType;
	private String type;
	private final String TYPE_PRODUCT = "product";
	private JSONArray typeArray;
	private LinearLayout product_type;
	/**
	 * Sent as the parent id in the flow count; it stays "0" when reading "id" throws a
	 * JSONException.
	 */
	private String parentId = "0";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_type);
		findViews();
		initViews();
		RYUtility.setThemeBg(ProductTypeActivity.this, product_type);
	}
	private void findViews() {
		lv_product_type = (ListView) findViewById(R.id.lv_product_type);
		product_type = (LinearLayout) findViewById(R.id.product_type_layout);
	}

	private void initViews() {
		// 获得参数
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		// A JSONException from either lookup is only printed, so whichever of typeArray and
		// parentId had not yet been assigned keeps its prior value (null and "0") and the screen
		// still opens.
		try {
			if (type.equals(TYPE_PRODUCT)) {
				typeArray = MainDataResult.getResult().getProductData(this).getJSONArray("menus");
				parentId = MainDataResult.getResult().getProductData(this).getString("id");
			} else {
				parentId = MainDataResult.getResult().getNewsData(this).getString("id");
				typeArray = MainDataResult.getResult().getNewsData(this).getJSONArray("menus");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The adapter is given only the context and the type, not typeArray, so it must build its
		// rows from the same source for the click handler's indexes to match.
		ProductTypeAdapter adapter = new ProductTypeAdapter(this, type);

		lv_product_type.setAdapter(adapter);

		getLeftButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getMiddleButton().setText("分类");
		lv_product_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// position is used directly as an index into typeArray, so the list rows must
					// be in the same order as "menus".
					String title = typeArray.getJSONObject(position).getString("title");
					String itemId = typeArray.getJSONObject(position).getString("id");
					Intent intent = new Intent();
					if (type.equals(TYPE_PRODUCT)) {
						messageType = 11;
						intent.putExtra("productTitle", title);
						intent.putExtra("productID", itemId);
					} else {
						messageType = 12;
						intent.setAction("newsType");
						intent.putExtra("newsTitle", title);
						intent.putExtra("newsID", itemId);
					}
					// The tapped position is stored under "select" in the private "type_click"
					// preferences; commit() writes it synchronously before the activity finishes.
					SharedPreferences sp = getSharedPreferences("type_click",MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putInt("select", position);
					editor.commit();
					// The flow count reports the row title, the row id and the parent category id
					// read in initViews.
					sendFlowCount(title,itemId,parentId);
					// The caller tells product from news by the result code; news results also
					// carry the action "newsType" and use the "newsTitle"/"newsID" extra keys.
					setResult(messageType, intent);
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}
	//流量统计
	private void sendFlowCount(String title, String id, String parentId) {
		//创建时间 String
		//标题名称 String
		//标题id String
		//父级id String
		FlowCountTask task = new FlowCountTask(this, getFlowCountListener);
		// The creation time is taken when the click is reported, not when the screen opened.
		task.setCreateDate(RYUtility.getCurrentTime());
		task.setTitleName(title);
		task.setTitleId(id);
		task.setParentId(parentId);
		task.execute("");
	}
	/**
	 * Both callbacks only log, so a failed count has no effect on the result already returned to
	 * the caller.
	 */
	private SoapAction.ActionListener<String> getFlowCountListener = new SoapAction.ActionListener<String>() {

		@Override
		public void onError(String error) {
			RYDebug.d("ProductTypeAdapter flowcunt onError",""+error);
		}

		@Override
		public void onSucceed(String result) {
			LogUtil.d("ProductTypeAdapter flowcunt result",result);
		}
		
	};
}
