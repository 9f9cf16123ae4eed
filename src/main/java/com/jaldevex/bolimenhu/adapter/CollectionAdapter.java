/*
 * Lists a user's collected items from a JSON array set through setData, and each row shows a
 * title, content text and an image chosen by media type. Every row shares this adapter as its
 * touch listener. On release, a left fling shows the row's delete button, a right fling hides the
 * button last shown, and a slow release while the tracked button is hidden opens DetailActivity
 * with that entry's fields. The delete button runs a CollectionDeleteTask for the entry, and on
 * success it sends REUPDATE_ADAPTER to the owner's handler. setData must be called before the list
 * asks for rows, since getCount reads the array.
 */
package com.jaldevex.bolimenhu.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.main.item.DetailActivity;
import com.jaldevex.bolimenhu.net.SoapAction;
import com.jaldevex.bolimenhu.object.LoginState;
import com.jaldevex.bolimenhu.task.CollectionDeleteTask;
import com.jaldevex.bolimenhu.utilty.LogUtil;
import com.jaldevex.bolimenhu.utilty.RYDebug;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;

public class CollectionAdapter extends BaseAdapter implements View.OnTouchListener{
	private Context viewContext;
	private JSONArray collectionArray;
	private FinalBitmap fb;
	/**
	 * One tracker is shared by all rows. It is obtained on the first touch event and is recycled
	 * and cleared on each ACTION_UP.
	 */
	VelocityTracker velocityTracker;
	/**
	 * The delete button most recently shown, or the first released row's button. A new touch-down
	 * hides it if it is visible.
	 */
	Button lastbutton;
	/**
	 * Message code sent to collectionHandler after a delete succeeds.
	 */
	private final int REUPDATE_ADAPTER = 101;
	private Handler	collectionHandler;
	private String collection_type;
	private int delete_index;
	/**
	 * Reused by each tap that opens a detail: it is cleared, then filled again from that entry's
	 * image URLs.
	 */
	private ArrayList<String> imgUrlList;
	public CollectionAdapter(Context viewContext,String collection_type,Handler collectionHandler) {
		super();
		this.viewContext = viewContext;
		this.collection_type = collection_type;
		this.collectionHandler = collectionHandler;
		fb = FinalBitmap.create(viewContext);
		fb.configDiskCachePath(viewContext.getCacheDir().getPath());
		fb.configMemoryCacheSize(1024 * 1024 * 5);
		fb.configDiskCacheSize(1024 * 1024 * 5);
		fb.configLoadingImage(R.drawable.product_noimg);
		imgUrlList = new ArrayList<String>();
	}
	/**
	 * Slides the button right by its own width over 200 ms and sets it GONE only when the
	 * animation ends, so it stays visible while it moves.
	 */
	private void setHiddenAnim(final Button button){
		TranslateAnimation anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		anim.setDuration(200);
		anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
				button.setVisibility(View.GONE);
			}
		});
		button.startAnimation(anim);
		
	}
	
	/**
	 * Starts the button one width to the right and slides it back into place over 200 ms; the
	 * caller makes it visible first.
	 */
	private void setShowAnim(Button button){
		TranslateAnimation anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		anim.setDuration(200);
		button.startAnimation(anim);
	}
	@Override
	public int getCount() {
		return collectionArray.length();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			LayoutInflater inflater = (LayoutInflater) viewContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.collection_lv_item, parent,
					false);
			holder = new ViewHolder();
			holder.imv_top = (ImageView) convertView
					.findViewById(R.id.collection_item_iv_image);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.collection_item_tv_description);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.collection_item_tv_title);
			holder.btn_delete = (Button) convertView.findViewById(R.id.collection_item_delBtn);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			//media_type为1是图片， 2是视频 ，0是文本
			holder.mediaType = collectionArray.getJSONObject(position).getJSONObject("content").getString("media_type");
			holder.tv_content.setText(collectionArray.getJSONObject(position).getJSONObject("content")
					.getString("content"));
			holder.tv_title.setText(collectionArray.getJSONObject(position).getString("title"));

			if(holder.mediaType.equals("0")){
				//文本
				holder.imv_top.setImageResource(R.drawable.product_noimg);
			}else if(holder.mediaType.equals("1")){
				fb.configLoadfailImage(R.drawable.product_noimg);
				// Picture entries take the image from the entry's top-level "imageurl", while
				// video entries take "video_img" inside "content".
				fb.display(holder.imv_top, collectionArray.getJSONObject(position).getString("imageurl"));
				
			}else if(holder.mediaType.equals("2")){
				fb.configLoadfailImage(R.drawable.product_noimg);
				fb.display(holder.imv_top, collectionArray.getJSONObject(position).getJSONObject("content").getString("video_img"));
			}
			
	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		//id记录位置，供onTouch取数据
		convertView.setId(position);
		convertView.setOnTouchListener(this);
		// The click keeps this row's position, so the task deletes the entry shown here; the entry
		// id is sent as a string.
		holder.btn_delete.setOnClickListener(new View.OnClickListener() {
			
		
			
			@Override
			public void onClick(View v) {
				try {
					CollectionDeleteTask task = new CollectionDeleteTask(viewContext, deleteCollectionListener);
					task.setCollectionType(collection_type);
					task.setSubjectID(collectionArray.getJSONObject(position).getString("id"));
					task.setUserId(LoginState.getLoginInstance().getUserId());
					task.execute("");
					delete_index = position;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		return convertView;
	}
	private SoapAction.ActionListener<String> deleteCollectionListener = new SoapAction.ActionListener<String>() {

		@Override
		public void onSucceed(String object) {
			
			LogUtil.d("collectionadapter  result",object);
			// Only success asks the handler to reload; an error is just logged and the list stays
			// as it was.
			collectionHandler.sendEmptyMessage(REUPDATE_ADAPTER);
		}

		@Override
		public void onError(String errorDesc) {
			RYDebug.d("collectionadapter onError", ""+errorDesc);
		}
	};
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(velocityTracker == null){
            velocityTracker = VelocityTracker.obtain();
 
        }
        // Every event is added to the tracker before the switch, so the velocity measured at
        // release covers the whole gesture.
        velocityTracker.addMovement(event);
 
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
 
            if(lastbutton!=null && lastbutton.getVisibility() == View.VISIBLE){
            	setHiddenAnim(lastbutton);   
            }
            break;
        case MotionEvent.ACTION_UP:
            
        	Button currentButton = (Button) v.findViewById(R.id.collection_item_delBtn);
        	 // Units of 1000 give pixels per second. For example, a release at -350 is at or below
        	 // -200 and shows this row's button, while 150 lies between the thresholds and counts
        	 // as a tap.
        	 velocityTracker.computeCurrentVelocity(1000);
             float xVelocity = velocityTracker.getXVelocity();
             // On the very first release the current button becomes the tracked one, so the tap
             // check below has a button to test.
             if(lastbutton == null){
            	 lastbutton = currentButton; 
             }
             
             
             if(xVelocity>=200){
            	 if(lastbutton!=null)
            		 setHiddenAnim(lastbutton); 
             }else if(xVelocity<=-200){
            	 currentButton.setVisibility(View.VISIBLE);
            	 setShowAnim(currentButton);
            	 lastbutton = currentButton;
             }
             // 回收 VelocityTracker
             if (velocityTracker != null) {
                 velocityTracker.recycle();
                 velocityTracker = null;
             }
             
             
             // A swipe never opens the detail: only a tap does, while the tracked button is GONE
             // (a left swipe has just shown it).
             if(xVelocity<200 && lastbutton!=null && lastbutton.getVisibility() == View.GONE){
            	 Intent intent = new Intent(viewContext, DetailActivity.class);
            	 // getView set the view id to the row position, so the id indexes the array here.
            	 int id= v.getId();
            	 try {
					intent.putExtra("comment", collectionArray.getJSONObject(id).getJSONObject("content").getString("comment"));
					intent.putExtra("share", collectionArray.getJSONObject(id).getJSONObject("content").getString("share"));
					intent.putExtra("collection", collectionArray.getJSONObject(id).getJSONObject("content").getString("collection"));
					intent.putExtra("title", collectionArray.getJSONObject(id).getString("title"));
					intent.putExtra("content", collectionArray.getJSONObject(id).getJSONObject("content").getString("content"));
					
					intent.putExtra("detailtype",collection_type);
					intent.putExtra("subjectID", collectionArray.getJSONObject(id).getInt("id"));
					
					imgUrlList.clear();
					
					// Here "imageurl" inside "content" is an array, and empty strings are left out
					// before it is passed as the "imageurl" extra.
					JSONArray jsonArray  = collectionArray.getJSONObject(id).getJSONObject("content").getJSONArray("imageurl");
					
					for(int i =0 ;i<jsonArray.length();i++){
						if (jsonArray.getString(i)!=null && !"".equals(jsonArray.getString(i)) ) {
							imgUrlList.add(jsonArray.getString(i));
						}
						
					}
					
					intent.putStringArrayListExtra("imageurl", imgUrlList);
            		viewContext.startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
             }
        	
            break;
        default:
            break;
        }
		// Returning true consumes every touch, so the row's own click handling never runs and only
		// this method opens the detail.
		return true;
	}
	
	public void setData(JSONArray jsonArray){
		this.collectionArray = jsonArray;
	}
	class ViewHolder {
		private ImageView imv_top;
		private TextView tv_content;
		private TextView tv_title;
		private Button btn_delete;
		private String mediaType;
	}

}
