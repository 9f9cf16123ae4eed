/*
 * Lists job openings from a JSON array, one row for each entry, showing the position name, head
 * count, place and the date part of the creation time. Rows reuse their views through a ViewHolder
 * and read their entry by position on every getView call.
 */
package com.jaldevex.bolimenhu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldevex.bolimenhu.R;

import org.json.JSONArray;
import org.json.JSONException;

public class EnterpriseAdapter extends BaseAdapter {   
	
	private JSONArray enterpriseJsonArray;
	
	private Context viewContext;

	
	public EnterpriseAdapter(Context context, JSONArray enterpriseJsonArray) {
		// The array must be non-null, since getCount and getView read it directly.
		super();
		this.viewContext = context;
		this.enterpriseJsonArray = enterpriseJsonArray;
	}
	
	
	public int getCount() {
            return enterpriseJsonArray.length();
    }

    public Object getItem(int position) {
            // Returns null here and 0 below because rows are read straight from the array by
            // position.
            return null;
    }

    public long getItemId(int position) {
            return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

    	
    	
            ViewHolder holder;
            if(convertView==null){
                  holder = new ViewHolder();
                  // Only a newly inflated row looks up its four text views; a recycled row gets
                  // them from its tag.
                  convertView = View.inflate(viewContext, R.layout.more_enterprise_listview_item, null);
                  holder.positionName = (TextView) convertView
                            .findViewById(R.id.tv_more_enterprise_positionName);
                  holder.num = (TextView) convertView
                            .findViewById(R.id.tv_more_enterprise_Num);
                  holder.location = (TextView)convertView.findViewById(R.id.tv_more_enterprise_location);
                  holder.pubTime = (TextView)convertView.findViewById(R.id.tv_more_enterprise_pubTime);
                  convertView.setTag(holder);
            }else{
                  holder = (ViewHolder) convertView.getTag();
            
            }
            
            // A missing key shows as empty text, so no field keeps the text from the recycled row.
            try {
            	holder.positionName.setText(enterpriseJsonArray.getJSONObject(position).optString("work_name"));
            	// The head count gets the suffix 人, so a "persons" of 5 shows as 5人 and a missing
            	// key shows just 人.
            	holder.num.setText(enterpriseJsonArray.getJSONObject(position).optString("persons")+"人");
            	holder.location.setText(enterpriseJsonArray.getJSONObject(position).optString("work_place"));
				
				String time = enterpriseJsonArray.getJSONObject(position).optString("creat_time");
				
				// Keeps the first ten characters of creat_time, which is the yyyy-MM-dd part of a
				// "yyyy-MM-dd HH:mm:ss" value. A shorter one (a missing key gives "") is shown whole.
				holder.pubTime.setText(time.length() < 10 ? time : time.substring(0, 10));
            
            	
			} catch (JSONException e) {
				
				// Only getJSONObject can throw here, for a position outside the array or an entry
				// that is not an object; the optString reads never throw.
				e.printStackTrace();
			}
           
            return convertView;
    }
    
    class ViewHolder{
          private TextView positionName;
          private TextView num;
          private TextView location;
          private TextView pubTime;
          
    }
}
