/*
 * Builds the home tab as a fragment around a scroll view. On activity creation it shows a progress
 * dialog and starts a worker thread that fetches recommended companies; the JSON comes back
 * through the handler, which fills the company grid and dismisses the dialog. Banner entries are
 * fetched on the calling thread into listMap1, then turned into WebViews for the MyImgScroll
 * carousel. A two-page ViewPager of job-category shortcuts with dot indicators is also built here.
 * Every shortcut, search button and grid row starts another screen, passing the location held in
 * MainActivity's static fields.
 */
package com.example.rockstone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.example.rockstone.custom.CustomGridView;
import com.example.rockstone.custom.MyImgScroll;
import com.example.rockstone.tools.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomePageActivty extends Fragment {
	/**
	 * Static, so it always points at the scroll view of the most recently created instance; it is
	 * reassigned in onActivityCreated.
	 */
	public static ScrollView sv_main;
	private ViewPager viewpager = null;
	private List<View> list = null;
	private ImageView[] img = null;
	/**
	 * Rows for the company grid, filled by getComData; the keys must match the "from" array given
	 * to the SimpleAdapter.
	 */
	private ArrayList<HashMap<String, Object>> listMap = new ArrayList<HashMap<String, Object>>();
	private MyWebServiceHelper myWebServiceHelper = new MyWebServiceHelper();
	private int count = 0;
	private TextView cityText;
	private TextView addjobcountText;
	private TextView addcomcountText;
	private CustomGridView gridView;
	private SimpleAdapter simpleAdapter;

	/**
	 * Banner entries appended by getActivityList; entry i supplies the URL in ads[i] and the
	 * bridge data for banner i.
	 */
	private List<Map<String, Object>> listMap1 = new ArrayList<Map<String, Object>>();
	
	private SharedPreferences settings;
	private String brandimgpath;
	/**
	 * Banner URLs, index-aligned with listMap1, which initViewPager relies on when it looks up
	 * listMap1.get(i).
	 */
	String[] ads;
	MyImgScroll viewpager1;
	LinearLayout ovalLayout;

	List<View> items;
	public ImageLoader imageLoader;
	/**
	 * Progress dialog created in precisionBar and dismissed by the handler on both the success and
	 * failure messages.
	 */
	private Dialog bar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.homepage_layout, container, false);
		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The dialog must exist before the thread starts, because the handler dismisses bar
		// without a null check.
		precisionBar();
		viewpager = (ViewPager) getView().findViewById(R.id.viewPager1);
		viewpager1 = (MyImgScroll) getView().findViewById(R.id.bannervpger);
		ovalLayout =(LinearLayout)getView().findViewById(R.id.banberviewGroup);
        cityText = (TextView) getView().findViewById(R.id.cityText);
        sv_main=(ScrollView)getView().findViewById(R.id.sv_main);
        imageLoader=new ImageLoader(this.getActivity().getApplicationContext());
        addjobcountText = (TextView) getView().findViewById(R.id.addjobcountText);
        addcomcountText = (TextView) getView().findViewById(R.id.addcomcountText);
	    // The thread does only the network call; all view work happens in handle on the looper
	    // thread. what = 1 carries the JSON under "resultstr", and what = 0 reports an exception.
	    new Thread(new Runnable() {
			public void run() {
				Message message = new Message();
				try {
					String jobStr = myWebServiceHelper.getRecommendCompany();
					message.what = 1;
					Bundle bundle = new Bundle();
					bundle.putString("resultstr", jobStr);
					message.setData(bundle);
					handle.sendMessage(message);
				} catch (Exception e) {
					message.what = 0;
					handle.sendMessage(message);
				}
			}
		}).start();
		// This call returns before the loop below runs, so ads is built from whatever listMap1
		// holds afterwards. If the fetch fails with nothing added, ads has length 0 and
		// initViewPager falls back to the single default banner.
		getActivityList();
		ads=new String[listMap1.size()];
		for (int i = 0; i < listMap1.size(); i++) {
			String imgname = listMap1.get(i).get("webpath").toString();
			ads[i] = imgname;
		}
		// items must be filled before viewpager1.start receives it.
		initViewPager();
		viewpager1.start(getActivity(), items,4000, ovalLayout, R.layout.ad_bottom_item, R.id.ad_item_v, R.drawable.dot_focused, R.drawable.dot_normal);
		 // Stores the label's text as it stands at startup; a city picked later in
		 // onActivityResult only changes the label.
		 SharedPreferences sharedPreferences= getActivity().getSharedPreferences("city",
		 Activity.MODE_PRIVATE);
		 Editor editor=sharedPreferences.edit();
		 editor.putString("city", cityText.getText().toString());
		 editor.commit();
		// Opens the city picker with request code 111, the code onActivityResult checks for.
		cityText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					 Intent intent = new Intent(getActivity(),SelectCityAct.class);
					 HomePageActivty.this.startActivityForResult(intent, 111);
				}
		});
		
		
		// Two shortcut pages; img gets one dot per page, index-aligned with list.
		list = new ArrayList<View>();
		View position01 = this.getLayoutInflater(savedInstanceState).inflate(R.layout.position01_layout,null);
		View position02 = this.getLayoutInflater(savedInstanceState).inflate(R.layout.position02_layout,null);
		 list.add(position01);
		 list.add(position02);
		 
		img = new ImageView[list.size()];
		LinearLayout layout = (LinearLayout) getView().findViewById(R.id.viewGroup);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(4, 3, 4, 3);
		for (int i = 0; i < list.size(); i++) {
			img[i] = new ImageView(getActivity());
			// The first dot starts focused because the ViewPager opens on page 0.
			if (i == 0) {
				img[i].setBackgroundResource(R.drawable.c_point_1);
			} else {
				img[i].setBackgroundResource(R.drawable.c_point_2);
			}
			img[i].setLayoutParams(layoutParams);
			layout.addView(img[i]);
		}
		viewpager.setAdapter(new ViewPagerAdapter(list));
		viewpager.setOnPageChangeListener(new OnPageChangeListener() {

			// Repaints every dot: the selected page gets c_point_1 and all others get c_point_2.
			// For example, selecting page 1 with two pages gives dot 0 c_point_2 and dot 1
			// c_point_1.
			public void onPageSelected(int page) {
				for (int i = 0; i < list.size(); i++) {
					if (page == i) {
						img[i].setBackgroundResource(R.drawable.c_point_1);
					} else {
						img[i].setBackgroundResource(R.drawable.c_point_2);
					}
				}
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			public void onPageScrollStateChanged(int arg0) {

			}
		});
        gridView=(CustomGridView)getView().findViewById(R.id.gview);
        // Keys bind to view ids by position. brandimgpath is bound twice: once to the ImageView,
        // and once as text in brandimgpathtv so the click handler can read it back from the row.
        simpleAdapter = new SimpleAdapter(this.getActivity(), listMap, R.layout.companyitem,new String[] { "id","companyname","comcode","brandimgpath","brandimgpathtv"}, new int[] { R.id.tvcomid,R.id.tvcomname,R.id.tvcomcode,R.id.brandimgiv,R.id.brandimgpathtv }){
        	// SimpleAdapter routes values bound to an ImageView here. The brand image loads
        	// through ImageLoader with shop_bg_default as the placeholder, and any other ImageView
        	// gets ic_launcher.
        	@Override
			public void setViewImage(ImageView v, String headimgpath) {
				
        		if(v.getId()==R.id.brandimgiv){
					imageLoader.DisplayImage(headimgpath, v,R.drawable.shop_bg_default);
	        		
        		}else
        		{
				 super.setViewImage(v, R.drawable.ic_launcher);
        		}
        		
			}
        	
		};
		// The click reads the id, code and image path back from the row's TextViews rather than
		// from listMap.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                StatService.onEvent(getActivity(), "recommend_id", "推荐品牌", 1);
                Intent ComIntent = new Intent(getActivity(),CompanyActivity.class);
                TextView comidText = (TextView) view.findViewById(R.id.tvcomid);
                TextView comcodeText = (TextView)view.findViewById(R.id.tvcomcode);
                TextView brandimgpathtv = (TextView)view.findViewById(R.id.brandimgpathtv);

                ComIntent.putExtra("comid",comidText.getText().toString());
                ComIntent.putExtra("comcode",comcodeText.getText().toString());
                ComIntent.putExtra("brandimgpath",brandimgpathtv.getText().toString());
                ComIntent.putExtra("mylongitude", MainActivity.mylongitude);
                ComIntent.putExtra("mylatitude", MainActivity.mylatitude);
                startActivity(ComIntent);
            }
        });
		
		// All these shortcuts share worksearchlistener, which decides the search from the label
		// text alone, so editing a label in the layout changes the analytics id and the position
		// searched.
		position01.findViewById(R.id.fujin).setOnClickListener(
				worksearchlistener);
		position01.findViewById(R.id.daogou).setOnClickListener(
				worksearchlistener);
		position01.findViewById(R.id.shouyin).setOnClickListener(
				worksearchlistener);
		position01.findViewById(R.id.yingye).setOnClickListener(
				worksearchlistener);
		position01.findViewById(R.id.fuwu).setOnClickListener(
				worksearchlistener);
		position01.findViewById(R.id.chushi).setOnClickListener(
				worksearchlistener);
		position01.findViewById(R.id.lihuoyuan).setOnClickListener(
				worksearchlistener);
		// checkLoadorNo returns 1 when no login flag is stored, which sends the user to LoginAct;
		// 0 opens RecommendWorkActivty.
		position01.findViewById(R.id.recommend).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TextView recommendText = (TextView) v;
				StatService.onEvent(getActivity(), "search_job_16_id", recommendText
						.getText().toString(), 1);
				if(checkLoadorNo()!=0)
				{
					Intent intent = new Intent(getActivity(),LoginAct.class);
					startActivity(intent);
				}else
				{
					Intent intent = new Intent(getActivity(),RecommendWorkActivty.class);
					startActivity(intent);
				}	
			}
		});
				
		position02.findViewById(R.id.dianzhang).setOnClickListener(
				worksearchlistener);
		position02.findViewById(R.id.songcanyuan).setOnClickListener(
				worksearchlistener);
		position02.findViewById(R.id.yingbinliyi).setOnClickListener(
				worksearchlistener);
		position02.findViewById(R.id.datangjingli).setOnClickListener(
				worksearchlistener);
		position02.findViewById(R.id.miandianshi).setOnClickListener(
				worksearchlistener);
		position02.findViewById(R.id.kafeishi).setOnClickListener(
				worksearchlistener);
		position02.findViewById(R.id.peicaidahe).setOnClickListener(
				worksearchlistener);
		position02.findViewById(R.id.qita).setOnClickListener(
				worksearchlistener);
		ImageView searchfulljob = (ImageView) this.getView().findViewById(
				R.id.searchalljob);
		searchfulljob.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				StatService.onEvent(HomePageActivty.this.getActivity(),
						"searchalljob_id", "搜全职", 1);
				Intent intent = new Intent(getActivity(),
						SearchfullJobActivity.class);
				intent.putExtra("city", cityText.getText().toString());
				intent.putExtra("mylongitude", MainActivity.mylongitude);
				intent.putExtra("mylatitude", MainActivity.mylatitude);
				intent.putExtra("address", MainActivity.myAddress);
				startActivity(intent);
			}
		});

		ImageView searchpartjob = (ImageView) this.getView().findViewById(
				R.id.searchpartjob);
		searchpartjob.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				StatService.onEvent(HomePageActivty.this.getActivity(),
						"searchpartjob_id", "搜兼职", 1);
				Intent intent = new Intent(getActivity(),
						SearchpartJobActivity.class);
				intent.putExtra("city", cityText.getText().toString());
				intent.putExtra("mylongitude", MainActivity.mylongitude);
				intent.putExtra("mylatitude", MainActivity.mylatitude);
				intent.putExtra("address", MainActivity.myAddress);
				startActivity(intent);
			}
		});


		
		// Scrolls back to the top after all views are added and bound.
		sv_main.smoothScrollTo(0, 0);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes must be 111. The picker has to pass 111 to setResult itself, because
		// RESULT_OK is -1 and would be ignored here.
		if(resultCode == 111 && requestCode == 111){
        	String city = data.getStringExtra("city");
        	cityText.setText(city);
		}
		
	}


	// A reply may come after the screen has gone: its dialog goes with the view, so the reply's
	// dismiss finds it closed.
	@Override
	public void onDestroyView() {
		bar.dismiss();
		super.onDestroyView();
	}

	/**
	 * The handler is bound to the looper of the thread that constructs the fragment, so
	 * handleMessage runs there and can touch the views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				bar.dismiss();
				break;
			// setAdapter is called only here, so the grid stays empty until a successful reply
			// arrives.
			case 1: {
				String resu2 = msg.getData().getString("resultstr");

				getComData(resu2);
				gridView.setAdapter(simpleAdapter);
				simpleAdapter.notifyDataSetChanged();
				bar.dismiss();
			}
				break;

			}
		}
	};

	/**
	 * Clears listMap first, so a repeated reply replaces the rows rather than appending. Null, ""
	 * or "0" leave the list empty. Any JSON error is swallowed and leaves whatever rows were added
	 * before it.
	 */
	public void getComData(String jobStr) {
		try {
			listMap.clear();
			if (jobStr != null && !jobStr.equals("") && !jobStr.equals("0")) {
				JSONObject json = new JSONObject(jobStr);
				// newjobCount uses optString and yields "" when missing. newcomCount uses
				// getString and throws when missing, which jumps to the catch before any company
				// row is added.
				addjobcountText.setText("本周新增职位数:"+json.optString("newjobCount"));
				addcomcountText.setText("今日新增企业数:"+json.getString("newcomCount"));
				JSONArray jsonArray = json.getJSONArray("recommendCompany");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArray.get(i);
					HashMap<String, Object> obMap = new HashMap<String, Object>();
					obMap.put("id", jsonObject.getString("comid"));
					// A comdeclaration whose text is "null" or empty shows "..." instead. For
					// example, {"comdeclaration":""} gives companyname "...".
					obMap.put("companyname",(jsonObject.getString("comdeclaration").equals("null")||jsonObject.getString("comdeclaration").equals(""))?"...":jsonObject.getString("comdeclaration"));
					obMap.put("comcode", jsonObject.getString("comcode"));
					obMap.put("brandimgpath",jsonObject.getString("brandimgpath"));
					obMap.put("brandimgpathtv",jsonObject.getString("brandimgpath"));
					listMap.add(obMap);
				}
			} 
		} catch (Exception e) {
		}

	}

	/**
	 * Creates one WebView per ads entry, taking its bridge data from listMap1 at the same index.
	 * When ads is null or empty, a single default banner page is loaded instead.
	 */
	private void initViewPager() {
		items = new ArrayList<View>();
		if(ads!=null && ads.length >0){
			for (int i = 0; i < ads.length; i++) {
				
				WebView image = new WebView(getActivity());
				String urlString = ads[i];
				LayoutParams lp = new LayoutParams(
						LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);
				image.setLayoutParams(lp);
				Map<String, Object> obMap = listMap1.get(i);
				
				// Focus is disabled in both modes so the banner WebView can't take focus inside
				// the scrolling layout.
				image.getSettings().setJavaScriptEnabled(true);
				image.setFocusable(false);
				image.setFocusableInTouchMode(false);
				// The bridge is for the app's own server's pages alone; a banner page from elsewhere gets none.
				if (urlString.startsWith("http://203.0.113.10:8081/")) {
					// Page script reaches the bridge under the name "imagelistner", and each
					// banner gets its own instance carrying its entry's data.
					image.addJavascriptInterface(new JavascriptInterface(
							obMap.get("subtype").toString(), obMap.get("imgpath")
									.toString(), obMap.get("jobid").toString(),obMap.get("jobname").toString()), "imagelistner");
				}
				image.loadUrl(urlString);
				items.add(image);
			}
		}else{
			WebView image = new WebView(getActivity());
			image.loadUrl("http://www.jobsite.example/default_c_banner.html");
			items.add(image);
		}
	}

	/**
	 * Holds one banner entry's subtype, image path, job id and job name; openImage is the method
	 * the banner page calls.
	 */
	public class JavascriptInterface {
		private String subtype;
		private String imgpath;
		private String jobid;
		private String jobname;

		public JavascriptInterface(String subtype, String imgpath, String jobid,String jobname) {

			this.subtype = subtype;
			this.imgpath = imgpath;
			this.jobid = jobid;
			this.jobname = jobname;
		}

		public void openImage() {
			// Subtype "1" opens the job detail with the job id and name. Every other value,
			// including a "null" text, opens AdWebViewAct with imgpath.
			if (subtype.equals("1")) {
				Intent intent = new Intent(getActivity(),JobDetailedActivity.class);
				intent.putExtra("jobid", jobid);
				intent.putExtra("jobname", jobname);
				// Coordinates go in as strings here, while the other screens receive
				// MainActivity's fields unconverted.
				intent.putExtra("longitude",
						String.valueOf(MainActivity.mylongitude));
				intent.putExtra("latitude",
						String.valueOf(MainActivity.mylatitude));
				startActivity(intent);
			} else {

				Intent intent = new Intent(getActivity(), AdWebViewAct.class);
				intent.putExtra("imgpath", imgpath);
				startActivity(intent);
			}
		}
	}

	/**
	 * Runs the network call on the caller's thread and appends one map per array element to
	 * listMap1. A missing key throws, and the catch keeps the entries added before it.
	 */
	public void getActivityList() {
		try {
			String jobStr = myWebServiceHelper.getActivityimg("c");
			if (jobStr != null && !jobStr.equals("")) {
				ads = new String[listMap1.size()];
				JSONArray jsonArray = new JSONArray(jobStr);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArray.get(i);
					Map<String, Object> obMap = new HashMap<String, Object>();
					obMap.put("id", jsonObject.getString("id"));
					obMap.put("webpath", jsonObject.getString("webpath"));
					obMap.put("imgpath", jsonObject.getString("imgpath"));
					obMap.put("subtype", jsonObject.getString("subtype"));
					obMap.put("jobid", jsonObject.getString("jobid"));
					obMap.put("jobname", jsonObject.getString("jobname"));
					listMap1.add(obMap);
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pages are prebuilt views. instantiateItem adds the view and returns that same view as the
	 * page key, so isViewFromObject compares by identity.
	 */
	class ViewPagerAdapter extends PagerAdapter {

		private List<View> list = null;

		public ViewPagerAdapter(List<View> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(list.get(position));
			return list.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; it stays in list, so the same instance is added again when
			// the page comes back.
			container.removeView(this.list.get(position));
		}

	}
	 /**
	  * Builds a title-less dialog and shows it at once. Tapping outside closes it, so later
	  * dismiss calls may find it already closed.
	  */
	 public void precisionBar(){
		 bar= new Dialog(this.getActivity(),R.style.ask_mess_dialog_style);
	     bar.requestWindowFeature(Window.FEATURE_NO_TITLE);
	     bar.setContentView(R.layout.precisionbar_dialog);
	     bar.setCanceledOnTouchOutside(true);
	     bar.show();
	 }
	 
	/**
	 * Maps each shortcut label to its own analytics event id, then starts WorkListActivity with a
	 * JSON search built from the label and the current location.
	 */
	private View.OnClickListener worksearchlistener = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				TextView positionText = (TextView) v;
				Intent intent = new Intent(getActivity(),
						WorkListActivity.class);
				JSONObject jsobject = new JSONObject();
				String position = positionText.getText().toString();
				// The "附近" (nearby) shortcut logs its event and then sends an empty positionName.
				if (position.equals("附近")) {
					StatService.onEvent(getActivity(), "search_job_1_id",
							position, 1);
					position = "";
				} else if (position.equals("导购员")) {
					StatService.onEvent(getActivity(), "search_job_2_id",
							position, 1);
				} else if (position.equals("收银员")) {
					StatService.onEvent(getActivity(), "search_job_3_id",
							position, 1);
				} else if (position.equals("营业员")) {
					StatService.onEvent(getActivity(), "search_job_4_id",
							position, 1);
				} else if (position.equals("服务员")) {
					StatService.onEvent(getActivity(), "search_job_5_id",
							position, 1);
				} else if (position.equals("厨师")) {
					StatService.onEvent(getActivity(), "search_job_6_id",
							position, 1);
				} else if (position.equals("理货员")) {
					StatService.onEvent(getActivity(), "search_job_7_id",
							position, 1);
				} else if (position.equals("店长")) {
					StatService.onEvent(getActivity(), "search_job_8_id",
							position, 1);
				} else if (position.equals("送餐员")) {
					StatService.onEvent(getActivity(), "search_job_9_id",
							position, 1);
				} else if (position.equals("迎宾/礼仪")) {
					StatService.onEvent(getActivity(), "search_job_10_id",
							position, 1);
				} else if (position.equals("大堂经理")) {
					StatService.onEvent(getActivity(), "search_job_11_id",
							position, 1);
				} else if (position.equals("面点师")) {
					StatService.onEvent(getActivity(), "search_job_12_id",
							position, 1);
				} else if (position.equals("咖啡师")) {
					StatService.onEvent(getActivity(), "search_job_13_id",
							position, 1);
				} else if (position.equals("配菜打荷")) {
					StatService.onEvent(getActivity(), "search_job_14_id",
							position, 1);
				} else {
					StatService.onEvent(getActivity(), "search_job_15_id",
							position, 1);
				}

				jsobject.put("positionName", position);
				jsobject.put("longitude", MainActivity.mylongitude);
				jsobject.put("latitude", MainActivity.mylatitude);
				jsobject.put("address", MainActivity.myAddress);
				// screenScope is always 3 for these shortcut searches.
				jsobject.put("screenScope", 3);
				intent.putExtra("searchJson", jsobject.toString());
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	
	/**
	 * onPageStart here and onPageEnd in onPause use the same page name, so the stats service can
	 * pair them into one visit.
	 */
	public void onResume() {
		Log.w("Baidu Mobstat", "HomePageActivty.OnResume()");
		super.onResume();
		StatService.onPageStart(getActivity(), "主页");
	}

	public void onPause() {
		Log.w("Baidu Mobstat", "HomePageActivty.onPause()");
		super.onPause();
		StatService.onPageEnd(getActivity(), "主页");
	}
	/**
	 * Returns 1 when "cmobexorno" is absent from the "hunttingjobinfo" preferences and 0
	 * otherwise; any stored value counts as present. It also reassigns the settings field on every
	 * call.
	 */
	public int checkLoadorNo()
	{
		int jumptype=0;
		settings = getActivity().getSharedPreferences("hunttingjobinfo", Activity.MODE_PRIVATE);
		String loadtype=settings.getString("cmobexorno","notexist");
		if(loadtype.equalsIgnoreCase("notexist"))
	    {
			jumptype=1;
	    }
		return jumptype;
	}
}
