/*
 * Shows a paged list of posts the current user follows, fetched five at a time from a web service
 * using the user id stored in shared preferences. onCreate opens a progress dialog and binds an
 * adapter over listMap. runData then fetches the first page on a worker thread and passes the JSON
 * string to handle, which parses it into listMap through getData and rebinds the list. XListView's
 * refresh and load-more callbacks clear or extend listMap by page, and onLoad decides whether more
 * pages remain by comparing listMap's size with the server total. Post images load asynchronously,
 * and img_back caches each bitmap by URL and redraws the row whose tag matches.
 */
package com.example.rockstone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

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

public class MyTribuneConcernActivity extends Activity implements XListView.IXListViewListener{
	private XListView worklistitem;
	/**
	 * One map per row, keyed by JSON field name; the adapter reads this list directly, so it is
	 * changed in place and the adapter is then notified.
	 */
	private List<Map<String,Object>> listMap = new ArrayList<Map<String,Object>>();
	private MyWebServiceHelper helper = new MyWebServiceHelper();
	private ImageLoader imageLoader;
	private boolean isnone = false;
	private SimpleAdapter simpleAdapter=null;
	private SharedPreferences settings;
	/**
	 * Server-reported count of all followed posts, overwritten by each parsed page.
	 */
	private int total;
	/**
	 * Zero-based page index; with a page size of 5, page 2 requests items starting at 10.
	 */
	private int offset;
	private String cuserid;
	private TextView tv_tz_title;
	
