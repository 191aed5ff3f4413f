/*
 * Shows two paged lists of job records for one user, each filled twenty rows at a time from a web
 * service helper and bound through SimpleAdapters over lists of string maps. onCreate creates the
 * progress dialog, places the sliding tab cursor, wires the two tab labels and builds the
 * ViewPager. The first list loads on a background thread at startup; the second loads only the
 * first time its page is selected. Worker threads post codes to initHander, which binds adapters
 * and dismisses the dialog on the UI thread. Pull-to-refresh and load-more act on the list that
 * currentItem names, and onLoad then sets footer and empty views by comparing list size with the
 * server total.
 */
package com.example.rockstone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.rockstone.adapter.MyPageviewAdapter;
import com.example.rockstone.autoListView.XListView;
import com.example.rockstone.tools.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApplyJobListActivity extends Activity implements XListView.IXListViewListener{
	private ViewPager viewPager;
	private ImageView imageView;
	private Bitmap cursor;
	private Matrix matrix = new Matrix();
	/**
	 * Index of the page on screen. onRefresh, onLoadMore and onLoad read it to pick which list to
	 * act on.
	 */
	private int currentItem;
	private int bmWidth;
	/**
	 * Left margin that centres the cursor bitmap within half the screen width, e.g. a width of
	 * 1080 and a bitmap of 200 give (540 - 200) / 2 = 170.
	 */
	private int offSet;
	private Animation animation;
	private TextView yiqueren;
	private TextView weiqueren;
	private String latitude;
	private String longitude;
	private List<View> views;
	private View view1;
	private View view2;
	
	private XListView manualListView;
	private XListView autoListView;
	
	private ImageLoader imageLoader;
	private SimpleAdapter manualAdapter;
	private SimpleAdapter autoAdapter;
	private Handler mHandler;
	private String userid;
	private MyWebServiceHelper myhelper = new MyWebServiceHelper();
	private TextView noDatamanual;
	/**
	 * Zero-based page index for the first list; the server offset passed is manualoffset * 20 with
	 * a page size of 20.
	 */
	public int manualoffset=0;
	/**
	 * Row count reported by the server. onLoadMore and onLoad compare against it to decide whether
	 * another page exists.
	 */
	public int manualtotal=0;
	private List<Map<String,String>> manualList = new ArrayList<Map<String,String>>();
	
	public int autooffset = 0;
	public int autototal =0;
	private List<Map<String,String>> autoList = new ArrayList<Map<String,String>>();
	private TextView noDataauto;
	/**
	 * Set to 1 once message 2 has bound the second adapter; together with autooffset == 0 it
	 * limits the lazy first load to one time.
	 */
	private int firstauto=0;
	Dialog progressdialog;
	/**
	 * Created during construction on the main thread, so its messages run there. Code 1 binds the
	 * first list, code 2 binds the second and sets its empty view, code 0 does nothing, and any
	 * other code only dismisses the dialog.
	 */
	private Handler initHander = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				break;
			case 1:
				manualListView.setAdapter(manualAdapter);
				manualAdapter.notifyDataSetChanged();
				// onLoad reads currentItem, so it settles whichever list is on screen when the
				// message arrives.
				onLoad();
				progressdialog.dismiss();
				break;
			case 2:
				autoListView.setAdapter(autoAdapter);
				autoAdapter.notifyDataSetChanged();
				firstauto=1;
				if(autoList.size()>0){
					noDataauto.setVisibility(View.GONE);
				}else{
					noDataauto.setVisibility(View.VISIBLE);
				}
				onLoad();
				progressdialog.dismiss();
				break;
			default:
				progressdialog.dismiss();
				break;
			}
		}
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_job_list_act);
		imageLoader = new ImageLoader(this);
		userid = getIntent().getStringExtra("userid");
		longitude = getIntent().getStringExtra("longitude");
		latitude = getIntent().getStringExtra("latitude");
		// Runs the delayed refresh and load-more runnables on the main thread.
		mHandler = new Handler();
		// showProgress creates the dialog lazily, so it must run before show() and before anything
		// that dismisses it, including onDestroy.
		showProgress();
		progressdialog.show();
		// Order matters: onPageSelected uses offSet and bmWidth from InitImageView and the labels
		// from InitTextView.
		InitImageView();
		InitTextView();
		InitViewPager();
		ImageView gobackimg = (ImageView) findViewById(R.id.gobackimg);
		gobackimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void InitViewPager() {
		viewPager = (ViewPager) findViewById(R.id.contactviewPager);
		views = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		view1 = inflater.inflate(R.layout.apply_job_list, null);
		view2 = inflater.inflate(R.layout.apply_job_list, null);
		views.add(view1);
		views.add(view2);
		viewPager.setAdapter(new MyPageviewAdapter(views));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					if(currentItem==1){
						// The slide distance is offSet * 2 + bmWidth, one half-screen, e.g. 170 *
						// 2 + 200 = 540.
						animation = new TranslateAnimation(offSet*2+bmWidth, 0, 0, 0);
						yiqueren.setTextColor(Color.parseColor("#6fb4bc"));
						weiqueren.setTextColor(Color.parseColor("#9e9e9e"));
						
					}
					break;
				case 1:
					if(currentItem==0){
						animation = new TranslateAnimation(0, offSet*2+bmWidth, 0, 0);
						yiqueren.setTextColor(Color.parseColor("#9e9e9e"));
						weiqueren.setTextColor(Color.parseColor("#6fb4bc"));
						
					}
					// the second page is loaded lazily the first time it is shown
					if(firstauto==0 && autooffset==0){
						progressdialog.show();
						new Thread() {
							public void run() {
								try {
									getautoListData();
									initHander.sendEmptyMessage(2);
								} catch (Exception e) {
									initHander.sendEmptyMessage(0);
								}
							}
						}.start();
					}
					break;
				}
				// Updated only after the switch, so each case above compares against the page that
				// was shown before.
				currentItem = position;
				animation.setDuration(300);
				// Keeps the cursor at its end position after the animation instead of snapping
				// back.
				animation.setFillAfter(true);
				imageView.startAnimation(animation);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}

			@Override
			public void onPageScrollStateChanged(int position) {
			}
		});
		
		// Both pages inflate the same layout, so each list and empty label is found through its
		// own view1 or view2 rather than the activity.
		manualListView = (XListView)view1.findViewById(R.id.joblistview);
		manualListView.setPullLoadEnable(true);
		manualListView.setXListViewListener(this);
		manualListView.setFootText();
		// The from keys map in order onto the row view ids. setViewImage is overridden so the
		// shopimage string loads through ImageLoader with a default drawable; other ImageViews get
		// nothing.
		manualAdapter = new SimpleAdapter(this, manualList, 
				R.layout.apply_job_list_item,
				new String[]{"jobid","jobname","welfare","salary","shopaddress","shopimage"},
				new int[]{R.id.jobid,R.id.jobname,R.id.welfare,R.id.salary,R.id.address,R.id.jobimg})
				{
					@Override
		            public void setViewImage(ImageView v, String imagepath){
			            switch(v.getId()){
			            case R.id.jobimg:
			        		imageLoader.DisplayImage(imagepath, v, R.drawable.c_the_default);	
			        		break;
			            }
		            }
				};
				noDatamanual = (TextView) view1.findViewById(R.id.noData);
				// The first page is fetched off the UI thread, then the result is handed to
				// initHander to bind.
				new Thread() {
					public void run() {
						super.run();
						try {
							getmanualListData();
							initHander.sendEmptyMessage(1);
						} catch (Exception e) {
							e.printStackTrace();
							initHander.sendEmptyMessage(2);
						}
					}
				}.start();
				manualListView.setOnItemClickListener(listOnItemClickListener);
				autoListView = (XListView)view2.findViewById(R.id.joblistview);
				autoListView.setPullLoadEnable(true);
				autoListView.setXListViewListener(this);
				autoListView.setFootText();
				autoAdapter = new SimpleAdapter(this, autoList, 
						R.layout.apply_job_list_item,
						new String[]{"jobid","jobname","welfare","salary","shopaddress","shopimage"},
						new int[]{R.id.jobid,R.id.jobname,R.id.welfare,R.id.salary,R.id.address,R.id.jobimg})
						{
							@Override
				            public void setViewImage(ImageView v, String imagepath){
					            switch(v.getId()){
					            case R.id.jobimg:
					        		imageLoader.DisplayImage(imagepath, v, R.drawable.c_the_default);	
					        		break;
					            }
				            }
						};
						noDataauto = (TextView) view2.findViewById(R.id.noData);
						autoListView.setOnItemClickListener(listOnItemClickListener);
			}
	
	private void InitTextView() {
		yiqueren = (TextView) findViewById(R.id.yiqueren);
		weiqueren = (TextView) findViewById(R.id.weiqueren);
		// The argument is the ViewPager page each label selects.
		yiqueren.setOnClickListener(new MyOnClickListener(0));
		weiqueren.setOnClickListener(new MyOnClickListener(1));
	}
	private void InitImageView() {
		imageView = (ImageView) findViewById(R.id.donghuaimg);
		cursor = BitmapFactory.decodeResource(getResources(), R.drawable.b_switch_line_a);
		bmWidth = cursor.getWidth();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		offSet = (dm.widthPixels / 2 - bmWidth) / 2;
		// Shifts the cursor by offSet so it starts centred under the first tab.
		matrix.postTranslate(offSet, 0);
		imageView.setImageMatrix(matrix);
		currentItem = 0;
	}
	
	/**
	 * Tab-label click handler that moves the pager to a fixed page; the page change then runs
	 * onPageSelected.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;
		public MyOnClickListener(int position) {
			index = position;
		}
		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	};
	
	
	/**
	 * Shared by both lists. It reads jobid and jobname back from the clicked row's TextViews, not
	 * from the data list, and forwards the coordinates received by this activity.
	 */
	private AdapterView.OnItemClickListener listOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TextView jobidText = (TextView) view.findViewById(R.id.jobid);
			TextView jobnameText = (TextView) view.findViewById(R.id.jobname);
			String jobid = jobidText.getText().toString();
			String jobname = jobnameText.getText().toString();
			Intent intent = new  Intent(ApplyJobListActivity.this,JobDetailedActivity.class);
			intent.putExtra("longitude", longitude);
			intent.putExtra("latitude", latitude);
			intent.putExtra("jobid",jobid);
			intent.putExtra("jobname", jobname);
			startActivity(intent);
		}
	};
	
	/**
	 * Appends rows to manualList without clearing it; onRefresh clears first. A null, empty or "0"
	 * reply leaves the list and manualtotal unchanged. Every exception is caught and printed here,
	 * so this method never throws to its caller.
	 */
	private void getmanualListData(){
		try{
			String manualstr = myhelper.getManualApplyJobList(userid,manualoffset*20,20);
			if(manualstr!=null && !manualstr.equals("") && !manualstr.equals("0")){
				JSONObject jsobject = new JSONObject(manualstr);
				manualtotal = jsobject.getInt("total");
				JSONArray jsarray = jsobject.getJSONArray("datas");
				for(int i=0;i<jsarray.length();i++){
					JSONObject object = jsarray.getJSONObject(i);
					Map<String,String> map = new HashMap<String,String>();
					map.put("jobid", object.optString("jobid"));
					map.put("jobname", object.optString("jobname"));
					// optString gives "" for a missing key and "null" for a JSON null. Both become
					// "--"; otherwise semicolons are replaced by a separator character.
					map.put("welfare", object.optString("welfare")!=null&&!object.optString("welfare").equals("null")&&!object.optString("welfare").equals("")?object.optString("welfare").replace(";", "\u3001"):"--");
					// A value such as "3000;5000" becomes "3000-5000" plus a fixed suffix; a
					// "null" value falls back to a fixed default string. An empty value is not
					// excluded, so it yields the suffix alone.
					map.put("salary", object.optString("salary")!=null&&!object.optString("salary").equals("null")?object.optString("salary").replace(";", "-")+"\u5143/\u6708":"0-10000\u5143/\u6708");
					map.put("shopname", object.optString("shopname"));
					map.put("shopaddress", object.optString("shopaddress")!=null&&!object.optString("shopaddress").equals("null")?object.optString("shopaddress"):"");
					// shopname and applaydate are stored but are not among the adapter's bound
					// keys.
					map.put("applaydate", object.optString("applaydate"));
					map.put("shopimage", object.optString("shopimage"));
					manualList.add(map);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Same parsing as getmanualListData, applied to the second list and its own offset and total.
	 */
	private void getautoListData(){
		try{
			String autostr = myhelper.getAutoApplyJobList(userid,autooffset*20,20);
			if(autostr!=null && !autostr.equals("") && !autostr.equals("0")){
				JSONObject jsobject = new JSONObject(autostr);
				autototal = jsobject.getInt("total");
				JSONArray jsarray = jsobject.getJSONArray("datas");
				for(int i=0;i<jsarray.length();i++){
					JSONObject oneobject = jsarray.getJSONObject(i);
					Map<String,String> map = new HashMap<String,String>();
					map.put("jobid", oneobject.optString("jobid"));
					map.put("jobname", oneobject.optString("jobname"));
					map.put("welfare", oneobject.optString("welfare")!=null&&!oneobject.optString("welfare").equals("null")&&!oneobject.optString("welfare").equals("")?oneobject.optString("welfare").replace(";", "\u3001"):"--");
					map.put("salary", oneobject.optString("salary")!=null&&!oneobject.optString("salary").equals("null")?oneobject.optString("salary").replace(";", "-")+"\u5143/\u6708":"0-10000\u5143/\u6708");
					map.put("shopname", oneobject.optString("shopname"));
					map.put("shopaddress", oneobject.optString("shopaddress")!=null&&!oneobject.optString("shopaddress").equals("null")?oneobject.optString("shopaddress"):"");
					map.put("applaydate", oneobject.optString("applaydate"));
					map.put("shopimage", oneobject.optString("shopimage"));
					autoList.add(map);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	/**
	 * After a one-second delay, resets the page index and clears the list before fetching, so the
	 * list ends up holding only the first page.
	 */
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(currentItem == 0){
					manualoffset = 0;
					manualList.clear();
					getmanualListData();
					manualAdapter.notifyDataSetChanged();
					onLoad();
				}else if(currentItem == 1){
					autooffset =0;
					autoList.clear();
					getautoListData();
					autoAdapter.notifyDataSetChanged();
					onLoad();
				}
			}
		}, 1000);
	}

	/**
	 * Example with a total of 45: offset 0 gives 20 < 45, so page 1 (rows 20–39) loads; then 40 <
	 * 45 loads page 2 (rows 40–44); then 60 < 45 fails, and only onLoad runs.
	 */
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(currentItem == 0){
					if((manualoffset+1)*20<manualtotal){
						manualoffset++;
						getmanualListData();
						manualAdapter.notifyDataSetChanged();
					}
					onLoad();
				}else if(currentItem == 1){
					if((autooffset+1)*20<autototal){
						autooffset++;
						getautoListData();
						autoAdapter.notifyDataSetChanged();
					}
					onLoad();
				}
				
			}
		}, 1000);
	}
	/**
	 * Stops both header and footer spinners, stamps the time, and chooses the footer state. Empty
	 * shows the noData label and disables loading; size >= total disables it; otherwise it stays
	 * enabled, e.g. 40 of 45 rows.
	 */
	private void onLoad() {
		Date now = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		if(currentItem==0){
			manualListView.stopRefresh();
			manualListView.stopLoadMore();
			manualListView.setRefreshTime(df.format(now));
			if(manualList.size() == 0){
				noDatamanual.setVisibility(View.VISIBLE);
				manualListView.setPullLoadEnable(false);
			}else if(manualList.size()>=manualtotal){
				noDatamanual.setVisibility(View.GONE);
				manualListView.setPullLoadEnable(false);
			}
			else{
				noDatamanual.setVisibility(View.GONE);
				manualListView.setPullLoadEnable(true);
			}
		}else if(currentItem==1){
			autoListView.stopRefresh();
			autoListView.stopLoadMore();
			autoListView.setRefreshTime(df.format(now));
			if(autoList.size() == 0){
				noDataauto.setVisibility(View.VISIBLE);
				autoListView.setPullLoadEnable(false);
			}else if(autoList.size()>=autototal){
				noDataauto.setVisibility(View.GONE);
				autoListView.setPullLoadEnable(false);
			}else{
				noDataauto.setVisibility(View.GONE);
				autoListView.setPullLoadEnable(true);
			}
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// a screen closed while loading takes its progress dialog with it
		progressdialog.dismiss();
		super.onDestroy();
	}

	/**
	 * Builds the dialog only once, untitled and not closed by touches outside it; callers show and
	 * dismiss it.
	 */
	private void showProgress(){
    	 if(progressdialog == null){
    		 progressdialog= new Dialog(ApplyJobListActivity.this, R.style.ask_mess_dialog_style);
    	    	progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	    	progressdialog.setContentView(R.layout.precisionbar_dialog);
    		 progressdialog.setCanceledOnTouchOutside(false);
    	 }
     }
}
