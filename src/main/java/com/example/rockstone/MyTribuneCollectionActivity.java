/*
 * Shows the signed-in user's collected posts in a paged pull-to-refresh list. onCreate shows a
 * progress dialog, builds the adapter over listMap and starts a background thread for page 0;
 * handle then parses the JSON reply into listMap and rebinds the list. Refresh and load-more run
 * later through handler1, calling the service directly and sharing offset, total and listMap with
 * the first load. Each row fetches its post picture asynchronously, with imgCache keeping
 * downloaded bitmaps by URL and tag_map linking positions to view tags.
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
import android.view.View.OnClickListener;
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
import com.example.rockstone.util.AsyncImageLoader.ImageCallBack;
import com.example.rockstone.util.TagInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

// 我的收藏
public class MyTribuneCollectionActivity extends Activity implements
		XListView.IXListViewListener {

	/**
	 * Backing data for simpleAdapter: the adapter keeps this same list, so rows are cleared or
	 * appended here and then notifyDataSetChanged is called.
	 */
	private List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
	private SharedPreferences settings;
	private String cuserid;
	private TextView tv_tz_title;
	private XListView worklistitem;
	private ImageView gobackimg;
	private MyWebServiceHelper helper = new MyWebServiceHelper();
	private boolean isnone = false;
	private Dialog bar;
	private TextView noData;
	/**
	 * Zero-based page index; each request asks for 5 rows starting at offset * 5, so offset 2
	 * requests rows 10 to 14.
	 */
	private int offset; // 分页
	/**
	 * Row count reported by the server in the latest reply; compared with the loaded size to
	 * decide whether more pages exist.
	 */
	private int total;// 总条数
	private SimpleAdapter simpleAdapter = null;
	AsyncImageLoader loader;
	private String deviceid = "";
	private ImageLoader img; // 加载图片
	HashMap<String, Bitmap> imgCache; // 保存 已经下载过的图片
	HashMap<Integer, TagInfo> tag_map; // 记录 item 位置和图片 tag 的对应关系

	/**
	 * Receives the result of runData's background thread: what 1 carries the reply under
	 * "resultstr", what 0 means the call threw. The progress dialog is dismissed in both cases.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String resu2 = msg.getData().getString("resultstr");
				// Appends the parsed rows, then builds a new adapter over the same listMap and
				// sets it on the list.
				getData(resu2);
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

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mytribunepager_layout);

		// The device id is sent with every list request and with each like.
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		deviceid = tm.getDeviceId();

		// Must run before runData so that bar exists by the time handle dismisses it.
		precisionBar();

		imgCache = new HashMap<String, Bitmap>();
		loader = new AsyncImageLoader();
		tag_map = new HashMap<Integer, TagInfo>();

		settings = getSharedPreferences("hunttingjobinfo", Context.MODE_PRIVATE);
		// Falls back to an empty user id when the preference has never been saved.
		cuserid = settings.getString("cuserid", "");

		tv_tz_title = (TextView) findViewById(R.id.tv_tz_title);
		tv_tz_title.setText("我的收藏");

		img = new ImageLoader(MyTribuneCollectionActivity.this);

		gobackimg = (ImageView) findViewById(R.id.gobackimg);
		worklistitem = (XListView) findViewById(R.id.mytribunedetail);

		worklistitem.setPullLoadEnable(true);
		worklistitem.setXListViewListener(this);

		noData = (TextView) findViewById(R.id.noData);

		gobackimg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		fillWorkListItem();
		runData();

		// Created here on the main thread, so the refresh and load-more runnables posted to it run
		// on that thread.
		handler1 = new Handler();

	}

	/**
	 * Fetches the current page on a new thread and hands the raw string, or a failure, to handle;
	 * the thread never touches views itself.
	 */
	private void runData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message message = new Message();
				try {
					String reString = helper.getMyCollectionlist(cuserid,
							deviceid, offset * 5, 5);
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

	private void fillWorkListItem() {
		final DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Each key in the first array fills the view id at the same index in the second. "imgpath"
		// feeds four views, so setViewImage below decides per view id what that path means.
		simpleAdapter = new SimpleAdapter(this, listMap,
				R.layout.communityitems, new String[] { "cname", "cage",
						"csex", "subject", "message", "distance", "repcount",
						"concerncount", "browsecount", "userheadimg",
						"imgpath", "imgpath", "imgpath", "pid", "cuserid",
						"imgpath", "check", "imgpaths" },
						new int[] { R.id.tv_cname, R.id.tv_cage, R.id.img_csex,
								R.id.tv_subject, R.id.tv_message,
								R.id.tv_hour, R.id.tv_replay_count,
								R.id.tv_concern_count,
								R.id.tv_collection_count, R.id.userhead_img,
								R.id.tv_imgV, R.id.ivPic, R.id.ivDefaultPic,
								R.id.tv_pid, R.id.tv_cuserid, R.id.ivGif,
								R.id.image_care,R.id.ivVideo}) {

					@SuppressLint("DefaultLocale")
					@Override
					public void setViewImage(ImageView v, String imagepath) {
						if (v.getId() == R.id.userhead_img) {
							String urlString = "http://203.0.113.10:8081/headimgfile/"
									+ imagepath;
							img.DisplayImage(urlString, v, R.drawable.user_head);
						}

						if (v.getId() == R.id.ivGif) {
							// 根据后缀判断是否是gif即是否显示gif图片
							String type = "";
							if (imagepath != null && !"".equals(imagepath)) {
								// Takes the text after the last dot, so "a/b.GIF" gives "GIF",
								// which matches case-insensitively; a path with no dot yields the
								// whole string.
								type = imagepath.substring(imagepath
										.lastIndexOf(".") + 1);
							}

							if (!"".equals(type)
									&& type.equalsIgnoreCase("gif")) {
								v.setVisibility(View.VISIBLE);
							} else {
								v.setVisibility(View.GONE);
							}
						}

						if (v.getId() == R.id.ivVideo) {
							// 根据后缀判断是否是mp4 显示播放视频的图标
							String type = "";
							if (imagepath != null && !"".equals(imagepath)) {
								type = imagepath.substring(imagepath
										.lastIndexOf(".") + 1);
							}

							if (!"".equals(type)
									&& type.equalsIgnoreCase("mp4")) {
								v.setVisibility(View.VISIBLE);
							} else {
								v.setVisibility(View.GONE);
							}
						}

						// The placeholder view is always hidden, whatever the path.
						if (v.getId() == R.id.ivDefaultPic) {
							// 去掉默认图片的显示，即默认图片隐藏
							v.setVisibility(View.GONE);
						}
					}

					public View getView(final int position,
							View convertView, ViewGroup parent) {
						final View view = super.getView(position, convertView,
								parent);

						final ImageView user_img = (ImageView) view
								.findViewById(R.id.userhead_img);
						// This local hides the field of the same name and reads the poster's id
						// from the row's hidden text view.
						final TextView cuserid = (TextView) view
								.findViewById(R.id.tv_cuserid);

						final TextView pidText = (TextView) view
								.findViewById(R.id.tv_pid);
						final ImageView careImage = (ImageView) view
								.findViewById(R.id.image_care);
						final TextView tv_concern_count = (TextView) view
								.findViewById(R.id.tv_concern_count);
						final ImageView ivPic = (ImageView) view
								.findViewById(R.id.ivPic);

						user_img.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {

								Intent intent = new Intent(
										MyTribuneCollectionActivity.this,
										PersonalTribuneActivity.class);
								intent.putExtra("cuserid", cuserid.getText()
										.toString());
								startActivity(intent);
							}
						});

						final LinearLayout llyout_care = (LinearLayout) view
								.findViewById(R.id.llyout_care);
						llyout_care.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// the like shows only once the server has taken it
								if (!helper.addConcernPost(deviceid, pidText
										.getText().toString())) {
									Toast.makeText(MyTribuneCollectionActivity.this, "服务繁忙，请稍后再试", Toast.LENGTH_LONG).show();
									return;
								}
								llyout_care.setClickable(false);
								careImage.setImageResource(R.drawable.care_icon);
								// Parses the displayed count and adds one, e.g. "4" becomes "5";
								// only the view text changes, not listMap.
								int concern_count = Integer
										.valueOf(tv_concern_count.getText()
												.toString());
								tv_concern_count.setText(concern_count + 1
										+ "");
								Toast.makeText(MyTribuneCollectionActivity.this,
										"点赞成功", Toast.LENGTH_LONG).show();
							}
						});

						// A stored check value of "1" means the user has already liked the post,
						// so the like area is disabled.
						String isZan = listMap.get(position).get("checkvalue")
								.toString();
						if (isZan != null && !isZan.equals("")
								&& isZan.equals("1")) {
							llyout_care.setClickable(false);
						} else {
							llyout_care.setClickable(true);
						}

						// 处理 listView 的item图片异步加载
						if (ivPic != null) {
							String imgpath = listMap.get(position)
									.get("imgpath").toString();

							// JSON nulls read through getString arrive as the text "null", so that
							// string is treated as no picture, like an empty path.
							if (imgpath == null || "".equals(imgpath)
									|| "null".equals(imgpath)) {
								ivPic.setVisibility(View.GONE);
							} else {
								Bitmap bitmap = imgCache.get(imgpath);

								// The tag is recorded both on the view and in tag_map, so the
								// async callback can find whichever view now carries the latest
								// tag for that position.
								TagInfo tag = new TagInfo();
								tag.setPosition(position);
								tag.setUrl(imgpath);
								ivPic.setTag(tag);
								tag_map.put(position, tag);

								if (bitmap != null) {
									ivPic.setImageBitmap(bitmap);

								} else {
									// The loader may return a bitmap right away; otherwise the
									// callback later caches it and sets it on the matching view,
									// if one is still on screen.
									bitmap = loader.loadBitmapByTag(tag,
											new ImageCallBack() {

												@Override
												public void obtainImage(
														TagInfo ret_info) {
													imgCache.put(ret_info
															.getUrl(), ret_info
															.getBitmap());
													ImageView tag_view = (ImageView) worklistitem
															.findViewWithTag(tag_map
																	.get(ret_info
																			.getPosition()));
													if (tag_view != null)
														tag_view.setImageBitmap(ret_info
																.getBitmap());
												}
											});
									// Shows the no-picture drawable until the callback supplies
									// the real bitmap.
									if (bitmap == null) {
										ivPic.setImageResource(R.drawable.club_no_pic);
									}
								}
								ivPic.setVisibility(View.VISIBLE);
							}

						}

						// 根据用户性别更改年龄标签的背景
						TextView csex = (TextView) view
								.findViewById(R.id.img_csex);
						TextView cage = (TextView) view
								.findViewById(R.id.tv_cage);
						// Any value other than "男", including a missing view, gets the female
						// background.
						if (csex != null && "男".equals(csex.getText().toString())) {
							cage.setBackgroundResource(R.drawable.sex_m_icon);
						} else {
							cage.setBackgroundResource(R.drawable.sex_f_icon);
						}

						return view;
					}

				};

		worklistitem
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						TextView pidText = (TextView) view
								.findViewById(R.id.tv_pid);

						Intent intent = new Intent(
								MyTribuneCollectionActivity.this,
								CommuntyDetailedActity.class);
						// The post id comes from the row's hidden tv_pid text.
						intent.putExtra("postid", pidText.getText().toString());
						startActivity(intent);
					}
				});

		worklistitem.setAdapter(simpleAdapter);
	}

	/**
	 * Parses one page reply and appends its rows to listMap. Null, empty and "1" replies are
	 * skipped. A missing key read with getString throws, which ends the loop; rows finished before
	 * it stay in the list.
	 */
	private void getData(String reString) {
		try {
			if (reString != null && !reString.equals("")
					&& !reString.equals("1")) {
				JSONObject jsObject = new JSONObject(reString);
				// total is overwritten by every parsed reply, including ones from refresh and
				// load-more.
				total = jsObject.getInt("total");
				JSONArray jsarray = jsObject.getJSONArray("datas");

				if (jsarray != null && jsarray.length() > 0) {
					for (int i = 0; i < jsarray.length(); i++) {
						Map<String, Object> onejob = new HashMap<String, Object>();
						JSONObject oneobject = jsarray.getJSONObject(i);

						onejob.put("cname", oneobject.optString("cname"));
						onejob.put("cage", oneobject.optString("cage"));
						onejob.put("csex", oneobject.optString("csex"));
						onejob.put("userheadimg",
								oneobject.optString("userheadimg"));
						onejob.put("channel_id",
								oneobject.getString("channel_id"));

						String subject = oneobject.optString("subject");
						onejob.put("subject", subject);
						String message = oneobject.optString("message");
						onejob.put("message", message);

						String imgs = oneobject.getString("imgpath");
						String imgpaths = oneobject.getString("imgpaths");

						onejob.put("imgpath", imgs);
						onejob.put("imgpaths", imgpaths);

						onejob.put("distance", oneobject.getString("distance"));
						onejob.put("repcount", oneobject.getString("repcount"));
						onejob.put("concerncount",
								oneobject.getString("concerncount"));
						onejob.put("browsecount",
								oneobject.getString("browsecount"));
						onejob.put("pid", oneobject.getString("pid"));
						onejob.put("collection_id",
								oneobject.getString("collection_id"));
						onejob.put("cuserid", oneobject.getString("cuserid"));
						// 获得后台的点赞状态check，来判断是否可以点赞
						onejob.put("checkvalue", oneobject.getString("check"));

						// Stored twice: the raw flag under "checkvalue" for getView, and a
						// drawable id under "check" that the adapter shows in image_care.
						String check = oneobject.getString("check");
						if (check != null && !check.equals("")
								&& check.equals("1")) {
							onejob.put("check", R.drawable.care_icon);
						} else {
							onejob.put("check", R.drawable.care_icon_z);
						}
						listMap.add(onejob);
					}
				}
			}
		} catch (Exception e) {
			System.out.println(" error :" + e.getMessage());
		}
	}

	private Handler handler1;

	@Override
	public void onRefresh() {
		// After a one-second delay, restarts from page 0: clears the list, refetches and rebinds.
		handler1.postDelayed(new Runnable() {

			@Override
			public void run() {
				offset = 0;
				listMap.clear();
				String reString = helper.getMyCollectionlist(cuserid, deviceid,
						offset * 5, 5);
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
				// Fetches only when the next page starts below total. With total 12: offset 0
				// loads rows 5 to 9, offset 1 loads rows 10 to 14, and at offset 2 the check 15 <
				// 12 fails, so nothing is fetched.
				if ((offset + 1) * 5 < total) {
					offset++;
					String reString = helper.getMyCollectionlist(cuserid,
							deviceid, offset * 5, 5);
					getData(reString);
					simpleAdapter.notifyDataSetChanged();
				}
				// Runs even when no page was fetched, so the footer spinner always stops.
				onLoad();
			}
		}, 1000);
	}

	/**
	 * Ends both pull indicators, stamps the refresh time, and sets footer state from the row
	 * count. An empty list shows noData. A list holding total or more rows disables load-more, and
	 * any other size enables it.
	 */
	private void onLoad() {
		Date now = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		worklistitem.stopRefresh();
		worklistitem.stopLoadMore();
		worklistitem.setRefreshTime(df.format(now));
		
		if(listMap.size() == 0) {   //没有数据
			noData.setVisibility(View.VISIBLE);
			worklistitem.setPullLoadEnable(false);
		}else if(listMap.size() >= total) {   //已加载全部数据 ， 隐藏尾部
			noData.setVisibility(View.GONE);
			worklistitem.setPullLoadEnable(false);
		}else {                                               //有数据
			noData.setVisibility(View.GONE);
			worklistitem.setPullLoadEnable(true);
		}
	}


	/**
	 * Shows a modal progress dialog without a title that the user can dismiss by touching outside.
	 * Both branches of handle close it.
	 */
	public void precisionBar() {

		bar = new Dialog(MyTribuneCollectionActivity.this,
				R.style.ask_mess_dialog_style);
		bar.requestWindowFeature(Window.FEATURE_NO_TITLE);
		bar.setContentView(R.layout.precisionbar_dialog);
		bar.setCanceledOnTouchOutside(true);
		bar.show();
	}

}
