/*
 * Shows one marker on a Baidu map for a location passed in the launching intent. onCreate sets up
 * the map manager, map view and search, then posts a delayed message to requestLocHandler. The
 * handler either geocodes the "adress" and "city" extras or reverse-geocodes the "lat" and "lng"
 * extras. Both searches report back through onGetAddrResult, which centers the map on the point
 * and replaces every overlay with a single marker. The lifecycle callbacks pass pause, resume,
 * save and restore on to the map view and start, stop or destroy the manager.
 */
package com.jaldevex.bolimenhu.map;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.base.SecondBaseActivity;
import com.jaldevex.bolimenhu.utilty.Constants;
import com.jaldevex.bolimenhu.utilty.RYDebug;

public class LocationActivity extends SecondBaseActivity{
	MapView mMapView =null;
	BMapManager mBMapMan = null;
	/**
	 * Created in onCreate after the listener exists; it is used by the handler for both geocode
	 * directions.
	 */
	MKSearch mSearch= null;
	private Button btn_left,btn_right,btn_log;
	/**
	 * Decimal-degree strings taken from the intent; they are converted to microdegrees in
	 * requestLocHandler.
	 */
	private String lat, lng;
	private String strCity = "";
	/**
	 * These are the message codes for requestLocHandler. 100 is posted when "lat" is empty and 101
	 * when it is present.
	 */
	private final int REQUEST_LOCATION = 100;// 没有坐标
	private final int REQUEST_LOCATION_POINT = 101;// 有坐标
	private MKSearchListener mkSearchListener = null;
	boolean isFirstLoc = true;

	private void findViews() {
		mMapView = (MapView) findViewById(R.id.map_view);
		btn_left = (Button) findViewById(R.id.btn_base_second_title_left);
		btn_right = (Button) findViewById(R.id.btn_base_second_title_right);
		btn_log = (Button) findViewById(R.id.btn_base_second_title_middle);
	}
	
	/**
	 * Missing extras come back as null, and onCreate treats a null or empty lat as "no
	 * coordinates".
	 */
	private void getIntentData() {
		lat = getIntent().getStringExtra("lat");
		lng = getIntent().getStringExtra("lng");

	}

	private void setOnclicker() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// The listener must exist before mSearch.init in onCreate receives it, which is why
		// setOnclicker runs before the search is created.
		mkSearchListener = new MKSearchListener() {
			
			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int error) {
			}
			
