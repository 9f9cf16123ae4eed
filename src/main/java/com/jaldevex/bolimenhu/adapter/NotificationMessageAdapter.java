/*
 * Lists notification messages from a list owned by the caller, showing each message's content and
 * time. At most one row is marked as selected, by an overlay view sized to the content text.
 * setSelection and clearSelection change the marked position and redraw the list, and -1 means no
 * row is marked.
 */
package com.jaldevex.bolimenhu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.object.NotificationMessageObject;

import java.util.ArrayList;

public class NotificationMessageAdapter extends BaseAdapter{

	private Context viewContext;
	private int counts;
	/**
	 * Position of the marked row, or -1 for none. It is not adjusted when items are removed from
	 * dataList.
	 */
	private int selectPosition = -1;
	private ArrayList<NotificationMessageObject> dataList;
	
	public NotificationMessageAdapter(Context viewContext,ArrayList<NotificationMessageObject> dataList) {
		this.viewContext  = viewContext;
		// The list is kept by reference, so changes made by the caller appear after
		// notifyDataSetChanged.
		this.dataList = dataList;
	}
	

	/**
	 * 取消删除
	 */
	public void clearSelection(){
		selectPosition= -1;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(viewContext).inflate(R.layout.more_notification_message_item, null);
			holder.tv_content = (TextView) view.findViewById(R.id.tv_more_notification_content);
			holder.tv_time = (TextView) view.findViewById(R.id.tv_more_notification_time);
			holder.tv_select  = (TextView) view.findViewById(R.id.tv_more_notification_select);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		//数值配置
		if(dataList.get(position)!=null){
			// A null time or content empties the text, so a recycled row does not show the
			// previous row's text.
			if(dataList.get(position).getTime()!=null){
				holder.tv_time.setText(dataList.get(position).getTime());
			}else{
				holder.tv_time.setText("");
			}
			if(dataList.get(position).getContent()!=null){
				holder.tv_content.setText(dataList.get(position).getContent());
			}else{
				holder.tv_content.setText("");
			}
		}
		// Rows other than the selected one hide the overlay, which also clears it on recycled
		// rows. The selected row shows the overlay at the content view's current width and height,
		// so after setSelection(2) only row 2 shows it.
		if(selectPosition != position){
			holder.tv_select.setVisibility(View.GONE);
		}else if(selectPosition !=-1){
			if(selectPosition == position){
				holder.tv_select.setWidth(holder.tv_content.getWidth());
				holder.tv_select.setHeight(holder.tv_content.getHeight());
				holder.tv_select.setVisibility(View.VISIBLE);
			}
		}
		return view;
	}

	public void setSelection(int selectPosition){
		this.selectPosition = selectPosition;
		notifyDataSetChanged();
	}
	
	class ViewHolder {
		private TextView tv_content;
		private TextView tv_time;
		private TextView tv_select;
	}

}
