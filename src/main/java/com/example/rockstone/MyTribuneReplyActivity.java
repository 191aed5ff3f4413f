/*
 * Shows the current user's forum replies as a paged pull-to-refresh list, five rows per page.
 * onCreate reads the device id and the stored user id, shows a loading dialog and binds an empty
 * adapter; runData then fetches the first page on a background thread and posts it to handle,
 * which parses it through getData into listMap, rebuilds the adapter and dismisses the dialog.
 * onRefresh and onLoadMore run through handler1 after a one-second delay, reset or advance offset,
 * and append parsed rows to listMap. onLoad then stops the list indicators and compares listMap's
 * size with total to decide whether to show the empty notice and allow further loading.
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

/**
 * Implementing XListView's listener makes the list's pull-down and pull-up gestures call onRefresh
 * and onLoadMore.
 */
public class MyTribuneReplyActivity extends Activity implements XListView.IXListViewListener{
	
	private TextView tv_tz_title,noData;
	private XListView worklistitem;//自定义列表控制
	/**
	 * Rows backing the adapter; each map holds the adapter's bound keys plus checkvalue,
	 * channel_id and reply_id, and getData only appends, so a refresh must clear it first.
	 */
	private List<Map<String,Object>> listMap =new ArrayList<Map<String,Object>>();
	private MyWebServiceHelper helper=new MyWebServiceHelper();
	private boolean isnone=false;
	private SimpleAdapter simpleAdapter=null;
	private String deviceid="";
	private ImageLoader imageLoader;
	AsyncImageLoader loader;
	/**
	 * Loading dialog, shown by precisionBar during onCreate and dismissed by handle for either
	 * message code.
	 */
	private Dialog bar;
	/**
	 * total comes from the server's "total" field; offset is a zero-based page index and each
	 * request starts at offset*5, so offset 2 asks for rows 10 to 14.
	 */
	private int total,offset;//获得总记录数，页码
	/**
	 * Created on the main thread in onCreate, so the delayed refresh and load-more runnables run
	 * there.
	 */
	private Handler handler1;
	/* 图片缓存器 */
	HashMap<String, Bitmap> imgCache;
	/**
	 * Maps a row position to the last TagInfo set on that row's ivPic; the load callback uses it
	 * to find the view to update.
	 */
	HashMap<Integer, TagInfo> tag_map;
	private SharedPreferences settings;
	private String cuserid;
	
	/**
	 * what 1 carries the server string under "resultstr"; what 0 means the fetch threw, and then
	 * only the dialog is dismissed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handle=new Handler(){
		@SuppressWarnings("deprecation") 
		@Override  
        public void handleMessage(Message msg) {  
			switch(msg.what){
			   case 1: 
				    String resu2=msg.getData().getString("resultstr");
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
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mytribunepager_layout);
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Sent with every list request and with addConcernPost.
		deviceid = tm.getDeviceId();
		precisionBar();
		imgCache=new HashMap<String, Bitmap>();
		loader=new AsyncImageLoader();
		tag_map=new HashMap<Integer, TagInfo>();
		settings = getSharedPreferences("hunttingjobinfo", Context.MODE_PRIVATE);
		// Falls back to an empty string when no user id has been stored.
		cuserid = settings.getString("cuserid", "");
		
		tv_tz_title=(TextView)findViewById(R.id.tv_tz_title);
		tv_tz_title.setText("我的回复");
		
		imageLoader=new ImageLoader(this);
		
		ImageView gobackimg=(ImageView)findViewById(R.id.gobackimg);
		worklistitem = (XListView) findViewById(R.id.mytribunedetail);
		worklistitem.setPullLoadEnable(true);
		worklistitem.setXListViewListener(this);
		noData=(TextView)findViewById(R.id.noData);
		
		gobackimg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		handler1 = new Handler();
		// Binds the empty adapter and the item listener before runData, so the list exists before
		// the first page arrives.
		fillWorkListItem();
		runData();
	}
	
	/**
	 * The request runs on a new thread, and handle moves the result back to the main thread for
	 * parsing and view updates; offset is still 0 on the first call.
	 */
	private void runData(){
		new Thread(new Runnable(){			
			@Override
			public void run() {
				// Created before the try so that the catch block can reuse it for the failure
				// code.
				Message message = new Message();
				try {
					String reString="";
					reString = helper.getMyReplylist(cuserid,deviceid,offset*5,5);					
					message.what=1;
					Bundle bundle=new Bundle();
					bundle.putString("resultstr",reString);
					message.setData(bundle);										
					handle.sendMessage(message);
					
				}catch(Exception e){
					message.what=0;
					handle.sendMessage(message);
				}
			}
		}).start();
	}

