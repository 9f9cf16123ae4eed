/*
 * Shows a list of comments from a JSON array, one row for each entry with its content, time and
 * username, and reuses rows through a ViewHolder. Rows are read from the array by position each
 * time, so getCount and getView need the array to be non-null.
 */
package com.jaldevex.bolimenhu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldevex.bolimenhu.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 
 * 评论适配器
 *
 */
public class CommentAdapter extends BaseAdapter {   
	
	private JSONArray commentArray;
	
	private Context viewContext;

	public CommentAdapter(Context context,JSONArray commentArray) {

    	this.viewContext = context;
    	this.commentArray = commentArray;
	}

	public int getCount() {
            // The row count follows the array length at each call, so changes to the array show up
            // on the next refresh.
            return commentArray.length();
    }

    public Object getItem(int position) {
            return null;
    }

    public long getItemId(int position) {
            return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView==null){
                  holder = new ViewHolder();
                  // Inflated without a parent, so layout_* attributes on the row layout's root are
                  // not applied.
                  convertView = LayoutInflater.from(viewContext).inflate(R.layout.more_notification_message_item, null);
                  holder.tv_content = (TextView) convertView
                            .findViewById(R.id.tv_more_notification_content);
                  holder.tv_time = (TextView) convertView
                            .findViewById(R.id.tv_more_notification_time);
                  holder.tv_more_notification_name = (TextView)convertView.findViewById(R.id.tv_more_notification_name);

                  convertView.setTag(holder);
            }else{
                  holder = (ViewHolder) convertView.getTag();
            }
            try {
            	if (commentArray.getJSONObject(position) != null) {
            		// The three fields are filled in order. A missing key throws, and the fields
            		// after it in this row are left unset.
            		holder.tv_content.setText(commentArray.getJSONObject(position).getString("content"));
            		holder.tv_time.setText(commentArray.getJSONObject(position).getString("time"));
					holder.tv_more_notification_name.setText(commentArray.getJSONObject(position).getString("username"));
				}
            	
			} catch (JSONException e) {
				
				// The exception is only logged, and the row is still returned.
				e.printStackTrace();
			}
           
            return convertView;
    }
    class ViewHolder{
          private TextView tv_content;
          private TextView tv_time;
          private TextView tv_more_notification_name;
          
    }
}
