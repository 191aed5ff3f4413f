/*
 * Shows one community post with its author, counters, pictures or a looping video, and a paged
 * list of replies, and lets the user like, collect, reply, delete, share, report or open a chat.
 * onCreate reads the login flag and user id from shared preferences and loads the first reply
 * page. It then fetches the post detail and the like and collect flags on a background thread and
 * posts to initHander, which fills the views through setdata and initpicture. Replies are fetched
 * 20 at a time into ReplyListMap, which is the backing list of replyadapter. setheight and
 * setImageGridViewHeight give both lists a fixed height equal to their content so every row is
 * laid out inside the scrolling page. Login screens are started with request code 101, and
 * onActivityResult rereads preferences to refresh the collect state.
 */
package com.example.rockstone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.example.rockstone.autoListView.XListView;
import com.example.rockstone.chatActivity.ChatActivity;
import com.example.rockstone.custom.MyVideoView;
import com.example.rockstone.dialog.FriendShare;
import com.example.rockstone.tools.ImageLoader;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Implementing IXListViewListener makes the reply list's pull gestures call onRefresh and
 * onLoadMore below.
 */
public class CommuntyDetailedActity extends Activity implements XListView.IXListViewListener {

	/**
	 * Target folder for saveFile; only its last directory level is created, on demand, with mkdir.
	 */
	private static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/down_yuantou/";

	/**
	 * Every server request in this class goes through this helper; where results are checked, the
	 * string "0" is treated as success.
	 */
	private MyWebServiceHelper myHelper = new MyWebServiceHelper();
	// 帖子ID
	String postid = "0";

	// 被回复的回复ID
	private String replyMessageId = "";
	// 被回复楼层的用户ID
	private String floorusreid = "";
	// 回复者昵称
	private String replyName = "";

	/**
	 * Holds "exist" when the user is logged in, and "notexist" when the preference is missing;
	 * collect, reply and chat test for "exist".
	 */
	private String isLogin = "";
	// 用户id
	private String cuserid = "0";
	// 是否收藏
	private String isCollected = "0";
	// 是否点赞
	private String iscare = "0";
	private ImageView userhead_img;
	private TextView tvusername;
	private TextView tvreleasedate;
	private TextView tvage;
	private TextView tvconcern;
	private TextView tvreplay;
	private TextView tvbrowse;
	private TextView tvsubject;
	private TextView tvmessage;
	private TextView tvnickname;
	private ListView lvPostImages;
	private MyVideoView myVideoView;
	private ImageView collectimg;
	private ImageView careimg;
	private ImageView btnSendimage;
	private SimpleAdapter simpleadepter;
	private ImageView praiseImgView;
	private ScrollView sviewPost;

	private XListView replyList;
	private EditText etReplyContent;
	private SharedPreferences settings;
	Dialog progressdialog;
	private SimpleAdapter replyadapter;
	public ImageLoader imageLoader;
	private AsyncHttpClient asyncHttpClient;
	private Dialog perferdialog;
	private TextView tvuserheadimg;
	private String userheadname;
	/**
	 * Filled from TelephonyManager in onCreate and used as the key for like requests and the
	 * like-state lookup.
	 */
	private String deviceid = "";
	private TextView tvDelete;

	/**
	 * Author id taken from the detail JSON field "id"; the head image passes it to
	 * PersonalTribuneActivity.
	 */
	private String cuid = "";
	// 分享需要的参数
	private FrontiaSocialShareContent mImageContent = new FrontiaSocialShareContent();// 分享内容
	private FrontiaSocialShare mSocialShare = null;// 分享组件
	private String shareText = null; // 分享内容
	private String shareTitle = null;// title
	/**
	 * Default share picture; setdata replaces it with the post's cutimage and restores this
	 * default when that field is empty.
	 */
	String SHARE_IMAGE = "http://www.portal.example/images/logo_c.png";
	private String linkphone; // 作者联系电话，用于在线聊天

	/**
	 * Reply page index; getReplyData asks the server for 20 rows starting at offset * 20.
	 */
	private int offset;

	/**
	 * Raw detail JSON written by the loader thread and parsed by setdata on the main thread only
	 * after message 1 arrives.
	 */
	String retstr = "";

	/**
	 * Shared with replyadapter, so any add, remove or clear here must be followed by
	 * notifyDataSetChanged.
	 */
	private List<Map<String, Object>> ReplyListMap = new ArrayList<Map<String, Object>>();
	/**
	 * Total reply count reported by the server on every page; onLoadMore and setheight compare the
	 * loaded size against it.
	 */
	private int total = 0;
	/**
	 * Created in onCreate on the main thread, so the delayed pull callbacks run on the UI thread.
	 */
	private Handler dataHandler;

	/**
	 * One shared field reassigned by every getView call of the image adapters; each call uses it
	 * immediately after setting it.
	 */
	Holder holder;