			@Override
			public void onGetShareUrlResult(MKShareUrlResult result,
					int type, int error) {
			}
			
			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
			}
			
			@Override
			public void onGetPoiDetailSearchResult(int type, int error) {
			}
			
			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				// Only error 0 places the marker; any other code shows the error toast. Both search paths
				// report here, and both use res.geoPt.
				if (error == 0) {
					mMapView.getController().animateTo(res.geoPt);  
		            // A new overlay is built for each result rather than reusing an earlier one.
		            ItemizedOverlay<OverlayItem> itemizedOverlay = new ItemizedOverlay<OverlayItem>(null, mMapView);
		            OverlayItem overlayItem = new OverlayItem(res.geoPt,"",null);          
		            Drawable mark= getResources().getDrawable(R.drawable.map_location);
		            // Without explicit bounds the drawable has no size to draw at, so it is sized
		            // to its intrinsic width and height.
		            mark.setBounds(0, 0, mark.getIntrinsicWidth(), mark.getIntrinsicHeight());
		            overlayItem.setMarker(mark);
		            itemizedOverlay.addItem(overlayItem);
		            // Clearing first keeps exactly one marker on the map even when several results
		            // arrive.
		            mMapView.getOverlays().clear();
		            mMapView.getOverlays().add(itemizedOverlay);
		            mMapView.refresh();
				}else {
					RYDebug.d("LocationActivity", "error:=========>"+error);
					onGetDataError();
				}
			}
			
			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError) {
			}
			
			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult result, int iError) {

			}
			
			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult result, int iError) {
			}
			
			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
			}
		};
		

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The manager is created and initialized before setContentView inflates the layout that
        // holds the MapView.
        if (mBMapMan == null) { 
            mBMapMan = new BMapManager(getApplication()); 
            if (!mBMapMan.init(Constants.MAP_KEY,new MyGeneralListener())) { 
                Toast.makeText(LocationActivity.this, "BMapManager  初始化错误!", 
                    Toast.LENGTH_LONG).show(); 
            } 
        }
        setContentView(R.layout.map_activity);
        findViews();
        setOnclicker();
        // Zoom level 14 is the starting level; animateTo later moves the center without changing
        // it.
        mMapView.getController().setZoom(14);
        mMapView.getController().enableClick(true);
        mMapView.setBuiltInZoomControls(true);
        mSearch = new MKSearch();
        mSearch.init(mBMapMan, mkSearchListener);
        getIntentData();
	    // Only lat is checked, so a non-empty lat with a missing lng still takes the coordinate
	    // path.
	    if(lat != null && !"".equals(lat)){
        	// The search starts 500 ms later through the handler, after onCreate has returned.
        	requestLocHandler.sendEmptyMessageDelayed(REQUEST_LOCATION_POINT, 500);
        }else {
        	requestLocHandler.sendEmptyMessageDelayed(REQUEST_LOCATION, 500);
		}
	}
	
	   @Override
	    protected void onDestroy(){
	        super.onDestroy();
	        // Pending delayed messages are dropped first, so a search posted less than 500 ms
	        // earlier cannot reach mSearch after it is destroyed.
	        requestLocHandler.removeCallbacksAndMessages(null);
	        mMapView.destroy();
	        mSearch.destory();
            // The null assignment keeps the pause and resume checks from touching a destroyed
            // manager.
            if (mBMapMan!=null){
                mBMapMan.destroy();
                mBMapMan = null;
            }
	    }
	    @Override
	    protected void onPause(){
	        mMapView.onPause();
            if (mBMapMan!=null){
                mBMapMan.stop();
            }
	        super.onPause();
	    }
	    @Override
	    protected void onRestoreInstanceState(Bundle savedInstanceState){
	        super.onRestoreInstanceState(savedInstanceState);
	        mMapView.onRestoreInstanceState(savedInstanceState);
	    }
	    @Override
	    protected void onResume(){
	        mMapView.onResume();
            if (mBMapMan!=null){
                mBMapMan.start();
            }
	        super.onResume();
	    }
	    @Override
	    protected void onSaveInstanceState(Bundle outState){
	        super.onSaveInstanceState(outState);
	        mMapView.onSaveInstanceState(outState);
	    }
	    
	  /**
	   * Reports SDK status as toasts: network codes 2 and 3 get their own messages and other
	   * network codes are ignored, while any nonzero permission code is shown with its number.
	   */
	  private class MyGeneralListener implements MKGeneralListener {
          @Override
          public void onGetNetworkState(int iError) {
              if (iError == 2) {
                  Toast.makeText(LocationActivity.this, "您的网络出错啦！",
                      Toast.LENGTH_LONG).show();
              }
              else if (iError == 3) {
                  Toast.makeText(LocationActivity.this, "输入正确的检索条件！",
                          Toast.LENGTH_LONG).show();
              }
          }

          @Override
          public void onGetPermissionState(int iError) {
        	  if (iError != 0) {
                  Toast.makeText(LocationActivity.this, 
                      "授权Key错误或网络连接是异常！error: "+iError, Toast.LENGTH_LONG).show();
              }
              else{
                  Toast.makeText(LocationActivity.this, 
                          "key认证成功", Toast.LENGTH_LONG).show();
              }
          }
      }
	  
	  private void onGetDataError() {
			Toast.makeText(this, "获取位置信息错误，请稍后再试",
					Toast.LENGTH_LONG).show();
		}

		/**
		 * The handler is created on the main thread with the activity, so searches are started
		 * there.
		 */
		private Handler requestLocHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case REQUEST_LOCATION:
					String address = LocationActivity.this.getIntent()
							.getStringExtra("adress");
					String city = LocationActivity.this.getIntent()
							.getStringExtra("city");
					// A nonzero return from geocode is treated as failing to start the search and
					// shows the error at once; otherwise the result arrives later in
					// onGetAddrResult.
					if (mSearch
							.geocode(address, city) != 0) {
						onGetDataError();
					}
					break;
				case REQUEST_LOCATION_POINT:
					// Degrees become integer microdegrees, for example "40.5" gives 40500000. Both
					// extras must be numeric strings, because Float.valueOf throws on null or
					// other text.
					GeoPoint ptTemp = new GeoPoint((int) (Float.valueOf(lat) * 1E6),
							(int) (Float.valueOf(lng) * 1E6));
					mSearch.reverseGeocode(ptTemp);
					break;
				}
			}
		};
	    
}
