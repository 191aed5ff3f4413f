/*
 * Lists the stored user's invitation records with status "5", twenty per page, and lets each row
 * be confirmed or refused. onCreate shows a progress dialog and starts a thread that runs getData
 * into listMap. inHandler then binds the adapter on the main thread, runs onLoad and closes the
 * dialog. onRefresh and onLoadMore reset or advance noticeOffset and fetch again. Each row's
 * confirm and refuse buttons open a yes/no prompt; yes sends the row's bcid with status "6" or "9"
 * through updateResumestate and, on success, removes that row from listMap locally.
 */
package com.example.rockstone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.rockstone.autoListView.XListView;
import com.example.rockstone.autoListView.XListView.IXListViewListener;
import com.example.rockstone.tools.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 状态为 5 的邀请记录列表，可确认或拒绝
 */
public class EntryNoticeAct extends Activity implements IXListViewListener {

	private XListView worklistitem;
	/**
	 * The adapter is given this same list instance, and getData, onRefresh and the row removals
	 * all change it. Each change therefore needs notifyDataSetChanged to reach the screen.
	 */
	private List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
	private Handler handler1;
	private String cuserid;
	private MyWebServiceHelper helper = new MyWebServiceHelper();
	private SimpleAdapter simpleAdapter = null;
	private ImageLoader imageLoader;
	/**
	 * Server-reported "total". Row removals shrink listMap but leave this value as it was until
	 * the next successful fetch.
	 */
	private int noticeTotal;
	/**
	 * Zero-based page index; the request offset is noticeOffset * 20.
	 */
	private int noticeOffset;
	private TextView noData;
	private SharedPreferences settings;
	Dialog progressdialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entrypager_notice_layout);
		settings = getSharedPreferences("hunttingjobinfo", MODE_PRIVATE);
		// Empty string when no user id is stored.
		cuserid = settings.getString("cuserid", "");// 获取用户id
		imageLoader = new ImageLoader(this);
		showProgress();
		progressdialog.show();
		ImageView gobackimg = (ImageView) findViewById(R.id.gobackimg);
		gobackimg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				EntryNoticeAct.this.finish();
			}
		});

		// Main-thread handler; refresh and load-more run one second after the gesture.
		handler1 = new Handler();
		fillWorkListItem();
	}

	private void fillWorkListItem() {
		noData = (TextView) findViewById(R.id.noData);
		worklistitem = (XListView) findViewById(R.id.entrydetail);
		worklistitem.setPullLoadEnable(true);
		worklistitem.setXListViewListener(this);
		// The fetch runs on a worker thread, and binding waits for message 1 on inHandler. A fetch
		// that fails inside getData is caught there, so it still ends in message 1.
		new Thread() {
			public void run() {
				try {
					getData();
					inHandler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
					inHandler.sendEmptyMessage(0);
				}
			}
		}.start();
		/**
		 * 自定义自定义适配器 要呈现的数据、 xml视图、 xml中的组件 list的id ，设置图片
		 */
		simpleAdapter = new SimpleAdapter(this, listMap,
				R.layout.entrymessage_detail_layout, new String[] {
						"companyname", "salary", "jproperty", "jobname",
						"aptitudecheck", "applytype", "shopimage", "bcid",
						"jobid" },
				new int[] { R.id.tv_companyname, R.id.tv_salary,
						R.id.tv_jproperty, R.id.tv_jobname,
						R.id.img_resumestate, R.id.tv_applytype,
						R.id.userheadimg, R.id.tv_bcid, R.id.tv_jobid }) {

			// String values bound to ImageViews land here. Only userheadimg loads its URL through
			// ImageLoader, with c_the_default as placeholder.
			public void setViewImage(ImageView v, String imagepath) {

				if (v.getId() == R.id.userheadimg)
					imageLoader.DisplayImage(imagepath, v,
							R.drawable.c_the_default);
			}

			public View getView(final int position, View convertView,
					ViewGroup parent) {

				// The dialog listeners capture position. notifyDataSetChanged rebinds visible rows
				// through getView, so after a removal each row's listeners carry its new position.
				View view = super.getView(position, convertView, parent);

				// bcid and jobid are bound into row TextViews so the click handlers can read them
				// back from the row being bound.
				Button btn_refuse = (Button) view.findViewById(R.id.btn_refuse);
				final TextView tv_bcid = (TextView) view.findViewById(R.id.tv_bcid);
				Button btn_confirm = (Button) view
						.findViewById(R.id.btn_confirm);
				Button btn_view = (Button) view.findViewById(R.id.btn_view);
				final TextView tv_jobid = (TextView) view
						.findViewById(R.id.tv_jobid);

				// Opens EmployActivity with this row's job id and the user id.
				btn_view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(EntryNoticeAct.this,
								EmployActivity.class);
						intent.putExtra("jobid", tv_jobid.getText().toString());
						intent.putExtra("cuserid", cuserid);
						startActivity(intent);
					}
				});

				// Confirm asks first. Only the yes button sends status "6" for this row's bcid and
				// then, once the server has answered, drops the row; the no button just closes the
				// dialog.
				btn_confirm.setOnClickListener(new OnClickListener() {

					// A new dialog is built on each tap, so the yes and no listeners below belong
					// to this one prompt only.
					@Override
					public void onClick(View view) {
						// 是否执行操作
						final Dialog addressDialog = new Dialog(EntryNoticeAct.this,
								R.style.ask_mess_dialog_style);
						addressDialog.setContentView(R.layout.ask_mess_dialog);
						((TextView) addressDialog.findViewById(R.id.messContent))
								.setText("是否执行操作");
						addressDialog.show();

						// Sizes the prompt's content to 80% of the screen width; on a
						// 1080-pixel-wide display it is 864 pixels wide.
						DisplayMetrics dm = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(dm);
						int width = dm.widthPixels;
						LinearLayout linertishi = (LinearLayout) addressDialog
								.findViewById(R.id.linertishi);
						android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								(int) (width * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
						linertishi.setLayoutParams(params);

						TextView yesBtn = (TextView) addressDialog
								.findViewById(R.id.yesBtn);
						yesBtn.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// The prompt is dismissed before the call, so it is gone whatever
								// the result.
								addressDialog.dismiss();
								// The boolean result decides both whether the row is removed and
								// which toast appears.
								boolean done = helper.updateResumestate(tv_bcid.getText()
										.toString(), "6");
								// Once the server has answered, removing the row from listMap and
								// notifying the adapter drops it from the list without fetching again.
								if (done) {
									listMap.remove(position);
									simpleAdapter.notifyDataSetChanged();
								}
								// 提示操作结果
								SimpleToast simpleToast = new SimpleToast(
										EntryNoticeAct.this, done ? "操作成功" : "操作失败");
								simpleToast.setGravity(Gravity.CENTER, 0, 0);
								simpleToast.show();
							}
						});

						TextView noBtn = (TextView) addressDialog
								.findViewById(R.id.noBtn);
						noBtn.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								addressDialog.dismiss();
								// 提示取消操作
								SimpleToast simpleToast = new SimpleToast(
										EntryNoticeAct.this, "取消操作");
								simpleToast.setGravity(Gravity.CENTER, 0, 0);
								simpleToast.show();
							}
						});
					}
				});

				// Refuse uses the same prompt as btn_confirm; only the status sent on yes differs.
				btn_refuse.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						// 是否执行操作
						final Dialog addressDialog = new Dialog(EntryNoticeAct.this,
								R.style.ask_mess_dialog_style);
						addressDialog.setContentView(R.layout.ask_mess_dialog);
						((TextView) addressDialog.findViewById(R.id.messContent))
								.setText("是否执行操作");
						addressDialog.show();

						DisplayMetrics dm = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(dm);
						int width = dm.widthPixels;
						LinearLayout linertishi = (LinearLayout) addressDialog
								.findViewById(R.id.linertishi);
						android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								(int) (width * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
						linertishi.setLayoutParams(params);

						TextView yesBtn = (TextView) addressDialog
								.findViewById(R.id.yesBtn);
						yesBtn.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								addressDialog.dismiss();
								// Sends status "9" for this row's bcid, where confirm sends "6".
								boolean done = helper.updateResumestate(tv_bcid.getText()
										.toString(), "9");
								if (done) {
									// On success the row is dropped from listMap at its bound
									// position and the list is redrawn without a new fetch.
									listMap.remove(position);
									simpleAdapter.notifyDataSetChanged();
								}
								// 提示操作结果
								SimpleToast simpleToast = new SimpleToast(
										EntryNoticeAct.this, done ? "操作成功" : "操作失败");
								simpleToast.setGravity(Gravity.CENTER, 0, 0);
								simpleToast.show();
							}
						});

						TextView noBtn = (TextView) addressDialog
								.findViewById(R.id.noBtn);
						noBtn.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// No only closes the prompt and shows a cancel toast; nothing is
								// sent.
								addressDialog.dismiss();
								// 提示取消操作
								SimpleToast simpleToast = new SimpleToast(
										EntryNoticeAct.this, "取消操作");
								simpleToast.setGravity(Gravity.CENTER, 0, 0);
								simpleToast.show();
							}
						});
					}
				});
				return view;
			}
		};
	}

	private void getData() {
		try {
			JSONObject searchJson = new JSONObject();
			searchJson.put("cuserid", cuserid);
			searchJson.put("status", "5");
			// Requests 20 rows from offset noticeOffset * 20, so page 3 starts at row 60.
			String result = helper.getInvitationByID(searchJson.toString(),
					(noticeOffset) * 20, 20);
			// On a null or empty reply nothing is parsed, and listMap and noticeTotal stay as they
			// were.
			if (result == null || "".equals(result)) {
				return;
			}
			JSONObject jsonObject = new JSONObject(result);
			JSONArray datalistArray = jsonObject.getJSONArray("datas");
			// A reply without "datas" throws on the line above, so noticeTotal keeps its old
			// value.
			noticeTotal = jsonObject.getInt("total");
			for (int i = 0; i < datalistArray.length(); i++) {
				JSONObject oneObject = datalistArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("jobid", oneObject.getString("jobid"));
				map.put("jobname", oneObject.getString("jobname"));
				map.put("jproperty", oneObject.getString("jproperty"));
				String salaryVal = oneObject.getString("salary");
				// " 2000;4000" becomes "2000-4000元" after trimming and replacing.
				salaryVal = salaryVal.trim().replace(";", "-");
				map.put("salary", salaryVal + "元");
				map.put("companyname", oneObject.getString("companyname"));
				if (oneObject.getString("applytype").equals("manual")) {
					map.put("applytype", "手动申请");
				} else {
					map.put("applytype", "自动申请");
				}
				// SimpleAdapter binds an Integer as an image resource; 0 clears the badge a reused row
				// may still show.
				if (oneObject.getString("aptitudecheck").equals("0")) {
					map.put("aptitudecheck", 0);
				} else {
					map.put("aptitudecheck", R.drawable.c_verification_ico);
				}
				// bcid is kept for the row's tv_bcid, which the confirm and refuse handlers send
				// to the server.
				map.put("bcid", oneObject.getString("bcid"));
				map.put("shopimage", oneObject.getString("shopimage"));
				listMap.add(map);
			}
		} catch (Exception err) {
			System.out.println("  error :" + err.getMessage());
		}
	}

	@Override
	public void onRefresh() {
		handler1.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Starts again at page 0 and empties the rows first, so a refresh never mixes old
				// and new pages.
				noticeOffset = 0;
				listMap.clear();
				getData();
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
				// Loads the next page only when it would start below the total. At offset 0 with
				// total 25, 20 < 25, so rows 20 to 24 are fetched; at offset 1, 40 < 25 is false.
				if ((noticeOffset + 1) * 20 < noticeTotal) {
					noticeOffset += 1;
					getData();
					simpleAdapter.notifyDataSetChanged();
				}
				// Runs on both branches, so the load-more footer always stops.
				onLoad();

			}
		}, 1000);
	}

	private void onLoad() {
		Date curDate = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		worklistitem.stopRefresh();
		worklistitem.stopLoadMore();
		worklistitem.setRefreshTime(df.format(curDate));
		// An empty list shows noData and disables pull-up. A list holding at least noticeTotal
		// rows also disables pull-up; otherwise pull-up stays on.
		if (listMap.size() == 0) {
			noData.setVisibility(View.VISIBLE);
			worklistitem.setPullLoadEnable(false);
		} else {
			if (listMap.size() >= noticeTotal) {
				noData.setVisibility(View.GONE);
				worklistitem.setPullLoadEnable(false);
			} else {
				noData.setVisibility(View.GONE);
				worklistitem.setPullLoadEnable(true);
			}
		}
	}

	// 数据加载结束后绑定适配器并关闭进度框
	private Handler inHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The adapter is set only after the first fetch, then the footer and empty state are
			// updated; 0 and any other value only close the dialog.
			case 1:
				worklistitem.setAdapter(simpleAdapter);
				simpleAdapter.notifyDataSetChanged();
				onLoad();
				progressdialog.dismiss();
				break;
			case 0:
				progressdialog.dismiss();
				break;
			default:
				progressdialog.dismiss();
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// a screen closed while loading takes its progress dialog with it
		progressdialog.dismiss();
		super.onDestroy();
	}

	private void showProgress() {
		// Created once; requestWindowFeature has to run before setContentView.
		if (progressdialog == null) {
			progressdialog = new Dialog(this,
					R.style.ask_mess_dialog_style);
			progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressdialog.setContentView(R.layout.precisionbar_dialog);
			progressdialog.setCanceledOnTouchOutside(false);
		}
	}
}