	/**
	 * The from and to arrays pair by index: "imgpath" feeds four image views, "check" holds a
	 * drawable id for image_care, and "imgpaths" feeds ivVideo.
	 */
	private void fillWorkListItem() {
		 DisplayMetrics metric = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(metric);
	     simpleAdapter = new SimpleAdapter(MyTribuneReplyActivity.this, listMap,
				R.layout.communityitems, new String[] {"cname","cage","csex","subject","message","distance","repcount","concerncount","browsecount","userheadimg","imgpath","imgpath","imgpath","pid","cuserid","imgpath","check","imgpaths"},
				new int[] {R.id.tv_cname, R.id.tv_cage, R.id.img_csex,R.id.tv_subject, R.id.tv_message,R.id.tv_hour,R.id.tv_replay_count,R.id.tv_concern_count,R.id.tv_collection_count,R.id.userhead_img,R.id.tv_imgV,R.id.ivPic,R.id.ivDefaultPic,R.id.tv_pid,R.id.tv_cuserid,R.id.ivGif,R.id.image_care,R.id.ivVideo}){
			// SimpleAdapter calls this for each ImageView bound to a string value; each branch
			// chooses what to do by view id, and ivPic is left for getView.
			public void setViewImage(ImageView v,String imagepath){
				if(v.getId()==R.id.userhead_img){
					String urlString="http://203.0.113.10:8081/headimgfile/"+imagepath;
					//设置默认图片，并显示网络图片
					imageLoader.DisplayImage(urlString, v, R.drawable.user_head);
				}
				if(v.getId()==R.id.ivGif){
					String type ="";
					//解析文件后缀名(gif,mp4...)
					if(imagepath !=null && !"".equals(imagepath)){
						// The type is the text after the last dot; with no dot, lastIndexOf gives
						// -1 and the whole path is used, while "a/b.GIF" gives "GIF", which still
						// matches because of the case-insensitive check.
						type = imagepath.substring(imagepath.lastIndexOf(".")+1);
					}
					if("".equals(type) || !type.equalsIgnoreCase("gif") ){
						v.setVisibility(View.GONE);
					}else{
						v.setVisibility(View.VISIBLE);
					}
				}
				
				if(v.getId()==R.id.ivVideo){
					String type ="";
					//解析文件后缀名(gif,mp4...)
					if(imagepath !=null && !"".equals(imagepath)){
						type = imagepath.substring(imagepath.lastIndexOf(".")+1);
					}
					if("".equals(type) || !type.equalsIgnoreCase("mp4") ){
						v.setVisibility(View.GONE);
					}else{
						v.setVisibility(View.VISIBLE);
					}
				}
				
				// The default-picture view is hidden for every row.
				if(v.getId()==R.id.ivDefaultPic){
					v.setVisibility(View.GONE);
				}
			}
			
			@Override
			public View getView(int position, View convertView,ViewGroup parent) {
				// super.getView binds the text values and calls setViewImage; the code below adds
				// listeners and the ivPic image on top.
				View view = super.getView(position, convertView, parent);
				final ImageView user_img = (ImageView)view.findViewById(R.id.userhead_img);
				final TextView cuserid = (TextView)view.findViewById(R.id.tv_cuserid);
				final TextView pidText = (TextView)view.findViewById(R.id.tv_pid);
				final ImageView careImage = (ImageView)view.findViewById(R.id.image_care);
				final TextView tv_concern_count =(TextView) view.findViewById(R.id.tv_concern_count);
				//设置点击监听
				ImageView ivPic =  (ImageView)view.findViewById(R.id.ivPic);
				
				// The user id comes from the row's tv_cuserid text, which holds that row's
				// "cuserid" value.
				user_img.setOnClickListener(new View.OnClickListener() {
				     @Override
				     public void onClick(View arg0) {
				      
				      Intent intent = new Intent(MyTribuneReplyActivity.this,PersonalTribuneActivity.class);
				      intent.putExtra("cuserid", cuserid.getText().toString());
				      startActivity(intent);
				     }
				    });
				
				final LinearLayout llyout_care = (LinearLayout)view.findViewById(R.id.llyout_care);
				
				llyout_care.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//调用关注
						// the like shows only once the server has taken it
						if (!helper.addConcernPost(deviceid,pidText.getText().toString())) {
							Toast.makeText(MyTribuneReplyActivity.this, "服务繁忙，请稍后再试", Toast.LENGTH_LONG).show();
							return;
						}
						// After success, further clicks are blocked and the shown count is raised
						// locally, so "7" becomes "8".
						llyout_care.setClickable(false);
						careImage.setImageResource(R.drawable.care_icon);
						int concern_count =Integer.valueOf(tv_concern_count.getText().toString());
						tv_concern_count.setText(concern_count+1+"");
						Toast.makeText(MyTribuneReplyActivity.this, "点赞成功", Toast.LENGTH_LONG).show();
					}
				});
				
