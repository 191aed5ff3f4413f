/*
 * Shows one user's public profile and that user's posts, and lets the signed-in viewer follow,
 * blacklist, report or chat with them. onCreate reads the profile user id from the launching
 * intent and the viewer's own id and login flag from shared preferences. It fills the header
 * through setUserInfo and starts a background thread whose result reaches the main thread through
 * handle, which parses it into listMap and builds the list adapter. Later pulls on the list go
 * through onRefresh and onLoadMore, which reuse listMap, offset and total and end in onLoad. Head
 * images are kept as files under ALBUM_PATH, and post pictures in the imgCache map.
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
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.example.rockstone.autoListView.XListView;
import com.example.rockstone.chatActivity.ChatActivity;
import com.example.rockstone.tools.ImageLoader;
import com.example.rockstone.util.AsyncImageLoader;
import com.example.rockstone.util.TagInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

/**
 * Also acts as the pull list's listener, so XListView calls onRefresh and onLoadMore on this
 * activity.
 */
public class PersonalTribuneActivity extends Activity implements
		XListView.IXListViewListener {

	private ImageView userhead_img;
	private TextView tv_nickname, tv_cage, tv_address_value, tv_post_value,
			tv_fans_value, tv_concern_value, tv_fans, tv_open_detial,
			tv_concern,tv_remove_black,tv_black,tv_phonenum;
	private SharedPreferences settings;
	/**
	 * Id of the user whose profile is shown, taken from the launching intent; it is null if the
	 * extra is absent.
	 */
	private String cuserid = "";
	private String isLogin="";
	private String cuserid_a="";//记录操作个人帖子用户ID
	private String deviceid="";//设备id
	private TextView noData;
	private Button btn_care;
	private LinearLayout ll_contact;

	private XListView worklistitem; // 帖子列表组件
	private Dialog bar;
	private Handler handler1;
	/**
	 * Zero-based page index; each request asks for five posts starting at offset * 5.
	 */
	private int offset;
	private int total;// 总数据条数
	private MyWebServiceHelper helper = new MyWebServiceHelper();
	private boolean isnone = false;
	private SimpleAdapter simpleAdapter=null;
	
	AsyncImageLoader loader;//异步加载图片
	/**
	 * Keyed by a post's imgpath, filled by the loader callback and read before any new load in
	 * getView.
	 */
	HashMap<String, Bitmap>imgCache;//图片缓存
	/**
	 * Last TagInfo set on a post picture for each list position, so a finished load can find the
	 * view that now shows that position.
	 */
	HashMap<Integer, TagInfo> tag_map;
	private ImageLoader imageLoader;
	
	/** SD卡存放相册的目录 */
	private static final String ALBUM_PATH = Environment
			.getExternalStorageDirectory() + "/down_yuantou/";
	
	 String userHeadImgPath="";//用来记录用户头像路径

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personaltribunepager_layout);
		precisionBar();
		
		imgCache=new HashMap<String,Bitmap>();
		loader=new AsyncImageLoader();
		tag_map=new HashMap<Integer, TagInfo>();
		
		//得到设备唯一id
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 
		// The telephony device id is sent with every post list request and with each like.
		deviceid = tm.getDeviceId();
		
		Intent intent = getIntent();
		cuserid= intent.getStringExtra("cuserid");
		
		settings = getSharedPreferences("hunttingjobinfo", Context.MODE_PRIVATE);
		// cuserid holds the viewer's own id, empty when nobody has signed in; cmobexorno holds the
		// login flag that contactOnclik compares with exist.
		cuserid_a = settings.getString("cuserid", "");
		isLogin = settings.getString("cmobexorno", "notexist");
		imageLoader=new ImageLoader(this);

		worklistitem = (XListView) findViewById(R.id.mytribunedetail);
		worklistitem.setPullLoadEnable(true);
		worklistitem.setXListViewListener(this);
		noData = (TextView) findViewById(R.id.noData);// 没有数据时显示

		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_cage = (TextView) findViewById(R.id.tv_cage);
		tv_address_value = (TextView) findViewById(R.id.tv_address_value);
		
		btn_care=(Button) findViewById(R.id.btn_care);
		tv_post_value = (TextView) findViewById(R.id.tv_post_value);
		tv_fans_value = (TextView) findViewById(R.id.tv_fans_value);
		tv_concern_value = (TextView) findViewById(R.id.tv_concern_value);
		ll_contact=(LinearLayout) findViewById(R.id.ll_contact);
		
		/*
		 * cuserid：接收个人tribune传递过来的cuserid
		 * cuserid_a：本地用户存储的用户id
		 */
		if(cuserid != null && cuserid_a != null && cuserid.equals(cuserid_a)){
			// The contact row is hidden when viewers look at their own profile.
			ll_contact.setVisibility(View.GONE);
		}else{
			ll_contact.setVisibility(View.VISIBLE);
		}
		
		btn_care.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View arg0) {
						//判断用户是否已登录  没有登陆跳转登陆页面
						if(cuserid_a == null || "".equals(cuserid_a)){
							Intent intent = new Intent(PersonalTribuneActivity.this, LoginAct.class);
							// Request code 103 makes onActivityResult reload the login state once
							// the login screen closes.
							startActivityForResult(intent, 103);
						}else{
							// addFansPost answers 0 when the follow is stored and 2 when the
							// viewer already follows this user; any other answer, null included,
							// is reported as a failure.
							String result = helper.addFansPost(cuserid_a, cuserid);
							
							String msg = "";
							if(result != null && "0".equals(result)){
								msg = "关注成功";
							}else if(result != null && "2".equals(result)){
								msg = "已关注";
							}else{
								msg = "关注失败";
							}
							SimpleToast simpleToast = new SimpleToast(PersonalTribuneActivity.this, msg);
			        		simpleToast.setGravity(Gravity.CENTER, 0, 0);//居中设置文本信息
			        		simpleToast.show();
						}
					
					}
				});
		
		
		tv_fans = (TextView) findViewById(R.id.tv_fans);
		tv_fans.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View arg0) {
						Intent intent = new Intent(PersonalTribuneActivity.this, MyFocusTribuneActivity.class);
						intent.putExtra("cuserid", cuserid);
						startActivity(intent);
					}
				});
		userhead_img = (ImageView) findViewById(R.id.userhead_img);
		
		tv_phonenum=(TextView) findViewById(R.id.tv_phonenum);
		
		tv_open_detial = (TextView) findViewById(R.id.tv_open_detial);
		tv_open_detial.setOnClickListener(new View.OnClickListener() {

					public void onClick(View arg0) {
						//查看用户详细信息
						Intent intent = new Intent(PersonalTribuneActivity.this, PeopledetailAct.class);
						intent.putExtra("userid", cuserid);
						startActivity(intent);
					}
				});

		// 返回上一页
		try {
			ImageView gobackimg = (ImageView) findViewById(R.id.gobackimg);
			gobackimg.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					PersonalTribuneActivity.this.finish();
				}
			});
		} catch (Exception e) {
			System.out.print("error  :"+e.getMessage());
		}

		// 分页功能拉动刷新请求
		runData();
		// handler1 is bound to the main thread and only delays the pull callbacks; the first
		// page's answer goes through handle instead.
		handler1 = new Handler();
		

		// setUserInfo runs before the blacklist check below because that check reads the phone
		// number it writes into tv_phonenum.
		if(cuserid != null && !"".equals(cuserid)){
			setUserInfo(cuserid);
		}
		
		tv_concern = (TextView) findViewById(R.id.tv_concern);
		tv_concern.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View arg0) {
						Intent intent = new Intent(PersonalTribuneActivity.this, MyFansTribuneActivity.class);
						intent.putExtra("cuserid", cuserid);
						startActivity(intent);
					}
				});
		
		//黑名单功能
		tv_black= (TextView) findViewById(R.id.tv_black);
		tv_black.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View arg0) {
						//判断用户是否已登录  没有登陆跳转登陆页面
						if(cuserid_a == null || "".equals(cuserid_a)){
							Intent intent = new Intent(PersonalTribuneActivity.this, LoginAct.class);
							startActivityForResult(intent, 103);
						}
						else{
							addUserToBlacklist();
							tv_black.setVisibility(View.GONE);
							tv_remove_black.setVisibility(View.VISIBLE);
						}
	
					}
				});
		
		//取消黑名单功能
		tv_remove_black= (TextView) findViewById(R.id.tv_remove_black);
		tv_remove_black.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View arg0) {
						removeUserToBlacklist();
						tv_black.setVisibility(View.VISIBLE);
						tv_remove_black.setVisibility(View.GONE);
	
					}
				});
		
		
		
		//根据个人电话号码 判断是否是黑名单联系人
		if(cuserid_a != null && !"".equals(cuserid_a)){
			// checkRepeat answering 0 means this phone number is already on the viewer's
			// blacklist, so the remove button is shown; any other answer, or no signed-in viewer,
			// shows the add button.
			String flag = helper.checkRepeat(cuserid_a,tv_phonenum.getText().toString());
			
			//是黑名单联系人 显示取消拉黑按钮
			if(flag != null && flag.equals("0")){
				tv_remove_black.setVisibility(View.VISIBLE);
				tv_black.setVisibility(View.GONE);
			}else{
				tv_black.setVisibility(View.VISIBLE);
				tv_remove_black.setVisibility(View.GONE);
			}
			
		}else{
			tv_black.setVisibility(View.VISIBLE);
			tv_remove_black.setVisibility(View.GONE);
		}
		
		
	}

	// 设置用户信息
	public void setUserInfo(String userid) {
		// 本地头像不存在就从网络下载

		String userheadname = "";
		// getCtuserInfo returns a JSON object on success and 1 on failure; on failure the header
		// text and head image stay as laid out, but the counts below are still fetched.
		String result = helper.getCtuserInfo(userid);
		if (result != null && !"1".equals(result)) {
			try {
				JSONObject userinfojs = new JSONObject(result);
				userheadname = userinfojs.optString("userheadimg");
				tv_nickname.setText(userinfojs.optString("nickname"));
				tv_address_value.setText(userinfojs.optString("hometown"));
				tv_cage.setText(userinfojs.optString("cage"));
				tv_phonenum.setText(userinfojs.optString("ctermobnum"));
                
				String sex = userinfojs.optString("csex");
				// Only the exact value 男 selects the male icon; any other value, empty included,
				// gets the female one.
				if (!"".equals(sex) && "男".equals(sex)) {
					tv_cage.setBackgroundResource(R.drawable.sex_m_icon);
				} else {
					tv_cage.setBackgroundResource(R.drawable.sex_f_icon);
				}

			} catch (Exception e) {
				System.out.print("error  :"+e.getMessage());
			}

			// 图片从本地读取或者网络下载
			if (userheadname != null && !userheadname.equals("")&& !userheadname.equals("null")
					&& isInAlbumDir(new File(ALBUM_PATH + userheadname))) {

				// The name must be non-empty, not the text null, and resolve inside ALBUM_PATH
				// before it is used as a file name; for example a.jpg passes while ../a.jpg
				// resolves outside and is skipped.
				File sdcardheadimg = new File(ALBUM_PATH + userheadname);
				if (!sdcardheadimg.exists()) {
					try {
						String headimgstr = helper
								.downLoadHeadImg(userheadname);
						// The answer is accepted unless it is null, 1 or failuer; its dowmhdbuffer
						// field holds the image as Base64, decoded to bytes and then to a Bitmap
						// before saveFile writes it.
						if (headimgstr != null && !"1".equals(headimgstr) && !"failuer".equals(headimgstr)) {
							JSONObject sbobj = new JSONObject(headimgstr);
							byte[] buffer = Base64.decode(sbobj.optString("dowmhdbuffer"));
							Bitmap bm = BitmapFactory.decodeByteArray(buffer,0,buffer.length);// 将string转换成bitmap
							saveFile(bm, userheadname); // 保存头像图片
						}

					} catch (Exception e) {
						System.out.println("readuserheadimg error : "+ e.getMessage());
					}
				}
				// exists is checked again so a picture just saved by the branch above is shown at
				// once; when no file is there, nothing is shown and no click handler is set.
				if (sdcardheadimg.exists()) {
					try {
						userHeadImgPath = ALBUM_PATH + userheadname;
						Bitmap sdcardbm = BitmapFactory
								.decodeFile(userHeadImgPath);
						Drawable drawable = new BitmapDrawable(sdcardbm);
						userhead_img.setImageDrawable(drawable);

						userhead_img.setOnClickListener(new View.OnClickListener() {
									public void onClick(View arg0) {
										// 显示大图
										Intent intent = new Intent(PersonalTribuneActivity.this,ShowPostMessagePicAct.class);// fromtype=3跳转头像
										intent.putExtra("fromtype", 3);
										intent.putExtra("imgPath",userHeadImgPath);
										startActivity(intent);
									}
								});

					} catch (Exception e1) {
						System.out.println(  "error  :"+e1.getMessage());
					}

				}

			}

		}
		
		//获取帖子 关注 粉丝数量
		try {
			// Counts are fetched with the cuserid field rather than the userid parameter, and run
			// even when the profile lookup failed.
			String count = helper.getMyPostCount(cuserid);
			if (count != null && !"1".equals(count)) {
				JSONObject obj = new JSONObject(count);
				tv_post_value.setText(obj.optString("postcount"));
				// fanscount goes to tv_concern_value and focuscount to tv_fans_value, which
				// matches the rows: tv_fans opens MyFocusTribuneActivity and tv_concern opens
				// MyFansTribuneActivity.
				tv_concern_value.setText(obj.optString("fanscount"));
				tv_fans_value.setText(obj.optString("focuscount"));
			}
		} catch (Exception e) {
			System.out.println(" error  :"+e.getMessage());
		}

	}

	/**
	 * Created while the activity is built on the main thread, so the worker in runData posts here
	 * and the UI work runs on the main thread. Message 1 carries the first page's answer; 0 means
	 * the request threw, and only closes the wait dialog.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handle = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:

				String resu2 = msg.getData().getString("resultstr");
				// The first page replaces whatever a refresh pulled before it arrived.
				listMap.clear();
				// getData appends to listMap and fillWorkListItem then builds a fresh adapter over
				// it; a null or failed answer leaves the list empty, and the dialog closes either
				// way.
				getData(resu2);
				fillWorkListItem();
				simpleAdapter.notifyDataSetChanged();
				bar.dismiss();
				break;
			case 0:

                bar.dismiss();	
				break;
			default:
				break;

			}

		}

	};

	/**
	 * Fetches page offset, zero on the first call, off the main thread; a thrown exception becomes
	 * message 0 so the wait dialog still closes.
	 */
	private void runData() {
		new Thread(new Runnable() {
			public void run() {
				Message message = new Message();
				try {
					String reString = helper.getMyPostlist(cuserid,deviceid, offset * 5, 5);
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


    /**
     * Backing list shared by getData, the adapter and the pull callbacks; the adapter holds this
     * same list, so changing it here and calling notifyDataSetChanged is how the list view is
     * updated.
     */
    private List<Map<String, Object>> listMap=new ArrayList<Map<String, Object>>();
    
	// 将数据填充到组件内
	private void fillWorkListItem() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);// 获得显示器的尺寸信息
		

		// Each key is bound to the view at the same index. imgpath feeds four views and imgpaths
		// the video badge; check holds a drawable id, while the other values are strings and so
		// reach setViewImage(ImageView, String) below when the target is an ImageView.
		simpleAdapter = new SimpleAdapter(this, listMap,
				R.layout.communityitems,new String[] { "cname", "cage", "csex",
						"subject", "message", "distance", "repcount",
						"concerncount", "browsecount", "userheadimg", 
						"imgpath", "imgpath", "imgpath", "imgpath", 
						"pid", "check","imgpaths" },new int[] {

						R.id.tv_cname, R.id.tv_cage, R.id.img_csex,
						R.id.tv_subject, R.id.tv_message, R.id.tv_hour,
						R.id.tv_replay_count, R.id.tv_concern_count,
						R.id.tv_collection_count, R.id.userhead_img,R.id.tv_imgV,
						R.id.ivPic,R.id.ivDefaultPic,R.id.ivGif, R.id.tv_pid,
						R.id.image_care,R.id.ivVideo }) {

			@Override
			public void setViewImage(ImageView v, String imagepath) {
				
				
				// Head images load by name from the image server, with user_head shown until the
				// image arrives.
				if(v.getId() == R.id.userhead_img){
					//读取用户头像 
					
					  String urlString="http://203.0.113.10:8081/headimgfile/"+imagepath;
			          imageLoader.DisplayImage(urlString, v, R.drawable.user_head);
				}
				
					
				//帖子中是否显示gif标志
				if(v.getId() == R.id.ivGif){
					String type = "";
					if(imagepath != null && !"".equals(imagepath)){
						// The type is the text after the last dot, compared without case, so x.GIF
						// shows the badge; a path with no dot yields the whole path, which matches
						// only if it is exactly gif.
						type = imagepath.substring(imagepath.lastIndexOf(".")+1);
					}
					if("".equals(type) || !type.equalsIgnoreCase("gif")){
						v.setVisibility(View.GONE);
					}else{
						v.setVisibility(View.VISIBLE);
					}
				}
				
				//帖子中是否显示mp4标志
				if(v.getId() == R.id.ivVideo){
					// Same rule as the gif badge, but read from imgpaths and matched against mp4.
					String type = "";
					if(imagepath != null && !"".equals(imagepath)){
						type = imagepath.substring(imagepath.lastIndexOf(".")+1);
					}
					if("".equals(type) || !type.equalsIgnoreCase("mp4")){
						v.setVisibility(View.GONE);
					}else{
						v.setVisibility(View.VISIBLE);
					}
				}
				//默认帖子图片直接隐藏 添加默认图片主要用来占位
				if(v.getId() == R.id.ivDefaultPic){
					v.setVisibility(View.GONE);
				}
				

			}

			// 异步加载 重写getView
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				// super.getView binds every key first; the code below then sets per-row state, and
				// since rows may be recycled views, each branch sets its state both ways.
				final View view = super.getView(position, convertView, parent);
				final TextView pidText = (TextView) view.findViewById(R.id.tv_pid);
				final ImageView careImage = (ImageView) view
						.findViewById(R.id.image_care);
				final TextView tv_concern_count = (TextView) view
						.findViewById(R.id.tv_concern_count);

				final LinearLayout llyout_care = (LinearLayout) view
						.findViewById(R.id.llyout_care);
				// 关注帖子 图片点击
				llyout_care.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {							
							// the like shows only once the server has taken it
							if (!helper.addConcernPost(deviceid,
									pidText.getText().toString())) {
								Toast.makeText(PersonalTribuneActivity.this, "服务繁忙，请稍后再试", Toast.LENGTH_LONG).show();
								return;
							}
					
							// Once accepted, the row stops taking clicks and its count text goes
							// up by one, for example 7 to 8; only the text on screen changes, not
							// listMap.
							llyout_care.setClickable(false);
							careImage.setImageResource(R.drawable.care_icon);
							int concern_count = Integer.valueOf(tv_concern_count
									.getText().toString());
							concern_count = concern_count + 1;
							tv_concern_count.setText(concern_count + "");

							Toast.makeText(PersonalTribuneActivity.this,"点赞成功", Toast.LENGTH_LONG).show();
					
					}
				});

				// checkvalue keeps the raw check string from getData; 1 marks a post already
				// liked, so its click is disabled.
				String isZan = listMap.get(position).get("checkvalue").toString();
				if (isZan != null && !isZan.equals("")&& isZan.equals("1")) {
					llyout_care.setClickable(false);
				} else {
					llyout_care.setClickable(true);
				}
				
				   //加载推荐图片
				final ImageView ivPic= (ImageView) view.findViewById(R.id.ivPic);
				if(ivPic != null){
					//获取图片获取的路径
					final String imgpath = listMap.get(position).get("imgpath").toString();
					
					if(imgpath == null || "".equals(imgpath) || "null".equals(imgpath)){
						ivPic.setVisibility(View.GONE);
					}else{
						
						// The cache is keyed by path; the view also gets a TagInfo with its
						// position and path, stored in tag_map too, so the load callback can find
						// the view that currently shows that position after scrolling.
						final Bitmap bitmap = imgCache.get(imgpath);
						
		                TagInfo tag=new TagInfo();
		                tag.setPosition(position);
		                tag.setUrl(imgpath);
		                ivPic.setTag(tag);
		                tag_map.put(position, tag);
						if(bitmap != null){
							ivPic.setImageBitmap(bitmap);
						}else{
							Bitmap ret_pic=loader.loadBitmapByTag(tag,new AsyncImageLoader.ImageCallBack() {
				        		public void obtainImage(TagInfo ret_info)
				            	{
				            		imgCache.put(ret_info.getUrl(), ret_info.getBitmap());
				            		ImageView tag_view=(ImageView) worklistitem.findViewWithTag(tag_map.get(ret_info.getPosition()));
				            		if(tag_view!=null)
				            			tag_view.setImageBitmap(ret_info.getBitmap());
				            	}
				            });
							
							// A null return leaves the club_no_pic placeholder in place until the
							// callback sets the bitmap.
							if(ret_pic==null)
								ivPic.setImageResource(R.drawable.club_no_pic);
						}
						
						ivPic.setVisibility(View.VISIBLE);
					}
				}
				
				//男女性别图标设置
				TextView csex = (TextView) view.findViewById(R.id.img_csex);
				TextView cage = (TextView) view.findViewById(R.id.tv_cage);
				// csex is bound as text, so the icon is chosen from what the row shows: 男 gives
				// the male icon, anything else the female one.
				if (csex != null && "男".equals(csex.getText().toString())) {
					cage.setBackgroundResource(R.drawable.sex_m_icon);
				} else {
					cage.setBackgroundResource(R.drawable.sex_f_icon);
				}
				return view;
			}

		};

		worklistitem.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {

				// 查看帖子
				TextView pidText = (TextView) view.findViewById(R.id.tv_pid);
				Intent intent = new Intent(PersonalTribuneActivity.this,
						CommuntyDetailedActity.class);
				// The post id is read back from the row's tv_pid text rather than from listMap.
				intent.putExtra("postid", pidText.getText().toString());
				startActivity(intent);

			}

		});

		worklistitem.setAdapter(simpleAdapter);

	}

	// 数据解析 json数据
	private void getData(String reString) {

		try {
			// A null, empty or 1 answer adds nothing and leaves total unchanged.
			if (reString == null || reString.equals("") || reString.equals("1")) {
				
			} else {

				JSONObject jsObject = new JSONObject(reString);
				// total is the server's count of all posts, used by onLoadMore and onLoad to
				// decide whether another page exists.
				total = jsObject.getInt("total");
				JSONArray jsarray = jsObject.getJSONArray("datas");

				if (jsarray != null && jsarray.length() > 0) {
					for (int i = 0; i < jsarray.length(); i++) {
						Map<String, Object> onejob = new HashMap<String, Object>();
						JSONObject oneobject = jsarray.getJSONObject(i);

						// 读取用户相关信息
						onejob.put("cname", oneobject.optString("cname"));
						onejob.put("cage", oneobject.optString("cage"));
						onejob.put("csex", oneobject.optString("csex"));
						onejob.put("userheadimg",
								oneobject.optString("userheadimg"));
						// 读取帖子的信息
						onejob.put("channel_id", oneobject.getString("channel_id"));
						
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
						onejob.put("concerncount",oneobject.getString("concerncount"));
						onejob.put("browsecount",oneobject.getString("browsecount"));
						onejob.put("pid", oneobject.getString("pid"));
						onejob.put("checkvalue", oneobject.getString("check"));

						// check 1 maps to the care_icon drawable and anything else to care_icon_z;
						// both are ints, so SimpleAdapter sets them as image resources.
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
			
			System.out.println(" error :"+e.getMessage());
			
		}

	}

	// 刷新数据执行的函数
	public void onRefresh() {
		// Runs on the main thread one second later and fetches page zero directly rather than
		// through runData, so the list is rebuilt from the first five posts.
		handler1.postDelayed(new Runnable() {

			public void run() {
				offset = 0;
				listMap.clear();
				String reString = helper.getMyPostlist(cuserid,deviceid, offset * 5, 5);
				getData(reString); // 加载数据解析
				// Before the first page arrives there is no adapter yet; it is made with that page.
				if (simpleAdapter != null) {
					simpleAdapter.notifyDataSetChanged();
				}
				onLoad(); // 执行停止刷新函数
			}

		}, 1000); // 刷新延时1000ms

	}

	// 加载更多数据
	public void onLoadMore() {
		handler1.postDelayed(new Runnable() {
			public void run() {

				// Another page exists only while the next page's start is below total: with total
				// 12, offset 0 gives 5 < 12 and loads posts 5 to 9, offset 1 gives 10 < 12 and
				// loads 10 to 14, then 15 is not below 12 and nothing is fetched.
				if ((offset + 1) * 5 < total) {

					offset++;

					String reString = helper.getMyPostlist(cuserid,deviceid, offset * 5, 5);
					getData(reString); // 加载数据解析
					simpleAdapter.notifyDataSetChanged();

				}

				// onLoad runs even when no page was fetched, so the footer's loading state always
				// ends.
				onLoad();

			}

		}, 1000);

	}

	/**
	 * Stops both pull indicators, stamps the refresh time, and enables loading more only while
	 * fewer rows than total are held; with no rows it shows noData and disables loading more.
	 */
	private void onLoad() {

		Date now = new Date();
		// hh is the 12-hour field and the pattern has no AM/PM marker.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");// 设置日期格式

		worklistitem.stopRefresh();
		worklistitem.stopLoadMore();
		worklistitem.setRefreshTime(df.format(now));
		
		if(listMap.size()==0){
			noData.setVisibility(View.VISIBLE);
			worklistitem.setPullLoadEnable(false);
		}else{
			
			if (listMap.size() >= total) {
				noData.setVisibility(View.GONE);
				worklistitem.setPullLoadEnable(false);
			}else{
				noData.setVisibility(View.GONE);
				worklistitem.setPullLoadEnable(true);
			}
			
		}
	}

	// 请稍等中
	public void precisionBar() {
		// The wait dialog is shown from onCreate and closed by handle for both message outcomes; a
		// touch outside also closes it.
		bar = new Dialog(this, R.style.ask_mess_dialog_style);
		bar.requestWindowFeature(Window.FEATURE_NO_TITLE);
		bar.setContentView(R.layout.precisionbar_dialog);
		bar.setCanceledOnTouchOutside(true); // 点击屏幕外围消失
		bar.show();
	}

	// 将图片写入SD卡
	public void saveFile(Bitmap bm, String fileName) throws IOException {
		// mkdir creates only the last directory, so the storage root must already exist.
		File dirFile = new File(ALBUM_PATH);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		File myCaptureFile = new File(ALBUM_PATH + fileName);
		// The name is checked before the stream opens, so a name resolving outside ALBUM_PATH
		// throws IOException and writes nothing.
		if (!isInAlbumDir(myCaptureFile)) {
			throw new IOException("invalid file name: " + fileName);
		}
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		// Saved as JPEG at quality 80 whatever the name's extension.
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();

	}

	/**
	 * getCanonicalPath resolves .. and drops ALBUM_PATH's trailing slash, so the separator is
	 * added back; this keeps a sibling such as down_yuantou2 from counting as inside. A resolution
	 * error counts as outside.
	 */
	private boolean isInAlbumDir(File file) {
		try {
			String base = new File(ALBUM_PATH).getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	
	//聊天联系人
	public void contactOnclik(View view){
		
		//判断用户是否已登录  没有登陆跳转登陆页面
		if(!isLogin.equals("exist")){
			// Login is judged by the cmobexorno flag, not by cuserid_a, and 103 makes
			// onActivityResult reload it.
			Intent intent = new Intent(PersonalTribuneActivity.this, LoginAct.class);
			startActivityForResult(intent, 103);
		}else{
			
			//登录才能聊天
			if(view.getId() == R.id.IM_iv){
				

				// Chat starts only when a profile id is set; the chat peer is c followed by the
				// shown phone number, the same id form the blacklist calls use.
				if(cuserid != null && !cuserid.equals("") && !cuserid.equals("null")){
					String str=tv_phonenum.getText().toString();
					System.out.print(" phonenum :"+str);
					
					Intent intent = new Intent(PersonalTribuneActivity.this, ChatActivity.class);
					intent.putExtra("chatType", 1);
					
					intent.putExtra("userId", "c"+tv_phonenum.getText().toString());
					
					startActivity(intent);
				}else{
					SimpleToast simpleToast = new SimpleToast(PersonalTribuneActivity.this,"该联系人暂未开通在线聊天功能，请选择其他联系方式");
					simpleToast.setGravity(Gravity.CENTER, 0, 0);//居中设置文本信息
	        		simpleToast.show();
				}
				
				
			}
			
		}
		
	}
	
	public void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// After the login screen returns, the login flag and the user id are read again so
		// contactOnclik, follow and blacklist see the new state.
		if (requestCode == 103) {
			settings = getSharedPreferences("hunttingjobinfo", Context.MODE_PRIVATE);
			isLogin = settings.getString("cmobexorno", "notexist");
			cuserid_a = settings.getString("cuserid", "");
		}
		
	}
	
	//举报按钮
	public void reportClick(View v){
		
		// The report screen gets the profile id with type u.
		Intent inteny = new Intent(this,Report.class);
		
		inteny.putExtra("poruidstr", cuserid);
		inteny.putExtra("pustylestr", "u");
		
		startActivity(inteny);
		
	}
	
	/**
	 * Blacklists the chat id, c plus the phone number, in the Easemob contact manager, then
	 * records it on the server; the success toast comes between the two calls, and an exception
	 * from either shows the failure toast.
	 */
	private void addUserToBlacklist(){
		try {
			String  phonenum=tv_phonenum.getText().toString();
      	    EMContactManager.getInstance().addUserToBlackList("c"+phonenum,false);
			Toast.makeText(getApplicationContext(), "移入黑名单成功", Toast.LENGTH_SHORT).show();
			helper.addBlackUser(cuserid_a, phonenum);
		} catch (Exception e) {
			System.out.println(" error :"+e.getMessage());
			Toast.makeText(getApplicationContext(), "移入黑名单失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Reverse of addUserToBlacklist, with the same id form and the same order of chat-side call,
	 * toast and server call.
	 */
	private void removeUserToBlacklist(){
		try {
			
			String  phonenum=tv_phonenum.getText().toString();
			EMContactManager.getInstance().deleteUserFromBlackList("c"+phonenum);
			Toast.makeText(getApplicationContext(), "移出黑名单成功", Toast.LENGTH_SHORT).show();
			helper.deleteBlackUser(cuserid_a, phonenum);
		} catch (Exception e) {
			System.out.println(" error :"+e.getMessage());
			Toast.makeText(getApplicationContext(), "移出黑名单失败", Toast.LENGTH_SHORT).show();
		}
	}
	

}
