/*
 * Shows the user's saved companies and saved jobs as two pages of a ViewPager, with a cursor image
 * under two header tabs that slides to mark the current page. onCreate reads the user id and
 * coordinates from the Intent and shows a progress dialog. It then builds the cursor, the tabs and
 * the pager. The company list is fetched on a background thread at once, while the job list is
 * fetched the first time page 1 is selected. Each fetch fills companyList or jobList and posts a
 * message to initHander, which attaches the adapter and closes the dialog. Pull-to-refresh and
 * load-more act on whichever page currentItem names, 20 rows per server page.
 */
package com.example.rockstone;

import android.annotation.SuppressLint;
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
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

public class CollectionJobActivity extends Activity implements XListView.IXListViewListener {

	/**
	 * Left margin in pixels that centres the cursor bitmap within half the screen width; set in
	 * InitImageView and used for the slide distance.
	 */
	private int offSet;// 动画图片偏移量
	/**
	 * 0 for the company page, 1 for the job page; onRefresh, onLoadMore and onLoad all branch on
	 * this value.
	 */
	private int currentItem;// 当前页卡编号

	private ViewPager viewPager;
	private ImageView imageView;
	private TextView companytv, jobtv;// 页卡头标
	private Animation animation;
	private Matrix matrix = new Matrix();
	private MyWebServiceHelper myhelper = new MyWebServiceHelper();
	private List<View> views;
	private View view1, view2;
	private Bitmap cursor;
	private int bmWidth;
	private ImageLoader imageLoader;

