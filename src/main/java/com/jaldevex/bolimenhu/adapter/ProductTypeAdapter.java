/*
 * Lists the "menus" entries of either the product or the news data held by MainDataResult, showing
 * each title. A check mark appears on the entry whose position was saved under "select" in the
 * "type_click" preferences, and that selection is read once when the adapter is built.
 */
package com.jaldevex.bolimenhu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.object.MainDataResult;
import com.jaldevex.bolimenhu.utilty.SharedPreferencesUtil;

import org.json.JSONArray;
import org.json.JSONException;

public class ProductTypeAdapter extends BaseAdapter{
	private JSONArray typeArray;
	private Context viewContext;
	private final String TYPE_PRODUCT= "product";
	private int selection = -1;//当前被选中的类型
	public ProductTypeAdapter(Context viewContext,String type) {
		this.viewContext  = viewContext;
		
		try {
			// Any other non-null value of type loads the news menus; type must not be null.
			if(type.equals(TYPE_PRODUCT)){//如果是产品类型
				typeArray = MainDataResult.getResult().getProductData(this.viewContext).getJSONArray("menus");
			}else{//如果是新闻类型
				typeArray = MainDataResult.getResult().getNewsData(this.viewContext).getJSONArray("menus");
			}
		} catch (JSONException e) {
			// On failure typeArray stays null, so getCount returns 0 and no rows are drawn.
			e.printStackTrace();
		}
		
		// Gives -1 when nothing is stored, which marks no row. The stored value is a row position,
		// so it matches the intended entry only while the menu order stays the same.
		selection = new SharedPreferencesUtil(this.viewContext, "type_click").getIntValue("select", -1);
	}
	
	class ViewHolder {
		private TextView tv_content;
		private ImageView imv_select;
	}

	@Override
	public int getCount() {
		return typeArray != null ? typeArray.length() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(viewContext).inflate(R.layout.product_type_item, null);
			holder.tv_content = (TextView) view.findViewById(R.id.tv_product_type);
			holder.imv_select = (ImageView) view.findViewById(R.id.imv_product_type);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		//数值配置
		String title = null;
		try {
			title = typeArray.getJSONObject(position).getString("title");
			// Only the row at the saved position shows the check mark. Other rows hide it, which
			// also clears it on recycled rows.
			if(selection == position){
				holder.imv_select.setVisibility(View.VISIBLE);
			}else{
				holder.imv_select.setVisibility(View.GONE);
			}
			holder.tv_content.setText(title);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return view;
	}

}
