/*
 * Company detail page. onCreate reads the login state from the "hunttingjobinfo" preferences, and
 * the company id, brand image and the caller's coordinates from the extras. It then loads the
 * company info, shops, collect state and first page of jobs, in that order, on the calling thread.
 * The job list reuses WorkListActivity's adapter, row parsing and open-job logic. The paging state
 * (offset, pagesize, total) is shared by getJobs, onRefresh, onLoadMore and onLoad. Collecting
 * requires a signed-in user; otherwise LoginAct opens with request 101, and onActivityResult
 * rereads the preferences.
 */
package com.example.rockstone;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.example.rockstone.autoListView.XListView;
import com.example.rockstone.autoListView.XListView.IXListViewListener;
import com.example.rockstone.dialog.JobShare;
import com.example.rockstone.tools.ImageLoader;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 企业详情：企业信息、门店、在招职位（分页，点击进入职位详细）、收藏企业、企业图片、分享。
 */
public class CompanyActivity extends Activity implements IXListViewListener {

	private MyWebServiceHelper myhelper = new MyWebServiceHelper();
	private ImageLoader imageLoader;
	private XListView joblistView;
	private SimpleAdapter simpleAdapter;
	private List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
	private Handler mHandler = new Handler();
	private SharedPreferences settings;
	/**
	 * "exist" means signed in; "notexist" is the default when the key is absent.
	 */
	private String isLogin;
	private String cuserid;
	private String comid;
	private String brandimgpath;
	private String mylongitude;
	private String mylatitude;
	private String searchpar;
	/**
	 * "1" when the signed-in user has collected this company, otherwise "0". It changes only after
	 * the server call reports success.
	 */
	private String isCollected = "0";
	private String companyname = "";
	private String comdeclaration = "";
	/**
	 * Counts pages, not rows: page n starts at row offset * pagesize, so offset 2 with pagesize 20
	 * asks from row 40.
	 */
	private int offset = 0;
	private int pagesize = 20;
	/**
	 * The job count returned by WorkListActivity.addJobRows. It decides whether another page
	 * exists and whether load-more stays enabled.
	 */
	private int total = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_layout);
		settings = getSharedPreferences("hunttingjobinfo", 0);
		isLogin = settings.getString("cmobexorno", "notexist");
		cuserid = settings.getString("cuserid", "");
		imageLoader = new ImageLoader(this);

		Bundle extras = getIntent().getExtras();
		comid = extras.getString("comid");
		brandimgpath = extras.getString("brandimgpath");
		// 首页和收藏页传 double，职位详细传 String
		mylongitude = String.valueOf(extras.get("mylongitude"));
		mylatitude = String.valueOf(extras.get("mylatitude"));
		try {
			JSONObject par = new JSONObject();
			par.put("longitude", mylongitude);
			par.put("latitude", mylatitude);
			searchpar = par.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		findViewById(R.id.gobackimg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.collectionimg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				collectCompany();
			}
		});
		findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareCompany();
			}
		});
		findViewById(R.id.tv_pictures).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPictures();
			}
		});

		joblistView = (XListView) findViewById(R.id.joblistview);
		joblistView.setPullLoadEnable(true);
		joblistView.setXListViewListener(this);
		simpleAdapter = WorkListActivity.jobAdapter(this, listMap, imageLoader);
		joblistView.setAdapter(simpleAdapter);
		joblistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				WorkListActivity.openJob(CompanyActivity.this, view, mylongitude, mylatitude);
			}
		});

		initCompany();
		initShops();
		setCollectImage();
		// Jobs are loaded before onLoad so that the empty-view and load-more state reflect the
		// first page.
		getJobs();
		onLoad();
	}

	private void initCompany() {
		try {
			String comstr = myhelper.getCompanyInfoById(comid);
			JSONObject com = new JSONObject(comstr);
			companyname = com.optString("companyname");
			comdeclaration = com.optString("comdeclaration");
			// A brand image passed by the caller wins. The server's image is used only when none
			// was passed or the passed one was empty.
			if (brandimgpath == null || brandimgpath.equals("")) {
				brandimgpath = com.optString("brandimgpath");
			}
			((TextView) findViewById(R.id.tv_companyname)).setText(companyname);
			((TextView) findViewById(R.id.tv_comdeclaration)).setText(comdeclaration);
			((TextView) findViewById(R.id.tv_comsize)).setText("规模：" + com.optString("comsize"));
			((TextView) findViewById(R.id.tv_comaddress)).setText("地址：" + com.optString("comaddress"));
			((TextView) findViewById(R.id.tv_intro)).setText(com.optString("intro").equals("") ? "暂无公司简介" : com
					.optString("intro"));
			imageLoader.DisplayImage(brandimgpath, (ImageView) findViewById(R.id.brandimg), R.drawable.shop_bg_default);
		} catch (Exception e) {
			// Any failure, such as a reply that is not JSON, shows the busy toast and leaves the
			// texts as the layout has them.
			Toast.makeText(this, "服务繁忙，请稍候再试", Toast.LENGTH_SHORT).show();
		}
	}

	// 门店列表
	private void initShops() {
		LinearLayout shops = (LinearLayout) findViewById(R.id.ll_shops);
		try {
			// Only the first 20 shops are fetched, starting at row 0, and shops have no paging.
			// searchpar carries the caller's coordinates here as it does for jobs.
			JSONArray datas = new JSONObject(myhelper.getShopListBycomId(comid, searchpar, 0, 20)).getJSONArray("datas");
			for (int i = 0; i < datas.length(); i++) {
				JSONObject shop = datas.getJSONObject(i);
				TextView shopText = new TextView(this);
				// "juli" is formatted to two decimals, so 1.5 shows as "1.50km". A missing value
				// counts as 0.
				shopText.setText(shop.optString("shopname") + "  " + shop.optString("shopaddress") + "  距离"
						+ new DecimalFormat("0.00").format(shop.optDouble("juli", 0)) + "km");
				shops.addView(shopText);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getJobs() {
		// Requests the page starting at row offset * pagesize and lets addJobRows append its rows
		// to listMap. The current total is passed in, and the returned value replaces it.
		total = WorkListActivity.addJobRows(myhelper.getjobListBycomId(comid, searchpar, offset * pagesize, pagesize),
				listMap, total);
		simpleAdapter.notifyDataSetChanged();
	}

	private void setCollectImage() {
		ImageView collectionimg = (ImageView) findViewById(R.id.collectionimg);
		// The server is asked only for a signed-in user, so a signed-out user always sees the
		// not-collected icon.
		isCollected = isLogin.equals("exist") ? myhelper.isComCollected(cuserid, comid) : "0";
		collectionimg.setImageResource(isCollected.equals("1") ? R.drawable.c_job_collection_b
				: R.drawable.c_job_collection_a);
	}

	private void collectCompany() {
		if (!isLogin.equals("exist")) {
			// Request 101 routes the login result back to onActivityResult, which refreshes the
			// collect state. The tap itself is not replayed after login.
			startActivityForResult(new Intent(this, LoginAct.class), 101);
			return;
		}
		ImageView collectionimg = (ImageView) findViewById(R.id.collectionimg);
		try {
			if (!isCollected.equals("1")) {
				JSONObject col = new JSONObject();
				col.put("userId", cuserid);
				col.put("comId", comid);
				// The state and icon flip only once the server has taken the request.
				boolean done = myhelper.addComCollection(col.toString());
				if (done) {
					isCollected = "1";
					collectionimg.setImageResource(R.drawable.c_job_collection_b);
				}
				Toast.makeText(this, done ? "收藏成功" : "服务繁忙，请稍候再试", Toast.LENGTH_SHORT).show();
			} else {
				// Cancelling mirrors adding: the state and icon flip back only when the call
				// reports success.
				boolean done = myhelper.cancelComCollection(cuserid, comid);
				if (done) {
					isCollected = "0";
					collectionimg.setImageResource(R.drawable.c_job_collection_a);
				}
				Toast.makeText(this, done ? "取消收藏" : "服务繁忙，请稍候再试", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 企业图片，全屏查看
	private void showPictures() {
		try {
			String imgstr = myhelper.getCorporateImg(comid);
			JSONArray imgs = new JSONArray(imgstr);
			// The array is sized from the reply, and each element supplies its "shopimgpath". An
			// empty array still opens the viewer.
			String[] imgArray = new String[imgs.length()];
			for (int i = 0; i < imgs.length(); i++) {
				imgArray[i] = imgs.getJSONObject(i).getString("shopimgpath");
			}
			Intent intent = new Intent(this, ShowCompanyBigPicAct.class);
			// The viewer starts at the first picture.
			intent.putExtra("currentitem", 0);
			intent.putExtra("datarray", imgArray);
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(this, "该企业暂无图片", Toast.LENGTH_SHORT).show();
		}
	}

	private void shareCompany() {
		FrontiaSocialShare mSocialShare = Frontia.getSocialShare();
		FrontiaSocialShareContent content = new FrontiaSocialShareContent();
		content.setTitle(companyname);
		content.setContent(comdeclaration);
		// Title and content come from initCompany and stay "" if it failed. The image is attached
		// only when a brand path exists.
		if (brandimgpath != null && !brandimgpath.equals("")) {
			content.setImageUri(Uri.parse(brandimgpath));
		}
		JobShare shareDialog = new JobShare(this, content, mSocialShare);
		Window window = shareDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		shareDialog.show();
		shareDialog.setCanceledOnTouchOutside(true);
	}

	@Override
	public void onRefresh() {
		// After a one-second delay on the main thread, the list goes back to page 0, is cleared,
		// and reloads.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				offset = 0;
				listMap.clear();
				getJobs();
				onLoad();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Another page loads only if its first row exists. With pagesize 20 and total 45,
				// offset moves from 0 to 1 (20 < 45) and from 1 to 2 (40 < 45); at 2, the test 60
				// < 45 fails.
				if ((offset + 1) * pagesize < total) {
					offset++;
					getJobs();
				}
				onLoad();
			}
		}, 1000);
	}

	private void onLoad() {
		joblistView.stopRefresh();
		joblistView.stopLoadMore();
		joblistView.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		// The noData view shows only when no job row is loaded.
		findViewById(R.id.noData).setVisibility(listMap.size() == 0 ? View.VISIBLE : View.GONE);
		// Load-more stays enabled while fewer rows than total are shown, for example 40 of 45.
		joblistView.setPullLoadEnable(listMap.size() < total);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from the login screen, whether success or cancel, rereads the stored login
		// and refreshes the collect icon.
		if (requestCode == 101) {
			isLogin = settings.getString("cmobexorno", "notexist");
			cuserid = settings.getString("cuserid", "");
			setCollectImage();
		}
	}
}
