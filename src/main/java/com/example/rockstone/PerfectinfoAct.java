/*
 * Lets a user view and edit their profile. onCreate fetches the profile as a JSON string through
 * MyWebServiceHelper using the "userid" extra, initUserDate copies its fields into the views, and
 * readuserheadimg then loads the head picture that the profile names. Each row opens a picker
 * popup or dialog, and the picker's listener writes the choice back into a TextView. Those
 * TextViews, plus the ticked cells of a 32-cell weekly availability grid held in map, are what
 * sureClick later reads, checks and sends back as JSON. A new head picture is cropped, saved
 * locally and uploaded at once, apart from submit, and every exit path finishes with result code
 * 205 carrying userheadpath.
 */
package com.example.rockstone;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.rockstone.dialog.Dateselectdialog;
import com.example.rockstone.dialog.PositionSelectedDialog;
import com.example.rockstone.dialog.PositionSelectedDialog.PositionSelectListener;
import com.example.rockstone.dialog.UploadPicDialog;
import com.example.rockstone.populWindow.AgeSelectPopulWindow;
import com.example.rockstone.populWindow.SkillLabePopulWindow;
import com.example.rockstone.tools.CircularImage;
import com.example.rockstone.tools.Tools;
import com.example.rockstone.tools.UploadImage;
import com.example.rockstone.util.Changliang;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

public class PerfectinfoAct extends Activity {
	/**
	 * Id of the profile being edited, taken from the "userid" intent extra; it is also sent with
	 * the update and with the nickname uniqueness check.
	 */
	private String cuserid = "";
	/**
	 * Raw profile JSON returned by the helper; initUserDate treats "0", "" or null as no profile
	 * and leaves every field empty.
	 */
	private String cuserInfostr = "";
	private TextView cage;
	private ImageView userheadimg;//头像
	private EditText cname;//姓名
	private TextView csex;//性别
	private TextView cheight;//身高
	private TextView cweight;//体重
	private TextView cexperience;//工作经验
	private TextView ceducation;//学历
	private TextView ctermobnum;//手机号
	private TextView industry;//从事行业
	private TextView industryText;//从事行业
	private TextView skillslabe;//技能标签
	private TextView skillslabeText;//技能标签
	private EditText cintroduction;//个人介绍
	private TextView cmaritalstatus;//婚否
	private TextView jobstatus;//求职状态
	private TextView hometownShow;//家乡
	private EditText jobintention;//工作意向
	private EditText declaration;//一句话宣言
	private TextView tv_birthday;//出生日期
	private TextView tv_nickname;//昵称
	private RelativeLayout rl_sex;
	private RelativeLayout rl_height;
	private RelativeLayout rl_weigth;
	private RelativeLayout rl_experience;
	private RelativeLayout rl_education;
	private RelativeLayout rl_industry;
	private RelativeLayout rl_skillslabe;
	private RelativeLayout rl_maritalstatus;
	private RelativeLayout rl_age;
	private RelativeLayout rl_jobstatus;
	private RelativeLayout rl_birthday;
	private LinearLayout rl_hometown;
	private AgeSelectPopulWindow sexWindow;
	private AgeSelectPopulWindow heightWindow;
	private AgeSelectPopulWindow weightWindow;
	private AgeSelectPopulWindow educationWindow;
	private AgeSelectPopulWindow workWindow;
	private SkillLabePopulWindow industryWindow;//行业弹窗
	private SkillLabePopulWindow skilllabeWindow;
	private AgeSelectPopulWindow marraystatusWindow;
	private AgeSelectPopulWindow ageWindow;
	private AgeSelectPopulWindow jobstatusWindow;
	private PositionSelectedDialog.PositionSelectListener sexSelectListener;
	private PositionSelectedDialog.PositionSelectListener heightSelectListener;
	private PositionSelectedDialog.PositionSelectListener weightSelectListener;
	private PositionSelectedDialog.PositionSelectListener workSelectListener;
	private PositionSelectedDialog.PositionSelectListener educationSelectListener;
	private SkillLabePopulWindow.LableSelectListener industryListenerLabe;//行业
	private SkillLabePopulWindow.LableSelectListener skillListener;//技能
	private PositionSelectedDialog.PositionSelectListener marraystatusSelectListener;
	private PositionSelectedDialog.PositionSelectListener ageSelectListener;
	private PositionSelectedDialog.PositionSelectListener jobstatusSelectListener;
	private  Dateselectdialog.DateselectListener datelistener;
	
	/**
	 * Phone number from the profile's "ctermobnum"; it forms part of each new head picture's file
	 * name and is passed to the upload. It stays null if the profile did not load.
	 */
	private String userphonenum;
	
	Map<String, String> industrymap;
	private GridView grid;
	/**
	 * Grid selection: each ticked cell's 1-based index is mapped to itself, so repeated puts and
	 * removes are harmless, and on submit the values give the timetable string.
	 */
	private Map<Integer, Integer> map = new HashMap<Integer, Integer>();
	/**
	 * One map per grid cell, all under the key "shijian"; onCreate fills it with 32 entries and
	 * binds it to the adapter.
	 */
	private ArrayList<HashMap<String, String>> grideviewList = new ArrayList<HashMap<String, String>>();
	private View popView;
	private SimpleAdapter saItem;
	/**
	 * Saved timetable indices as strings, e.g. "10;18;" splits to {"10","18"}; null when the
	 * profile has none. Unticking a cell blanks its entry rather than shrinking the array.
	 */
	private String[] timetable;
	private MyWebServiceHelper myhelper = new MyWebServiceHelper();
	
	private UploadPicDialog uploadPicDialog;//图片上传
	private String[] items = new String[] { "选择本地图片", "拍照" };
	// 用来标识请求照相功能的activity
	private static final int CAMERA_REQUEST_CODE = 1;
	// 用来标识裁剪结果
	private static final int RESULT_REQUEST_CODE = 2;
	// 用来标识从图库获取图片
	private static final int IMAGE_REQUEST_CODE = 3;
	/**
	 * Local folder for head pictures; saveFile and readuserheadimg both refuse any name whose
	 * canonical path falls outside it.
	 */
	private static final String ALBUM_PATH = 
			Environment.getExternalStorageDirectory() + "/down_yuantou/";
	/**
	 * File the camera result is read from before cropping.
	 */
	String imgPath = "/sdcard/zgsqmg/headimg.jpg";
	private UploadImage uploadimg = new UploadImage();
	
