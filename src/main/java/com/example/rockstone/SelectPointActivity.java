/*
 * Lets the user pick a point on a Baidu map and returns its address and coordinates to the caller.
 * A LocationClient asks for a device fix every 5000 ms. Only the first fix after start, or after
 * the re-locate button, moves the map there. Each finished pan or zoom reverse-geocodes the screen
 * centre. The geocoder callback writes the address into centerpointText and fills the latitude and
 * longitude fields. The confirm paths read that text back, cut it after its colon and send it with
 * result code 201.
 */
package com.example.rockstone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

public class SelectPointActivity extends Activity{
	public static LocationClient mLocClient;
	  MapView mMapView;
	  BaiduMap mBaiduMap;
	    RadioGroup.OnCheckedChangeListener radioButtonListener;
	    private View view;
	    BitmapDescriptor mCurrentMarker;
	    public MyLocationListenner myListener = new MyLocationListenner();
	    /**
	     * While true, the next fix recentres the map and starts a reverse geocode; after that fix
	     * it is false, and later periodic fixes only move the location marker.
	     */
	    boolean isFirstLoc = true;//是否首次定位
	    private TextView centerpointText;
	    private ImageView goBacking;
	    private ImageView btn_sure;
	    /**
	     * Hold the coordinates of the last successful reverse geocode, not the device fix, and are
	     * what the confirm paths return.
	     */
	    private double longitude;
	    private double latitude;
	    private GeoCoder geoCoder = null;
	    private ImageView locationimg;
	    /**
	     * Last address from a successful reverse geocode, static so it can be read through the
	     * class without an instance.
	     */
	    public static String  myAddress = "";
	    
