/*
 * Shows the current user's own posts as a paged list. A background thread fetches rows from
 * MyWebServiceHelper, and the main-thread handler parses the JSON into listMap and binds it
 * through a SimpleAdapter subclass; pull gestures on the XListView fetch again. The first load,
 * refresh and load-more paths all share listMap, offset and total, and each page asks for five
 * rows starting at offset * 5. The progress dialog shown in onCreate is closed by the handler once
 * the first fetch ends. Row pictures load through an async loader, with a bitmap cache keyed by
 * URL and position tags so that late results land on the matching row.
 */
package com.example.rockstone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.rockstone.autoListView.XListView;
import com.example.rockstone.tools.ImageLoader;
import com.example.rockstone.util.AsyncImageLoader;
import com.example.rockstone.util.TagInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class  MyTribunePublishActivity extends Activity implements XListView.IXListViewListener {

	private List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();//结果列表
	private MyWebServiceHelper helper = new MyWebServiceHelper();

	private XListView worklistitem;//发布列表

	private boolean isnone = false;
	private SimpleAdapter simpleAdapter = null;
	private TextView noData;                // 没有数据提示控件
	private String deviceid = "";

	/**
	 * offset is a zero-based page index, so the server start index is offset * 5. total is the row
	 * count from the last parsed reply and caps load-more.
	 */
	private int offset, total; //当前页数, 数据总数

	private SharedPreferences settings;
	private String cuserid; //当前用户ID
	
	private Handler handler1;
	private ImageLoader imageLoader;//头像loader
	private TextView tv_tz_title;//标题
	private Dialog bar;

	/**
	 * Decoded bitmaps keyed by image URL, filled by the loader callback so a row bound again
	 * reuses the bitmap instead of loading it twice.
	 */
	HashMap<String, Bitmap> imgCache;
	AsyncImageLoader loader;
	HashMap<Integer, TagInfo> tag_map;//位置对应的图片标签

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mytribunepager_layout);
		
		TelephonyManager tm=(TelephonyManager)getSystemService( Context.TELEPHONY_SERVICE );
	    // The device id is sent with every list request and with each like.
	    deviceid = tm.getDeviceId();
		// The dialog goes up before the first fetch and is dismissed in handle for both success
		// and failure.
		precisionBar();
		
		imgCache = new HashMap<String, Bitmap>();
		loader = new AsyncImageLoader();
		tag_map = new HashMap<Integer, TagInfo>();
		
		settings = getSharedPreferences("hunttingjobinfo", Context.MODE_PRIVATE);
		cuserid = settings.getString("cuserid", "");
		
		imageLoader = new ImageLoader(MyTribunePublishActivity.this);
		
		tv_tz_title = (TextView) findViewById(R.id.tv_tz_title);
		tv_tz_title.setText("我的发布");
		
		worklistitem = (XListView) findViewById(R.id.mytribunedetail);
		worklistitem.setPullLoadEnable(true); 
		worklistitem.setXListViewListener(this);
		
		noData = (TextView) findViewById(R.id.noData);
		ImageView gobackimg=(ImageView)findViewById(R.id.gobackimg);//返回图标
		gobackimg.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}});
		handler1 = new Handler();
		
		// The adapter is bound to the still-empty listMap first, so the list has an adapter before
		// runData's reply arrives.
		fillWorkListItem();
		runData();
	}
	
	private void runData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				try {
					String reString ="";
					
					// On the first load offset is 0, so this asks for rows 0 to 4.
					reString = helper.getMyPostlist(cuserid,deviceid, offset * 5, 5);
					
					message.what = 1;
					Bundle bundle = new Bundle();
					bundle.putString("resultstr", reString);
					message.setData(bundle);
					handle.sendMessage(message);
				} catch (Exception e) {
					// Any failure, network errors included, sends what 0, which only closes the
					// dialog and leaves the list empty.
					message.what = 0;
					handle.sendMessage(message);
				}
			}
		
		}).start();
	}
	@SuppressLint("HandlerLeak")
	private Handler handle = new Handler() {
	
		public void handleMessage(Message msg) {
	
			switch (msg.what) {
			
			// This runs on the main thread, because handle is created with the activity and binds
			// to that thread's looper.
			case 1:
				String resu2 = msg.getData().getString("resultstr");
				getData(resu2);
				// simpleAdapter is built again here over the fetched rows.
				fillWorkListItem();
				simpleAdapter.notifyDataSetChanged(); 	
             	bar.dismiss();
				break;
			case 0:
				bar.dismiss();
				break;
			}
	
		}
	};
	private void fillWorkListItem() {

		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);

		// Each from-key binds to the view at the same index: imgpath feeds four views and imgpaths
		// feeds the video badge. check holds a drawable id, which SimpleAdapter sets as an image
		// resource; string values bound to an ImageView go through setViewImage below.
		simpleAdapter = new SimpleAdapter(MyTribunePublishActivity.this, listMap,
				R.layout.communityitems,
				new String[] { "cname", "cage",
						"csex", "subject", "message","distance","repcount","concerncount","browsecount",
						"userheadimg", "imgpath","imgpath","imgpath","pid","cuserid","imgpath","check","imgpaths"},
				new int[] {R.id.tv_cname, R.id.tv_cage, R.id.img_csex,
						R.id.tv_subject, R.id.tv_message,
						R.id.tv_hour,R.id.tv_replay_count,R.id.tv_concern_count,R.id.tv_collection_count,R.id.userhead_img,R.id.tv_imgV,R.id.ivPic,R.id.ivDefaultPic,R.id.tv_pid,R.id.tv_cuserid,R.id.ivGif,R.id.image_care,R.id.ivVideo
						}) {

			@Override
			public void setViewImage(ImageView v, String imagepath) {

				if (v.getId() == R.id.userhead_img) {

					String urlString = "http://203.0.113.10:8081/headimgfile/"+imagepath;
					
					imageLoader.DisplayImage(urlString, v, R.drawable.user_head);
				}
				if (v.getId() == R.id.ivGif) {
					String type = "";
					if (imagepath != null && !"".equals(imagepath)) {
						// For example, "a/cat.gif" gives "gif". With no dot, lastIndexOf returns
						// -1, so the whole path becomes the type.
						type = imagepath.substring(imagepath.lastIndexOf(".")+1);
					}
					if (!"".equals(type) && type.equalsIgnoreCase("gif")) {
						v.setVisibility(View.VISIBLE);
					} else {
						v.setVisibility(View.GONE);
					}
				}
				if (v.getId() == R.id.ivVideo) {
					String type = "";
					if (imagepath != null && !"".equals(imagepath)) {
						type = imagepath.substring(imagepath.lastIndexOf(".")+1);
					}
					if (!"".equals(type) && type.equalsIgnoreCase("mp4")) {
						v.setVisibility(View.VISIBLE);
					} else {
						v.setVisibility(View.GONE);
					}
				}
				if (v.getId() == R.id.ivDefaultPic) {
					v.setVisibility(View.GONE);
				}
			}

	        @Override
	        public View getView(int position, View convertView,ViewGroup parent) {

	            // super binds all mapped fields first; the code below then adds listeners and
	            // overrides ivPic.
	            View view = super.getView(position, convertView, parent);
	            final ImageView user_img=(ImageView)view.findViewById(R.id.userhead_img);
	            final TextView cuserid=(TextView)view.findViewById(R.id.tv_cuserid);
	            final TextView pidText=(TextView)view.findViewById(R.id.tv_pid);
	            final ImageView careImage=(ImageView)view.findViewById(R.id.image_care); 
	            final TextView tv_concern_count=(TextView)view.findViewById(R.id.tv_concern_count);
	            ImageView ivPic=(ImageView)view.findViewById(R.id.ivPic);
	            
	            user_img.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MyTribunePublishActivity.this,PersonalTribuneActivity.class);
						// The user id is read from the bound hidden text view, so it is the one
						// for this row.
						intent.putExtra("cuserid", cuserid.getText().toString());
						startActivity(intent);
					}
				});
	            final LinearLayout llyout_care = (LinearLayout) view.findViewById(R.id.llyout_care);
		        llyout_care.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// the like shows only once the server has taken it
						if (!helper.addConcernPost(deviceid, pidText.getText().toString())) {
							Toast.makeText(MyTribunePublishActivity.this, "服务繁忙，请稍后再试", Toast.LENGTH_LONG).show();
							return;
						}
						// The row is disabled after a success so that a second tap sends no second
						// like. The count is bumped locally, for example "3" becomes "4", without
						// reloading.
						llyout_care.setClickable(false);
						careImage.setImageResource(R.drawable.care_icon);
						int concern_count = Integer.valueOf(tv_concern_count.getText().toString());
						tv_concern_count.setText((concern_count + 1) + "");
						Toast.makeText(MyTribunePublishActivity.this, "点赞成功", Toast.LENGTH_LONG).show();
					}
				});
				// checkvalue keeps the raw server flag, and "1" means the post is already liked.
				// Clickability is set from the data on every bind because row views are recycled.
				String isZan=listMap.get(position).get("checkvalue").toString();
				if(isZan != null && !isZan.equals("") && isZan.equals("1")){
					llyout_care.setClickable(false);
				}else {
					llyout_care.setClickable(true);
				}
				if(ivPic!=null){
					String imgpath = listMap.get(position).get("imgpath").toString();
					// The literal text "null" is treated like an empty path, and the picture is
					// hidden.
					if(imgpath!=null&&!"".equals(imgpath)&&!"null".equals(imgpath)){
						Bitmap bitmap = imgCache.get(imgpath);
						TagInfo tag = new TagInfo();
						tag.setPosition(position);
						tag.setUrl(imgpath);
						// The same TagInfo is set on the view and stored under its position, so
						// the callback can later find the view by that tag.
						ivPic.setTag(tag);
						tag_map.put(position, tag);
						if(bitmap != null){
							ivPic.setImageBitmap(bitmap);
						}else if(loader.loadBitmapByTag(tag, new AsyncImageLoader.ImageCallBack() {
								@Override
								public void obtainImage(TagInfo ret_info) {
									imgCache.put(ret_info.getUrl(), ret_info.getBitmap());
									// The view is looked up by the tag now stored for that
									// position, so a row recycled to another position no longer
									// matches; if no visible view matches, only the cache is
									// filled.
									ImageView tag_view = (ImageView) worklistitem.findViewWithTag(tag_map.get(ret_info.getPosition()));
									if(tag_view != null){
										tag_view.setImageBitmap((ret_info.getBitmap()));
									}
								}
							}) == null){
							ivPic.setImageResource(R.drawable.club_no_pic);
						}
						ivPic.setVisibility(View.VISIBLE);
					}else {
						ivPic.setVisibility(View.GONE);
					}
				}
				TextView csex=(TextView)view.findViewById(R.id.img_csex);
				TextView cage=(TextView)view.findViewById(R.id.tv_cage);
				// A row whose sex text is "男" gets the male icon behind the age; every other
				// value, empty included, gets the female one.
				if(csex != null && "男".equals(csex.getText().toString())){
					cage.setBackgroundResource(R.drawable.sex_m_icon);
				}else{
					cage.setBackgroundResource(R.drawable.sex_f_icon);
				}
	            return view;
	         }
		};
		worklistitem.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The post id comes from the hidden tv_pid view of the tapped row.
				TextView pidText=(TextView)view.findViewById(R.id.tv_pid);
				Intent intent = new Intent(MyTribunePublishActivity.this,CommuntyDetailedActity.class);
				intent.putExtra("postid", pidText.getText().toString());
				startActivity(intent);
			}});
		worklistitem.setAdapter(simpleAdapter);
	}
	private void getData(String reString) {

		try {
			// A reply of "1" is treated like an empty reply: nothing is parsed and total keeps its
			// old value.
			if (reString != null && !reString.equals("") && !reString.equals("1")) {
				JSONObject jsObject = new JSONObject(reString);
				total = jsObject.getInt("total");//总共数据
				JSONArray jsarray = jsObject.getJSONArray("datas");
				
				if (jsarray != null && jsarray.length() > 0) {
					
					for (int i = 0; i < jsarray.length(); i++) {

						Map<String, Object> onejob = new HashMap<String, Object>();

						JSONObject oneobject = jsarray.getJSONObject(i);
						
						onejob.put("cname", oneobject.optString("cname"));
						onejob.put("cage", oneobject.optString("cage"));
						onejob.put("csex", oneobject.optString("csex"));
						
						onejob.put("userheadimg", oneobject.optString("userheadimg"));
						// getString throws on a missing key, where optString returns "". Such an
						// exception ends the loop in the catch below, keeping the rows already
						// added.
						onejob.put("channel_id", oneobject.getString("channel_id"));
						String subject=oneobject.optString("subject");
						onejob.put("subject", subject);
						
						String message=oneobject.optString("message");
						
						onejob.put("message", message);
						
							String imgs =oneobject.getString("imgpath");
							String imgpaths =oneobject.getString("imgpaths");
							onejob.put("imgpath", imgs);
							onejob .put("imgpaths", imgpaths);
					
						onejob.put("distance", oneobject.getString("distance"));
						
						onejob.put("repcount", oneobject.getString("repcount"));
						
						onejob.put("concerncount",oneobject.getString("concerncount"));
						
						onejob.put("browsecount",oneobject.getString("browsecount"));
						onejob.put("pid",oneobject.getString("pid"));
						onejob.put("cuserid",oneobject.getString("cuserid"));
						// The flag is stored twice: raw under checkvalue for the click state, and
						// as a drawable id under check for the care icon.
						onejob.put("checkvalue",oneobject.getString("check"));
						String check= oneobject.getString("check");
						
						if(check!=null&&!check.equals("")&& check.equals("1")){
							
							onejob.put("check", R.drawable.care_icon);
						}else{
							onejob.put("check", R.drawable.care_icon_z);
						}
						// Rows are appended, so a new page extends the list; onRefresh clears it
						// first.
						listMap.add(onejob);
					}
				}

			}

		} catch (Exception e) {
			System.out.println(" error :" + e.getMessage());
		}
	}
	@Override
	public void onRefresh() {
		// The runnable runs after 1000 ms on the thread that created handler1, the main thread, so
		// the fetch below runs in place and not on a worker.
		handler1.postDelayed(new Runnable() {
			@Override
			public void run() {
				offset = 0;
				listMap.clear();
				String reString = helper.getMyPostlist(cuserid,deviceid,offset * 5, 5);
				getData(reString);
				simpleAdapter.notifyDataSetChanged(); 
				onLoad();
			}
		}, 1000);
	
	}
	
	@Override
	public void onLoadMore() {
		handler1.postDelayed(new Runnable() {
			@Override
			public void run() {
				// With total 12: at offset 0, 5 < 12, so page 1 (start 5) loads; at offset 1, 10 <
				// 12, so page 2 loads; at offset 2, 15 < 12 fails and nothing is fetched.
				if ((offset+1)*5 < total){
					offset++;
					
					String reString = helper.getMyPostlist(cuserid,deviceid,offset * 5, 5);
					getData(reString);
					simpleAdapter.notifyDataSetChanged(); 
				}
				// onLoad runs even when no page was fetched, so the footer spinner always stops.
				onLoad();
			}
		}, 1000);
	}
	private void onLoad() {
        Date now      = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		worklistitem.stopRefresh();
		worklistitem.stopLoadMore();
		worklistitem.setRefreshTime(df.format(now));
		
		// Pull-to-load stays on only while there are rows and fewer than total; an empty list
		// shows the noData text instead.
		if(listMap.size() == 0){
			noData.setVisibility(View.VISIBLE);
			worklistitem.setPullLoadEnable(false);
		}else if(listMap.size() >= total) {
			noData.setVisibility(View.GONE);
			worklistitem.setPullLoadEnable(false);
		}else{
			noData.setVisibility(View.GONE);
			worklistitem.setPullLoadEnable(true); 
		}
	}
	public void precisionBar(){
		// The dialog can also be closed by a touch outside it, before the first fetch ends.
		bar=new Dialog(MyTribunePublishActivity.this,R.style.ask_mess_dialog_style);
		bar.requestWindowFeature(Window.FEATURE_NO_TITLE);
		bar.setContentView(R.layout.precisionbar_dialog);
		bar.setCanceledOnTouchOutside(true);
		bar.show();
	
	}
}
