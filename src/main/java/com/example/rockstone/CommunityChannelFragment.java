/*
 * Shows one community channel's posts as a paged list, five per page, fetched from
 * MyWebServiceHelper by channel id and device id. onActivityCreated shows a progress dialog and
 * starts runData on a background thread, whose result comes back through handle, which parses it
 * into postlist with getData and builds the adapter with initView. Pull-to-refresh and load-more
 * from XListView either reset or advance offset, parse again through getData, then call onLoad to
 * update the footer and the empty notice. postlist is the state shared by parsing, the adapter and
 * the row click handlers; getShowBitmap is a standalone static download-and-resize helper.
 */
package com.example.rockstone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.rockstone.autoListView.XListView;
import com.example.rockstone.tools.ImageLoader;
import com.example.rockstone.util.AsyncImageLoader;
import com.example.rockstone.util.TagInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommunityChannelFragment extends Fragment implements XListView.IXListViewListener  {

	/**
	 * Zero-based page index; each request asks for five posts starting at offset*5.
	 */
	public int offset=0;
	/**
	 * Post count the server reports in its "total" field, used to decide whether another page
	 * exists.
	 */
	public int total=0;
	private TextView noData;  //显示无数据提醒
	private Dialog bar;	
	private XListView postlistView;
	ImageButton btnTop;

	private Handler mHandler;
	private TextView view;
	private MyWebServiceHelper helper = new MyWebServiceHelper();
	private List<Map<String, Object>> postlist = new ArrayList<Map<String, Object>>();

	AsyncImageLoader loader;
	HashMap<String, Bitmap> viewMap = new HashMap<String, Bitmap>();
	/**
	 * Static, so it is shared by every instance of this fragment and keyed by the post's imgpath
	 * string.
	 */
	public static HashMap<String, Bitmap> imgCache = new HashMap<String, Bitmap>();  //图片缓存
	/**
	 * Maps a list position to the latest TagInfo set on that row's picture, so an image callback
	 * can find the view that still shows that position.
	 */
	HashMap<Integer, TagInfo> tag_map;

	private View viewPage;
	private String deviceid = "";
	private ImageLoader imageLoader;
	private SimpleAdapter simpleAdapter;

	private String channelid;

	@Override
	public void setArguments(Bundle bundle) {
		// Kept by the superclass, so a fragment the system recreates gets them back too.
		super.setArguments(bundle);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and reused when the fragment's view is created again;
		// onDestroyView detaches it from its old parent so it can be returned here.
		if (viewPage == null) {
			viewPage = inflater.inflate(R.layout.communitylist, null);
		}
		return viewPage;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			// The device id is sent with each page request and each like, so it must be read
			// before runData starts.
			TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
			deviceid = tm.getDeviceId();
			channelid = getArguments().getString("channelid");
			
			// The dialog is shown before the request starts; handle dismisses it whether the
			// request succeeds or fails.
			precisionBar();
			loader = new AsyncImageLoader();
			tag_map = new HashMap<Integer, TagInfo>();
			offset=0;
			postlist.clear();

			noData = (TextView) getView().findViewById(R.id.noData);	
			postlistView = (XListView) getView().findViewById(R.id.postlistview);
			postlistView.setXListViewListener(this);
			postlistView.setPullLoadEnable(true);
			
			runData();
			
			// Both are assigned before handle can run initView or onRefresh can run, because those
			// run later on the thread this method runs on.
			imageLoader = new ImageLoader(getActivity());
			mHandler = new Handler();

		} catch (Exception e) {
			System.out.println(" error  :" +e.getMessage());
		}
	}
	
	private void runData(){
		new Thread(new Runnable() {	
			public void run() {
				// The page string travels to handle in the message bundle; what=1 means a result
				// arrived, what=0 means getPostList threw.
				Message message = new Message();
				try {
					// First load, so offset is 0 and the server is asked for posts 0 to 4.
					String postStr = helper.getPostList(channelid,deviceid,offset*5,5);
			
					message.what = 1;
					Bundle bundle = new Bundle();
					bundle.putString("resultstr", postStr);
					message.setData(bundle);
					handle.sendMessage(message);				
									
				} catch (Exception e) {
					message.what = 0;
					handle.sendMessage(message);
				}
			}
		}).start();	
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			// A page that arrives after the fragment left its activity (the screen turned, the
			// app closed) has no screen to go to.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 0:	
				bar.dismiss();
				break;
			case 1:
				Bundle msgData = msg.getData();
				String resu2 = msgData.getString("resultstr");
				// The first page replaces whatever a refresh pulled before it arrived.
				postlist.clear();
				getData(resu2);
				initView();
				postlistView.setAdapter(simpleAdapter);
				simpleAdapter.notifyDataSetChanged();
				bar.dismiss();
				break;
			}
		}
	}; 
	
	/**
	 * Parses one page and appends its rows to postlist without clearing it; callers clear postlist
	 * first when they want only this page.
	 */
	private void getData(String reString)
	{
		try
		{
			DisplayMetrics metric = new DisplayMetrics();				
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);

			// A null, empty or "1" response adds no rows, so postlist keeps whatever it already
			// held.
			if(reString!=null&&!reString.equals("")&&!reString.equals("1")){
				JSONObject jsObject = new JSONObject(reString);	
				total = jsObject.getInt("total");
				JSONArray jsarray = jsObject.getJSONArray("datas");
				// getString throws for a missing key and the catch ends the loop, so rows parsed
				// before the bad item stay in postlist.
				if (jsarray != null && jsarray.length() > 0) {

					for (int i = 0; i < jsarray.length(); i++) {
						Map<String, Object> onejob = new HashMap<String, Object>();
						JSONObject oneobject = jsarray.getJSONObject(i);
						onejob.put("cname", oneobject.optString("cname"));
						onejob.put("cage", oneobject.optString("cage"));
						String csex = oneobject.optString("csex");
						onejob.put("csex", csex);
						onejob.put("userheadimg", oneobject.optString("userheadimg"));
						onejob.put("channel_id", oneobject.getString("channel_id"));
						
						String subject = oneobject.optString("subject");
						// Only the list text is shortened: a 60-character subject becomes its
						// first 50 characters plus "...", while message keeps its full text.
						if(!"".equals(subject) && subject.length() > 50){
							subject = subject.substring(0, 50) + "...";
						}
						onejob.put("subject", subject);
						
						String message=oneobject.optString("message");
						onejob.put("message",message);

						String imgs = oneobject.optString("imgpath");
						String imgpaths = oneobject.optString("imgpaths");
						onejob.put("imgpath", imgs);
						onejob.put("imgpaths", imgpaths);
						
						onejob.put("distance", oneobject.getString("distance"));
						onejob.put("repcount", oneobject.getString("repcount"));
						onejob.put("concerncount", oneobject.getString("concerncount"));
						onejob.put("browsecount", oneobject.getString("browsecount"));
						onejob.put("pid", oneobject.getString("pid"));
						onejob.put("cuserid", oneobject.getString("cuserid"));
							
						// The raw "check" string is kept under checkvalue for getView to decide
						// clickability, while "check" itself holds the drawable id for the heart
						// icon.
						onejob.put("checkvalue", oneobject.getString("check"));
						String check = oneobject.getString("check");
						//设置是否已点赞样式
						if(check!=null && !check.equals("") && check.equals("1")){			
							onejob.put("check",R.drawable.care_icon); //显示红心
						}else{
							onejob.put("check",R.drawable.care_icon_z);  //显示空心
						}

						postlist.add(onejob);
					}					
				}
			}
		}catch(Exception e){
			System.out.println(" error :" +e.getMessage());
		}
	}
	
	public void initView(){
		
		try {
			// Each key is bound to the view at the same index; "imgpath" feeds three views
			// (tv_imgV, ivDefaultPic, ivGif) and "imgpaths" feeds ivVideo, so setViewImage below
			// decides what each of those shows.
			simpleAdapter = new SimpleAdapter(getActivity(), postlist, R.layout.communityitems, new String[] { "cname",
				"cage", "csex", "subject", "message","distance", "repcount", "concerncount", "browsecount",
				"userheadimg","imgpath","imgpath","pid","imgpath","cuserid","check","imgpaths"}, new int[] { R.id.tv_cname,
				R.id.tv_cage, R.id.img_csex, R.id.tv_subject, R.id.tv_message,
				R.id.tv_hour, R.id.tv_replay_count, R.id.tv_concern_count,
				R.id.tv_collection_count, R.id.userhead_img, R.id.tv_imgV, R.id.ivDefaultPic, R.id.tv_pid, R.id.ivGif, R.id.tv_cuserid,R.id.image_care,R.id.ivVideo}) {
			
				@Override
				public void setViewImage(ImageView v, String imagepath) {
					if(v.getId()==R.id.userhead_img){
						
						// The head image name from the row is appended to the server's head image
						// folder; user_head is the default image passed to DisplayImage.
						String urlString = "http://203.0.113.10:8081/headimgfile/"+imagepath;
						imageLoader.DisplayImage(urlString, v,R.drawable.user_head);
					}
					
					//是否gif图片
					if(v.getId()==R.id.ivGif){
						// The extension is the text after the last dot, so "a/b.GIF" gives "GIF"
						// and matches ignoring case; a path with no dot yields the whole path and
						// hides the badge.
						String type = "";
						if(imagepath !=null && !"".equals(imagepath))
							 type = imagepath.substring(imagepath.lastIndexOf(".")+1);						
						if(!"".equals(type) && type.equalsIgnoreCase("gif")){
							v.setVisibility(View.VISIBLE);
						}else{
							v.setVisibility(View.GONE);
						}
					}
					
					//是否视频
					if(v.getId()==R.id.ivVideo){
						String type = "";
						if(imagepath !=null && !"".equals(imagepath))
							 type = imagepath.substring(imagepath.lastIndexOf(".")+1);						
						if(!"".equals(type) && type.equalsIgnoreCase("mp4")){
							v.setVisibility(View.VISIBLE);
						}else{
							v.setVisibility(View.GONE);
						}
					}
					
					// This view always ends up hidden, whatever the path.
					if(v.getId()==R.id.ivDefaultPic){
						v.setVisibility(View.GONE);
					}
				}
				
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					// super.getView binds every mapped key first; the code below then adds click
					// handlers and the picture load the mapping cannot express.
					View view = super.getView(position, convertView, parent);
					final ImageView user_img=(ImageView) view.findViewById(R.id.userhead_img);
					final ImageView careImage = (ImageView) view.findViewById(R.id.image_care);
					final TextView cuserid = (TextView) view.findViewById(R.id.tv_cuserid);
					final TextView tv_postid = (TextView) view.findViewById(R.id.tv_pid);
					final TextView tv_concern_count = (TextView) view.findViewById(R.id.tv_concern_count);
					ImageView ivPic = (ImageView) view.findViewById(R.id.ivPic);
					
					user_img.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							Intent intent=new Intent(getActivity(), PersonalTribuneActivity.class);
							intent.putExtra("cuserid", cuserid.getText().toString());							
							startActivity(intent);
						}
					});
					
					// A recycled row gets new listeners on each bind, so the handlers always use
					// this row's post id and counters.
					final LinearLayout llyout_care = (LinearLayout) view.findViewById(R.id.llyout_care);
					llyout_care.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 点赞: the like shows only once the server has taken it
							if (!helper.addConcernPost(deviceid,tv_postid.getText().toString())) {
								Toast.makeText(getActivity(), "服务繁忙，请稍后再试", Toast.LENGTH_LONG).show();
								return;
							}
							
							// One tap per bind; the count and icon change locally, without reading
							// the count again.
							llyout_care.setClickable(false);			
							careImage.setImageResource(R.drawable.care_icon);
							
							// The count is taken from the row's text, so a count of 7 becomes 8 on
							// screen only; postlist keeps 7 and checkvalue is not changed.
							int concern_count = Integer.valueOf(tv_concern_count.getText().toString());
							tv_concern_count.setText(String.valueOf(concern_count+1));
							
							Toast.makeText(getActivity(), "点赞成功",Toast.LENGTH_LONG).show();
						}
					});
					// Clickability follows the server's check value on every bind, so a row
					// rebound after a local like becomes clickable again unless the data said "1".
					String isZan = postlist.get(position).get("checkvalue").toString();
			
					if(isZan!=null && !isZan.equals("") && isZan.equals("1")){			
						llyout_care.setClickable(false);  
					}else{
						llyout_care.setClickable(true);
					}
					
					//设置性别样式
					TextView csex = (TextView) view.findViewById(R.id.img_csex);
					TextView cage = (TextView) view.findViewById(R.id.tv_cage);
					// Only the text "男" selects the male background; any other value, including
					// empty, gets the female one.
					if(csex!=null && "男".equals(csex.getText().toString())){
						cage.setBackgroundResource(R.drawable.sex_m_icon);
					}else{
						cage.setBackgroundResource(R.drawable.sex_f_icon);
					}
				
					if(ivPic !=null){
						// The row picture is loaded here rather than by the adapter mapping, with
						// the cache checked first and a tagged asynchronous load on a miss.
						String imgpath = postlist.get(position).get("imgpath").toString();				
		
						// The literal string "null" counts as no picture, as optString can return
						// it for a JSON null.
						if(imgpath !=null && !"".equals(imgpath) && !"null".equals(imgpath))
						{
							Bitmap bitmap = imgCache.get(imgpath);
							
							TagInfo tag = new TagInfo();
							tag.setPosition(position);
							tag.setUrl(imgpath);
							ivPic.setTag(tag);
							// The tag is stored per position so the callback looks up the tag for
							// the returned position and updates only a view still carrying it; a
							// view rebound to another row carries another tag and is left alone.
							tag_map.put(position, tag);
							if (bitmap != null) {
								ivPic.setImageBitmap(bitmap);
							} else {
								if (loader.loadBitmapByTag(tag,
										new AsyncImageLoader.ImageCallBack() {
											@Override
											public void obtainImage(
													TagInfo ret_info) {
												imgCache.put(ret_info.getUrl(),
														ret_info.getBitmap());
												
												//按标记找到仍显示该位置的图片控件
												ImageView tag_view = (ImageView) postlistView
														.findViewWithTag(tag_map
																.get(ret_info
																		.getPosition()));
												if (tag_view != null)
													{tag_view.setImageBitmap(ret_info.getBitmap());}
											}
										}) == null) {
									// On a null return from loadBitmapByTag the placeholder
									// club_no_pic is shown.
									ivPic.setImageResource(R.drawable.club_no_pic);						
								}
							}			
							ivPic.setVisibility(View.VISIBLE);
						}
						else{
							ivPic.setVisibility(View.GONE);
						}
					}
					else{
						ivPic.setVisibility(View.GONE);
					}
							
					return view;	
				}			
		
			};
			
			// The post id is read from the clicked row's hidden tv_pid text rather than from
			// postlist.
			postlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					TextView pidText=(TextView)view.findViewById(R.id.tv_pid);
					Intent intent=new Intent(getActivity(), CommuntyDetailedActity.class);
					intent.putExtra("postid", pidText.getText().toString());
					startActivity(intent);
				}
			});
			postlistView.setAdapter(simpleAdapter);	
			// The scroll listener controls btnTop, so btnTop must be set before the first scroll
			// event; that event arrives after initView returns, on this thread.
			postlistView.setOnScrollListener(postListOnScrollListener());
			
			btnTop = (ImageButton) getView().findViewById(R.id.btnTop);
			btnTop.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View arg0) {
	
					postlistView.setSelectionFromTop(0, 0);		
				}
			});
			
		} catch (Exception e) {
			System.out.println(" error  :" +e.getMessage());
		}		
	}
	
	
	private AbsListView.OnScrollListener postListOnScrollListener() {
		return new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {

			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
				
				// arg1 is the first visible item index, so the back-to-top button shows once the
				// third item or a later one is at the top.
				if(arg1>=2){
					btnTop.setVisibility(View.VISIBLE);
				}
				else{
					btnTop.setVisibility(View.GONE);
				}
			}
		};

	}

	@Override
	public void onRefresh() {
		
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A refresh always starts again from the first page, so offset=0 asks for posts 0
				// to 4.
				offset=0;

				postlist.clear();
				String postStr = helper.getPostList(channelid,deviceid,offset*5,5);
				getData(postStr);
				// Before the first page arrives there is no adapter yet; it is made with that page.
				if (simpleAdapter != null) {
					simpleAdapter.notifyDataSetChanged();
				}
				onLoad();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A further page is fetched only if its first index is below total: with total 12,
				// offsets 0 and 1 advance to 1 and 2, then 15 < 12 fails and nothing more is
				// asked.
				if ((offset + 1) * 5 < total) {
					offset += 1;
					
					String postStr = helper.getPostList(channelid,deviceid,offset*5,5);
					getData(postStr);
					simpleAdapter.notifyDataSetChanged();
				}
				onLoad();
			}
		}, 1000);
	}
	
	/**
	 * Ends both pull states and stamps the refresh time; hh is the 12-hour clock field.
	 */
	private void onLoad() {
		postlistView.stopRefresh();
		postlistView.stopLoadMore();
		Date now = new Date();             
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");      
        postlistView.setRefreshTime(df.format(now));
        // An empty list shows the notice and disables load-more; a list as long as total also
        // disables it; otherwise load-more stays on.
        if (postlist.size() == 0) {	
			noData.setVisibility(View.VISIBLE);
			postlistView.setPullLoadEnable(false);
		} else {
			if (postlist.size() >= total) {
				noData.setVisibility(View.GONE);
				postlistView.setPullLoadEnable(false);		
			} else {
				noData.setVisibility(View.GONE);
				postlistView.setPullLoadEnable(true);
			}
		}
	}

	public void precisionBar() {
		bar = new Dialog(getActivity(), R.style.ask_mess_dialog_style);
		bar.requestWindowFeature(Window.FEATURE_NO_TITLE);
		bar.setContentView(R.layout.precisionbar_dialog);
		// A touch outside closes the dialog early; the page request still finishes and updates the
		// list.
		bar.setCanceledOnTouchOutside(true);
		bar.show();

	}
	
	/**
	 * 下载图片并按宽度缩放，过高的图片截取400像素高的一段
	 * */
	public static Bitmap getShowBitmap(String url,int width,int height) {

		Bitmap retBitmap = null;
		try {
			URL myFileURL;
			myFileURL = new URL(url);
			// 获得连接
			HttpURLConnection conn = (HttpURLConnection) myFileURL.openConnection();
			conn.setConnectTimeout(6000);// 设置超时时间为6000毫秒
			conn.setDoInput(true);
			conn.setUseCaches(false);// 不缓存本地图片
			// 连接设置获得数据流
			InputStream is = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			//按目标宽度缩放
			int picWidth =bitmap.getWidth();
			int picHeight =bitmap.getHeight();
				// The factor is a whole percentage because the division is integer: width 720 over
				// a 1000-wide picture gives 72, so 1000x300 becomes 720x216.
				float tmp = width*100/picWidth;
				if(picHeight<400){
					retBitmap = Bitmap.createScaledBitmap(bitmap, Math.round(picWidth*tmp/100), Math.round(picHeight*tmp/100), true);    
				}else{    //截取一段背景图，防止变形
					// Tall pictures are cropped, not scaled: a 900-high picture gives min(100,
					// 500) = 100, so rows 100 to 499 are kept at full width; one exactly 400 high
					// starts at 0.
					int startY=Math.min(picHeight/9, picHeight-400);
					
					retBitmap =Bitmap.createBitmap(bitmap,0,startY,picWidth,400);
				}
	
			is.close();
			System.gc();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Stays null if the download, decode or resize throws.
		return retBitmap;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 107 reloads the first page in place, replacing the list contents and
		// notifying the adapter.
		if (requestCode == 107) {

			offset=0;

			postlist.clear();
			String postStr = helper.getPostList(channelid,deviceid,offset*5,5);
			getData(postStr);
			simpleAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();


		// Detaches the cached view so onCreateView can return it under a new container later.
		ViewGroup parent = (ViewGroup) viewPage.getParent();
		parent.removeView(viewPage);

	}
}