	    /**
	     * Position of the last first fix; while it is null, onMapStatusChangeFinish leaves the
	     * re-locate button unchanged.
	     */
	    private LatLng locationLatLng;
	    private OnGetGeoCoderResultListener getGeoCoderResultListener  = new OnGetGeoCoderResultListener() {
			
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				// Failed or empty results are ignored, so the label and coordinates keep their
				// previous values.
				if(result != null && result.error == SearchResult.ERRORNO.NO_ERROR){
					latitude = result.getLocation().latitude;
					longitude = result.getLocation().longitude;
					centerpointText.setText("中心点位置:"+result.getAddress());
					String zhongxinweizhi ="中心位置:"+ result.getAddress();
					SpannableStringBuilder  styles = new SpannableStringBuilder(zhongxinweizhi);
					// Colours characters 0 to 5, which is exactly the four-character label plus
					// its colon, leaving the address in the default colour.
					styles.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8F68")), 0, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					centerpointText.setText(styles);
					myAddress = result.getAddress();
					
				}
			}
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				if(result != null && result.error ==SearchResult.ERRORNO.NO_ERROR){
					
				}
			}
	    };
	    
	    private BaiduMap.OnMapStatusChangeListener mapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
			
			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
			}
			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
				// Read when the move has finished, so the target is the final screen centre; its
				// address arrives later through getGeoCoderResultListener.
				LatLng centerpoint  = mBaiduMap.getMapStatus().target;
				//反地理编码,获取屏幕中心经纬度位置
				geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(centerpoint));
				
				// 0.00001 degrees is roughly a metre. The re-locate button appears only once the
				// centre has moved away from the last first fix; before any fix it stays as it is.
				if(locationLatLng==null||Math.abs(locationLatLng.latitude-centerpoint.latitude)<0.00001&&Math.abs(locationLatLng.longitude-centerpoint.longitude)<0.00001){
					
				}else{
					locationimg.setVisibility(View.VISIBLE);
				}
				
			}
			@Override
			public void onMapStatusChange(MapStatus arg0) {
			}
		};
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.select_point_lay);
			// Setup errors in this block are printed and swallowed, so the screen still opens; the
			// re-locate button below is wired outside the block either way.
			try {
				centerpointText  = (TextView)findViewById(R.id.centerpointText);
				goBacking = (ImageView)findViewById(R.id.gobackimg);
				goBacking.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
				btn_sure  = (ImageView)findViewById(R.id.btn_sure);
				btn_sure.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						String address = centerpointText.getText().toString();
						// Only a centre with its address, after the ":" of its label, is returned;
						// the failure message has no colon and returns nothing.
						if(address!=null&&address.contains(":")){
							address = address.substring(address.indexOf(":")+1);
							Intent intent = new Intent();
							intent.putExtra("address", address);
							intent.putExtra("latitude", latitude);
							intent.putExtra("longitude", longitude);
							// The caller receives result code 201 with address, latitude and
							// longitude extras, all set by the same geocode result that filled the
							// label.
							setResult(201, intent);
							finish();
						}
					}
				});
				
				initmap();
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println(" MD :"+e.getMessage());
			}
			
			locationimg = (ImageView)findViewById(R.id.locationimg);
			locationimg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//重新定位
					requestLocClick();
				}
			});
		}
		
		private void initmap(){
			
			mMapView = (MapView) findViewById(R.id.bmapView);
			 mMapView.showScaleControl(false);
			 mMapView.showZoomControls(false);
	    	    mBaiduMap = mMapView.getMap();
	    	    //开启定位
	    	    mBaiduMap.setMyLocationEnabled(true);
	    	    // Zoom level 15 is applied before any fix; the recentre in onReceiveLocation
	    	    // changes only the centre, so this zoom is kept.
	    	    MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(15);
	    	    mBaiduMap.animateMapStatus(u);
	    	         // 定位初始化
	    	         mLocClient = new LocationClient(getApplicationContext());
	    	         mLocClient.registerLocationListener(myListener);
	    	         LocationClientOption option = new LocationClientOption();
	    	         option.setOpenGps(true);// 打开gps
	    	         option.setCoorType("bd09ll"); // 设置坐标类型
	    	         // Requests a new fix every 5000 ms, each delivered to
	    	         // myListener.onReceiveLocation.
	    	         option.setScanSpan(5000);
	    	         mLocClient.setLocOption(option);
	    	         mLocClient.start();
	    	         // Created before the map status listener is registered below, because that
	    	         // listener calls geoCoder.reverseGeoCode on every finished move.
	    	         geoCoder = GeoCoder.newInstance();
	    	         geoCoder.setOnGetGeoCodeResultListener(getGeoCoderResultListener);
	    	         
	    	         mBaiduMap.setOnMapStatusChangeListener(mapStatusChangeListener);
		}
		
		public class MyLocationListenner implements BDLocationListener {

			@Override
			public void onReceiveLocation(BDLocation location) {
				
				try {
					// mMapView is nulled in onDestroy, so fixes delivered after that return here
					// without touching the map.
					if (location == null || mMapView == null)
	                    return;
	                MyLocationData locData = new MyLocationData.Builder()
	                    .accuracy(location.getRadius())
	                    .direction(100).latitude(location.getLatitude())
	                    .longitude(location.getLongitude()).build();
	                mBaiduMap.setMyLocationData(locData);
	                if (isFirstLoc) {
	                    isFirstLoc = false;
	                    LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
	                    locationLatLng =ll;
	                    // A latitude of exactly 0 is treated as a failed fix: the map is not moved
	                    // and the label gets the failure message instead of an address.
	                    if(ll.latitude==0){
	                    	SpannableStringBuilder  styles = new SpannableStringBuilder("获取您当前的位置失败");
	    					// Span 0 to 10 covers all ten characters of the failure message.
	    					styles.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8F68")), 0, 10, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	    					centerpointText.setText(styles);
	                    }else{
	                    	// Changes only the centre and keeps the current zoom; when the
	                    	// animation ends, onMapStatusChangeFinish also geocodes the new
	                    	// centre.
	                    	MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
	                    	mBaiduMap.animateMapStatus(u);
	                    	//反地理编码
	                    	geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
	                    }
	                    
	                }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			public void onReceivePoi(BDLocation poiLocation) {
			}
		}
		/***
		 * 重新定位
		 */
		private void requestLocClick() {
			// Resetting the flag makes the fix requested here recentre the map and refresh the
			// address, as the first fix did.
			isFirstLoc = true;
			mLocClient.requestLocation();
			Toast.makeText(this, "正在定位", Toast.LENGTH_SHORT).show();
		}
		
		private ImageView img_left=null;
			private Animation translateAnimation_left=null;
			/**
			 * Each call looks up ctlocationimg again and reloads the content_top_toleft animation
			 * before starting it, replacing the stored references.
			 */
			public void bofangAnmi(){
				img_left = (ImageView) findViewById(R.id.ctlocationimg);
				translateAnimation_left = AnimationUtils.loadAnimation(this,R.anim.content_top_toleft);
				img_left.startAnimation(translateAnimation_left);
			}
			 
		  @Override
		  public void onPause() {
		   // mMapView is null once onDestroy has run, or if initmap failed before assigning it,
		   // and the lifecycle call is skipped then.
		   if (mMapView != null) {
		    mMapView.onPause();
		   }
		   super.onPause();
		  }
		  @Override
		  public void onResume() {
		   if (mMapView != null) {
		    mMapView.onResume();
		   }
		   super.onResume();
		  }
		  @Override
		  public void onDestroy() {
		   // The client is stopped first, so no further fixes reach myListener while the map is
		   // torn down.
		   if(mLocClient != null){
		    mLocClient.stop();
		   }
		   if (mMapView != null) {
		    mBaiduMap.setMyLocationEnabled(false);
		    mMapView.onDestroy();
		    // Nulling the view makes later location callbacks and lifecycle calls skip the map.
		    mMapView = null;
		    // geoCoder is released only inside this branch, that is only while the map view was
		    // still set.
		    geoCoder.destroy();
		   }
		   super.onDestroy();
		  }
		  /***
			 * 获取中心点的位置
			 * @param view
			 */
			public void getcurrPoint(View view) {
				// Same logic as the confirm button's listener; the View-only signature is the one
				// an android:onClick layout attribute binds to.
				String address = centerpointText.getText().toString();
				if(address!=null&&address.contains(":")){
					address = address.substring(address.indexOf(":")+1);
					Intent intent = new Intent();
					intent.putExtra("address", address);
					intent.putExtra("latitude", latitude);
					intent.putExtra("longitude", longitude);
					setResult(201, intent);
					finish();
				}
			}
}