	HashMap<String,Bitmap> imgCache; //图片缓存
	AsyncImageLoader loader; //异步加载图片类
	/**
	 * Row position to the TagInfo last set on that row's ivPic, so img_back can find the view
	 * again by tag.
	 */
	HashMap<Integer,TagInfo> tag_map; //存放标记值对象
	private Handler handler1;
	private TextView noData; // 无数据
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mytribunepager_layout);
		
		settings = this.getSharedPreferences("hunttingjobinfo", MODE_PRIVATE);
		// 设置加载进度条
		precisionBar();
			
		imgCache = new HashMap<String,Bitmap>(); 
		loader = new AsyncImageLoader();
		tag_map=new HashMap<Integer,TagInfo>();
		
		
		cuserid=settings.getString("cuserid", "");
		
		tv_tz_title = (TextView) findViewById(R.id.tv_tz_title);
		tv_tz_title.setText("我的关注");
		
		imageLoader=new ImageLoader(MyTribuneConcernActivity.this);
		worklistitem=(XListView) this.findViewById(R.id.mytribunedetail);
		worklistitem.setPullLoadEnable(true);
		worklistitem.setXListViewListener(this);
		noData = (TextView) findViewById(R.id.noData);
		
		ImageView gobackimg=(ImageView) this.findViewById(R.id.gobackimg);
		gobackimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyTribuneConcernActivity.this.finish();
				
			}
		});
		
		handler1 = new Handler();
		// The adapter is bound before any fetch, so the refresh callbacks always have a non-null
		// simpleAdapter.
		fillWorkListItem();
		runData();
	}

	/**
	 * The worker waits 500 ms, requests the page at the current offset (0 on first call), and
	 * sends what=1 with the response, or what=0 if anything throws.
	 */
	private void runData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message message = new Message();
				try {
					Thread.sleep(500);
					String reString=helper.getMyConcernlist(cuserid,offset*5,5);
					message.what = 1;
					Bundle bundle = new Bundle();
					bundle.putString("resultstr", reString);
					message.setData(bundle);
					handle.sendMessage(message);
				} catch (Exception e) {
					message.what = 0;
					handle.sendMessage(message);
				}
			}
		}).start();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String resu2 = null;
			switch (msg.what) {
			case 0:
				bar.dismiss();
				break;
			case 1:
				resu2 = msg.getData().getString("resultstr");
				
				getData(resu2);
				// Builds the adapter again over the loaded rows.
				fillWorkListItem();
				simpleAdapter.notifyDataSetChanged();
				bar.dismiss();
				break;
			default:
				break;
			}

		}
	};
	
	private void fillWorkListItem(){
		DisplayMetrics metric = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Keys and view ids pair by index; "imgpath" appears three times, so the same value goes
		// to tv_imgV, ivPic and ivDefaultPic, and csex is bound as text to img_csex.
		simpleAdapter=new SimpleAdapter(MyTribuneConcernActivity.this,
				listMap,R.layout.communityitems,
				new String[]{"cname","cage","csex","subject","message","distance","repcount","concerncount","browsecount","userheadimg","imgpath","imgpath","imgpath","pid","cuserid"}, 
				new int[]{R.id.tv_cname,R.id.tv_cage,R.id.img_csex,R.id.tv_subject,R.id.tv_message,R.id.tv_hour,R.id.tv_replay_count,R.id.tv_concern_count,R.id.tv_collection_count,R.id.userhead_img,R.id.tv_imgV,R.id.ivPic,R.id.ivDefaultPic,R.id.tv_pid,R.id.tv_cuserid}){
					// Replaces SimpleAdapter's own image binding: only the head image is loaded
					// here, from the server base path plus the file name with a default drawable;
					// ivDefaultPic is hidden and ivPic is filled in getView.
					public void setViewImage(ImageView v, String imagepath){
						if(v.getId()==R.id.userhead_img){
							String urlString="http://203.0.113.10:8081/headimgfile/"+imagepath;
							imageLoader.DisplayImage(urlString, v, R.drawable.c_the_default);
						}
						if (v.getId() == R.id.ivDefaultPic) { // 隐藏默认图片
							v.setVisibility(View.GONE);
						}
						
					}
					@Override
					public View getView(final int position, View convertView,
							ViewGroup parent) {
						// super binds the text first, so csex and tv_cuserid already hold this
						// row's values below.
						View view = super.getView(position, convertView, parent);


						ImageView user_img = (ImageView) view
								.findViewById(R.id.userhead_img);
						// Shadows the field; it holds the poster id of this row and is read when
						// the head image is clicked.
						final TextView cuserid = (TextView) view
								.findViewById(R.id.tv_cuserid);
						
						
						ImageView ivPic = (ImageView) view.findViewById(R.id.ivPic);

						user_img.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent(
										MyTribuneConcernActivity.this,
										PersonalTribuneActivity.class);
								intent.putExtra("cuserid", cuserid.getText()
										.toString());
								startActivity(intent);
							}
						});
						
						
						if (ivPic != null) {
							// imgpath comes from getString, so a JSON null may arrive as the text
							// "null", which is treated as no image.
							String imgpath = listMap.get(position).get("imgpath").toString();

							if (!(imgpath == null || "".equals(imgpath) || "null"
									.equals(imgpath))) { // 如果有图片
								Bitmap bitmap = imgCache.get(imgpath);

								// A fresh tag per bind replaces the earlier one in tag_map under
								// this position, so only the most recently bound view for the row
								// matches when the download finishes.
								TagInfo tag = new TagInfo();
								tag.setPosition(position);
								tag.setUrl(imgpath);
								ivPic.setTag(tag);
								tag_map.put(position, tag);
								if (bitmap != null) { // 如果图片已加载过
									ivPic.setImageBitmap(bitmap);
								} else {
									// A null result shows the placeholder until img_back delivers
									// the bitmap and caches it.
									bitmap = loader.loadBitmapByTag(tag, img_back);// 异步加载图片
									if (bitmap == null) {
										ivPic.setImageResource(R.drawable.club_no_pic);
									}
								}

								ivPic.setVisibility(View.VISIBLE);
							} else { // 没有图片则隐藏
								ivPic.setVisibility(View.GONE);
							}
						}

						TextView csex = (TextView) view.findViewById(R.id.img_csex);
						TextView cage = (TextView) view.findViewById(R.id.tv_cage);

						// Only the text "男" selects the male icon; any other value, or a missing
						// csex view, gets the female icon.
						if(csex!=null&&"男".equals(csex.getText().toString())){
							cage.setBackgroundResource(R.drawable.sex_m_icon);
						}else{
							cage.setBackgroundResource(R.drawable.sex_f_icon);
						}
						return view;
					}
		};
		worklistitem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
			
				// The post id travels in the hidden tv_pid view rather than being looked up by
				// position.
				TextView pidText=(TextView) view.findViewById(R.id.tv_pid);
				Intent intent=new Intent(MyTribuneConcernActivity.this,CommuntyDetailedActity.class);
				intent.putExtra("postid", pidText.getText().toString());
				startActivity(intent);
				
			}
		});
		worklistitem.setAdapter(simpleAdapter);
	}
	private void getData(String reString){
		try {

			// A null, empty or "1" response adds no rows.
			if(reString!=null&&!reString.equals("")&&!reString.equals("1")){
			
				JSONObject jsObject=new JSONObject(reString);
				total=jsObject.getInt("total");
				JSONArray jsarray=jsObject.getJSONArray("datas");
				if(jsarray!=null&&jsarray.length()>0){
					
					for(int i=0;i<jsarray.length();i++){
						Map<String, Object> onejob=new HashMap<String, Object>();
						JSONObject oneobject=jsarray.getJSONObject(i);
						onejob.put("cname", oneobject.optString("cname"));
						onejob.put("cage", oneobject.optString("cage"));
						onejob.put("csex", oneobject.optString("csex"));
						onejob.put("userheadimg", oneobject.optString("userheadimg"));
						// getString fields throw when absent, which ends parsing of the page; rows
						// added before that stay in listMap, while optString fields fall back to
						// an empty string.
						onejob.put("channel_id", oneobject.getString("channel_id"));
						String subject = oneobject.optString("subject");
						onejob.put("subject",subject);
						String message = oneobject.optString("message");
						onejob.put("message",message);
						
						String imgs =oneobject.getString("imgpath");
						onejob.put("imgpath",imgs);
						
						onejob.put("distance",oneobject.getString("distance"));
						onejob.put("repcount",oneobject.getString("repcount"));
						onejob.put("concerncount",oneobject.getString("concerncount"));
						onejob.put("browsecount",oneobject.getString("browsecount"));
						onejob.put("pid",oneobject.getString("pid"));
						onejob.put("concern_id",oneobject.getString("concern_id"));
						onejob.put("cuserid",oneobject.optString("cuserid"));
						
						listMap.add(onejob);
					}
				}
			}
		} catch (Exception e) {
			// Parse failures are only printed, so the list keeps whatever rows were added.
			System.out.println(" error :" + e.getMessage());
		}
	}
	
	@Override
	public void onRefresh() {
		// Runs on the main looper after 1 s: it resets to page 0, empties the list, fetches and
		// parses in the same call, then stops the header animation.
		handler1.postDelayed(new Runnable() {
			@Override
			public void run() {
				offset=0;
				listMap.clear();
				String reString=helper.getMyConcernlist(cuserid,offset*5, 5);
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
				// Requests another page only if one exists: with total 12, offset 1 gives 10 < 12,
				// so page 2 (items 10–14) is fetched; at offset 2, 15 is not below 12 and nothing
				// is fetched.
				if((offset+1)*5<total){
					offset++;
					String reString=helper.getMyConcernlist(cuserid,offset*5, 5);
					getData(reString);
					simpleAdapter.notifyDataSetChanged();
				}
				// Called even when no page was fetched, so the footer animation always stops.
				onLoad();
			}
		}, 1000);
		
	}
	/**
	 * 停止刷新，更新刷新时间
	 */
	private void onLoad() {
		Date now=new Date();     
	    SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		worklistitem.stopRefresh();
		worklistitem.stopLoadMore();
		worklistitem .setRefreshTime(df.format(now));
		// 判断 无数据
		if (listMap.size() == 0) {
			noData.setVisibility(View.VISIBLE); // 显示无数据
			worklistitem.setPullLoadEnable(false);
		} else if (listMap.size() >= total) {
			noData.setVisibility(View.GONE); // 隐藏无数据
			worklistitem.setPullLoadEnable(false);
		} else {
			noData.setVisibility(View.GONE); // 隐藏无数据
			worklistitem.setPullLoadEnable(true);
		}
	}
	private Dialog bar;

	public void precisionBar() {
		bar = new Dialog(this, R.style.ask_mess_dialog_style);
		bar.requestWindowFeature(Window.FEATURE_NO_TITLE);
		bar.setContentView(R.layout.precisionbar_dialog);
		// A touch outside closes the dialog early; handle dismisses it again after the first load.
		bar.setCanceledOnTouchOutside(true);
		bar.show();
	}	

	/**
	 * 图片下载成功后的监听。
	 */
	AsyncImageLoader.ImageCallBack img_back = new AsyncImageLoader.ImageCallBack(){
		public void obtainImage(TagInfo ret_info){//重写异步加载图片成功的算法
			// The cache is updated even when the row is gone, so a later getView for that URL uses
			// the bitmap directly.
			imgCache.put(ret_info.getUrl(), ret_info.getBitmap());
			// findViewWithTag matches the stored TagInfo, so a view rebound to another row is not
			// found and keeps its current image.
			ImageView tag_view = (ImageView)worklistitem.findViewWithTag(tag_map.get(ret_info.getPosition()));
			if(tag_view != null){//如果标志中的图像对象被找到
				tag_view.setImageBitmap(ret_info.getBitmap());//设置图象视图
			}
		}
	};
}
