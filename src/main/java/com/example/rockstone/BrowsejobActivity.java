/*
 * Lists the jobs a user has browsed in pages of twenty, with pull-to-refresh, per-row deletion,
 * clear-all deletion and a tap that opens the job's detail screen. onCreate takes the user id and
 * coordinates from the launching intent, shows a progress dialog and builds the adapter over
 * joblist. It then runs the first getData on a background thread, which posts to inHandler;
 * message 1 attaches the adapter and calls onLoad, while any other message only dismisses the
 * dialog. Later refreshes and page loads run getData from Runnables posted to mHandler after one
 * second. getData and the delete handlers change the shared joblist, and onLoad derives the empty
 * label and pull-up state from it and total.
 */
package com.example.rockstone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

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

public class BrowsejobActivity extends Activity implements XListView.IXListViewListener {
	/**
	 * longitude and latitude are only passed on to the detail screen.
	 */
	private String userid, longitude, latitude;
	private MyWebServiceHelper myhelper = new MyWebServiceHelper();
	private XListView joblistView;
	private List<Map<String, String>> joblist = new ArrayList<Map<String, String>>();
	private Handler mHandler;
	private TextView nodataText;
	/**
	 * Zero-based page index; getData requests from offset*20.
	 */
	public int offset = 0;
	/**
	 * Server count of browse records, compared against the loaded rows to stop paging.
	 */
	public int total = 0;
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleAdapter simpleAdapter;
	private ImageLoader imageLoader;
	Dialog progressdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browse_job_layout);
		imageLoader = new ImageLoader(this);
		// showProgress only builds the dialog, so it is shown here separately.
		showProgress();
		progressdialog.show();
		userid = getIntent().getStringExtra("userid");
		longitude = getIntent().getStringExtra("longitude");
		latitude = getIntent().getStringExtra("latitude");
		mHandler = new Handler();
		nodataText = (TextView) findViewById(R.id.nodataText);
		joblistView = (XListView) findViewById(R.id.browsejoblist);
		joblistView.setPullLoadEnable(true);
		joblistView.setXListViewListener(this);
		// Each key maps to the view at the same index. shopimage goes to the image view through
		// setViewImage below, and browseid fills a row view that the delete action reads back.
		simpleAdapter = new SimpleAdapter(this, joblist,
				R.layout.browse_job_list_item, new String[] { "jobid",
						"jobname", "welfare", "salary", "browsedate",
						"browseid", "shopimage" }, new int[] { R.id.jobid,
						R.id.jobname, R.id.welfare, R.id.salary,
						R.id.browsedate, R.id.browseid, R.id.jobimg }) {
			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				final TextView browseid = (TextView) view
						.findViewById(R.id.browseid);
				ImageView delImage = (ImageView) view
						.findViewById(R.id.deleteimg);
				delImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A confirmation dialog is built on each tap and sized to 80% of the
						// screen width, for example 864 px on a 1080 px screen.
						final Dialog addressDialog = new Dialog(
								BrowsejobActivity.this, R.style.ask_mess_dialog_style);
						addressDialog.setContentView(R.layout.ask_mess_dialog);
						TextView tishicent = (TextView) addressDialog
								.findViewById(R.id.messContent);
						tishicent.setText("是否删除本条浏览记录");
						addressDialog.show();
						DisplayMetrics dm = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(dm);
						int width = dm.widthPixels;
						LinearLayout linertishi = (LinearLayout) addressDialog
								.findViewById(R.id.linertishi);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								(int) (width * 0.8),
								LinearLayout.LayoutParams.WRAP_CONTENT);
						linertishi.setLayoutParams(params);
						TextView yesBtn = (TextView) addressDialog
								.findViewById(R.id.yesBtn);
						yesBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								addressDialog.dismiss();
								// Deletes by the browse id shown in the row; only on success is
								// the row at the captured position removed locally, and total is
								// left as it was.
								boolean deleted = myhelper.delBrowsejobById(browseid.getText()
										.toString());
								if (deleted) {
									joblist.remove(position);
									simpleAdapter.notifyDataSetChanged();
								}
								SimpleToast simpleToast = new SimpleToast(
										BrowsejobActivity.this, deleted ? "删除成功" : "删除失败");
								simpleToast
										.setGravity(Gravity.CENTER, 0, 0);
								simpleToast.show();
							}
						});
						TextView noBtn = (TextView) addressDialog
								.findViewById(R.id.noBtn);
						noBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								addressDialog.dismiss();
								SimpleToast simpleToast = new SimpleToast(
										BrowsejobActivity.this, "取消删除");
								simpleToast
										.setGravity(Gravity.CENTER, 0, 0);
								simpleToast.show();
							}
						});
					}
				});
				return view;
			}

			public void setViewImage(ImageView v, String imagepath) {
				switch (v.getId()) {
				case R.id.jobimg:
					// shopimage is passed to the loader as given, with c_the_default shown as the
					// placeholder.
					imageLoader.DisplayImage(imagepath, v,
							R.drawable.c_the_default);
					break;
				}
			}
		};
		// The job id is read from the clicked row's bound text, and the intent carries the
		// coordinates this screen received.
		joblistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView jobidText = (TextView) view.findViewById(R.id.jobid);
				Intent intent = new Intent(BrowsejobActivity.this,
						JobDetailedActivity.class);
				intent.putExtra("jobid", jobidText.getText().toString());
				intent.putExtra("longitude", longitude);
				intent.putExtra("latitude", latitude);
				BrowsejobActivity.this.startActivity(intent);
			}
		});
		// The first page loads off the UI thread; inHandler is created with the activity, so its
		// messages, and the adapter binding they trigger, run on the main thread.
		new Thread() {
			public void run() {
				try {
					getData();
					// getData catches its own exceptions, so a failed load still sends 1 and ends
					// with an empty list and the no-data label.
					inHandler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
					inHandler.sendEmptyMessage(0);
				}
			}
		}.start();
	}
	/**
	 * Every message dismisses the progress dialog; only what == 1 also binds the list and updates
	 * the refresh state.
	 */
	private Handler inHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				progressdialog.dismiss();
				break;
			case 1:
				joblistView.setAdapter(simpleAdapter);
				simpleAdapter.notifyDataSetChanged();
				onLoad();
				progressdialog.dismiss();
				break;
			default:
				progressdialog.dismiss();
			}
		}
	};
	private void getData() {
			try {
				// Requests twenty rows from offset*20; page 2 starts at row 40.
				String jobliststr = myhelper.getBrowsejobByUserid(
						userid, offset * 20, 20);
				// A null, empty or "0" reply adds nothing and keeps total as it was.
				if (jobliststr != null && !jobliststr.equals("")
						&& !jobliststr.equals("0")) {
					JSONObject jsonObject = new JSONObject(jobliststr);
					total = jsonObject.getInt("total");
					JSONArray jsonArray = jsonObject.getJSONArray("datas");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject one = jsonArray.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("jobid", one.optString("jobid"));
						map.put("jobname", one.optString("jobname"));
						// Welfare items separated by ';' are shown joined by '、', and an empty or
						// literal "null" value shows "--".
						map.put(
								"welfare",
								one.optString("welfare") != null
										&& !one.optString("welfare").equals(
												"null")
										&& !one.optString("welfare").equals("") ? one
										.optString("welfare")
										.replace(";", "、") : "--");
						// A range such as "3000;5000" becomes "3000-5000元/月" and a literal "null"
						// shows "0-10000元/月", while an empty value becomes just "元/月".
						map.put("salary", one.optString("salary") != null
								&& !one.optString("salary").equals("null") ? one
								.optString("salary").replace(";", "-")
								+ "元/月" : "0-10000元/月");
						map.put("browsedate", one.optString("browsedate"));
						map.put("browseid", one.optString("browseid"));
						map.put("shopimage", one.optString("shopimage"));
						joblist.add(map);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Refresh starts over at page zero and empties joblist, since getData only
				// appends.
				offset = 0;
				joblist.clear();
				getData();
				simpleAdapter.notifyDataSetChanged();
				onLoad();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Another page loads only if the rows before it are fewer than total: with total
				// 45 at offset 1, 40 < 45 loads rows 40 to 44, then 60 < 45 fails.
				if ((offset + 1) * 20 < total) {
					offset++;
					getData();
					simpleAdapter.notifyDataSetChanged();
				}
				onLoad();
			}
		}, 1000);
	}

	private void onLoad() {
		joblistView.stopRefresh();
		joblistView.stopLoadMore();
		Date now = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		joblistView.setRefreshTime(df.format(now));
		// No rows shows the empty label and blocks pull-up; at least total rows hides it and
		// blocks pull-up; otherwise pull-up stays on.
		if (joblist.size() == 0) {
			nodataText.setVisibility(View.VISIBLE);
			joblistView.setPullLoadEnable(false);
		} else if (joblist.size() >= total) {
			nodataText.setVisibility(View.GONE);
			joblistView.setPullLoadEnable(false);
		} else {
			nodataText.setVisibility(View.GONE);
			joblistView.setPullLoadEnable(true);
		}
	}

	public void gobackclick(View view) {
		finish();
	}

	/**
	 * Uses the same 80%-width confirmation dialog as a single row, and on yes deletes every browse
	 * record of userid on the server.
	 */
	public void delAllBrowsejob(View view) {
		final Dialog addressDialog = new Dialog(BrowsejobActivity.this,
				R.style.ask_mess_dialog_style);
		addressDialog.setContentView(R.layout.ask_mess_dialog);
		TextView tishicent = (TextView) addressDialog
				.findViewById(R.id.messContent);
		tishicent.setText("是否清除所有的浏览记录");
		addressDialog.show();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		LinearLayout linertishi = (LinearLayout) addressDialog
				.findViewById(R.id.linertishi);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(int) (width * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
		linertishi.setLayoutParams(params);
		TextView yesBtn = (TextView) addressDialog.findViewById(R.id.yesBtn);
		yesBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addressDialog.dismiss();
				// The local list is cleared once the server has answered; total keeps its old value
				// until the next refresh.
				boolean deleted = myhelper.delAllBrowsejobByUserId(userid);
				if (deleted) {
					joblist.clear();
					simpleAdapter.notifyDataSetChanged();
				}
				SimpleToast simpleToast = new SimpleToast(
						BrowsejobActivity.this, deleted ? "删除成功" : "删除失败");
				simpleToast.setGravity(Gravity.CENTER, 0, 0);
				simpleToast.show();
			}
		});
		TextView noBtn = (TextView) addressDialog.findViewById(R.id.noBtn);
		noBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addressDialog.dismiss();
				SimpleToast simpleToast = new SimpleToast(
						BrowsejobActivity.this, "取消删除");
				simpleToast.setGravity(Gravity.CENTER, 0, 0);
				simpleToast.show();
			}
		});
	}
	@Override
	protected void onDestroy() {
		// a screen closed while loading takes its progress dialog with it
		progressdialog.dismiss();
		super.onDestroy();
	}

	/**
	 * Builds the dialog only while progressdialog is null, so repeated calls reuse it; it ignores
	 * touches outside it. It must run before inHandler or onDestroy use progressdialog.
	 */
	private void showProgress(){
		if(progressdialog==null)
		{
		progressdialog=new Dialog(this,R.style.ask_mess_dialog_style);
		progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressdialog.setContentView(R.layout.precisionbar_dialog);
		progressdialog.setCanceledOnTouchOutside(false);
		}
	}
}
