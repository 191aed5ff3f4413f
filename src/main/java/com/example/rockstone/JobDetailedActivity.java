/*
 * Shows the detail page for one job and lets the user apply, collect, share or contact the poster.
 * onCreate reads the job id, coordinates and login data, shows a progress dialog and fetches the
 * whole job record on a background thread. Only a message code crosses back to initHander, which
 * runs setJobdetailview on the main thread. That method splits the response into the positional
 * job array, the application stage, the collection flag, recommendations, applicants and a paged
 * "guess you like" list. Actions that need an account send a logged-out user to the login screen
 * with request code 101, and onActivityResult then rereads the login flag.
 */
package com.example.rockstone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.baidu.mobstat.StatService;
import com.example.rockstone.autoListView.XListView;
import com.example.rockstone.chatActivity.ChatActivity;
import com.example.rockstone.custom.CustomGridView;
import com.example.rockstone.dialog.FriendShare;
import com.example.rockstone.tools.ImageLoader;
import com.example.rockstone.util.Changliang;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JobDetailedActivity extends Activity implements ViewPager.OnPageChangeListener, XListView.IXListViewListener {
	/**
	 * Every server call goes through this helper; callers treat null, an empty string or "0" as
	 * the failure answer.
	 */
	private MyWebServiceHelper myhelper = new MyWebServiceHelper();
	/**
	 * Replaced in onCreate by the "jobid" intent extra, which is null when the caller did not
	 * supply it.
	 */
	private String jobid = "0";

	/**
	 * Filled with text, title, link and image in shareOnclick just before the share dialog opens.
	 */
	private FrontiaSocialShareContent mImageContent = new FrontiaSocialShareContent();
	private FrontiaSocialShare mSocialShare = null;

	// 分享内容
	private String shareText = null;
	/**
	 * Built in initViewData from job name, nature and salary; shareText is assigned twice there
	 * and the later assignment wins.
	 */
	private String shareTitle = null;

	/**
	 * URL of the first shop image, or null; shareOnclick substitutes a fixed logo URL when this is
	 * null or empty.
	 */
	String SHARE_IMAGE = null;

	// 工作详细显示
	private ImageView collectimg;
	private TextView jeducation;// 职位教育要求
	private TextView comintroduceText;// 公司简介
	private TextView brecommbnumText;// 相关推荐
	/**
	 * joblinkphone comes from array index 20 and forms the chat user id; joblinktelnum (index 28)
	 * is shown and dialed; joblinkbuid (index 21) is only tested for presence.
	 */
	private String joblinkphone;
	private String joblinktelnum;// 手机
	private String joblinkbuid;
	private Button applybtn;// 申请按钮

	String retstr = "";
	String jobname;// 职位名称

	String longitude;// 经度
	String latitude;// 纬度

	/**
	 * Backing list of likeAdapter; it is appended to by setLikejobmap and cleared by onRefresh,
	 * and each change is followed by notifyDataSetChanged.
	 */
	private List<Map<String, String>> likejoblistmap = new ArrayList<Map<String, String>>();// 猜你喜欢
	private SimpleAdapter likeAdapter;
	private XListView listjobListView;

	/**
	 * Formats distances with two decimals, for example 1.5 becomes "1.50".
	 */
	private DecimalFormat doubledf = new DecimalFormat("######0.00");

	/**
	 * Created on the main thread, so the delayed refresh and load-more runnables run there too.
	 */
	private Handler mHandler;// 下拉加载更多

	private SharedPreferences settings;
	/**
	 * cuserid is read from preferences. isCollected is "1" when collected. isLogin equals "exist"
	 * only for a logged-in user.
	 */
	private String cuserid = "0";
	private String isCollected = "0";
	private String isLogin = "";
	/**
	 * "yes" makes setCollectImage record a browse; onCreate sends it to the server as given, or as
	 * "false" when absent.
	 */
	private String addBrowsejob;

	private GridView grid;
	private SimpleAdapter saItem;
	private SimpleAdapter grideAdapter;
	/**
	 * Holds at most four applicants; setPeopleDate clears and rebuilds it.
	 */
	private List<Map<String, String>> peoplelistmap = new ArrayList<Map<String, String>>();
	private TextView moreEucationTextView;
	private TextView partEucationTextView;
	/**
	 * Full description text; the view shows only the first 100 characters plus "..." until the
	 * "more" link is tapped.
	 */
	private String jobEducationStr;

	private TextView morecomintroduce;
	private TextView partcomintroduce;
	/**
	 * Full company introduction, cut to 100 characters in the same way as the description.
	 */
	private String comintroducestr;

	/**
	 * Built by showProgress and dismissed by initHander for both outcomes.
	 */
	Dialog progressdialog;
	private String companyid;
	private ScrollView jobdetailscroll;

	private ViewPager shopimgViewpage;
	/**
	 * One ImageView per shop image, or a single placeholder page; dots is built parallel to it,
	 * one entry per page.
	 */
	List<View> items = new ArrayList<View>();
	private String[] imgArray = null;// 图片数组
	ImageView image;
	LinearLayout dotviewGroup;
	ImageView dot;
	int currentIndex = 0;
	ImageView[] dots;
	public ImageLoader imageLoader;
	/**
	 * Records each 1-based time slot that the grid has marked, with key and value equal.
	 */
	private Map<Integer, Integer> map = new HashMap<Integer, Integer>();
	/**
	 * 1-based cell numbers of the part-time grid, split from a ";" separated string.
	 */
	private String[] timetable;

	/**
	 * 32 cells produced by initTimeGride, laid out as four rows of eight.
	 */
	private ArrayList<HashMap<String, String>> grideviewList = new ArrayList<HashMap<String, String>>();

	private Dialog perferdialog;

	/**
	 * Paging for the related list: likejoboffset counts pages, so the first row requested is
	 * offset × 10, and likejobtotal is the server's total.
	 */
	private int pagesize = 10;// 每页多少条
	private int likejobtotal = 0;
	private int likejoboffset = 0;
	/**
	 * Written by the loader thread and read on the main thread only after initHander receives
	 * message 1.
	 */
	String jobstr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jobdetailed);
		// The same preference file holds the login flag "cmobexorno" and "cuserid";
		// onActivityResult reads it again after a login.
		settings = getSharedPreferences("hunttingjobinfo", MODE_PRIVATE);
		// 取出登录相关信息
		if (settings != null) {
			isLogin = settings.getString("cmobexorno", "notexist");
			cuserid = settings.getString("cuserid", "");
		}
		imageLoader = new ImageLoader(getApplicationContext());
		jobid = getIntent().getStringExtra("jobid");
		jobname = getIntent().getStringExtra("jobname");
		longitude = getIntent().getStringExtra("longitude");
		latitude = getIntent().getStringExtra("latitude");
		addBrowsejob = getIntent().getStringExtra("addBrowsejob");
		// showProgress builds the dialog lazily, so it must run before progressdialog.show().
		showProgress();
		progressdialog.show();
		mHandler = new Handler();
		mSocialShare = Frontia.getSocialShare();
		jobdetailscroll = (ScrollView) findViewById(R.id.jobdetailscroll);
		listjobListView = (XListView) findViewById(R.id.likejoblist);
		listjobListView.setPullLoadEnable(true);
		listjobListView.setPullRefreshEnable(true);
		// 设置监听器
		listjobListView.setXListViewListener(this);
		applybtn = (Button) findViewById(R.id.applybtn);
		jeducation = (TextView) findViewById(R.id.jeducation);
		moreEucationTextView = (TextView) findViewById(R.id.moreEucation);
		// Tapping "more" shows the full text and reveals the "part" link; tapping "part" cuts the
		// text back to 100 characters. initViewData shows these links only for texts longer than
		// 100 characters.
		moreEucationTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				moreEucationTextView.setVisibility(View.GONE);
				partEucationTextView.setVisibility(View.VISIBLE);
				jeducation.setText(jobEducationStr);
			}
		});

		partEucationTextView = (TextView) findViewById(R.id.partEucation);

		partEucationTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				moreEucationTextView.setVisibility(View.VISIBLE);
				partEucationTextView.setVisibility(View.GONE);
				jeducation.setText(jobEducationStr.substring(0, 100) + "...");

			}
		});
		comintroduceText = (TextView) findViewById(R.id.comintroduce);
		morecomintroduce = (TextView) findViewById(R.id.morecomintroduce);

		morecomintroduce.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				morecomintroduce.setVisibility(View.GONE);
				partcomintroduce.setVisibility(View.VISIBLE);
				comintroduceText.setText(comintroducestr);
			}
		});

		partcomintroduce = (TextView) findViewById(R.id.partcomintroduce);

		partcomintroduce.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				morecomintroduce.setVisibility(View.VISIBLE);
				partcomintroduce.setVisibility(View.GONE);
				comintroduceText.setText(comintroducestr.substring(0, 100) + "...");

			}
		});

		brecommbnumText = (TextView) findViewById(R.id.brecommbnum);
		// setViewImage is overridden so the shop image loads through ImageLoader with a default
		// picture; other ImageViews are left untouched.
		likeAdapter = new SimpleAdapter(JobDetailedActivity.this, likejoblistmap, R.layout.like_job_list_item,
				new String[] { "jobid", "jobname", "salary", "juli", "shopname", "shopimg" }, new int[] { R.id.jobid,
						R.id.jobname, R.id.salary, R.id.juli, R.id.shopname, R.id.headimg }) {
			@Override
			public void setViewImage(ImageView v, String imagepath) {
				switch (v.getId()) {
					case R.id.headimg:
						imageLoader.DisplayImage(imagepath, v, R.drawable.c_the_default);
						break;
					default:
						break;
				}
			}
		};

		listjobListView.setAdapter(likeAdapter);
		listjobListView.setOnItemClickListener(listonitemclick);
		collectimg = (ImageView) findViewById(R.id.collectionimg);

		// Apply flow: a logged-out user goes to login; otherwise the profile completion is
		// checked, then any earlier application, and only then is the application sent.
		applybtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				StatService.onEvent(JobDetailedActivity.this, "applyjob_id", "申请职位", 1);
				if (!isLogin.equals("exist")) {
					Intent intent = new Intent(JobDetailedActivity.this, LoginAct.class);
					startActivityForResult(intent, 101);
				} else {
					String perinfoStr = myhelper.cuserInfoPercentage(cuserid);

					// The percentage comes back with a one-character suffix that is stripped
					// before parsing. For example "65%" becomes 65.0. Profiles below 40 are asked
					// to complete their info before applying. "0" is the helper's answer when the
					// server could not be reached.
					if (perinfoStr.equals("0")) {
						Toast.makeText(JobDetailedActivity.this, "服务繁忙，请稍候再试", Toast.LENGTH_SHORT).show();
					} else if (Double.valueOf(perinfoStr.substring(0, perinfoStr.length() - 1)) < 40) {
						showAskPerferinfoDialog();
					} else {
						// The helper answers "0" when this user has not yet applied to the job;
						// any other answer is reported as already applied.
						String isexiststr = myhelper.checkExistyp(cuserid, jobid);
						if (isexiststr.equals("0")) {
							// Also reloads the applicant avatars and moves the state icon to the
							// first stage.
							addBcrelation();
							SimpleToast simpleToast = new SimpleToast(JobDetailedActivity.this, "申请成功，招聘方会通过本平台发送面试邀请，请保持手机通畅", 5000);
							simpleToast.setGravity(Gravity.CENTER, 0, 0);
							simpleToast.show();
						} else {
							SimpleToast simpleToast = new SimpleToast(JobDetailedActivity.this, "您已申请过该职位");
							simpleToast.setGravity(Gravity.CENTER, 0, 0);
							simpleToast.show();
						}

					}

				}

			}
		});
		CustomGridView gridView = (CustomGridView) findViewById(R.id.peopledGride);

		// super.setViewImage runs first; the avatar view is then loaded through ImageLoader, and
		// any other ImageView gets the default user icon.
		grideAdapter = new SimpleAdapter(JobDetailedActivity.this, peoplelistmap, R.layout.people_of_apply_job_item,
				new String[] { "appuserid", "appusername", "appuserphone", "userheadimg" }, new int[] {
						R.id.appuserid, R.id.appusername, R.id.appuserphone, R.id.imghead }) {
			@Override
			public void setViewImage(ImageView view, String imagepath) {
				super.setViewImage(view, imagepath);
				switch (view.getId()) {
					case R.id.imghead:
						imageLoader.DisplayImage(imagepath, view, R.drawable.c_login_user_ico);
						break;
					default:
						super.setViewImage(view, R.drawable.c_login_user_ico);
						break;
				}
			}
		};
		gridView.setAdapter(grideAdapter);

		// The applicant id is read from a hidden text view in the tapped cell, not from
		// peoplelistmap by position.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView appuserid = (TextView) view.findViewById(R.id.appuserid);
				Intent intent = new Intent(JobDetailedActivity.this, PeopledetailAct.class);
				intent.putExtra("userid", appuserid.getText().toString());
				startActivity(intent);
			}
		});
		// A transparent selector hides the grid's press highlight.
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		gridView.setSelector(dw);

		// The network call runs off the main thread. The reply stays in jobstr, and initHander
		// gets 1 for usable text or 0 for null, "", "0" or any exception. Views must not be
		// touched here.
		new Thread(new Runnable() {
			public void run() {
				try {
					JSONObject jsparam = new JSONObject();
					jsparam.put("jobid", jobid);
					jsparam.put("userid", cuserid);
					jsparam.put("addBrowsejob", (addBrowsejob != null && !addBrowsejob.equals("")) ? addBrowsejob
							: "false");
					jsparam.put("longitude", longitude);
					jsparam.put("latitude", latitude);

					jobstr = myhelper.ctermJobdetail(jsparam.toString());
					if (jobstr == null || jobstr.equals("") || jobstr.equals("0")) {
						initHander.sendEmptyMessage(0);
					} else {
						initHander.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					initHander.sendEmptyMessage(0);
				}
			}

		}).start();

	}

	/**
	 * Shown when profile completion is below 40. The dialog is built once and reused; its box is
	 * 80% of screen width, for example 1080 px gives 864 px. "Yes" opens the profile screen with
	 * the user id, and "no" only dismisses.
	 */
	private void showAskPerferinfoDialog() {
		if (perferdialog == null) {
			perferdialog = new Dialog(this, R.style.ask_mess_dialog_style);
			perferdialog.setContentView(R.layout.ask_mess_dialog);
			TextView messContent = (TextView) perferdialog.findViewById(R.id.messContent);
			messContent.setText("申请职位需要先完善个人资料，是否立即去完善？");
			// 用户动态自适应
			DisplayMetrics dm = new DisplayMetrics();
			// 获取屏幕信息
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;

			LinearLayout linertishi = (LinearLayout) perferdialog.findViewById(R.id.linertishi);
			LayoutParams params = new LinearLayout.LayoutParams((int) (width * 0.8), LayoutParams.WRAP_CONTENT);
			linertishi.setLayoutParams(params);

			TextView yesBtn = (TextView) perferdialog.findViewById(R.id.yesBtn);
			yesBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					perferdialog.dismiss();
					Intent intent = new Intent(JobDetailedActivity.this, PerfectinfoAct.class);
					intent.putExtra("userid", cuserid);
					startActivity(intent);
				}
			});
			TextView noBtn = (TextView) perferdialog.findViewById(R.id.noBtn);
			noBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					perferdialog.dismiss();
				}
			});
		}
		perferdialog.show();
	}

	/**
	 * Receives the "jobdetail" string of the outer response: a JSON object with a positional array
	 * "jobdetail" and an optional "shopimg" string. Fields are read by index, for example 1 for
	 * name, 2 for nature, 4 for salary, 14 for company id, 15 for company name and 18 for address.
	 * An exception at any index stops filling, and views not yet set keep their old text.
	 */
	private void initViewData(String jobstr) {
		TextView jobnameText = (TextView) findViewById(R.id.jobname);
		TextView jpropertyText = (TextView) findViewById(R.id.jproperty);
		TextView recruitmentnumText = (TextView) findViewById(R.id.recruitmentnum);
		TextView welfareText = (TextView) findViewById(R.id.welfare);
		TextView salaryText = (TextView) findViewById(R.id.salary);
		TextView addressText = (TextView) findViewById(R.id.address);
		TextView linkmanText = (TextView) findViewById(R.id.linkman);
		TextView jeducationText = (TextView) findViewById(R.id.jeducation);
		TextView yaoqiuText = (TextView) findViewById(R.id.yaoqiu);
		TextView renzhengText = (TextView) findViewById(R.id.renzheng);
		TextView companyidText = (TextView) findViewById(R.id.companyid);

		TextView tvcompanyText = (TextView) findViewById(R.id.tvcompany);
		TextView comintroduceText = (TextView) findViewById(R.id.comintroduce);

		LinearLayout ly_jianzhi = (LinearLayout) findViewById(R.id.ly_jianzhi);
		// initTimeGride appends 32 cells on every call, so it runs once per detail load before the
		// adapter is built.
		grid = (GridView) findViewById(R.id.jianzhi_gridview);

		// 兼职时间表
		initTimeGride();
		try {
			// On Android's org.json a JSON null is read as the text "null", which is why the
			// checks below compare against "null".
			if (jobstr != null && !jobstr.equals("0") && !jobstr.equals("")) {
				JSONObject jsonObject = new JSONObject(jobstr);
				JSONArray jsonArray = jsonObject.getJSONArray("jobdetail");
				String shopimgstr = jsonObject.optString("shopimg");
				jobname = jsonArray.getString(1);
				jobnameText.setText(jsonArray.getString(1));

				jpropertyText.setText(jsonArray.getString(2));
				// The part-time schedule block is visible only when the nature text equals the
				// part-time label.
				if (jsonArray.getString(2).equals("兼职")) {
					ly_jianzhi.setVisibility(View.VISIBLE);
				} else {
					ly_jianzhi.setVisibility(View.GONE);
				}

				// Missing count shows "1名". Salary "3000;5000" becomes "3000-5000元/月", and a null
				// salary shows the fixed range text.
				recruitmentnumText.setText((jsonArray.getString(3) == null || jsonArray.getString(3).equals("") || jsonArray
						.getString(3).equals("null")) ? "1名" : "" + jsonArray.getString(3));
				// Welfare entries are stored ";" separated and shown joined by "、".
				welfareText.setText(
						(jsonArray.getString(5) == null || jsonArray.getString(5).equals("null") || jsonArray
								.getString(5).equals("")) ? "--"
								: jsonArray.getString(5).replace(";", "、"));
				salaryText.setText((jsonArray.getString(4) == null || jsonArray.getString(4).equals("null")) ? "0-10000元/月"
						: "" + jsonArray.getString(4).replace(";", "-") + "元/月");
				addressText.setText((jsonArray.getString(18) == null || jsonArray.getString(18).equals("null")) ? ""
						: jsonArray.getString(18));
				linkmanText.setText((jsonArray.getString(6) == null || jsonArray.getString(6).equals("null")) ? ""
						: jsonArray.getString(6));

				jobEducationStr = (jsonArray.getString(13) == null || jsonArray.getString(13).equals("null")) ? "暂无描述"
						: jsonArray.getString(13);

				// Longer descriptions show 100 characters plus "..."; the full text stays in
				// jobEducationStr for the expand link.
				if (jobEducationStr.length() > 100) {
					jeducationText.setText(jobEducationStr.substring(0, 100) + "...");
				} else {
					jeducationText.setText(jobEducationStr);
				}

				String age = jsonArray.getString(7);
				String height = jsonArray.getString(8);
				String weight = jsonArray.getString(9);
				String education = jsonArray.getString(10);
				String experience = jsonArray.getString(11);
				String maritalstatus = jsonArray.getString(12);
				String sex = jsonArray.getString(27);

				// Each requirement becomes "label:value | " or a "no limit" text, and ranges
				// change ";" to "-", for example age "18;30" gives "年龄:18-30 | ". The parts are
				// joined in a fixed order.
				if (sex != null && !sex.equals("") && !sex.equals("null")) {
					sex = "性别:" + sex.replace(";", "-") + " | ";
				} else {
					sex = "性别不限   ";
				}

				if (age != null && !age.equals("") && !age.equals("null")) {
					age = "年龄:" + age.replace(";", "-") + " | ";
				} else {
					age = "年龄不限   ";
				}

				if (height != null && !height.equals("") && !height.equals("null")) {
					height = "身高:" + height.replace(";", "-") + " | ";
				} else {
					height = "身高不限   ";
				}

				if (weight != null && !weight.equals("") && !weight.equals("null")) {
					weight = "体重:" + weight.replace(";", "-") + " | ";
				} else {
					weight = "体重不限   ";
				}

				if (education != null && !education.equals("") && !education.equals("null")) {
					education = "学历:" + education + " | ";
				} else {
					education = "学历不限   ";
				}

				if (experience != null && !experience.equals("") && !experience.equals("null")) {
					experience = "经验:" + experience + " | ";
				} else {
					experience = "经验不限   ";
				}

				if (maritalstatus != null && !maritalstatus.equals("") && !maritalstatus.equals("null")) {
					maritalstatus = "婚姻:" + maritalstatus;
				} else {
					maritalstatus = "婚姻状况不限   ";
				}

				String yaoqiu = sex + age + height + weight + education + experience + maritalstatus;

				yaoqiuText.setText(yaoqiu);

				String aptitudecheck = jsonArray.getString(17);
				// The certification badge appears only when index 17 is exactly "1".
				if (aptitudecheck != null && aptitudecheck.equals("1")) {
					renzhengText.setVisibility(View.VISIBLE);
				} else {
					renzhengText.setVisibility(View.GONE);
				}

				companyid = jsonArray.getString(14);
				companyidText.setText(companyid);
				tvcompanyText.setText(jsonArray.getString(15));

				comintroducestr = (jsonArray.getString(16) == null || jsonArray.getString(16).equals("null") || jsonArray
						.getString(16).equals("")) ? "暂无公司简介" : jsonArray.getString(16);

				if (comintroducestr.length() > 100) {
					comintroduceText.setText(comintroducestr.substring(0, 100) + "...");
				} else {
					comintroduceText.setText(comintroducestr);
				}

				// This share text is replaced further down before it is ever used.
				shareText = "公司：" + jsonArray.getString(15) + "\n电话：" + jsonArray.getString(20) + "\n职位：" + jobname
						+ "\n地址：" + jsonArray.getString(18);

				joblinkphone = jsonArray.getString(20);
				joblinktelnum = jsonArray.getString(28);
				joblinkbuid = jsonArray.getString(21);

				// The toggle links appear only for texts over 100 characters, and the collapse
				// listeners cut at 100 characters, so they only meet texts long enough for that
				// cut.
				if (jobEducationStr != null && jobEducationStr.length() > 100) {
					moreEucationTextView.setVisibility(View.VISIBLE);
					partEucationTextView.setVisibility(View.GONE);
				} else {
					moreEucationTextView.setVisibility(View.GONE);
					partEucationTextView.setVisibility(View.GONE);
				}

				if (comintroducestr != null && comintroducestr.length() > 100) {
					morecomintroduce.setVisibility(View.VISIBLE);
					partcomintroduce.setVisibility(View.GONE);
				} else {
					morecomintroduce.setVisibility(View.GONE);
					partcomintroduce.setVisibility(View.GONE);
				}

				// For example "10;18" gives {"10","18"}. When the field is empty, timetable keeps
				// its earlier value, which starts as null.
				String timestr = jsonArray.getString(25);
				if (timestr != null && !timestr.equals("") && !timestr.equals("null")) {
					timetable = timestr.split(";");
				}

				saItem = new SimpleAdapter(this, grideviewList, R.layout.jianzhi_gridview,// 对应listitem的布局
						new String[] { "shijian" }, new int[] { R.id.shijian }) {

					// Positions 0 to 7 are the grey header row. A cell gets the check mark when
					// its position equals a slot number minus one, so slot "10" marks position 9,
					// the first weekday of the morning row that starts at 8.
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						View oneview = super.getView(position, convertView, parent);

						TextView shijian = (TextView) oneview.findViewById(R.id.shijian);

						if (position < 8) {
							shijian.setBackgroundColor(Color.parseColor("#f4f4f4"));
						}

						if (timetable != null && timetable.length > 0) {
							for (int i = 0; i < timetable.length; i++) {
								if (position == (Integer.valueOf(timetable[i]) - 1)) {
									shijian.setTextColor(Color.parseColor("#ff35ae8f"));
									shijian.setText("√");
									shijian.setTextSize(20);
									shijian.setTag("1");
									map.put(Integer.valueOf(timetable[i]), Integer.valueOf(timetable[i]));
								}
							}
						}
						return oneview;
					}

				};
				grid.setAdapter(saItem);

				// "shopimg" is a JSON array of objects, each with a "shopimgpath"; "0" or an empty
				// string means no images.
				if (shopimgstr != null && !shopimgstr.equals("0") && !shopimgstr.equals("")) {
					JSONArray shopimgjson = new JSONArray(shopimgstr);
					imgArray = new String[shopimgjson.length()];
					for (int i = 0; i < shopimgjson.length(); i++) {
						imgArray[i] = shopimgjson.getJSONObject(i).getString("shopimgpath");
					}
				}

				// 分享内容
				shareText = "找工神器上的所有职位都是和企业直接联系的，而且都是连锁大品牌靠谱!";
				shareTitle = jsonArray.getString(1) + "\\" + jsonArray.getString(2) + "\\"
						+ jsonArray.getString(4).replace(";", "-") + "元/月";
				// Pager and dots are built only after imgArray is set, because both read it.
				SHARE_IMAGE = (imgArray != null && imgArray.length > 0) ? imgArray[0] : null;
				initViewPager();// 设置viewpager
				initDot();// 添加点

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there. Message 0 shows
	 * a busy toast, message 1 fills the page, and both dismiss the progress dialog.
	 */
	private Handler initHander = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					Toast.makeText(JobDetailedActivity.this, "服务繁忙，请稍候再试", Toast.LENGTH_SHORT).show();
					progressdialog.dismiss();
					break;

				case 1:
					setJobdetailview();
					progressdialog.dismiss();
					break;
			}
		}

	};

	// 获取猜你喜欢
	public void getLikeJoblist() {
		try {
			JSONObject parJson = new JSONObject();
			parJson.put("jobid", jobid);
			parJson.put("jobname", jobname);
			parJson.put("longitude", longitude);
			parJson.put("latitude", latitude);
			String likejobstr = myhelper.getLikeJoblist(parJson.toString(), likejoboffset * pagesize, pagesize);
			setLikejobmap(likejobstr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expects {"total":n,"datas":[...]}. Rows are appended, not replaced. A failure answer adds
	 * nothing and leaves the no-data view as it was.
	 */
	private void setLikejobmap(String likejobstr) {
		try {
			if (likejobstr != null && !likejobstr.equals("") && !likejobstr.equals("0")) {
				findViewById(R.id.noData).setVisibility(View.GONE);
				JSONObject oball = new JSONObject(likejobstr);
				JSONArray jsonArray = oball.getJSONArray("datas");
				likejobtotal = oball.getInt("total");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject oneObj = jsonArray.getJSONObject(i);
					Map<String, String> onemap = new HashMap<String, String>();
					onemap.put("jobid", oneObj.optString("jobid"));
					onemap.put("jobname", oneObj.optString("jobname"));
					onemap.put("salary",
							(oneObj.optString("salary") == null || oneObj.optString("salary").equals("") || oneObj
									.optString("salary").equals("null")) ? "" : oneObj.optString("salary").replace(";",
									"-") + "元/月");
					// getDouble throws when "juli" is missing or not a number. The empty catch
					// then ends the loop, keeping the rows already added, while likejobtotal is
					// already updated.
					onemap.put("juli", "距离" + doubledf.format(oneObj.getDouble("juli")) + "km");
					onemap.put("shopname", oneObj.optString("shopname"));
					onemap.put("shopimg", oneObj.optString("shopimg"));

					likejoblistmap.add(onemap);
				}
			}
		} catch (Exception e) {
		}
	}

	// 返回点击
	public void gobackclick(View view) {
		finish();
	}

	// 收藏点击
	public void collectionOnclick(View view) {
		try {
			if (isLogin.equals("exist")) {
				ImageView collImage = (ImageView) view;
				// Any state other than "1" adds a collection; "1" and a null state both go to the
				// cancel branch.
				if ((isCollected != null) && (!isCollected.equals("1"))) {
					System.out.println("收藏");
					JSONObject collObject = new JSONObject();

					collObject.put("userId", cuserid);
					collObject.put("jobId", jobid);
					// The state and icon flip only once the server has taken the request.
					boolean done = myhelper.addCollection(collObject.toString());
					if (done) {
						isCollected = "1";
						collImage.setImageResource(R.drawable.c_job_collection_b);
					}
					SimpleToast simpleToast = new SimpleToast(this, done ? "收藏成功" : "服务繁忙，请稍候再试");
					simpleToast.setGravity(Gravity.CENTER, 0, 0);
					simpleToast.show();
				} else {
					System.out.println("取消收藏");
					boolean done = myhelper.cancelCollection(cuserid, jobid);
					if (done) {
						isCollected = "0";
						collImage.setImageResource(R.drawable.c_job_collection_a);
					}
					SimpleToast simpleToast = new SimpleToast(this, done ? "取消收藏" : "服务繁忙，请稍候再试");
					simpleToast.setGravity(Gravity.CENTER, 0, 0);
					simpleToast.show();
				}
			} else {
				Intent intent = new Intent(JobDetailedActivity.this, LoginAct.class);
				startActivityForResult(intent, 101);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 分享点击
	public void shareOnclick(View view) {
		String searpar = "";
		mImageContent.setContent(shareText);
		mImageContent.setTitle(shareTitle);
		// 设置分享对话框

		FriendShare friendShare = new FriendShare(this, mImageContent, mSocialShare);
		if (jobid != null && !jobid.equals("")) {
			SharedPreferences settings = getSharedPreferences("tokenID", MODE_PRIVATE);
			searpar = "jobid=" + jobid + "&longitude=" + longitude + "&latitude=" + latitude + "&deviceid="
					+ settings.getString("token", "");
			mImageContent.setLinkUrl("http://203.0.113.10:8081/appserver/jobAction!getJobDetailedById.dhtml?" + searpar);
		}
		System.out.println("http://203.0.113.10:8081/appserver/jobAction!getJobDetailedById.dhtml?" + searpar);
		if (SHARE_IMAGE == null || SHARE_IMAGE.equals("")) {
			SHARE_IMAGE = "http://www.jobapp.example/images/logo_c.png";
		}
		mImageContent.setImageUri(Uri.parse(SHARE_IMAGE));
		// 设置分享对话框位置
		Window mWindow = friendShare.getWindow();
		mWindow.setGravity(Gravity.BOTTOM);
		mWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		friendShare.show();
		friendShare.setCanceledOnTouchOutside(true);

	}

	/**
	 * Called after a login returns. It reloads cuserid, asks the server for the collection state,
	 * and records a browse when addBrowsejob is "yes". All of this runs synchronously on the main
	 * thread.
	 */
	private void setCollectImage() {
		if (!isLogin.equals("exist")) {
			collectimg.setImageResource(R.drawable.c_job_collection_a);
		} else {
			cuserid = settings.getString("cuserid", "");
			isCollected = myhelper.isCollected(cuserid, jobid);
			if ((isCollected != null) && (!isCollected.equals("1"))) {
				collectimg.setImageResource(R.drawable.c_job_collection_a);
			} else {
				collectimg.setImageResource(R.drawable.c_job_collection_b);
			}

			if (addBrowsejob != null && addBrowsejob.equals("yes")) {
				try {
					JSONObject jobject = new JSONObject();
					jobject.put("jobid", jobid);
					jobject.put("userid", cuserid);
					myhelper.addBrowsejob(jobject.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	// 申请职位
	private void addBcrelation() {
		try {
			JSONObject json = new JSONObject();
			json.put("jobid", jobid);
			json.put("cuserid", cuserid);
			json.put("applytype", "manual");
			myhelper.addBcRelation(json.toString());
			
			//申请成功后重新获取应聘的人员头像
			String applypeostr = myhelper.getTopPeopleByJobid(jobid);
			
			ImageView imgstate = (ImageView) findViewById(R.id.imgstate);
			// 改变图标
			imgstate.setImageResource(R.drawable.c_job_state_c1);
			setPeopleDate(applypeostr);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Expects an array of [id, name, phone, avatar file] arrays. The list is cleared first so
	 * reloads do not duplicate. At most four are shown, and the "more" link appears for four or
	 * more, including exactly four.
	 */
	private void setPeopleDate(String applypeostr) {
		try {
			peoplelistmap.clear();
			if (applypeostr != null && !applypeostr.equals("0") && !applypeostr.equals("")) {
				findViewById(R.id.nobodyapply).setVisibility(View.GONE);
				JSONArray jsonArray = new JSONArray(applypeostr);
				int count = jsonArray.length();
				if (count >= 4) {
					findViewById(R.id.morepeople).setVisibility(View.VISIBLE);
					count = 4;
				} else {
					findViewById(R.id.morepeople).setVisibility(View.GONE);
				}
				for (int i = 0; i < count; i++) {
					JSONArray oneArray = jsonArray.getJSONArray(i);
					Map<String, String> map = new HashMap<String, String>();
					map.put("appuserid", oneArray.getString(0));
					map.put(
							"appusername",
							(oneArray.getString(1) == null || oneArray.getString(1).equals("") || oneArray.getString(1)
									.equals("null")) ? "--" : oneArray.getString(1));
					map.put("appuserphone", oneArray.getString(2));
					// The avatar URL is the server's avatar folder followed by the file name from
					// index 3.
					map.put("userheadimg", "http://203.0.113.10:8081/headimgfile/" + oneArray.getString(3));
					peoplelistmap.add(map);
				}
			} else {
				findViewById(R.id.nobodyapply).setVisibility(View.VISIBLE);
				findViewById(R.id.morepeople).setVisibility(View.GONE);
				
			}
			grideAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			findViewById(R.id.nobodyapply).setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Joins each [a, b] pair as "a-b" on its own line, for example [["x","2"],["y","5"]] gives
	 * "x-2\ny-5". An empty answer or an error hides the whole recommendation block.
	 */
	private void setJobRecommend() {

		try {
			String recomm = "";
			JSONObject ob = new JSONObject();
			ob.put("jobid", jobid);
			ob.put("cuserid", cuserid);
			String strrecommend = myhelper.getJobRecommendByCuser(ob.toString());
			if (strrecommend != null && !strrecommend.equals("") && !strrecommend.equals("0")) {
				JSONArray jsArray = new JSONArray(strrecommend);
				for (int i = 0; i < jsArray.length(); i++) {
					recomm += jsArray.getJSONArray(i).getString(0) + "-" + jsArray.getJSONArray(i).getString(1);
					if (i < jsArray.length() - 1) {
						recomm += "\n";
					}
				}
			} else {
				findViewById(R.id.ly_recom).setVisibility(View.GONE);
			}
			brecommbnumText.setText(recomm);
		} catch (Exception e) {
			e.printStackTrace();
			findViewById(R.id.ly_recom).setVisibility(View.GONE);
		}

	}

	/**
	 * Lists all applicants for this job on a separate screen.
	 */
	public void morepeopleClick(View view) {
		Intent intent = new Intent(JobDetailedActivity.this, MoreApplypeopleAct.class);
		intent.putExtra("jobid", jobid);
		startActivity(intent);

	}

	/**
	 * Every tap ends with addContactAction. The phone branch always adds action "phone", even when
	 * the user is sent to login. The chat branch adds "send" only when the chat opens. Taps from
	 * any other view are logged with just the ids.
	 */
	public void contactOnclik(View view) {
		Map map = new HashMap();
		map.put("jobid", jobid);
		map.put("cuserid", cuserid);
		if (view.getId() == R.id.phoneimg) {
			StatService.onEvent(JobDetailedActivity.this, "phone_id", "电话", 1);
			if (!isLogin.equals("exist")) {
				Intent intent = new Intent(JobDetailedActivity.this, LoginAct.class);
				startActivityForResult(intent, 101);
			} else {
				final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
				dialog.setContentView(R.layout.contact_bterm_dialog);
				dialog.show();
				Window mWindow = dialog.getWindow();
				mWindow.setWindowAnimations(R.style.popWindow_animation);
				mWindow.setGravity(Gravity.BOTTOM);
				mWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				dialog.setCanceledOnTouchOutside(false);
				TextView tv_joblinkphone = (TextView) dialog.findViewById(R.id.tv_joblinkphone);
				tv_joblinkphone.setText(joblinktelnum);

				LinearLayout im_cancel = (LinearLayout) dialog.findViewById(R.id.ly_cancel);
				im_cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				TextView tv_call = (TextView) dialog.findViewById(R.id.tv_call);
				TextView tv_message = (TextView) dialog.findViewById(R.id.tv_message);
				// The SMS option is hidden when Changliang.isMobileNO rejects the number; calling
				// stays available.
				if (!Changliang.isMobileNO(joblinktelnum)) {
					tv_message.setVisibility(View.GONE);
				}
				OnClickListener onClickListener = new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (v.getId() == R.id.tv_call) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:"
									+ JobDetailedActivity.this.joblinktelnum)));

						} else if (v.getId() == R.id.tv_message) {
							startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"
									+ JobDetailedActivity.this.joblinktelnum)));
						}
					}
				};

				tv_call.setOnClickListener(onClickListener);
				tv_message.setOnClickListener(onClickListener);

			}
			map.put("action", "phone");
		} else if (view.getId() == R.id.sendIMtext) {
			StatService.onEvent(JobDetailedActivity.this, "send_id", "联系", 1);
			if (!isLogin.equals("exist")) {
				Intent intent = new Intent(JobDetailedActivity.this, LoginAct.class);
				startActivityForResult(intent, 101);
			} else {
				if (joblinkbuid != null && !joblinkbuid.equals("") && !joblinkbuid.equals("null")) {
					Intent intent = new Intent(JobDetailedActivity.this, ChatActivity.class);
					intent.putExtra("chatType", 1);
					// The chat peer id is "b" followed by the contact phone, for example phone 123
					// gives "b123".
					intent.putExtra("userId", "b" + joblinkphone);
					startActivity(intent);
					map.put("action", "send");
				} else {
					SimpleToast simpleToast = new SimpleToast(this, "该联系人暂未开通在线聊天功能，请选择其他联系方式");
					simpleToast.setGravity(Gravity.CENTER, 0, 0);
					simpleToast.show();
				}
			}
		}
		JSONObject obj = new JSONObject(map);
		myhelper.addContactAction(obj.toString());
	}

	/**
	 * Builds one empty page per shop image, or one page with the default picture. Bitmaps are set
	 * later, in instantiateItem. The adapter is notified before being attached to the pager.
	 */
	private void initViewPager() {

		items.clear();

		if (imgArray != null && imgArray.length > 0) {
			for (int i = 0; i < imgArray.length; i++) {

				image = new ImageView(this);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				items.add(image);
			}
		} else {
			image = new ImageView(this);
			image.setImageResource(R.drawable.c_the_default);
			items.add(image);
		}

		pageAdapter.notifyDataSetChanged();

		shopimgViewpage = (ViewPager) findViewById(R.id.shopimgViewpage);

		shopimgViewpage.setAdapter(pageAdapter);
		shopimgViewpage.setOnPageChangeListener(this);

	}

	/**
	 * Pages are the ImageViews in items, so each page object is the view itself and
	 * isViewFromObject compares by identity.
	 */
	PagerAdapter pageAdapter = new PagerAdapter() {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewGroup) arg0).removeView((View) arg2);
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			ImageView item = (ImageView) items.get(arg1);
			if (imgArray != null && imgArray.length > 0) {
				// The bitmap is fetched synchronously on the thread that builds the page.
				Bitmap bitmap = ShowCompanyBigPicAct.GetLocalOrNetBitmap(imgArray[arg1]);
				item.setImageBitmap(bitmap);
			}
			((ViewPager) arg0).addView(item, 0);

			// Opens the large-picture screen with the current page index and the whole path array;
			// placeholder pages do nothing.
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (imgArray != null && imgArray.length > 0) {
						Intent intent = new Intent(JobDetailedActivity.this, ShowCompanyBigPicAct.class);
						intent.putExtra("currentitem", shopimgViewpage.getCurrentItem());

						intent.putExtra("datarray", imgArray);
						startActivity(intent);
					}

				}

			});
			return item;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	};

	/**
	 * Makes one dot per page, with its index kept as the tag. Dots are added to the layout only
	 * when there are two or more pages. The first dot starts with the selected drawable.
	 */
	private void initDot() {
		dotviewGroup = (LinearLayout) findViewById(R.id.viewGroup);
		dotviewGroup.removeAllViews();
		dots = new ImageView[items.size()];

		// 定义小圆圈的布局
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// 给params设置左右margin
		params.leftMargin = 5;
		params.rightMargin = 5;

		// 利用循环添加布局
		for (int i = 0; i < items.size(); i++) {
			dot = new ImageView(this);
			dot.setLayoutParams(params);

			dots[i] = dot;
			dots[i].setTag(i);
			dots[i].setOnClickListener(docOnClick);
			if (items.size() > 1) {
				if (i == 0) {
					dots[i].setBackgroundResource(R.drawable.c_point_1);
				} else {
					dots[i].setBackgroundResource(R.drawable.c_point_2);
				}

				dotviewGroup.addView(dots[i]);
			}
		}

	}

	/**
	 * Reads the index stored in the dot's tag and moves the pager and dot state to it.
	 */
	OnClickListener docOnClick = new OnClickListener() {
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			setCurView(position);
			setCurDot(position);

		}
	};
	private boolean isAutoPlay = false;

	/**
	 * Positions outside 0 to items.size()-1 are ignored.
	 */
	private void setCurView(int position) {
		if (position < 0 || position >= items.size()) {
			return;

		}
		shopimgViewpage.setCurrentItem(position);
		currentIndex = position;

	}

	private void setCurDot(int position) {
		if (position > 0 || position > items.size() - 1) {
			return;
		}

		dots[position].setBackgroundResource(R.drawable.c_point_2);
		currentIndex = position;

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		for (int i = 0; i < dots.length; i++) {
			dots[arg0].setBackgroundResource(R.drawable.c_point_1);
			if (arg0 != i) {
				dots[i].setBackgroundResource(R.drawable.c_point_2);
			}
		}
	}

	/**
	 * Opens a new instance of this screen for the tapped job, keeping the same coordinates and
	 * asking for the browse to be recorded.
	 */
	private AdapterView.OnItemClickListener listonitemclick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TextView jobidText = (TextView) view.findViewById(R.id.jobid);
			Intent intent = new Intent(JobDetailedActivity.this, JobDetailedActivity.class);
			intent.putExtra("jobid", jobidText.getText().toString());
			intent.putExtra("longitude", longitude);
			intent.putExtra("latitude", latitude);
			intent.putExtra("addBrowsejob", "yes");
			startActivity(intent);

		}
	};

	// 求职状态
	private void setResumestate(String ypzt) {

		ImageView imgstate = (ImageView) findViewById(R.id.imgstate);

		TextView tv_zzyp = (TextView) findViewById(R.id.tv_zzyp);
		TextView tv_msyq = (TextView) findViewById(R.id.tv_msyq);
		TextView tv_qrms = (TextView) findViewById(R.id.tv_qrms);
		TextView tv_msjs = (TextView) findViewById(R.id.msjs);
		TextView tv_rztz = (TextView) findViewById(R.id.tv_rztz);
		TextView tv_qrrz = (TextView) findViewById(R.id.tv_qrrz);

		if (ypzt.equals("-1") || ypzt.equals("")) {
			imgstate.setImageResource(R.drawable.c_job_state_c);
		} else if (ypzt.equals("0") || ypzt.equals("1")) {
			imgstate.setImageResource(R.drawable.c_job_state_c1);
			tv_zzyp.setTextColor(Color.parseColor("#499f9b"));
		} else if (ypzt.equals("2")) {
			imgstate.setImageResource(R.drawable.c_job_state_c2);
			tv_zzyp.setTextColor(Color.parseColor("#499f9b"));
			tv_msyq.setTextColor(Color.parseColor("#499f9b"));
		} else if (ypzt.equals("3")) {
			imgstate.setImageResource(R.drawable.c_job_state_c3);
			tv_zzyp.setTextColor(Color.parseColor("#499f9b"));
			tv_msyq.setTextColor(Color.parseColor("#499f9b"));
			tv_qrms.setTextColor(Color.parseColor("#499f9b"));
		} else if (ypzt.equals("4")) {
			imgstate.setImageResource(R.drawable.c_job_state_c4);
			tv_zzyp.setTextColor(Color.parseColor("#499f9b"));
			tv_msyq.setTextColor(Color.parseColor("#499f9b"));
			tv_qrms.setTextColor(Color.parseColor("#499f9b"));
			tv_msjs.setTextColor(Color.parseColor("#499f9b"));
		} else if (ypzt.equals("5")) {
			imgstate.setImageResource(R.drawable.c_job_state_c5);
			tv_zzyp.setTextColor(Color.parseColor("#499f9b"));
			tv_msyq.setTextColor(Color.parseColor("#499f9b"));
			tv_qrms.setTextColor(Color.parseColor("#499f9b"));
			tv_msjs.setTextColor(Color.parseColor("#499f9b"));
			tv_rztz.setTextColor(Color.parseColor("#499f9b"));
		} else if (ypzt.equals("6") || ypzt.equals("7")) {
			imgstate.setImageResource(R.drawable.c_job_state_c6);
			tv_zzyp.setTextColor(Color.parseColor("#499f9b"));
			tv_msyq.setTextColor(Color.parseColor("#499f9b"));
			tv_qrms.setTextColor(Color.parseColor("#499f9b"));
			tv_msjs.setTextColor(Color.parseColor("#499f9b"));
			tv_rztz.setTextColor(Color.parseColor("#499f9b"));
			tv_qrrz.setTextColor(Color.parseColor("#499f9b"));
		}
	}

	/**
	 * companyid is set from index 14 when the detail loads and is null before then.
	 */
	public void getCompanydetail(View view) {
		Intent intent = new Intent(JobDetailedActivity.this, CompanyActivity.class);
		intent.putExtra("comid", companyid);
		intent.putExtra("mylongitude", longitude);
		intent.putExtra("mylatitude", latitude);
		startActivity(intent);
	}

	/**
	 * Builds 32 cells as four rows of eight: row 0 is the header with weekdays, and rows start at
	 * 8, 16 and 24 with the period labels. The remaining cells are blank, so slot n is position
	 * n-1.
	 */
	private void initTimeGride() {
		for (int i = 0; i < 32; i++) {
			HashMap<String, String> aMap = new HashMap<String, String>();
			if (i == 0) {
				aMap.put("shijian", "时间段");
			} else if (i == 1) {
				aMap.put("shijian", "周一");
			} else if (i == 2) {
				aMap.put("shijian", "周二");
			} else if (i == 3) {
				aMap.put("shijian", "周三");
			} else if (i == 4) {
				aMap.put("shijian", "周四");
			} else if (i == 5) {
				aMap.put("shijian", "周五");
			} else if (i == 6) {
				aMap.put("shijian", "周六");
			} else if (i == 7) {
				aMap.put("shijian", "周日");
			} else if (i == 8) {
				aMap.put("shijian", "上午");
			} else if (i == 16) {
				aMap.put("shijian", "下午");
			} else if (i == 24) {
				aMap.put("shijian", "晚上");
			} else {
				aMap.put("shijian", "");
			}

			grideviewList.add(aMap);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the login request is handled; it rereads the login flag and refreshes the
		// collection icon.
		if (requestCode == 101) {
			settings = getSharedPreferences("hunttingjobinfo", MODE_PRIVATE);
			isLogin = settings.getString("cmobexorno", "notexist");
			setCollectImage();
		}
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				likejoboffset = 0;

				likejoblistmap.clear();
				getLikeJoblist();
				likeAdapter.notifyDataSetChanged();
				onLoad();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				if ((likejoboffset + 1) * pagesize < likejobtotal) {
					likejoboffset++;
					getLikeJoblist();
					likeAdapter.notifyDataSetChanged();
				}
				onLoad();
			}
		}, 1000);
	}

	private void onLoad() {
		listjobListView.stopRefresh();
		listjobListView.stopLoadMore();
		setLikeJobheight();
	}

	/**
	 * The list sits inside a scroll view, so its height is set by hand: the first item's measured
	 * height plus the divider, times the item count. One extra row is added while more rows
	 * remain, so item 100 and divider 1 with 10 of 25 rows gives 1111. An empty list shows the
	 * no-data view and hides the list.
	 */
	private void setLikeJobheight() {
		int height = 180;
		if (likejoblistmap.size() == 0) {
			findViewById(R.id.noData).setVisibility(View.VISIBLE);
			listjobListView.setVisibility(View.GONE);

		} else if (likejoblistmap.size() > 0 && likejoblistmap.size() < likejobtotal) {
			View listItem = likeAdapter.getView(0, null, listjobListView);
			listItem.measure(0, 0);
			height = listItem.getMeasuredHeight() * (likejoblistmap.size() + 1)
					+ listjobListView.getDividerHeight() * (likejoblistmap.size() + 1);
		} else if (likejoblistmap.size() > 0 && likejoblistmap.size() == likejobtotal) {
			View listItem = likeAdapter.getView(0, null, listjobListView);
			listItem.measure(0, 0);
			height = listItem.getMeasuredHeight() * likejoblistmap.size() + listjobListView.getDividerHeight()
					* likejoblistmap.size();
		}

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
		listjobListView.setLayoutParams(lp);

	}

	@Override
	public void onResume() {
		Log.w("Baidu Mobstat", "JobDetailedActivity.OnResume()");
		super.onResume();
		// Page start and end are reported under the same page name so the two calls pair up.
		StatService.onPageStart(this, "职位详细");
	}

	@Override
	public void onPause() {
		Log.w("Baidu Mobstat", "JobDetailedActivity.onPause()");
		super.onPause();
		StatService.onPageEnd(this, "职位详细");
	}

	/**
	 * Expects string fields "jobdetail", "ypzt", "isCollected", "strrecommend", "applypeostr" and
	 * "likejobstr". A missing key throws and skips every step after it. The page scrolls to the
	 * top once the lists are filled.
	 */
	private void setJobdetailview() {
		if (jobstr != null && !jobstr.equals("")) {
			try {
				JSONObject retjson = new JSONObject(jobstr);
				String jobdetailstr = retjson.getString("jobdetail");
				initViewData(jobdetailstr);
				String ypzt = retjson.getString("ypzt");
				setResumestate(ypzt);
				isCollected = retjson.getString("isCollected");
				if ((isCollected != null) && (!isCollected.equals("1"))) {
					collectimg.setImageResource(R.drawable.c_job_collection_a);
				} else {
					collectimg.setImageResource(R.drawable.c_job_collection_b);
				}
				String recomm = "";
				String strrecommend = retjson.getString("strrecommend");
				if (strrecommend != null && !strrecommend.equals("") && !strrecommend.equals("0")) {
					JSONArray jsArray = new JSONArray(strrecommend);
					for (int i = 0; i < jsArray.length(); i++) {
						recomm += jsArray.getJSONArray(i).getString(0) + "-" + jsArray.getJSONArray(i).getString(1);
						if (i < jsArray.length() - 1) {
							recomm += "\n";
						}
					}
				} else {
					findViewById(R.id.ly_recom).setVisibility(View.GONE);
				}
				brecommbnumText.setText(recomm);
				String applypeostr = retjson.getString("applypeostr");
				setPeopleDate(applypeostr);
				grideAdapter.notifyDataSetChanged();
				String likejobstr = retjson.getString("likejobstr");

				setLikejobmap(likejobstr);
				likeAdapter.notifyDataSetChanged();
				setLikeJobheight();
				jobdetailscroll.smoothScrollTo(0, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Built once; the title feature must be removed before setContentView, as Android requires.
	 */
	private void showProgress() {
		if (progressdialog == null) {
			progressdialog = new Dialog(this, R.style.ask_mess_dialog_style);
			progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			progressdialog.setContentView(R.layout.precisionbar_dialog);

		}
	}



}