	/**
	 * Message 1 means the background load succeeded: the views are filled and both lists resized
	 * before the spinner goes. Any other message only dismisses the spinner, leaving the layout
	 * defaults.
	 */
	private Handler initHander = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				setdata();
				setheight();
				setImageGridViewHeight();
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
	/**
	 * One map per media path under the key "imgpath"; when a video is found it holds the video as
	 * its first entry.
	 */
	private ArrayList<HashMap<String, Object>> imgList = new ArrayList<HashMap<String, Object>>();
	private String imgpath[];
	/**
	 * The full split list of paths, passed to the big-picture viewer together with the tapped
	 * position.
	 */
	private String imgArray[];
	/**
	 * Set by setdata when any path ends in mp4; initpicture then plays imgList.get(0) instead of
	 * building the image adapter.
	 */
	private boolean isVideo = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.communtydetailed);
		mSocialShare = Frontia.getSocialShare();

		sviewPost = (ScrollView) findViewById(R.id.sv_post);
		// Assigned before the reply adapter is built because the row click listeners call it to
		// toggle the keyboard.
		inputMethodManager = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		deviceid = tm.getDeviceId();

		imageLoader = new ImageLoader(this.getApplicationContext());

		settings = this.getSharedPreferences("hunttingjobinfo", MODE_PRIVATE);
		// A missing preference reads as "notexist", so a fresh install counts as logged out.
		isLogin = settings.getString("cmobexorno", "notexist");
		cuserid = settings.getString("cuserid", "");

		postid = this.getIntent().getStringExtra("postid");
		// The browse is recorded before anything is shown, even when cuserid is empty for a
		// logged-out user.
		myHelper.addBrowsePost(cuserid, postid);
		// showProgress only builds the dialog; it stays visible until initHander dismisses it.
		showProgress();
		progressdialog.show();
		dataHandler = new Handler();
		replyList = (XListView) findViewById(R.id.listviewreply);
		// Pull-up paging is on and pull-down refresh is off; setheight and onLoad later switch
		// paging on or off by comparing against total.
		replyList.setPullLoadEnable(true);
		replyList.setPullRefreshEnable(false);
		replyList.setXListViewListener(this);
		// Runs synchronously, so the first page is already in ReplyListMap when the adapter below
		// wraps that same list.
		getReplyData();

		// Each key of a reply map is bound to the view id at the same index; "userheadimg" goes to
		// the head ImageView through setViewImage.
		replyadapter = new SimpleAdapter(this, ReplyListMap, R.layout.replyitem, new String[] { "userheadimg",
				"nickname", "distance", "replay_message", "rep_id", "rep_pid", "replay_author_id", "reply_message_id",
				"reply_name", "floor", "ctu_id" }, new int[] { R.id.reply_headimg, R.id.tvnickname, R.id.replydate,
				R.id.replay_message, R.id.tvrep_id, R.id.tvrep_pid, R.id.tvauthor_id, R.id.reply_message_id,
				R.id.replynickname, R.id.tvsort, R.id.tv_cuserid }) {
			@Override
			public void setViewImage(ImageView v, String headimgpath) {
				// SimpleAdapter calls this for every bound ImageView; only the head image is
				// loaded, through imageLoader with user_head as the placeholder.
				if (v.getId() == R.id.reply_headimg) {// img为ImageView控件ID
					String urlString = "http://203.0.113.10:8081/headimgfile/" + headimgpath;
					imageLoader.DisplayImage(urlString, v, R.drawable.user_head);
				}
			}

			// Lets super bind the texts first, then wires row actions; the listeners capture this
			// row's map and position.
			public View getView(final int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				TextView tvReply = (TextView) view.findViewById(R.id.tvreply);
				TextView tvDelete = (TextView) view.findViewById(R.id.tvDelete);
				TextView tvreplynickname = (TextView) view.findViewById(R.id.replynickname);
				final TextView tv_cuserid = (TextView) view.findViewById(R.id.tv_cuserid);
				TextView replytextview = (TextView) view.findViewById(R.id.replytextview);
				ImageView replyheadimg = (ImageView) view.findViewById(R.id.reply_headimg);
				final Map<String, Object> maptemp = ReplyListMap.get(position);
				if (tvreplynickname != null) {
					// A non-empty reply_name marks a reply to another reply, so the reply-to label
					// and nickname are made visible.
					if (maptemp.get("reply_name").toString() != null && !"".equals(maptemp.get("reply_name").toString())) {
						tvreplynickname.setVisibility(View.VISIBLE);
						replytextview.setVisibility(View.VISIBLE);
					}
				}
				if (tvReply != null) {
					tvReply.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Tapping reply on one's own row resets the target to a top-level
							// reply; otherwise rep_id, ctu_id and nickname are kept for
							// replyOnclick to send.
							if (maptemp.get("replay_author_id").toString().equals(cuserid)) {
								replyMessageId = "";
								replyName = "";
								etReplyContent.setHint("说点什么吧...");
								inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
								etReplyContent.requestFocus();
							} else {
								replyMessageId = maptemp.get("rep_id").toString();
								floorusreid = maptemp.get("ctu_id").toString();
								replyName = maptemp.get("nickname").toString();
								etReplyContent.setHint("回复 " + replyName);
								inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
								etReplyContent.requestFocus();
							}

						}
					});
				}
				if (tvDelete != null) {
					// Only the current user's own replies get a delete button; the stored author
					// id string is compared with cuserid.
					if (maptemp.get("replay_author_id").equals(cuserid)) {
						tvDelete.setVisibility(View.VISIBLE);
						tvDelete.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// On "0" the row at the captured position is dropped locally and
								// the list height recomputed, without refetching the page.
								String retStr = myHelper.deleteReplayPost(maptemp.get("rep_id").toString());
								if (retStr != null && retStr.equals("0")) {
									SimpleToast simpleToast = new SimpleToast(CommuntyDetailedActity.this, "删除成功");
									simpleToast.setGravity(Gravity.CENTER, 0, 0);
									simpleToast.show();
									ReplyListMap.remove(position);
									replyadapter.notifyDataSetChanged();
									setheight();
								} else {
									SimpleToast simpleToast = new SimpleToast(CommuntyDetailedActity.this, "服务繁忙，请稍后再试");
									simpleToast.setGravity(Gravity.CENTER, 0, 0);
									simpleToast.show();
								}
							}
						});
					} else {
						tvDelete.setVisibility(View.GONE);
					}

				}
				// Opens the replier's profile using the user id that the adapter bound into the
				// tv_cuserid text.
				replyheadimg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(CommuntyDetailedActity.this, PersonalTribuneActivity.class);
						intent.putExtra("cuserid", tv_cuserid.getText().toString());
						startActivity(intent);
					}
				});

				return view;
			};
		};
		replyList.setAdapter(replyadapter);

		userhead_img = (ImageView) this.findViewById(R.id.headimg);
		tvusername = (TextView) this.findViewById(R.id.tvusername);
		tvreleasedate = (TextView) this.findViewById(R.id.tvdate);
		tvage = (TextView) this.findViewById(R.id.tvage);
		tvconcern = (TextView) this.findViewById(R.id.tv_concern_count);
		tvreplay = (TextView) this.findViewById(R.id.tv_replay_count);
		tvbrowse = (TextView) this.findViewById(R.id.tv_browse_count);
		tvsubject = (TextView) this.findViewById(R.id.tvsubject);
		tvmessage = (TextView) this.findViewById(R.id.tvmessage);
		lvPostImages = (ListView) this.findViewById(R.id.lvImage);
		myVideoView = (MyVideoView) this.findViewById(R.id.vvVideo);
		tvnickname = (TextView) this.findViewById(R.id.tv_nickname);
		collectimg = (ImageView) this.findViewById(R.id.collectionimg);
		careimg = (ImageView) this.findViewById(R.id.careimg);
		etReplyContent = (EditText) this.findViewById(R.id.etreplycontent);
		tvuserheadimg = (TextView) this.findViewById(R.id.tv_userheadimg);
		praiseImgView = (ImageView) this.findViewById(R.id.image_praise);
		praiseImgView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (iscare != null && !iscare.equals("1")) {
					// the like shows only once the server has taken it
					if (!myHelper.addConcernPost(deviceid, postid)) {
						Toast.makeText(CommuntyDetailedActity.this, "服务繁忙，请稍后再试", Toast.LENGTH_LONG).show();
						return;
					}
					iscare = "1";
					praiseImgView.setImageResource(R.drawable.care_icon);
					// tvconcern holds the concerncount text from setdata, so "12" becomes "13";
					// Integer.valueOf throws on non-numeric text and this listener has no catch.
					int concern_count = Integer.valueOf(tvconcern.getText().toString());
					tvconcern.setText((concern_count + 1) + "");
					Toast.makeText(CommuntyDetailedActity.this, "点赞成功", Toast.LENGTH_LONG).show();
					// Redraws both like icons, careimg and praiseImgView, from iscare so they stay
					// in step.
					setCareImagestate();
				}

			}
		});
		userhead_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CommuntyDetailedActity.this, PersonalTribuneActivity.class);
				intent.putExtra("cuserid", cuid);
				startActivity(intent);
			}
		});
		// Tapping the reply count clears any reply target and the typed text, so the next send is
		// a top-level reply.
		tvreplay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				replyMessageId = "";
				replyName = "";
				etReplyContent.setText("");
				etReplyContent.setHint("说点什么吧...");

			}
		});

		// Network reads run off the main thread; retstr, iscare and isCollected are written here
		// and read by the handler after message 1.
		new Thread() {
			public void run() {
				try {
					retstr = myHelper.findPostDetailedById(postid);
					iscare = myHelper.isConcernPost(deviceid, postid);
					// Without a user id the collect flag is set to "0" without asking the server.
					if (cuserid != null && !cuserid.equals("")) {
						isCollected = myHelper.isCollectedPost(cuserid, postid);
					} else {
						isCollected = "0";
					}
					// Any exception in the three reads skips this and sends 0, so the page keeps
					// its layout defaults.
					initHander.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
					initHander.sendEmptyMessage(0);
				}
			};
		}.start();

		btnSendimage = (ImageView) findViewById(R.id.sendimage);
		tvDelete = (TextView) findViewById(R.id.tvDelete);
		tvDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showDeleteDialog();
			}
		});
		// Scrolls the page back to the top once the content has been set up.
		sviewPost.smoothScrollTo(0, 0);
	}

	/**
	 * Toggles the collect state: the flag and icon change first and the server call follows, and
	 * its result is not checked. Logged-out users are sent to login with request 101.
	 */
	public void collectionOnclick(View view) {
		try {
			if (isLogin.equals("exist")) {
				ImageView collImage = (ImageView) view;
				if (isCollected != null && !isCollected.equals("1")) {
					isCollected = "1";
					collImage.setImageResource(R.drawable.collection_b);
					myHelper.addCollectionPost(cuserid, postid);
					Toast.makeText(CommuntyDetailedActity.this, "收藏成功", Toast.LENGTH_LONG).show();
				} else {
					isCollected = "0";
					collImage.setImageResource(R.drawable.collection_a);
					myHelper.cancelCollectionPost(cuserid, postid);
					Toast.makeText(CommuntyDetailedActity.this, "取消收藏", Toast.LENGTH_LONG).show();
				}
			} else {
				Intent intent = new Intent(this, LoginAct.class);
				startActivityForResult(intent, 101);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only adds a like; when iscare is already "1" the tap does nothing, and there is no unlike
	 * path.
	 */
	public void careonclick(View view) {

		try {

			ImageView careImage = (ImageView) view;
			if (iscare != null && !iscare.equals("1")) {
				// the like shows only once the server has taken it
				if (!myHelper.addConcernPost(deviceid, postid)) {
					Toast.makeText(CommuntyDetailedActity.this, "服务繁忙，请稍后再试", Toast.LENGTH_LONG).show();
					return;
				}
				iscare = "1";
				careImage.setImageResource(R.drawable.care_b);
				Toast.makeText(CommuntyDetailedActity.this, "点赞成功", Toast.LENGTH_LONG).show();
				setCareImagestate();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Requires login and a profile completeness of at least 40 before sending a non-empty reply;
	 * any exception, including a bad completeness string, is caught and nothing is sent.
	 */
	public void replyOnclick(View view) {
		try {
			if (isLogin.equals("exist")) {
				String perinfoStr = myHelper.cuserInfoPercentage(cuserid);
				// The last character of the helper's answer is dropped before parsing, so "35"
				// followed by one trailing character gives 35.0, which is below 40 and opens the
				// profile dialog.
				Double perinfo = Double.valueOf(perinfoStr.substring(0, perinfoStr.length() - 1));
				if (perinfo < 40) {
					showAskPerferinfoDialog();
				} else {
					String replyContent = etReplyContent.getText().toString();
					if (replyContent != null && !"".equals(replyContent)) {
						// An empty reply_message_id and reply_name mark a top-level reply;
						// otherwise they carry the target set by a row's reply button.
						JSONObject replyJsObj = new JSONObject();
						replyJsObj.put("pid", postid);
						replyJsObj.put("replay_author_id", cuserid);
						replyJsObj.put("reply_message", replyContent);
						replyJsObj.put("reply_message_id", replyMessageId);
						replyJsObj.put("reply_name", replyName);
						replyJsObj.put("reply_floor_userid", floorusreid);
						String retStr = myHelper.addReplayPost(replyJsObj.toString());
						if (retStr != null && retStr.equals("0")) {
							SimpleToast simpleToast = new SimpleToast(CommuntyDetailedActity.this, "回复成功");
							simpleToast.setGravity(Gravity.CENTER, 0, 0);
							simpleToast.show();
							inputMethodManager.hideSoftInputFromWindow(etReplyContent.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
							replyMessageId = "";
							replyName = "";
							etReplyContent.setText("");
							etReplyContent.setHint("说点什么吧...");
							CommuntyDetailedActity.this.findViewById(R.id.noData).setVisibility(View.GONE);
							replyList.setVisibility(View.VISIBLE);
							// After a successful send the list restarts from page 0, so the new
							// reply is fetched with the rest instead of being appended locally.
							offset = 0;
							ReplyListMap.clear();
							getReplyData();
							replyadapter.notifyDataSetChanged();
							setheight();
						} else {
							SimpleToast simpleToast = new SimpleToast(CommuntyDetailedActity.this, "服务繁忙，请稍后再试");
							simpleToast.setGravity(Gravity.CENTER, 0, 0);
							simpleToast.show();
						}
					} else {
						Toast.makeText(CommuntyDetailedActity.this, "请输入回复内容", Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Intent intent = new Intent(this, LoginAct.class);
				startActivityForResult(intent, 101);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * A logged-out user always sees the outline collect icon, whatever isCollected holds.
	 */
	private void setImagestate() {
		if (!isLogin.equals("exist")) {
			collectimg.setImageResource(R.drawable.collection_a);
		} else {
			if (isCollected != null && !isCollected.equals("1")) {
				collectimg.setImageResource(R.drawable.collection_a);
			} else {
				collectimg.setImageResource(R.drawable.collection_b);
			}
		}
	}

	/**
	 * Draws both like icons from iscare: outline versions unless it is "1".
	 */
	private void setCareImagestate() {
		if (iscare != null && !iscare.equals("1")) {
			careimg.setImageResource(R.drawable.care_a);
			praiseImgView.setImageResource(R.drawable.care_icon_z);
		} else {
			careimg.setImageResource(R.drawable.care_b);
			praiseImgView.setImageResource(R.drawable.care_icon);
		}
	}

	// 分享
	public void shareOnclick(View view) {
		mImageContent.setContent(shareText);
		mImageContent.setTitle(shareTitle);
		FriendShare friendShare = new FriendShare(this, mImageContent, mSocialShare);
		// The link to the post page is attached only when a post id is known; the image URI is
		// always set.
		if (postid != null && !postid.equals("")) {
			mImageContent.setLinkUrl("http://203.0.113.10:8081/postserver/postAction!getPostDetailedById.dhtml?postid="
									 + postid);
		}
		mImageContent.setImageUri(Uri.parse(SHARE_IMAGE));
		Window mWindow = friendShare.getWindow();
		mWindow.setGravity(Gravity.BOTTOM);
		mWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		friendShare.show();
		friendShare.setCanceledOnTouchOutside(true);

	}

	// 举报
	public void reportOnclick(View view) {
		// The "p" style value tells Report that the id is a post id.
		Intent inteny = new Intent(CommuntyDetailedActity.this, Report.class);
		inteny.putExtra("poruidstr", postid);
		inteny.putExtra("pustylestr", "p");
		startActivity(inteny);
	}

	// 点击返回
	public void onclickgoback(View view) {
		finish();
	}

	/**
	 * Parses the detail JSON into the header views. ctermobnum, imgpath and cutimage use
	 * getString, so a missing key throws and skips the rest of the try. The three calls after the
	 * try still run, even when retstr is empty.
	 */
	public void setdata() {
		if (retstr != null && !"".equals(retstr)) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(retstr);
				linkphone = jsonObject.getString("ctermobnum");
				tvuserheadimg.setText(jsonObject.optString("userheadimg"));
				tvnickname.setText(jsonObject.optString("nickname"));
				tvusername.setText(jsonObject.optString("nickname"));
				tvreleasedate.setText(jsonObject.optString("distance"));
				tvage.setText(jsonObject.optString("cage"));
				tvbrowse.setText(jsonObject.optString("browsecount"));
				tvconcern.setText(jsonObject.optString("concerncount"));
				tvreplay.setText(jsonObject.optString("repcount"));
				tvsubject.setText(jsonObject.optString("subject"));
				tvmessage.setText(jsonObject.optString("message"));
				cuid = jsonObject.optString("id");
				String authorid = jsonObject.optString("author_id");
				// The post author gets the delete button in place of the chat button, and everyone
				// else gets the chat button.
				if (authorid != null && authorid.equals(cuserid)) {
					tvDelete.setVisibility(View.VISIBLE);
					btnSendimage.setVisibility(View.GONE);
				} else {
					tvDelete.setVisibility(View.GONE);
					btnSendimage.setVisibility(View.VISIBLE);
				}
				if (jsonObject.optString("csex").equals("男")) {
					tvage.setBackgroundResource(R.drawable.sex_m_icon);
				} else {
					tvage.setBackgroundResource(R.drawable.sex_f_icon);
				}

				String imagePaths = jsonObject.getString("imgpath");
				if (imagePaths != null && !"".equals(imagePaths)) {
					// For "a.jpg;b.mp4;c.png" the list becomes [a], is cleared to [b] when the mp4
					// is met, then grows to [b, c]; imgArray keeps all three paths.
					String[] imgs = imagePaths.split(";");
					for (int i = 0; i < imgs.length; i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("imgpath", imgs[i]);
						imgList.add(map);
						// The type is the text after the last dot; a path with no dot yields the
						// whole path, which matches no type.
						String type = imgs[i].substring(imgs[i].lastIndexOf(".") + 1);
						if (type.equalsIgnoreCase("mp4")) {
							imgList.clear();
							imgList.add(map);
							isVideo = true;
						}
					}
					imgArray = imgs;
				}
				shareText = jsonObject.optString("message");
				shareTitle = jsonObject.optString("subject");
				SHARE_IMAGE = jsonObject.getString("cutimage");
				if (SHARE_IMAGE == null || SHARE_IMAGE.equals("")) {
					SHARE_IMAGE = "http://www.portal.example/images/logo_c.png";
				}
				// Called from inside the try, so a missing key above means no pictures or video
				// are set up.
				initpicture();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// These run even when retstr is empty, drawing the icons from whatever the flags hold.
		setImagestate();
		setCareImagestate();
		readuserheadimg();

	}

	/**
	 * Reads the head image name back from the hidden text view that setdata filled; the literal
	 * "null" is skipped because Android's optString returns it for a JSON null.
	 */
	private void readuserheadimg() {
		String userheadname = tvuserheadimg.getText().toString();
		if (userheadname != null && !userheadname.equals("") && !userheadname.equals("null")) {
			String urlString = "http://203.0.113.10:8081/headimgfile/" +userheadname;
			imageLoader.DisplayImage(urlString, userhead_img, R.drawable.user_head);
		}
	}

	/**
	 * Writes the bitmap as JPEG at quality 80 into ALBUM_PATH under the given name, overwriting
	 * any file with that name.
	 */
	public void saveFile(Bitmap bm, String fileName) throws IOException {
		File dirFile = new File(ALBUM_PATH);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		File myCaptureFile = new File(ALBUM_PATH + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();

	}

	@SuppressLint("NewApi")
	public void initpicture() {
		progressdialog.show();
		if (!isVideo) {
			if (Build.VERSION.SDK_INT > 20) {
				getSimpleadepterMore();
			} else {
				getSimpleadepter();
			}

			progressdialog.dismiss();
			findViewById(R.id.ivDefaultPic).setVisibility(View.GONE);
			lvPostImages.setVisibility(View.VISIBLE);
			lvPostImages.setAdapter(simpleadepter);
			setImageGridViewHeight();
		} else {
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			findViewById(R.id.ivDefaultPic).setVisibility(View.GONE);
			myVideoView.setVisibility(View.VISIBLE);
			// The first frame's height, after createVideoThumbnail's scaling, becomes the video
			// view's height; with no frame the layout height is kept.
			Bitmap bmap = createVideoThumbnail(imgList.get(0).get("imgpath").toString());
			if (bmap != null) {
				myVideoView.getLayoutParams().height = bmap.getHeight();
			}
			final Uri uri = Uri.parse(imgList.get(0).get("imgpath").toString());
			myVideoView.setVideoURI(uri);
			myVideoView.start();
			// Playback restarts on prepare with looping on, and the completion listener also
			// reloads the same URI.
			myVideoView.setOnPreparedListener(new OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
					// 设置循环播放
					mp.setLooping(true);
				}
			});
			myVideoView.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					myVideoView.setVideoURI(uri);
					myVideoView.start();
				}
			});
		}
	}

	/**
	 * Both from-keys are "imgpath", so each row's path feeds the picture ImageView and the hidden
	 * path text.
	 */
	private void getSimpleadepter() {
		simpleadepter = new SimpleAdapter(this, imgList, R.layout.postimageitem, new String[] { "imgpath", "imgpath" },
				new int[] { R.id.ivItem, R.id.tvImagePath }) {

			@Override
			public void setViewImage(ImageView v, String imagepath) {
				// An empty path hides the picture view; only jpg and png paths are fetched here,
				// and GIFs are handled in getView.
				if (imagepath != null && !"".equals(imagepath)) {
					String type = imagepath.substring(imagepath.lastIndexOf(".") + 1);
					if (type.equalsIgnoreCase("jpg") || type.equalsIgnoreCase("png")) {
						if (v.getId() == R.id.ivItem) {
							Bitmap bmap = getShowBitmap(imagepath);
							v.getLayoutParams().height = bmap.getHeight();
							v.getLayoutParams().width = bmap.getWidth();
							v.setImageBitmap(bmap);
							v.setVisibility(View.VISIBLE);
						}
					}
				} else {
					v.setVisibility(View.GONE);
				}
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				final String imgpath = (String) imgList.get(position).get("imgpath");
				if (imgpath != null && !"".equals(imgpath)) {
					if (convertView == null) {
						holder = new Holder();
						convertView = super.getView(position, convertView, parent);
						holder.myGifView = (GifImageView) convertView.findViewById(R.id.givPic);
						holder.imgView = (ImageView) convertView.findViewById(R.id.ivItem);

						convertView.setTag(holder);
					} else {
						holder = (Holder) convertView.getTag();
					}
					String type = imgpath.substring(imgpath.lastIndexOf(".") + 1);
					if (type.equalsIgnoreCase("gif")) {
						getnetPic(imgpath, holder.myGifView);
						holder.myGifView.setVisibility(View.VISIBLE);

						holder.myGifView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent(CommuntyDetailedActity.this, ShowPostMessagePicAct.class);
								intent.putExtra("fromtype", 2);
								intent.putExtra("imgpath", imgpath);
								startActivity(intent);
							}
						});
					} else if (type.equalsIgnoreCase("jpg") || type.equalsIgnoreCase("png")) {
						holder.imgView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent(CommuntyDetailedActity.this, ShowCompanyBigPicAct.class);
								intent.putExtra("currentitem", position);
								intent.putExtra("datarray", imgArray);
								startActivity(intent);
							}
						});
					}
				}

				return convertView;

			}

		};
	}

	/**
	 * Same as getSimpleadepter but with a layout whose GIF slot is a WebView.
	 */
	private void getSimpleadepterMore() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		simpleadepter = new SimpleAdapter(this, imgList, R.layout.postimageitemmore, new String[] { "imgpath",
				"imgpath" }, new int[] { R.id.ivItem, R.id.tvImagePath }) {

			@Override
			public void setViewImage(ImageView v, String imagepath) {
				if (imagepath != null && !"".equals(imagepath)) {
					String type = imagepath.substring(imagepath.lastIndexOf(".") + 1);
					if (type.equalsIgnoreCase("jpg") || type.equalsIgnoreCase("png")) {
						if (v.getId() == R.id.ivItem) {
							Bitmap bmap = getShowBitmap(imagepath);
							v.getLayoutParams().height = bmap.getHeight();
							v.getLayoutParams().width = bmap.getWidth();
							v.setImageBitmap(bmap);
							v.setVisibility(View.VISIBLE);
						}
					}
				} else {
					v.setVisibility(View.GONE);
				}
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				final String imgpath = (String) imgList.get(position).get("imgpath");
				if (imgpath != null && !"".equals(imgpath)) {
					if (convertView == null) {
						holder = new Holder();
						convertView = super.getView(position, convertView, parent);
						holder.webView = (WebView) convertView.findViewById(R.id.vvPic);
						holder.imgView = (ImageView) convertView.findViewById(R.id.ivItem);

						convertView.setTag(holder);
					} else {
						holder = (Holder) convertView.getTag();
					}
					String type = imgpath.substring(imgpath.lastIndexOf(".") + 1);
					if (type.equalsIgnoreCase("gif")) {
						// The GIF is wrapped in a small HTML page whose image click calls
						// openImage on the object registered as "imagelistner"; the path is
						// HTML-encoded before it goes into the src attribute.
						holder.webView.getSettings().setJavaScriptEnabled(true);
						holder.webView.addJavascriptInterface(new JavascriptInterface(imgpath), "imagelistner");
						String data = "<HTML><IMG onclick=" + "'window.imagelistner.openImage()'" + " src=\""
								+ TextUtils.htmlEncode(imgpath) + "\"" + "width='100%' height='100%'/></HTML>";
						holder.webView.loadDataWithBaseURL(imgpath, data, "text/html", "utf-8", null);
						holder.webView.setVisibility(View.VISIBLE);
					} else if (type.equalsIgnoreCase("jpg") || type.equalsIgnoreCase("png")) {
						holder.imgView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent(CommuntyDetailedActity.this, ShowCompanyBigPicAct.class);
								intent.putExtra("currentitem", position);
								intent.putExtra("datarray", imgArray);
								startActivity(intent);
							}
						});
					}
				}

				return convertView;

			}

		};
	}

	/**
	 * Per-row view cache; only the fields of the active layout are filled, imgView plus either
	 * myGifView or webView.
	 */
	class Holder {
		public ImageView imgView;
		public GifImageView myGifView;
		public WebView webView;
	}

	public class ViewHolder {
		public ImageView image;
	}

	/**
	 * Registered in WebViews as "imagelistner", so a tap on the page calls openImage with the path
	 * given at construction.
	 */
	public class JavascriptInterface {

		private String imgpath;

		public JavascriptInterface(String imgpath) {
			this.imgpath = imgpath;
		}

		public void openImage() {
			Intent intent = new Intent(CommuntyDetailedActity.this, ShowPostMessagePicAct.class);
			intent.putExtra("fromtype", 2);
			intent.putExtra("imgpath", imgpath);
			startActivity(intent);
		}

	}

	/**
	 * Builds the full-screen spinner once; later calls reuse it.
	 */
	private void showProgress() {
		if (null == progressdialog) {
			progressdialog = new Dialog(this, R.style.Dialog_Fullscreen);
			progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressdialog.setContentView(R.layout.precisionbar_dialog);
			progressdialog.setCanceledOnTouchOutside(false);
		}
	}

	// 刷新回复列表
	@Override
	public void onRefresh() {
		// After a one-second delay the list restarts at page 0, is refilled synchronously and
		// redrawn, and the pull animations are stopped.
		dataHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				offset = 0;
				ReplyListMap.clear();
				getReplyData();
				replyadapter.notifyDataSetChanged();
				onLoad();
			}
		}, 1000);
	}

	// 加载更多回复
	@Override
	public void onLoadMore() {
		dataHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// With total 45: offset 0 gives 20 < 45 so rows 20 to 39 load; offset 1 gives 40 <
				// 45 so rows 40 to 44 load; offset 2 gives 60, not below 45, so nothing more is
				// requested.
				if ((offset + 1) * 20 < total) {
					offset++;
					getReplyData();
					replyadapter.notifyDataSetChanged();
				}
				onLoad();
			}
		}, 1000);
	}

	/**
	 * Ends the pull animations, stamps the refresh time and swaps between the no-data view and the
	 * list by size, then resizes through setheight.
	 */
	private void onLoad() {
		replyList.stopRefresh();
		replyList.stopLoadMore();
		Date now = new Date();
		// "hh" is the 12-hour field, so afternoon times show without a marker.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		replyList.setRefreshTime(df.format(now));
		if (ReplyListMap.size() == 0) {
			findViewById(R.id.noData).setVisibility(View.VISIBLE);
			replyList.setPullLoadEnable(false);
			replyList.setVisibility(View.GONE);
		} else {
			if (ReplyListMap.size() >= total) {
				findViewById(R.id.noData).setVisibility(View.GONE);
				replyList.setPullLoadEnable(true);
				replyList.setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.noData).setVisibility(View.GONE);
				replyList.setPullLoadEnable(true);
				replyList.setVisibility(View.VISIBLE);
			}
		}
		setheight();
	}

	/**
	 * Gives the reply list a fixed height equal to its rows; 220 is kept when the list is empty or
	 * holds more rows than total.
	 */
	private void setheight() {
		int height = 220;
		if (ReplyListMap.size() == 0) {
			findViewById(R.id.noData).setVisibility(View.VISIBLE);
			replyList.setVisibility(View.GONE);
		} else {
			if (ReplyListMap.size() > 0 && ReplyListMap.size() < total) {
				// Row 0 is measured and taken as the height of every row.
				View listItem = replyadapter.getView(0, null, replyList);
				listItem.measure(0, 0);
				// While more pages remain, one extra row is counted: rows of 100 px with a 2 px
				// divider and 20 of 45 loaded give 102 * 21 = 2142.
				height = listItem.getMeasuredHeight() * (ReplyListMap.size() + 1) + replyList.getDividerHeight()
						* (ReplyListMap.size() + 1);
				replyList.setPullLoadEnable(true);
				replyList.setVisibility(View.VISIBLE);
			} else if (ReplyListMap.size() > 0 && ReplyListMap.size() == total) {
				View listItem = replyadapter.getView(0, null, replyList);
				listItem.measure(0, 0);
				height = listItem.getMeasuredHeight() * ReplyListMap.size() + replyList.getDividerHeight()
						* ReplyListMap.size();
				// Once every reply is loaded, paging is turned off and the height covers exactly
				// the loaded rows.
				replyList.setPullLoadEnable(false);
				replyList.setVisibility(View.VISIBLE);
			}
		}
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, height);
		replyList.setLayoutParams(lp);
	}

	@SuppressLint("NewApi")
	private void setImageGridViewHeight() {
		int height = 0;
		ListAdapter listAdapter = lvPostImages.getAdapter();
		if (listAdapter == null) {
			return;
		}
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, lvPostImages);
			listItem.measure(0, 0); // 计算子项View 的宽高
			height += listItem.getMeasuredHeight() + listItem.getHeight(); // 统计所有子项的总高度
		}
		// A total not above the divider height, for example with no rows, leaves the layout params
		// unchanged.
		if (height > lvPostImages.getDividerHeight()) {

			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, height);
			lvPostImages.setLayoutParams(lp);
			lvPostImages.deferNotifyDataSetChanged();
		}
	}

	/**
	 * 查询帖子的回复
	 */
	public void getReplyData() {
		try {
			// The start index is offset * 20 with a page size of 20, so offset 2 asks for rows 40
			// to 59.
			String reString = myHelper.getReplyListByPid(postid, offset * 20, 20);
			if (reString != null && !reString.equals("") && !reString.equals("1")) {
				JSONObject jsObject = new JSONObject(reString);
				total = jsObject.getInt("total");
				JSONArray jsarray = jsObject.getJSONArray("datas");
				if (jsarray != null && jsarray.length() > 0) {
					for (int i = 0; i < jsarray.length(); i++) {
						Map<String, Object> onejob = new HashMap<String, Object>();
						JSONObject oneobject = jsarray.getJSONObject(i);
						onejob.put("ctu_id", oneobject.optString("ctu_id"));
						onejob.put("nickname", oneobject.optString("nickname"));
						onejob.put("userheadimg", oneobject.optString("userheadimg"));
						onejob.put("rep_id", oneobject.optString("rep_id"));
						// These fields use getString, so a reply lacking one throws and keeps only
						// the rows added before it.
						onejob.put("rep_pid", oneobject.getString("rep_pid"));
						onejob.put("replay_author_id", oneobject.getString("replay_author_id"));
						onejob.put("replay_message", oneobject.getString("replay_message"));
						onejob.put("reply_message_id", oneobject.getString("reply_message_id"));
						onejob.put("reply_name", oneobject.getString("reply_name"));
						onejob.put("distance", oneobject.getString("distance"));
						onejob.put("floor", oneobject.getString("floor"));
						ReplyListMap.add(onejob);
					}
				}
			}
		} catch (Exception e) {
			System.out.println(" error :" + e.getMessage());
		}
	};
	InputMethodManager inputMethodManager = null;

	// 从登录页返回后执行
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 101:
			settings = this.getSharedPreferences("hunttingjobinfo", MODE_PRIVATE);
			isLogin = settings.getString("cmobexorno", "notexist");
			if (isLogin.equals("exist")) {
				cuserid = settings.getString("cuserid", "");
			}
			isCollected = myHelper.isCollectedPost(cuserid, postid);
			iscare = myHelper.isConcernPost(cuserid, postid);
			setImagestate();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns a screen-width-scaled bitmap for a URL, taken from the shared imgCache or downloaded
	 * and then cached. Any failure is printed, and the result can then be null.
	 */
	public Bitmap getShowBitmap(final String url) {
		Bitmap bitmap = CommunityChannelFragment.imgCache.get(url);

		if (bitmap != null) {
			System.out.println("======缓存中====" + url);
		} else {
			System.out.println("======网络获取====" + url);

			DisplayMetrics metric = new DisplayMetrics();
			CommuntyDetailedActity.this.getWindowManager().getDefaultDisplay().getMetrics(metric);
			try {
				URL myFileURL = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) myFileURL.openConnection();
				// 设置连接超时为6秒
				conn.setConnectTimeout(6000);
				conn.setDoInput(true);
				conn.setUseCaches(false);
				InputStream is = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(is);
				int width = metric.widthPixels;
				int heightPixels = metric.heightPixels;
				int picWidth = bitmap.getWidth();
				int picHight = bitmap.getHeight();

				// The scale is an integer percentage: a 1080 px screen and a 720 x 480 picture
				// give 150, so the bitmap becomes 1080 x 720.
				float tmp = (width * 100) / picWidth;
				if (tmp != 1) {
					bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(picWidth * tmp / 100),
							Math.round(picHight * tmp / 100), true);
				}

				// The scaled bitmap, not the original, is what later lookups of this URL get back.
				CommunityChannelFragment.imgCache.put(url, bitmap);
				is.close();
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return bitmap;
	}

	/**
	 * Asks for confirmation in a dialog set to 80% of the screen width; on "0" from the delete
	 * call the screen closes.
	 */
	private void showDeleteDialog() {
		final Dialog addressDialog = new Dialog(CommuntyDetailedActity.this, R.style.ask_mess_dialog_style);

		addressDialog.setContentView(R.layout.ask_mess_dialog);
		TextView tvMessContent = (TextView) addressDialog.findViewById(R.id.messContent);
		tvMessContent.setText("确定删除帖子？");
		addressDialog.show();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;

		LinearLayout linertishi = (LinearLayout) addressDialog.findViewById(R.id.linertishi);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (width * 0.8),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linertishi.setLayoutParams(params);

		TextView yesBtn = (TextView) addressDialog.findViewById(R.id.yesBtn);
		yesBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addressDialog.dismiss();
				String retStr = myHelper.deletePost(postid);
				if (retStr != null && retStr.equals("0")) {
					SimpleToast simpleToast = new SimpleToast(CommuntyDetailedActity.this, "删除成功");
					simpleToast.setGravity(Gravity.CENTER, 0, 0);
					simpleToast.show();
					finish();
				} else {
					SimpleToast simpleToast = new SimpleToast(CommuntyDetailedActity.this, "服务繁忙，请稍后再试");
					simpleToast.setGravity(Gravity.CENTER, 0, 0);
					simpleToast.show();
				}
			}
		});

		TextView noBtn = (TextView) addressDialog.findViewById(R.id.noBtn);
		noBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addressDialog.dismiss();

			}
		});

	}

	// 默认聊天
	public void contactOnclik(View view) {
		Map map = new HashMap();
		if (view.getId() == R.id.sendimage) {
			if (!isLogin.equals("exist")) {
				Intent intent = new Intent(this, LoginAct.class);
				startActivityForResult(intent, 101);
			} else {
				if (linkphone != null && !linkphone.equals("") && !linkphone.equals("null")) {
					Intent intent = new Intent(CommuntyDetailedActity.this, ChatActivity.class);
					intent.putExtra("chatType", 1);
					intent.putExtra("userId", "c" + linkphone);
					startActivity(intent);
					map.put("action", "send");
				} else {
					SimpleToast simpleToast = new SimpleToast(CommuntyDetailedActity.this, "该联系人暂未开通在线聊天功能，请选择其他联系方式");
					simpleToast.setGravity(Gravity.CENTER, 0, 0);
					simpleToast.show();

				}
			}
		}
	}

	/**
	 * Shows a GIF from the soft-reference gifCache, or downloads it asynchronously and caches it.
	 * A 1080 px screen and a 360 x 240 GIF give a scale of 300, so the view height becomes 720;
	 * the width is left alone.
	 */
	public void getnetPic(final String urlStr, final GifImageView gImageView) {
		final DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		SoftReference<GifDrawable> softGifdrawable = CommunityFragment.gifCache.get(urlStr);
		if (softGifdrawable != null) {
			GifDrawable drawabletmp = softGifdrawable.get();
			if (drawabletmp != null) {
				int picWidth = drawabletmp.getIntrinsicWidth();
				int picHeight = drawabletmp.getIntrinsicHeight();
				float tmp = (dm.widthPixels * 100) / picWidth;
				if (tmp > 100) {
					gImageView.getLayoutParams().height = Math.round(picHeight * tmp / 100);
				}
				gImageView.setImageDrawable(drawabletmp);
			}
		} else {
			// A new client is made for each cache miss; on failure the view keeps whatever it
			// already shows.
			asyncHttpClient = new AsyncHttpClient();
			asyncHttpClient.get(urlStr, new AsyncHttpResponseHandler() {
				@SuppressLint("NewApi")
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					try {
						GifDrawable drawable = new GifDrawable(arg2);
						int picWidth = drawable.getIntrinsicWidth();
						int picHeight = drawable.getIntrinsicHeight();
						float tmp = (dm.widthPixels * 100) / picWidth;
						if (tmp > 100) {
							gImageView.getLayoutParams().height = Math.round(picHeight * tmp / 100);
						}
						gImageView.setImageDrawable(drawable);
						CommunityFragment.gifCache.put(urlStr, new SoftReference<GifDrawable>(drawable));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				}
			});

		}
	}

	/**
	 * Built once and reused. Yes opens PerfectinfoAct for the current user and no just closes.
	 */
	private void showAskPerferinfoDialog() {
		if (perferdialog == null) {
			perferdialog = new Dialog(this, R.style.ask_mess_dialog_style);
			perferdialog.setContentView(R.layout.ask_mess_dialog);
			TextView tvMessContent = (TextView) perferdialog.findViewById(R.id.messContent);
			tvMessContent.setText("回复帖子需要先完善个人资料，是否立即去完善？");

			DisplayMetrics dm = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;

			LinearLayout linertishi = (LinearLayout) perferdialog.findViewById(R.id.linertishi);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (width * 0.8),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			linertishi.setLayoutParams(params);

			TextView yesBtn = (TextView) perferdialog.findViewById(R.id.yesBtn);
			yesBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					perferdialog.dismiss();
					Intent intent = new Intent(CommuntyDetailedActity.this, PerfectinfoAct.class);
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

	@SuppressLint("NewApi")
	private Bitmap createVideoThumbnail(String filePath) {
		Bitmap bitmap = null;
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		try {
			if (filePath != null) {
				HashMap<String, String> headers = null;
				if (headers == null) {
					headers = new HashMap<String, String>();
					headers.put("User-Agent",
							"Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1");
				}
				mmr.setDataSource(filePath, headers);
			}

			// getFrameAtTime with no time argument lets the retriever pick a representative frame.
			bitmap = mmr.getFrameAtTime();
			int picWidth = bitmap.getWidth();
			int picHeight = bitmap.getHeight();
			float tmp = (dm.widthPixels * 100) / picWidth;
			if (tmp > 100) {
				bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(picWidth * tmp / 100),
						Math.round(picHeight * tmp / 100), true);
			}
			System.gc();
		} catch (Exception e) {
		} finally {
			// release() declares IOException on the SDK this is built against.
			try {
				mmr.release();
			} catch (Exception e) {
			}
		}
		return bitmap;
	}
}