				// checkvalue is the raw "check" string, where "1" means already liked; clickable
				// is set both ways because row views are reused.
				String isZan =listMap.get(position).get("checkvalue").toString();
				
				if(isZan !=null &&  !isZan.equals("") && isZan.equals("1")){
					llyout_care.setClickable(false);
				}else{
					llyout_care.setClickable(true);
				}
				
				//imageview代表图片显示区域，AsyncImageLoader作用是用一个给的图标穿件bitmap
				if(ivPic !=null){
					String imgpath =listMap.get(position).get("imgpath").toString();
					
					if(imgpath !=null && !"".equals(imgpath)){
						Bitmap bitmap = imgCache.get(imgpath);
						
						// A new tag is made on each bind and stored per position; findViewWithTag
						// compares with equals, so the callback updates a view only if it still
						// carries the tag stored for that position.
						TagInfo tag = new TagInfo();
						tag.setPosition(position);
						tag.setUrl(imgpath);
						ivPic.setTag(tag);
						
						tag_map.put(position, tag);
						
						if(bitmap!=null){
							ivPic.setImageBitmap(bitmap);
						}else{							
							bitmap = loader.loadBitmapByTag(tag, new AsyncImageLoader.ImageCallBack() {
								
								@Override
								public void obtainImage(TagInfo ret_info) {
									imgCache.put(ret_info.getUrl(),  ret_info.getBitmap());
									ImageView tag_view =null;
									// 根据tag查找图片view
									tag_view = (ImageView) worklistitem
											.findViewWithTag(tag_map.get(ret_info.getPosition()));
									if (tag_view != null) {
										tag_view
												.setImageBitmap(ret_info.getBitmap());
									}
									
								}
							});
							
							// A null result means the bitmap is not ready yet, so a placeholder is
							// shown until the callback sets the image.
							if(bitmap ==null){
								ivPic.setImageResource(R.drawable.club_no_pic);
							}
						}
						
						ivPic.setVisibility(View.VISIBLE);
					}else{
						ivPic.setVisibility(View.GONE);
					}	
				}
				
				TextView csex = (TextView)view.findViewById(R.id.img_csex);	
				TextView cage = (TextView)view.findViewById(R.id.tv_cage);
				// "男" (male) puts the male icon behind the age label; any other value, including a
				// missing view, gives the female icon.
				if(csex!=null && "男".equals(csex.getText().toString())){
					cage.setBackgroundResource(R.drawable.sex_m_icon);					
				}else{
					cage.setBackgroundResource(R.drawable.sex_f_icon);
				}
				