	/**
	 * File name, not full path, of the current head picture inside ALBUM_PATH; empty when the
	 * profile has none. It is returned to the caller on every exit.
	 */
	private String userheadpath;//头像路径
	/**
	 * Screen width in pixels, set at the end of onCreate and used to size the upload and nickname
	 * dialogs.
	 */
	private int width=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.perfect_info);	
		// The profile is fetched here, before the views are looked up, and initUserDate fills
		// those views once they are found.
		cuserid =getIntent().getStringExtra("userid");
		cuserInfostr =  myhelper.getCuserinfoById(cuserid);
				
		userheadimg = (ImageView) findViewById(R.id.userheadimg);
		cname = (EditText) findViewById(R.id.cname);//姓名
		csex = (TextView) findViewById(R.id.csex);//性别
		cheight = (TextView) findViewById(R.id.cheigth);//身高
		cweight = (TextView) findViewById(R.id.cweight);//体重
		cexperience = (TextView) findViewById(R.id.cexperience);//工作经验
		ceducation = (TextView) findViewById(R.id.ceducation);//学历
		ctermobnum =(TextView)  findViewById(R.id.ctermobnum);//手机号
		industry = (TextView) findViewById(R.id.industry);//从事行业	
		industryText =(TextView)  findViewById(R.id.industryText);//从事行业	
		skillslabe = (TextView) findViewById(R.id.skillslabe);//技能标签	
		skillslabeText =(TextView)  findViewById(R.id.skillslabeText);//技能标签	
		cintroduction = (EditText) findViewById(R.id.cintroduction);//个人介绍
		cmaritalstatus = (TextView) findViewById(R.id.cmaritalstatus);//婚否状态
		cage = (TextView) findViewById(R.id.cage);//年龄
		jobstatus = (TextView) findViewById(R.id.jobstatus);//求职状态
		hometownShow = (TextView) findViewById(R.id.hometown);//家乡
		jobintention = (EditText) findViewById(R.id.jobintention);//工作意向
		declaration = (EditText) findViewById(R.id.declaration);//一句话宣言
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
		rl_height = (RelativeLayout) findViewById(R.id.rl_height);
		rl_experience = (RelativeLayout) findViewById(R.id.rl_experience);
		rl_weigth = (RelativeLayout) findViewById(R.id.rl_weigth);
		rl_education = (RelativeLayout) findViewById(R.id.rl_education);
		rl_industry = (RelativeLayout) findViewById(R.id.rl_industry);
		rl_skillslabe = (RelativeLayout) findViewById(R.id.rl_skillslabe);
		rl_maritalstatus = (RelativeLayout) findViewById(R.id.rl_maritalstatus);
		rl_age = (RelativeLayout) findViewById(R.id.rl_age);
		rl_jobstatus = (RelativeLayout) findViewById(R.id.rl_jobstatus);
		rl_birthday = (RelativeLayout)findViewById(R.id.rl_birthday);	
		rl_hometown = (LinearLayout) findViewById(R.id.rl_hometown);	
		// proListener is assigned before the touch listener below can fire, because the hometown
		// dialog takes it at construction.
		proListener = new ProvinceDialog.ProvinceListener() {
			@Override
			public void refreshActivity(String relParm) {
				hometownShow.setText(relParm);
			}
		};	
		// Hometown uses a touch listener instead of the shared click listener: the province dialog
		// opens on ACTION_DOWN, seeded with the current hometown text, and proListener writes the
		// choice back to hometownShow.
		rl_hometown.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:					
					ProvinceDialog priDialog = new ProvinceDialog(PerfectinfoAct.this,proListener,hometownShow.getText().toString());
					Window mWindow = priDialog.getWindow();
					// The attributes are read and written back unchanged; the layout, gravity and
					// animation calls that follow make the dialog a full-width sheet at the
					// bottom.
					android.view.WindowManager.LayoutParams dialogparams = mWindow.getAttributes();
					mWindow.setAttributes(dialogparams);
					mWindow.setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
					mWindow.setGravity(Gravity.BOTTOM);
					mWindow.setWindowAnimations(R.style.popWindow_animation);
					//设置该属性,当点击Dialog外部时关闭Dialog
					priDialog.setCanceledOnTouchOutside(true);
					//用户按back键,取消Dialog 
					priDialog.setOnCancelListener(new OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {						
							
						}
					});				
					priDialog.show();
					break;
				default:
					break;
				}
				// Returning false leaves the touch unconsumed, so the layout's normal touch
				// handling still runs after the dialog is shown.
				return false;
			}
		});
		
		// All ten rows share onClickListener, which dispatches on view id; it is a field
		// initializer, so it already exists when these calls run.
		rl_jobstatus.setOnClickListener(onClickListener);
		rl_sex.setOnClickListener(onClickListener);
		rl_height.setOnClickListener(onClickListener);
		rl_weigth.setOnClickListener(onClickListener);
		rl_experience.setOnClickListener(onClickListener);
		rl_education.setOnClickListener(onClickListener);
		rl_industry.setOnClickListener(onClickListener);
		rl_skillslabe.setOnClickListener(onClickListener);
		rl_maritalstatus.setOnClickListener(onClickListener);
		rl_birthday.setOnClickListener(onClickListener);

		grid = (GridView) findViewById(R.id.jianzhi_gridview);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Cells are numbered by index = position + 1. The labels imply eight columns:
				// indices 1-8 are the header row and 9, 17 and 25 are the period titles. The
				// remaining 21 indices (10-16, 18-24, 26-32) are selectable; for example, position
				// 9 gives index 10, the first weekday morning.
				int index = position +1;
				// 跳过表头行和时间段标题列
				if (index > 8 && index != 9 && index != 17 && index != 25) {
					TextView te = (TextView) view.findViewById(R.id.shijian);;
					// A tag of "0" means unticked, and ticking stores the index in map. Any other
					// tag is treated as ticked and clears the cell.
					if (te.getTag().toString().equals("0")) {
						te.setTextColor(Color.parseColor("#ff35ae8f"));
						te.setText("√");
						te.setTextSize(20);
						te.setTag("1");
						map.put(index, index);
					} else {
						te.setTag("0");
						te.setText("");
						map.remove(index);
						// a saved cell leaves timetable too, so getView does not tick it again
						if (timetable != null) {
							Collections.replaceAll(Arrays.asList(timetable), String.valueOf(index), "");
						}
					}
				}
			}
		});
		//读取个人信息
		initUserDate();
		// Builds the 32 cell labels: position 0 is the corner title, 1-7 are the weekdays, and 8,
		// 16 and 24 are the morning, afternoon and evening titles; every other position starts
		// blank. initUserDate has already run, so timetable is known before the adapter first
		// draws.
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
		// getView adds styling and ticks on top of SimpleAdapter's binding of the "shijian" label.
		saItem = new SimpleAdapter(PerfectinfoAct.this, grideviewList, R.layout.jianzhi_gridview,
				new String[] { "shijian" }, new int[] { R.id.shijian }) {
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				View oneview = super.getView(position, convertView, parent);
				TextView shijian = (TextView) oneview
						.findViewById(R.id.shijian);
				// Positions 0-7, the header row, get a light grey background.
				if (position < 8) {
					shijian.setBackgroundColor(Color.parseColor("#f4f4f4"));
				}
				// Saved cells still in timetable are re-ticked each time they are drawn and put back
				// into map. Submitting without touching the grid therefore keeps the saved selection.
				// Integer.valueOf throws NumberFormatException on a non-numeric entry.
				if (timetable != null && timetable.length > 0) {
					for (int i = 0; i < timetable.length; i++) {
						if (timetable[i] != null && !timetable[i].equals("")) {
							// Entries are 1-based indices, so index 10 matches position 9.
							if (position == Integer.valueOf(timetable[i]) - 1) {
								shijian.setTextColor(Color.parseColor("#ff35ae8f"));
								shijian.setText("√");
								shijian.setTextSize(20);
								shijian.setTag("1");
								map.put(Integer.valueOf(timetable[i]),Integer.valueOf(timetable[i]));
							}
						}
					}
				} else {
					return oneview;
				}
				return oneview;
			}
		};
		grid.setAdapter(saItem);
		// 读取用户头像
		readuserheadimg();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
	}
	