	private String userid, longitude, latitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection_list_act);

		imageLoader = new ImageLoader(CollectionJobActivity.this);
		// userid is passed to every list and cancel call below.
		userid = this.getIntent().getStringExtra("userid");
		longitude = this.getIntent().getStringExtra("longitude");
		latitude = this.getIntent().getStringExtra("latitude");
		// Created on the main thread, so the delayed Runnables posted in onRefresh and onLoadMore
		// run there.
		mHandler = new Handler();
		// showProgress creates the dialog on first use, so it must run before
		// progressdialog.show().
		showProgress();
		progressdialog.show();
		// InitImageView sets offSet and bmWidth, which the page-change animation needs. The tab
		// views must exist before the pager listener recolours them.
		InitImageView();
		InitTextView();
		InitViewPager();

	}

	private void InitViewPager() {
		viewPager = (ViewPager) findViewById(R.id.contactviewPager);
		views = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		view1 = inflater.inflate(R.layout.collection_list, null);
		view2 = inflater.inflate(R.layout.collection_list, null);

		views.add(view1);
		views.add(view2);
		viewPager.setAdapter(new MyPageviewAdapter(views));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int page) {
				switch (page) {
				case 0:
					if (currentItem == 1) {
						// One tab's slide distance is offSet * 2 + bmWidth, which is half the
						// screen width; with a 720px screen and a 100px cursor, offSet is 130 and
						// the distance is 360.
						animation = new TranslateAnimation(offSet * 2 + bmWidth, 0, 0, 0);
						companytv.setTextColor(Color.parseColor("#6fb4bc"));
						jobtv.setTextColor(Color.parseColor("#9e9e9e"));
					}
					break;
				case 1:
					if (currentItem == 0) {
						animation = new TranslateAnimation(0, offSet * 2 + bmWidth, 0, 0);
						companytv.setTextColor(Color.parseColor("#9e9e9e"));
						jobtv.setTextColor(Color.parseColor("#6fb4bc"));
					}
					// firstjob stays 0 until initHander handles message 2, so the job list is only
					// fetched when the job page is first opened.
					if (firstjob == 0) {
						progressdialog.show();
						new Thread() {
							public void run() {
								try {
									getjobListData();
									initHander.sendEmptyMessage(2);
								} catch (Exception e) {
									e.printStackTrace();
									initHander.sendEmptyMessage(0);
								}
							}

						}.start();
					}
					break;
				}
				// Set after the switch, so the checks above compare against the page being left.
				currentItem = page;
				animation.setDuration(300);// 动画持续时间
				// Keeps the cursor at its end position once the animation finishes, instead of
				// snapping back.
				animation.setFillAfter(true);
				imageView.startAnimation(animation);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		companyListView = (XListView) view1.findViewById(R.id.listview);
		// Load-more starts off; onLoad turns it on only while the list holds fewer rows than the
		// server total.
		companyListView.setPullLoadEnable(false);
		companyListView.setXListViewListener(this);
		companyListView.setFootText();

		// brandimgpath is bound twice: to the brandimg image view, loaded through setViewImage,
		// and to the tv_brandimg text view, which the item click listener reads back to pass the
		// path on.
		companyAdapter = new SimpleAdapter(this, companyList, R.layout.collection_company_list_item, new String[] { "id", "companyname", "comsize", "comaddress", "comcode",
				"brandimgpath", "brandimgpath" }, new int[] { R.id.comid, R.id.companyname, R.id.comsize, R.id.comaddress, R.id.comcode, R.id.brandimg, R.id.tv_brandimg }) {
			@Override
			public void setViewImage(ImageView v, String imagepath) {
				if (v.getId() == R.id.brandimg) {
					imageLoader.DisplayImage(imagepath, v, R.drawable.c_the_default);
				}
			}

			// Each bind attaches a fresh delete handler that captures this row's position and its
			// comid text view.
			public View getView(final int position, final View convertView, final ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				final TextView comidText = (TextView) view.findViewById(R.id.comid);
				ImageView delImage = (ImageView) view.findViewById(R.id.deleteimg);
				delImage.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						final Dialog addressDialog = new Dialog(CollectionJobActivity.this, R.style.ask_mess_dialog_style);
						addressDialog.setContentView(R.layout.ask_mess_dialog);
						TextView messContent = (TextView) addressDialog.findViewById(R.id.messContent);
						messContent.setText("是否删除本条公司收藏信息？");
						addressDialog.show();

						DisplayMetrics dm = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(dm);
						int width = dm.widthPixels;
						LinearLayout linertishi = (LinearLayout) addressDialog.findViewById(R.id.linertishi);
						// The confirm dialog is sized to 80% of the screen width, e.g. 576px on a
						// 720px screen.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (width * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
						linertishi.setLayoutParams(params);

						TextView yesBtn = (TextView) addressDialog.findViewById(R.id.yesBtn);
						yesBtn.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								addressDialog.dismiss();
								// The id sent to the server is read from the row's comid view,
								// which SimpleAdapter filled from the map's "id" key.
								boolean deleted = myhelper.cancelComCollection(userid, comidText.getText().toString());
								// Once the server has deleted it, removes the row by the position this
								// view was bound at. The adapter is then refreshed so positions are rebound.
								if (deleted) {
									companyList.remove(position);
									companyAdapter.notifyDataSetChanged();
								}
								SimpleToast simpleToast = new SimpleToast(CollectionJobActivity.this, deleted ? "删除成功" : "服务繁忙，请稍候再试");
								simpleToast.setGravity(Gravity.CENTER, 0, 0);
								simpleToast.show();
							}
						});
						TextView noBtn = (TextView) addressDialog.findViewById(R.id.noBtn);
						noBtn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								addressDialog.dismiss();
								SimpleToast simpleToast = new SimpleToast(CollectionJobActivity.this, "取消删除");
								simpleToast.setGravity(Gravity.CENTER, 0, 0);
								simpleToast.show();
							}
						});
					}
				});
				return view;
			}
		};
		noDatacompany = (TextView) view1.findViewById(R.id.noData);
		// Initial company fetch runs off the main thread. getCompanyListData catches its own
		// exceptions, so even a failed fetch normally sends message 1 with whatever rows were
		// parsed.
		new Thread() {
			public void run() {
				try {
					getCompanyListData();
					initHander.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
					initHander.sendEmptyMessage(0);
				}
			}
		}.start();
		companyListView.setOnItemClickListener(ComlistOnItemClickListener);

		jobListView = (XListView) view2.findViewById(R.id.listview);
		jobListView.setPullLoadEnable(false);
		jobListView.setXListViewListener(this);
		jobListView.setFootText();

		// Each key fills the view at the same index; shopimage goes to jobimg through setViewImage
		// below.
		jobAdapter = new SimpleAdapter(this, jobList, R.layout.collection_job_list_item, new String[] { "jobid", "jobname", "welfare", "salary", "shopaddress", "shopimage" },
				new int[] { R.id.jobid, R.id.jobname, R.id.welfare, R.id.salary, R.id.address, R.id.jobimg }) {

			public View getView(final int position, final View convertView, final ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				final TextView jobidText = (TextView) view.findViewById(R.id.jobid);

				ImageView delImage = (ImageView) view.findViewById(R.id.deleteimg);
				delImage.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						final Dialog addressDialog = new Dialog(CollectionJobActivity.this, R.style.ask_mess_dialog_style);
						addressDialog.setContentView(R.layout.ask_mess_dialog);
						TextView messContent = (TextView) addressDialog.findViewById(R.id.messContent);
						messContent.setText("是否删除本条职位收藏信息？");
						addressDialog.show();

						DisplayMetrics dm = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(dm);
						int width = dm.widthPixels;
						LinearLayout linertishi = (LinearLayout) addressDialog.findViewById(R.id.linertishi);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (width * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
						linertishi.setLayoutParams(params);

						TextView yesBtn = (TextView) addressDialog.findViewById(R.id.yesBtn);
						yesBtn.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								addressDialog.dismiss();
								// Job rows are cancelled by job id through cancelCollection,
								// unlike company rows.
								boolean deleted = myhelper.cancelCollection(userid, jobidText.getText().toString());
								if (deleted) {
									jobList.remove(position);
									jobAdapter.notifyDataSetChanged();
								}
								SimpleToast simpleToast = new SimpleToast(CollectionJobActivity.this, deleted ? "删除成功" : "服务繁忙，请稍候再试");
								simpleToast.setGravity(Gravity.CENTER, 0, 0);
								simpleToast.show();
							}
						});
						TextView noBtn = (TextView) addressDialog.findViewById(R.id.noBtn);
						noBtn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								addressDialog.dismiss();
								SimpleToast simpleToast = new SimpleToast(CollectionJobActivity.this, "取消删除");
								simpleToast.setGravity(Gravity.CENTER, 0, 0);
								simpleToast.show();
							}
						});
					}
				});

				return view;
			}

			public void setViewImage(ImageView v, String imagepath) {
				if (v.getId() == R.id.jobimg) {
					imageLoader.DisplayImage(imagepath, v, R.drawable.c_the_default);
				}
			}

		};
		noDatajob = (TextView) view2.findViewById(R.id.noData);
		jobListView.setOnItemClickListener(JoblistOnItemClickListener);
	}

	private void InitTextView() {
		companytv = (TextView) findViewById(R.id.company);
		jobtv = (TextView) findViewById(R.id.job);

		companytv.setOnClickListener(new MyOnClickListener(0));
		jobtv.setOnClickListener(new MyOnClickListener(1));
	}

	private void InitImageView() {
		imageView = (ImageView) findViewById(R.id.donghuaimg);
		cursor = BitmapFactory.decodeResource(getResources(), R.drawable.b_switch_line_a);
		bmWidth = cursor.getWidth();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenW = dm.widthPixels;
		// Centres the cursor in the left half: (720 / 2 - 100) / 2 = 130 for a 720px screen and a
		// 100px bitmap.
		offSet = (screenW / 2 - bmWidth) / 2;
		// Moves the cursor image to the first tab's position before any animation runs.
		matrix.postTranslate(offSet, 0);
		imageView.setImageMatrix(matrix);

		currentItem = 0;
	}

	/*
	 * 头标点击监听
	 */
	private class MyOnClickListener implements View.OnClickListener {

		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Tab clicks only change the pager page, so the animation, recolouring and lazy job
			// fetch all go through onPageSelected.
			viewPager.setCurrentItem(index);
		}
	};

	private SimpleAdapter companyAdapter;
	private XListView companyListView;
	private TextView noDatacompany;
	private TextView noDatajob;
	private Handler mHandler;
	/**
	 * Zero-based server page index; a request starts at companyoffset * 20. companytotal holds the
	 * last "total" the server reported.
	 */
	public int companyoffset = 0;
	public int companytotal = 0;
	private List<Map<String, String>> companyList = new ArrayList<Map<String, String>>();
	public int joboffset = 0;
	public int jobtotal = 0;
	private List<Map<String, String>> jobList = new ArrayList<Map<String, String>>();
	private SimpleAdapter jobAdapter;
	private XListView jobListView;
	/**
	 * Becomes 1 once the job list has been delivered, which stops further automatic job fetches on
	 * page selection.
	 */
	private int firstjob = 0;
	/**
	 * Created as a field of the activity on the main thread. Message 0 means a fetch threw, 1
	 * means company data is ready, 2 means job data is ready.
	 */
	private Handler initHander = new Handler() {
		public void handleMessage(Message mes) {
			switch (mes.what) {
			case 0:
				break;
			case 1:
				// The adapter is attached only now, so the list shows no rows until the first
				// fetch has finished.
				companyListView.setAdapter(companyAdapter);
				companyAdapter.notifyDataSetChanged();
				// onLoad works on the page currentItem names, which is the job page if the user
				// has already swiped there.
				onLoad();
				progressdialog.dismiss();
				break;
			case 2:
				firstjob = 1;
				if (jobList.size() > 0) {
					noDatajob.setVisibility(View.GONE);
				} else {
					noDatajob.setVisibility(View.VISIBLE);
				}
				jobListView.setAdapter(jobAdapter);
				jobAdapter.notifyDataSetChanged();
				onLoad();
				progressdialog.dismiss();
				break;
			default:
				// Any other message code just closes the progress dialog.
				progressdialog.dismiss();
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		// After a 1s delay, the fetch runs synchronously on mHandler's thread. The offset is reset
		// and the list cleared, so the refill starts from the first server page.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (currentItem == 0) {
					companyoffset = 0;
					companyList.clear();
					getCompanyListData();
					companyAdapter.notifyDataSetChanged();
					onLoad();
				} else if (currentItem == 1) {
					joboffset = 0;
					jobList.clear();
					getjobListData();
					jobAdapter.notifyDataSetChanged();
					onLoad();
				}
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (currentItem == 0) {
					// A further page exists only when its start row is below the total. With total
					// 45: offset 1 gives 40 < 45, so rows 40–44 load; offset 2 gives 60 < 45,
					// which is false, so nothing loads.
					if ((companyoffset + 1) * 20 < companytotal) {
						companyoffset = companyoffset + 1;
						getCompanyListData();
						companyAdapter.notifyDataSetChanged();
					}
					// Called even when no page was fetched, so the list's load-more state is
					// always stopped.
					onLoad();
				} else if (currentItem == 1) {
					if ((joboffset + 1) * 20 < jobtotal) {
						joboffset = joboffset + 1;
						getjobListData();
						jobAdapter.notifyDataSetChanged();
					}
					onLoad();
				}
			}

		}, 1000);
	}

	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		Date now = new Date();
		// hh is the 12-hour clock, with no AM/PM marker.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

		if (currentItem == 0) {
			companyListView.stopRefresh();
			companyListView.stopLoadMore();
			companyListView.setRefreshTime(df.format(now));
			// Three states: empty shows the noData text and disables load-more; all rows loaded
			// hides it and disables load-more; otherwise load-more is enabled.
			if (companyList.size() == 0) {
				noDatacompany.setVisibility(View.VISIBLE);
				companyListView.setPullLoadEnable(false);
			} else if (companyList.size() >= companytotal) {
				noDatacompany.setVisibility(View.GONE);
				companyListView.setPullLoadEnable(false);
			} else {
				noDatacompany.setVisibility(View.GONE);
				companyListView.setPullLoadEnable(true);
			}
		} else if (currentItem == 1) {
			jobListView.stopRefresh();
			jobListView.stopLoadMore();
			jobListView.setRefreshTime(df.format(now));
			if (jobList.size() == 0) {
				noDatajob.setVisibility(View.VISIBLE);
				jobListView.setPullLoadEnable(false);
			} else if (jobList.size() >= jobtotal) {
				noDatajob.setVisibility(View.GONE);
				jobListView.setPullLoadEnable(false);
			} else {
				noDatajob.setVisibility(View.GONE);
				jobListView.setPullLoadEnable(true);
			}
		}
	}

	private void getjobListData() {
		try {
			// Requests 20 rows starting at joboffset * 20.
			String jobliststr = myhelper.getCollectJobList(userid, joboffset * 20, 20);
			// A null, empty or "0" reply leaves jobList and jobtotal unchanged.
			if (jobliststr == null || jobliststr.equals("") || jobliststr.equals("0")) {
				return;
			}
			JSONObject jsonObject = new JSONObject(jobliststr);
			jobtotal = jsonObject.getInt("total");
			JSONArray jsonArray = jsonObject.getJSONArray("datas");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject one = jsonArray.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("jobid", one.optString("jobid"));
				map.put("jobname", one.optString("jobname"));
				// optString returns "" for a missing key. A missing, empty or "null" welfare shows
				// "--", otherwise ";" becomes "、".
				map.put("welfare", (one.optString("welfare") != null && !one.optString("welfare").equals("null") && !one.optString("welfare").equals("")) ? one.optString(
						"welfare").replace(";", "、") : "--");
				// A salary of "3000;5000" becomes "3000-5000元/月"; the literal "null" falls back to
				// "0-10000元/月".
				map.put("salary", (one.optString("salary") != null && !one.optString("salary").equals("null")) ? (one.optString("salary").replace(";", "-") + "元/月") : "0-10000元/月");
				map.put("shopaddress", (one.optString("shopaddress") != null && !one.optString("shopaddress").equals("null")) ? one.optString("shopaddress") : "");
				map.put("shopimage", one.optString("shopimage"));
				jobList.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getCompanyListData() {
		try {
			String comliststr = myhelper.getCollectComList(userid, companyoffset * 20, 20);
			// Same paging as the job list, but getString below throws on a missing key. That ends
			// the loop, and rows already added stay in companyList.
			if (comliststr == null || comliststr.equals("") || comliststr.equals("0")) {
				return;
			}
			JSONObject jsonObject = new JSONObject(comliststr);
			companytotal = jsonObject.getInt("total");
			JSONArray jsonArray = jsonObject.getJSONArray("datas");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject one = jsonArray.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", one.getString("comid"));
				map.put("companyname", one.getString("companyname"));
				map.put("comsize", (one.getString("comsize") != null && !one.getString("comsize").equals("null") && !one.getString("comsize").equals("")) ? one
						.getString("comsize") : "--");
				map.put("comaddress", (one.getString("comaddress") != null && !one.getString("comaddress").equals("null") && !one.getString("comaddress").equals("")) ? one
						.getString("comaddress") : "--");
				map.put("comcode", (one.getString("comcode") != null && !one.getString("comcode").equals("null")) ? one.getString("comcode") : "");
				map.put("brandimgpath", one.getString("brandimgpath"));
				companyList.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private AdapterView.OnItemClickListener ComlistOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The ids are read back from the row's text views, which SimpleAdapter filled from the
			// map.
			TextView comidText = (TextView) view.findViewById(R.id.comid);
			TextView comcodeText = (TextView) view.findViewById(R.id.comcode);
			TextView brandimgtext = (TextView) view.findViewById(R.id.tv_brandimg);
			String comid = comidText.getText().toString();
			String comcode = comcodeText.getText().toString();
			String brandimg = brandimgtext.getText().toString();
			Intent intent = new Intent(CollectionJobActivity.this, CompanyActivity.class);
			// Company details get coordinates from MainActivity's static fields, while job details
			// get this activity's Intent values.
			intent.putExtra("mylongitude", MainActivity.mylongitude);
			intent.putExtra("mylatitude", MainActivity.mylatitude);
			intent.putExtra("comid", comid);
			intent.putExtra("comcode", comcode);
			intent.putExtra("brandimgpath", brandimg);
			startActivity(intent);
		}
	};

	private AdapterView.OnItemClickListener JoblistOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TextView jobidText = (TextView) view.findViewById(R.id.jobid);
			TextView jobnameText = (TextView) view.findViewById(R.id.jobname);
			String jobid = jobidText.getText().toString();
			String jobname = jobnameText.getText().toString();
			Intent intent = new Intent(CollectionJobActivity.this, JobDetailedActivity.class);
			intent.putExtra("longitude", longitude);
			intent.putExtra("latitude", latitude);
			intent.putExtra("jobid", jobid);
			intent.putExtra("jobname", jobname);
			startActivity(intent);
		}
	};

	public void gobackclick(View view) {
		finish();
	}

	public void onResume() {
		Log.w("Baidu Mobstat", "CollectionJobActivity.OnResume()");
		super.onResume();
		// Page start and end are reported with the same label so Baidu Mobstat can pair them.
		StatService.onPageStart(this, "我的收藏");
	}

	public void onPause() {
		Log.w("Baidu Mobstat", "CollectionJobActivity.onPause()");
		super.onPause();
		StatService.onPageEnd(this, "我的收藏");
	}

	Dialog progressdialog;

	/**
	 * Creates the dialog once and reuses it; a touch outside does not close it, so it stays until
	 * initHander dismisses it.
	 */
	private void showProgress() {
		if (progressdialog == null) {
			progressdialog = new Dialog(this, R.style.ask_mess_dialog_style);
			progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressdialog.setContentView(R.layout.precisionbar_dialog);
			progressdialog.setCanceledOnTouchOutside(false);
		}
	}

}