				return view;
			}				
		};
		
		// Opens the post detail screen with the post id read from the clicked row's tv_pid.
		worklistitem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView pidText = (TextView)view.findViewById(R.id.tv_pid);
				Intent intent=new Intent(MyTribuneReplyActivity.this, CommuntyDetailedActity.class);
				intent.putExtra("postid", pidText.getText().toString());
				startActivity(intent);
			}
			
		});
		worklistitem.setAdapter(simpleAdapter);
	}
	
	
	
	@SuppressWarnings("unused")
	private void getData(String reString) {
		try {
			if (reString != null && !reString.equals("") && !reString.equals("1")) {
				JSONObject jsObject=new JSONObject(reString);
				//获取总数量
				total=jsObject.getInt("total");
				JSONArray jsarray=jsObject.getJSONArray("datas");
				if (jsarray != null && jsarray.length() > 0) {
					Map<String,Object> onejob;
					for (int i = 0; i <jsarray.length(); i++) {
						onejob = new HashMap<String, Object>();
						JSONObject oneobject = jsarray.getJSONObject(i);
						
						onejob.put("cname", oneobject.optString("cname"));
						onejob.put("cage", oneobject.optString("cage"));
						onejob.put("csex",oneobject.optString("csex"));
						onejob.put("userheadimg", oneobject.optString("userheadimg"));
						onejob.put("channel_id",oneobject.getString("channel_id"));
						
						String subject=oneobject.optString("subject");
						onejob.put("subject", subject);
						
						String message=oneobject.optString("message");
						onejob.put("message", message);
						
						String imgs=oneobject.getString("imgpath");
						String imgpaths=oneobject.getString("imgpaths");
						onejob.put("imgpath",imgs);
						onejob.put("imgpaths",imgpaths);
						
						onejob.put("distance", oneobject.getString("distance"));
						onejob.put("repcount", oneobject.getString("repcount"));
						onejob.put("concerncount", oneobject.getString("concerncount"));
						onejob.put("browsecount", oneobject.getString("browsecount"));
						onejob.put("pid",oneobject.getString("pid"));
						onejob.put("reply_id",oneobject.getString("reply_id"));
						onejob.put("cuserid",oneobject.getString("cuserid"));
						onejob.put("checkvalue",oneobject.getString("check"));
						
						// "1" selects the liked icon and anything else the unliked one; the raw
						// value is kept as checkvalue for getView.
						String check =oneobject.getString("check");
						if(check !=null && !check.equals("") && check.equals("1")){
							onejob.put("check", R.drawable.care_icon);	
						}else{
							onejob.put("check", R.drawable.care_icon_z);	
						}				
						listMap.add(onejob);
					}	
				}
			}
		} catch (Exception e) {
			System.out.println(" error :"+e.getMessage());
		}
	}

	@Override
	public void onRefresh() {
		handler1.postDelayed(new Runnable() {
			@Override
			public void run() {
				offset=0;
				listMap.clear();
				String retString = helper.getMyReplylist(cuserid,deviceid,offset * 5, 5);
				getData(retString);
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
				// Loads the next page only while rows remain: with total 12, offset 1 gives 10 <
				// 12 and loads rows 10 to 14, then offset 2 gives 15, which stops.
				if((offset+1)*5<total){
					offset=offset+1;
					String retString = helper.getMyReplylist(cuserid,deviceid,offset * 5, 5);
					getData(retString);
					simpleAdapter.notifyDataSetChanged();
				}
				onLoad();
			}
		}, 1000);
	}
	
	/**
	 * Ends both list indicators and stamps the refresh time with a 12-hour clock ("hh"); no rows
	 * shows noData and turns load-more off, all rows loaded turns it off, and otherwise it stays
	 * on.
	 */
	private void onLoad() {
		Date now = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		worklistitem.stopRefresh();
		worklistitem.stopLoadMore();
		worklistitem.setRefreshTime(df.format(now));
		if(listMap.size()==0){
			noData.setVisibility(View.VISIBLE);
			worklistitem.setPullLoadEnable(false);
		}else if(listMap.size()>=total){
			noData.setVisibility(View.GONE);
			worklistitem.setPullLoadEnable(false);
		}else{
			noData.setVisibility(View.GONE);
			worklistitem.setPullLoadEnable(true);
		}
	}
	
	
	/**
	 * Builds and shows the untitled loading dialog; touching outside it cancels it.
	 */
	public void precisionBar() {
		bar = new Dialog(MyTribuneReplyActivity.this, R.style.ask_mess_dialog_style);
		bar.requestWindowFeature(Window.FEATURE_NO_TITLE);
		bar.setContentView(R.layout.precisionbar_dialog);
		bar.setCanceledOnTouchOutside(true);
		bar.show();
	}
}