//用户信息的初始化
	private void initUserDate() {		
		// Any exception, including the JSONException that getString throws for a missing key, ends
		// the method at that point: fields already set keep their values and later ones stay
		// empty.
		try {
			if (cuserInfostr != null && !cuserInfostr.equals("0") && !cuserInfostr.equals("") ) {			
					JSONObject cuserob = new JSONObject(cuserInfostr);
					// optString gives "" for a missing key, and a JSON null comes back as the text
					// "null"; the checks turn both into an empty field.
					cname.setText((cuserob.optString("cname") != null && !cuserob.optString("cname").equals("null")) ? cuserob.optString("cname") : "");
					// Puts the cursor after the loaded name.
					cname.setSelection(cname.getText().length());
					csex.setText((cuserob.getString("csex") != null && !cuserob.getString("csex").equals("null")) ? cuserob.getString("csex") : "");
					// Height and weight are shown with unit suffixes, e.g. "170" becomes "170cm";
					// sureClick strips them again before sending.
					cheight.setText((cuserob.optString("cheight") != null && !cuserob.optString("cheight").equals("null") && !cuserob.optString("cheight").equals("")) ? cuserob.optString("cheight")+"cm" : "");//身高
					cweight.setText((cuserob.getString("cweight") != null && !cuserob.getString("cweight").equals("null") && !cuserob.getString("cweight").equals("")) ? cuserob.getString("cweight") + "kg" : "");
					cexperience.setText((cuserob.optString("cexperience") != null && !cuserob.optString("cexperience").equals("")) ? cuserob.optString("cexperience") : "");//工作经验
					ceducation.setText((cuserob.getString("ceducation") != null && !cuserob.getString("ceducation").equals("null")) ? cuserob.getString("ceducation") : "");//学历
					ctermobnum.setText(cuserob.getString("ctermobnum"));//手机号
					hometownShow.setText(cuserob.getString("hometown"));	
						jobintention.setText(cuserob.getString("jobintention"));	
						declaration.setText(cuserob.getString("declaration"));
					jobstatus.setText(cuserob.getString("jobstatus"));
					// Reads the phone number key a second time to keep it for naming head
					// pictures.
					userphonenum = cuserob.getString("ctermobnum");
					tv_birthday.setText(cuserob.getString("birthday"));//生日
					tv_nickname.setText(cuserob.getString("nickname"));//昵称
					// Industry is a ";"-separated list. With more than one entry the summary shows
					// the first entry and the count, e.g. "A;B;C" gives "A等3个行业"; a single entry
					// leaves industryText unchanged.
					String industrystr = (cuserob.getString("industry") != null && !cuserob.getString("industry").equals("null") && !cuserob.getString("industry").equals("")) ? cuserob.getString("industry") : "";
					if (industrystr != null && industrystr.indexOf(";")>-1) {
						String relStr[] = industrystr.split(";");
						industryText.setText(relStr[0] + "等" + relStr.length + "个行业");
					}
					industry.setText(industrystr);//行业
					cintroduction.setText((cuserob.getString("cintroduction") != null && !cuserob.getString("cintroduction").equals("null")) ? cuserob.getString("cintroduction") : "");//个人介绍
					cmaritalstatus.setText((cuserob.getString("cmaritalstatus") != null && !cuserob.getString("cmaritalstatus").equals("null")) ? cuserob.getString("cmaritalstatus") : "");//婚否
					cage.setText((cuserob.getString("cage") != null && !cuserob.getString("cage").equals("null")) ? cuserob.getString("cage") : "");//年龄
					// Skill labels follow the same rule as industry, e.g. "X;Y" gives "X等2个标签".
					String skillslabestr = (cuserob.optString("skillslabel") != null && !cuserob.optString("skillslabel").equals("null") && !cuserob.optString("skillslabel").equals("")) ? cuserob.optString("skillslabel") : "";					
					
					if (skillslabestr != null && skillslabestr.indexOf(";")>-1) {
						String relStr[] = skillslabestr.split(";");
						skillslabeText.setText(relStr[0] + "等" + relStr.length + "个标签");
					}
					skillslabe.setText((cuserob.optString("skillslabel") != null && !cuserob.optString("skillslabel").equals("null") && !cuserob.optString("skillslabel").equals("")) ? cuserob.optString("skillslabel") : "");//技能标签
					
						// timetable stays null when the stored string is empty, so the grid shows
						// nothing ticked.
						String timestr = (cuserob.getString("timetable") != null && !cuserob.getString("timetable").equals("") && !cuserob.getString("timetable").equals("null")) ? cuserob.getString("timetable") : "";
						if (timestr != null && !timestr.equals("") && !timestr.equals("null")) {
							timetable = timestr.split(";");
						}
						// Must be set before readuserheadimg runs at the end of onCreate.
						userheadpath = (cuserob.getString("userheadimg") != null && !cuserob.getString("userheadimg").equals("")&& !cuserob.getString("userheadimg").equals("null")) ? cuserob.getString("userheadimg") : "";					
						
					}					
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//读本地和下载服务器头像
	private void readuserheadimg() {
		// Nothing happens without a stored name. A name that resolves outside ALBUM_PATH is
		// skipped entirely, before any download or file read.
		if (userheadpath != null && !userheadpath.equals("")) {
			File sdcardheadimg = new File(ALBUM_PATH+userheadpath);
			if (!isInAlbumDir(sdcardheadimg)) {
				return;
			}
			// When the file is missing locally, the helper returns JSON whose "dowmhdbuffer" field
			// holds the picture as Base64; it is decoded to a Bitmap and cached in ALBUM_PATH
			// under the same name. A reply of null, "" or "failuer" skips the decode.
			if (!sdcardheadimg.exists()) {
				{
					try {						
						String headimgstr =  myhelper.downLoadHeadImg(userheadpath);
						if (headimgstr != null && !headimgstr.equals("") && !headimgstr.equals("failuer")) {
							JSONObject headimgob = new JSONObject(headimgstr);
							String headmgbuf = headimgob.getString("dowmhdbuffer");
							try {
								byte[] buffer = Base64.decode(headmgbuf);
								Bitmap bm = BitmapFactory.decodeByteArray(buffer,0, buffer.length);
								// saveFile throws IOException for a rejected name; that and any
								// decode failure are only logged.
								saveFile(bm,userheadpath);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			// exists() is checked again so that a picture downloaded just above is shown in the
			// same call.
			if (sdcardheadimg.exists()) {
				try {
					Bitmap sdcardbm = BitmapFactory.decodeFile(ALBUM_PATH+userheadpath);
					Drawable drawable = new BitmapDrawable(sdcardbm);
					userheadimg.setImageDrawable(drawable);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Joins the map's values, each followed by ";", e.g. {10=10, 18=18} gives "10;18;", the form
	 * that initUserDate splits back into timetable. The order follows HashMap iteration, not click
	 * order; an empty map gives "".
	 */
	public String getResultItem(Map map) {
		String result = "";
		Set set = map.entrySet();
		Iterator i = set.iterator();
		while (i.hasNext()) {
			Map.Entry<Integer, Integer> entry1 = (Map.Entry) i.next();
			result = result + entry1.getValue() + ";";
		}
		return result;
	}

	/**
	 * Turns a grid index into weekday plus period text, e.g. index 10 gives "周一上午" and 18 gives
	 * "周一下午". The period comes from comparing the index with 16 and 24, and the weekday from the
	 * listed index groups.
	 */
	private String getviewTesx(int index) {
		String str = "";
		if (index < 16) {
			str = "上午";
		} else if (index < 24) {
			str = "下午";
		} else {
			str = "晚上";
		}
		String text = "";
		if (index == 10 || index == 18 || index == 26) 
			text = "周一";			
		 else if (index == 11 || index == 19 || index == 27) 
			text = "周二";			
		  else if (index == 12 || index == 20 || index == 28) 
			text = "周三";			
		else if (index == 13 || index == 21 || index == 29) 
			text = "周四";			
		else if (index == 14 || index == 22 || index == 30) 
			text = "周五";			
		 else if (index == 15 || index == 23 || index == 31) 
			text = "周六";			
		else if (index == 16 || index == 24 || index == 32) 
			text = "周日";			
		
		return text + str;
	}


	// 弹窗方法
	public void selectSexWindow(View parent) {
		// The single-choice pickers share one pattern: the listener is made once and kept, but a
		// new AgeSelectPopulWindow is built on every call with the current text as its initial
		// choice, so reopening reflects the latest value.
		if (sexSelectListener == null) {
			sexSelectListener = new PositionSelectListener() {
				@Override
				public void refreshActivity(String relParm) {
					csex.setText(relParm);
				}

			};
		}
		// Two fixed options, passed with the "sex" key.
		String[] sex = new String[]{"男","女"};
		sexWindow = new AgeSelectPopulWindow(PerfectinfoAct.this,
				sexSelectListener, sex, "sex", csex.getText().toString());
		sexWindow.setAnimationStyle(R.style.popWindow_animation);
		sexWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	
	public void selectJobstatus(View parent) {
		if (jobstatusSelectListener == null) {
			jobstatusSelectListener = new PositionSelectListener() {
				@Override
				public void refreshActivity(String relParm) {
					jobstatus.setText(relParm);
				}

			};
		}
		// Three fixed job-search states.
		String[] status = new String[]{"正在找工作","有工作，看机会","不想找"};
		jobstatusWindow = new AgeSelectPopulWindow(PerfectinfoAct.this,
				jobstatusSelectListener, status, "jobstatus", jobstatus.getText().toString());
		jobstatusWindow.setAnimationStyle(R.style.popWindow_animation);
		jobstatusWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	public void selectHeight(View parent) {
		if (heightSelectListener == null) {
			heightSelectListener = new PositionSelectListener() {
				@Override
				public void refreshActivity(String relParm) {
					cheight.setText(relParm);
				}
			};
		}
		// 61 options from 150cm to 210cm: entry i is 150 + i.
		String[] height = new String[61];		
		for (int i = 0; i < 61; i++) {
			height[i] = String.valueOf(150 + i)+"cm";
		}
		heightWindow = new AgeSelectPopulWindow(PerfectinfoAct.this,
				heightSelectListener, height, "height", cheight.getText()
						.toString());
		heightWindow.setAnimationStyle(R.style.popWindow_animation);
		heightWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	public void selectage(View parent) {
		if (ageSelectListener == null) {
			ageSelectListener = new PositionSelectListener() {
				@Override
				public void refreshActivity(String relParm) {
					cage.setText(relParm);
				}
			};
		}
		// 50 options, ages 16 to 65: entry i is 16 + i.
		String[] age = new String[50];		
		for (int i = 0; i < 50; i++) {
			age[i] = String.valueOf(16 + i);
		}
		ageWindow = new AgeSelectPopulWindow(PerfectinfoAct.this,
				ageSelectListener, age, "age", cage.getText().toString());
		ageWindow.setAnimationStyle(R.style.popWindow_animation);
		ageWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	
	
	//选择生日日期
	public void selectbirthday(View parent) {
	
		if (datelistener == null) {
			datelistener = new Dateselectdialog.DateselectListener() 
			{
				@Override
				public void refreshActivity(String relParm) {
					// Age is the current calendar year minus the text before the first "-", so
					// month and day are ignored; a value with no "-" makes substring throw.
					int age=Calendar.getInstance().get(Calendar.YEAR)-(Integer.valueOf(relParm.substring(0, relParm.indexOf("-"))));
					cage.setText(String.valueOf(age));
					tv_birthday.setText(relParm);
				}
			};
		}
		// 弹出日期选择窗口
		Dateselectdialog dataselect = new Dateselectdialog(PerfectinfoAct.this,tv_birthday.getText().toString(),datelistener);
		// The dialog starts from the current birthday text and is shown as a full-width bottom
		// sheet that closes on an outside touch.
		Window mWindow = dataselect.getWindow();
		android.view.WindowManager.LayoutParams dialogparams = mWindow
		.getAttributes();
		mWindow.setAttributes(dialogparams);
		mWindow.setLayout(WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		mWindow.setGravity(Gravity.BOTTOM);
		mWindow.setWindowAnimations(R.style.popWindow_animation);
		//设置该属性,当点击Dialog外部时关闭Dialog
		dataselect.setCanceledOnTouchOutside(true);
		//用户按back键,取消Dialog 
		dataselect.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				
				
			}
		});
		dataselect.show();
}
	
	public void selectWeight(View parent) {
		if (weightSelectListener == null) {
			weightSelectListener = new PositionSelectListener() {
				@Override
				public void refreshActivity(String relParm) {
					cweight.setText(relParm);
				}
			};
		}
		// 66 options from 35kg to 100kg: entry i is 35 + i.
		String[] weight = new String[66];
		for (int i = 0; i < 66; i++) {
			weight[i] = String.valueOf(35 + i)+"kg";
		}
		weightWindow = new AgeSelectPopulWindow(PerfectinfoAct.this,
				weightSelectListener, weight, "weight", cweight.getText()
						.toString());
		weightWindow.setAnimationStyle(R.style.popWindow_animation);
		weightWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	
	public void selectWork(View parent) {
		if (workSelectListener == null) {
			workSelectListener = new PositionSelectListener() {
				@Override
				public void refreshActivity(String relParm) {
					cexperience.setText(relParm);
				}
			};
		}
		workWindow = new AgeSelectPopulWindow(PerfectinfoAct.this,
				workSelectListener, Changliang.EXPERIENCE_LIST, "experience", cexperience.getText()
						.toString());
		workWindow.setAnimationStyle(R.style.popWindow_animation);
		workWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	
	
	public void selectEducation(View parent) {
		if (educationSelectListener == null) {
			educationSelectListener = new PositionSelectListener() {
				@Override
				public void refreshActivity(String relParm) {
					ceducation.setText(relParm);
				}
			};
		}
		educationWindow = new AgeSelectPopulWindow(PerfectinfoAct.this,
				educationSelectListener, Changliang.EDUCATION_LIST, "education", ceducation.getText()
						.toString());
		educationWindow.setAnimationStyle(R.style.popWindow_animation);
		educationWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	
	
	public void selectIndustry(View parent) {
		// Unlike the single-choice pickers, both the listener and the window are created on the
		// first call only and then reused, so the window's initial selection is the industry text
		// at that first opening.
		if (industryListenerLabe == null) {
			industryListenerLabe = new SkillLabePopulWindow.LableSelectListener() {
				@Override
				public void refreshActivity(String relParm) {
					// The chosen list goes to industry and the summary is rebuilt; with one entry
					// or none, the summary is cleared.
					industry.setText(relParm);
					if (relParm != null && relParm.indexOf(";")>-1) {
						String relStr[] = relParm.split(";");
						industryText.setText(relStr[0] + "等" + relStr.length + "个行业");
					}else {
						industryText.setText("");
					}
				}
			};

			industryWindow = new SkillLabePopulWindow(PerfectinfoAct.this,
					industryListenerLabe, Changliang.INDUSTRY_LIST, "industry", industry.getText()
							.toString());
			industryWindow.setAnimationStyle(R.style.popWindow_animation);
		}
		industryWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	
	
	
	public void selectSillLabe(View parent) {
		
		// The skill window is also built once, on first open, from the label list assembled below;
		// later opens reuse it unchanged.
		if (skilllabeWindow == null) {
			skillListener = new SkillLabePopulWindow.LableSelectListener() {
				@Override
				public void refreshActivity(String relParm) {
					skillslabe.setText(relParm);
					
					// 显示修改后的内容
					if (relParm != null && relParm.indexOf(";")>-1) {
						String relStr[] = relParm.split(";");
						skillslabeText.setText(relStr[0] + "等" + relStr.length + "个标签");
					}else {
						skillslabeText.setText("");
					}
				}
			};
			// 所有的标签
			String[] skills1 = Changliang.SKILL_LIST;
			// Starts from every predefined label and appends the user's own labels that are not
			// among them, with "+添加" always last. For example, three predefined labels and a
			// profile of "X;A", where only A is predefined, give four labels before "+添加", five in
			// all.
			List<String> killList2 = new ArrayList<String>();// 要展示的标签
			for (int i = 0; i < skills1.length; i++)
				killList2.add(skills1[i]);
			// 本人标签
			String skilllabel = skillslabe.getText().toString();// 本人的标签
			if (skilllabel != null && skilllabel.length() > 0) {
				String[] userskill = skilllabel.split(";");
				for (int i = 0; i < userskill.length; i++) {
					// 从skill1中判断该用户标签是否包含在所有标签里,不包含需要添加,方便展示
					boolean isexist = false;
					for (int j = 0; j < skills1.length; j++) {
						if (userskill[i].equals(skills1[j])) {
							isexist = true;
							break;
						}
					}
					if (!isexist) {
						killList2.add(userskill[i]);
					}
				}
			}

			// 加入+添加
			killList2.add("+添加");
			// Copied into an array because the window takes String[].
			String [] newSkillArray = new String[killList2.size()];
			for (int i = 0; i < killList2.size(); i++) {
				newSkillArray[i] = killList2.get(i);
			}
			
			skilllabeWindow = new SkillLabePopulWindow(PerfectinfoAct.this,
					skillListener, newSkillArray, "skilllable", skillslabe.getText().toString());
			skilllabeWindow.setAnimationStyle(R.style.popWindow_animation);
		}
		skilllabeWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	
	public void selectMarryWindow(View parent) {
		if (marraystatusSelectListener == null) {
			marraystatusSelectListener = new PositionSelectListener() {
				@Override
				public void refreshActivity(String relParm) {
					cmaritalstatus.setText(relParm);
				}
			};
		}
		marraystatusWindow = new AgeSelectPopulWindow(PerfectinfoAct.this,
				marraystatusSelectListener, Changliang.MARRITALSTAUTS_LIST, "marritalstatus", cmaritalstatus.getText()
						.toString());
		marraystatusWindow.setAnimationStyle(R.style.popWindow_animation);
		marraystatusWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	/**
	 * Shared by the ten RelativeLayout rows registered in onCreate; the cast holds because only
	 * those rows are given this listener.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
				RelativeLayout view = (RelativeLayout) v;
				if (view.getId() == R.id.rl_sex) {
					selectSexWindow(v);
				} else if (view.getId() == R.id.rl_height) {
					selectHeight(v);
				}else if(view.getId() == R.id.rl_experience){
					selectWork(v);
				}else if(view.getId() == R.id.rl_weigth){
					selectWeight(v);
				}else if(view.getId() == R.id.rl_education){
					selectEducation(v);
				}else if(view.getId() == R.id.rl_industry){
					selectIndustry(v);
				}else if(view.getId() == R.id.rl_skillslabe){
					selectSillLabe(v);
				}else if(view.getId() == R.id.rl_maritalstatus){
					selectMarryWindow(v);
				}else if(view.getId() == R.id.rl_birthday){
					selectbirthday(v);
				}else if(view.getId() == R.id.rl_jobstatus){
					selectJobstatus(v);
				}
		}
	};
	
	
	

	// 返回
	public void gobackclick(View view) {
		// Leaving without saving still returns 205 and userheadpath, because a head picture chosen
		// here has already been saved and uploaded by this point.
		Intent intent = new Intent();
		intent.putExtra("userheadpath", userheadpath);
		setResult(205, intent);
		finish();
	}

	// 键盘上的返回键的监听
	@Override
	public void onBackPressed() {
		// The hardware back key ends the same way as gobackclick.
		Intent intent = new Intent();
		intent.putExtra("userheadpath", userheadpath);
		setResult(205, intent);
		finish();
	}

	// 取消
	public void cancelClick(View view) {
		// Gives the same result as the other exits; edits not yet submitted are dropped.
		Intent intent = new Intent();
		intent.putExtra("userheadpath", userheadpath);
		setResult(205, intent);
		finish();
	}

	// 提交
	public void sureClick(View view) {
		try {			
			// Nothing is sent unless checkinput passes; when it fails, checkinput has already
			// shown the reason.
			if (checkinput()) {
				// The timetable comes from map, which holds both the cells ticked in this session
				// and the saved cells the grid has drawn.
				String show = getResultItem(map);
				JSONObject info = new JSONObject();
				info.put("cuserid", cuserid);
				info.put("cname", cname.getText().toString());
				info.put("csex", csex.getText().toString());
				info.put("birthday", tv_birthday.getText().toString());
				String heightstr = cheight.getText().toString();
				// Unit suffixes added for display are removed, e.g. "170cm" is sent as "170"; an
				// empty field is sent as "".
				info.put("cheight",heightstr!=null&&!heightstr.equals("")?heightstr.replace("cm", ""):"");
				String weigthstr = cweight.getText().toString();
				info.put("cweight",weigthstr!=null&&!weigthstr.equals("")?weigthstr.replace("kg", ""):"");
				info.put("cexperience", cexperience.getText().toString());
				info.put("ceducation", ceducation.getText().toString());
				info.put("ctermobnum", ctermobnum.getText().toString());
				
				String industrystr = industry.getText().toString();
				// Any "、" separators become ";", the separator that initUserDate splits on.
				info.put("industry",industrystr!=null&&!industrystr.equals("")?industrystr.replace("、", ";"):"");			
				info.put("skillslabel", skillslabe.getText().toString());
				info.put("cmaritalstatus", cmaritalstatus.getText().toString());
				info.put("cage", cage.getText().toString());
				info.put("cintroduction", cintroduction.getText().toString());
				info.put("timetable", show);
				info.put("hometown", hometownShow.getText().toString());
				info.put("jobintention", jobintention.getText().toString());
				info.put("jobstatus", jobstatus.getText().toString());
				info.put("declaration", declaration.getText().toString());
				info.put("nickname", tv_nickname.getText().toString());
				// The JSON carries every editable field plus cuserid. After the call the success
				// toast is shown and the activity closes with 205, userheadpath and the entered
				// name.
				myhelper.updateCuserinfo(info.toString());		
				SimpleToast simpleToast = new SimpleToast(this,"修改成功");
				simpleToast.setGravity(Gravity.CENTER, 0, 0);
				simpleToast.show();
				
				Intent intent = new Intent();
				intent.putExtra("userheadpath", userheadpath);
				intent.putExtra("cusername", cname.getText().toString());
				setResult(205, intent);			    	
				finish();
			} 
		} catch (Exception e) {
			// Exceptions from building the JSON or from the update are logged, and the screen
			// stays open.
			e.printStackTrace();
		}
	}

	private boolean checkinput() {
		boolean iscanpost = false;
		// Checks name, sex, nickname, birthday and hometown in that order, each counting as empty
		// when blank after trimming, then the declaration length. It shows a toast for the first
		// check that fails and returns true only when all pass.
		if (cname.getText().toString().trim().length() == 0) {
			SimpleToast simpleToast = new SimpleToast(this,"请填写姓名");
			simpleToast.setGravity(Gravity.CENTER, 0, 0);
			simpleToast.show();
		} else if (csex.getText().toString().trim().length() == 0) {
			SimpleToast simpleToast = new SimpleToast(this,"请选择性别");
			simpleToast.setGravity(Gravity.CENTER, 0, 0);
			simpleToast.show();
		}else if (tv_nickname.getText().toString().trim().length() == 0) {
			SimpleToast simpleToast = new SimpleToast(this,"昵称不能为空");
			simpleToast.setGravity(Gravity.CENTER, 0, 0);
			simpleToast.show();
		}else if (tv_birthday.getText().toString().trim().length() == 0) {
			SimpleToast simpleToast = new SimpleToast(this,"请选择出生年月");
			simpleToast.setGravity(Gravity.CENTER, 0, 0);
			simpleToast.show();
		} else if (hometownShow.getText().toString().trim().length() == 0) {
			SimpleToast simpleToast = new SimpleToast(this,"请选择出生地");
			simpleToast.setGravity(Gravity.CENTER, 0, 0);
			simpleToast.show();
		}	
		else if(strlen(declaration.getText().toString())>40)
		{			
			// strlen counts CJK characters as 2, so the limit of 40 allows 20 such characters,
			// which matches the message.
			SimpleToast simpleToast = new SimpleToast(this,"一句话宣言不能超过20个字");
			simpleToast.setGravity(Gravity.CENTER, 0, 0);
			simpleToast.show();
		}
		else
			iscanpost = true;
		return iscanpost;
	}
	
	
	//计算字符串的长度，中文占两位，字母和数字占一位
	private int strlen(String str)
	{
		// Counts ASCII 1-126 and the half-width range 65376-65439 as 1 and every other UTF-16 unit
		// as 2, e.g. "ab中" gives 4. A character outside the BMP is two units and gives 4; an empty
		// string gives 0.
		int strlength=0;
		for(int i=0;i<str.length();i++)
		{				   
			int charAscii=str.charAt(i);
			if(charAscii >= 1 && charAscii <= 126 || 
			 (65376 <= charAscii && charAscii <= 65439)){
				strlength = strlength + 1;
				}
			else{
				strlength = strlength + 2;
				}
		}
		return strlength;
	}
	
	public void uploadheadimgClick(View v)
	{
		// The upload dialog is built once, centred at 80% of the screen width, and reused on later
		// taps.
		if (uploadPicDialog == null) {
			uploadPicDialog = new UploadPicDialog(PerfectinfoAct.this, "设置头像");
			Window mWindow = uploadPicDialog.getWindow();
			android.view.WindowManager.LayoutParams p = mWindow.getAttributes();
			mWindow.setAttributes(p);
			mWindow.setGravity(Gravity.CENTER);
			mWindow.setLayout((int) (width * 0.8),
					WindowManager.LayoutParams.WRAP_CONTENT);
		}
		uploadPicDialog.show();
	}
	 @Override  
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		 System.out.println(requestCode+"uuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuu");
	       // Results for request code 0 are not handled at all, and cancelled results go straight
	       // to the super call.
	       if (requestCode != 0) {
	       if (resultCode != RESULT_CANCELED) {  
	     
	            // Gallery and camera results both lead to the crop step. The crop's own result
	            // arrives as RESULT_REQUEST_CODE and is applied by getImageToView.
	            switch (requestCode) {  
	            case IMAGE_REQUEST_CODE:  
	            	  System.out.println(data.getData()+"aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
	   				startPhotoZoom(data.getData());
	                break;  
	            case CAMERA_REQUEST_CODE:  
	                // The camera result is read from imgPath rather than from data; without
	                // external storage the user gets a toast and no crop.
	                if (Tools.hasSdcard()) {
	                	File tempFile = new File(imgPath);

	          System.out.println(Uri.fromFile(tempFile)+"vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv");
					startPhotoZoom(Uri.fromFile(tempFile));
	                } else {  
	                    Toast.makeText(PerfectinfoAct.this, 
	                          "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
	                }  
	                break;  
	            case RESULT_REQUEST_CODE:  
	                if (data != null) {   
	                    getImageToView(data);  
	                }  
	                break;  
	            }  
	        }  
	        super.onActivityResult(requestCode, resultCode, data);  
	       }
	    }  
	   
	    /** 
	     * 裁剪图片方法实现 
	     * @param uri 
	     */  
	    public void startPhotoZoom(Uri uri) {  
	     	
	        // Asks a crop activity for a square 320 x 320 picture. "return-data" set to true
	        // requests the bitmap itself in the result extras under "data", which getImageToView
	        // reads.
	        Intent intent = new Intent("com.android.camera.action.CROP");  
	        intent.setDataAndType(uri, "image/*");  
	        // crop为true是设置在开启的intent中设置显示的view可以剪裁   
	        intent.putExtra("crop", "true");  
	   
	        // aspectX aspectY 是宽高的比例  
	        intent.putExtra("aspectX", 1);  
	        intent.putExtra("aspectY", 1);  
	   
	        // outputX,outputY 是剪裁图片的宽高  
	        intent.putExtra("outputX", 320);  
	        intent.putExtra("outputY", 320);  
	        intent.putExtra("return-data", true); 
	    	startActivityForResult(intent, RESULT_REQUEST_CODE);  
	    }  
	   
	    
	   
	    /** 
	     * 保存裁剪之后的图片数据 
	     * @param data 
	     */  
	    private void getImageToView(Intent data) {    	      
	        Bundle extras = data.getExtras();  
	        // The file name is "c" + phone number + uploadimg.getdatetimestr() + ".jpg".
	        // userheadpath takes it only when a bitmap comes back.
	        String headimgname = "c"+userphonenum+uploadimg.getdatetimestr()+".jpg";
	        // Without a returned bitmap nothing changes, userheadpath included.
	        if (extras != null && extras.getParcelable("data") != null) {  
	            userheadpath = headimgname;
	            Bitmap photo = extras.getParcelable("data");  
	         
	            try {
					// A save failure is only logged; the picture is still shown and the upload
					// still started.
					saveFile(photo,headimgname);
				} catch (IOException e) {				
					e.printStackTrace();
				}
	            @SuppressWarnings("deprecation")
				Drawable drawable = new BitmapDrawable(photo);  
	            CircularImage cover_user_photo=(CircularImage)findViewById(R.id.userheadimg);
	            cover_user_photo.setImageDrawable(drawable); 
	            userheadimg.setImageDrawable(drawable); 
	            // The upload starts from the local copy in ALBUM_PATH right away, without waiting
	            // for sureClick.
	            uploadimg.yuanHeadUpload(ALBUM_PATH,headimgname,userphonenum);
	        }  
	   
	    }  

	//修改昵称 
	private Dialog nicknamedialog;
	/**
	 * Nickname input inside nicknamedialog; null until nicknameDialog first runs.
	 */
	private EditText nicknameedit;//昵称输入框	
	public void openNicknameEdit(View view)
	{		
		// nicknameDialog must run first because it creates nicknameedit. The input is then reset
		// to the current nickname with the cursor at the end.
		nicknameDialog();
		nicknameedit.setText(tv_nickname.getText().toString());		
		nicknameedit.setSelection(tv_nickname.getText().toString().length());
		nicknamedialog.show();
	}
	
	private void nicknameDialog() {
		// Built once: a centred dialog at 90% of the screen width that back and outside touches
		// cannot dismiss, reusing the skill-label input layout with a nickname title.
		if (nicknamedialog == null) {
			nicknamedialog = new Dialog(PerfectinfoAct.this,
					R.style.Dialog_Fullscreen);
			nicknamedialog.setContentView(R.layout.input_skill_labe_layout);
			((TextView)nicknamedialog.findViewById(R.id.tv_title)).setText("请输入昵称");
			Window mWindow = nicknamedialog.getWindow();
			android.view.WindowManager.LayoutParams p = mWindow
					.getAttributes();
			mWindow.setAttributes(p);
			mWindow.setGravity(Gravity.CENTER);
			mWindow.setLayout((int) (width * 0.9),
					WindowManager.LayoutParams.WRAP_CONTENT);
			nicknamedialog.setCanceledOnTouchOutside(false);
			nicknamedialog.setCancelable(false);
			TextView cancelText = (TextView) nicknamedialog
					.findViewById(R.id.cancelText);
			TextView okText = (TextView) nicknamedialog
					.findViewById(R.id.okText);			
			nicknameedit = (EditText) nicknamedialog.findViewById(R.id.skillText);		
			cancelText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					nicknamedialog.dismiss();
				}
			});
			
			okText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The nickname is trimmed. Only a value that passes checknickname is copied to
					// tv_nickname and closes the dialog; otherwise the dialog stays open and a
					// toast explains why.
					String nickname = nicknameedit.getText().toString().trim();
					if (checknickname(nickname)) {
						tv_nickname.setText(nickname);
						nicknamedialog.dismiss();
					}	
				}
			});
		}
	}
	//检查昵称
	private boolean checknickname(String nicknamestr) {
		// Rejects an empty name, then one longer than 20 by strlen (ten CJK characters), then asks
		// the server with cuserid; a reply of "0" or null means the name is free. Each failure
		// shows its own toast.
		boolean ce = false;
		if (nicknamestr.length() == 0) {
			SimpleToast simpleToast = new SimpleToast(this,"昵称不能为空");
			simpleToast.setGravity(Gravity.CENTER, 0, 0);
			simpleToast.show();
		}else if (strlen(nicknamestr) > 20) {
			SimpleToast simpleToast = new SimpleToast(this,"昵称不能超过十个字");
			simpleToast.setGravity(Gravity.CENTER, 0, 0);
			simpleToast.show();
		}else {
			String checkstr = myhelper.checknickname(nicknamestr,cuserid);
			if (checkstr != null && !checkstr.equals("0")) {
				SimpleToast simpleToast = new SimpleToast(this,"该昵称已经被占用");
				simpleToast.setGravity(Gravity.CENTER, 0, 0);
				simpleToast.show();
			}else {
				ce = true;
			}
		}
		return ce;
	}
	
    public void saveFile(Bitmap bm, String fileName) throws IOException {  
        // mkdir creates only the last folder level, so the storage directory above it must already
        // exist.
        File dirFile = new File(ALBUM_PATH);  
        if(!dirFile.exists()){  
            dirFile.mkdir();  
        }  
        File myCaptureFile = new File(ALBUM_PATH + fileName);  
        // The canonical-path check rejects names such as "../x.jpg" before any file is opened.
        if (!isInAlbumDir(myCaptureFile)) {
            throw new IOException("Invalid file name: " + fileName);
        }
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));  
        // Always written as JPEG at quality 80, whatever the name's extension.
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);  
        bos.flush();  
        bos.close();  
    }
    
    private boolean isInAlbumDir(File file) {
        try {
            // Appending the separator makes the prefix test exact, so a sibling folder such as
            // "down_yuantou2" does not pass; resolution errors count as outside.
            String base = new File(ALBUM_PATH).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
    
    /**
     * Receives the province dialog's choice; assigned in onCreate.
     */
    public ProvinceDialog.ProvinceListener proListener;
	
}
