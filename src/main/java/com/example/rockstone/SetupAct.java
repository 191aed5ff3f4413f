/*
 * Settings screen that wires each row to one action: logout, cache size and cleanup, version
 * display, sharing, update check, feedback, blacklist and about. Logout and the blacklist check
 * both use the "hunttingjobinfo" preferences held in settings. Logout empties them and reports
 * result code 202 before finishing.
 */
package com.example.rockstone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.easemob.chat.EMChatManager;
import com.example.rockstone.dialog.ShareDialog;
import com.example.rockstone.util.UpdateManager;

/*****************************
 * 设置页面和其他设置
 *
 */
public class SetupAct extends Activity{
	private RelativeLayout sharebtn;
	private RelativeLayout  checkupdate;
	private RelativeLayout  feedbacktext;
	private RelativeLayout cleanCache;
	private RelativeLayout blackbtn;
	private	SharedPreferences settings;
	private TextView logouttv;
	private TextView TextCache;
	private FrontiaSocialShareContent mImageContent = new FrontiaSocialShareContent();
	private FrontiaSocialShare mSocialShare = null;
	
	//版本更新
	private UpdateManager  manager = new UpdateManager(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 this.setContentView(R.layout.setup_layout);
		// 退出登录功能
		settings = getSharedPreferences("hunttingjobinfo", MODE_PRIVATE);
		logouttv = (TextView)findViewById(R.id.logouttv);
		logouttv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SharedPreferences.Editor logeditor = settings.edit();
					// Clears every key in the preferences file, not just the login entries, so
					// cuserid is gone and the blacklist row then sends the user to login.
					logeditor.clear();
					logeditor.commit();
					Intent intent = new Intent();
				    // The caller receives result code 202 with an empty Intent.
				    setResult(202, intent);
				    // finish only schedules the close, so the chat logout below still runs in this
				    // same click.
				    finish();
				    
				    //退出
				    EMChatManager.getInstance().logout();
			}
		});
		//缓存
		TextCache = (TextView)findViewById(R.id.tv_cache);
		
		try {
			// The size text comes from DataCleanManager; if reading it throws, the label keeps the
			// text from the layout.
			String cacheSize = DataCleanManager.getTotalCacheSize(getApplicationContext());
			TextCache.setText(cacheSize );
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		String version = getVersionName(this);	
		TextView  versiontext = (TextView)findViewById(R.id.versiontext);
		// Prefix and name are joined with no space, so a versionName of 1.0 shows as version1.0.
		versiontext.setText("version"+version);
		
		// 分享功能
		mSocialShare=Frontia.getSocialShare();
		
		//意见反馈
		feedbacktext = (RelativeLayout)findViewById(R.id.feedbacktext);
		feedbacktext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetupAct.this,FeedbackAct.class);
				startActivity(intent);
				
			}
		});

		//联合分享-我们  分享功能
		sharebtn = (RelativeLayout)findViewById(R.id.sharebtn);
		sharebtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog gets the share content object and the Frontia social share client set
				// up in onCreate.
				ShareDialog shareDialog = new ShareDialog(SetupAct.this, mImageContent,
						mSocialShare);
				Window mWindow = shareDialog.getWindow();

				// Bottom gravity with full width and wrapped height places the dialog as a strip
				// along the bottom of the screen.
				mWindow.setGravity(Gravity.BOTTOM);
				mWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				shareDialog.show();
				// Tapping outside the dialog dismisses it.
				shareDialog.setCanceledOnTouchOutside(true);
				mWindow.setWindowAnimations(R.style.popWindow_animation);
		        
			}
		});
		//版本更新
		checkupdate  = (RelativeLayout)findViewById(R.id.checkupdate);
		checkupdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					manager.checkUpdate();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		//清空缓存
		cleanCache = (RelativeLayout)findViewById(R.id.cleanCache);
		cleanCache.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DataCleanManager.clearAllCache(getApplicationContext());
				// The label is set to 0KB directly rather than measuring the cache again.
				TextCache.setText("0KB");
				
				SimpleToast toast = new SimpleToast(SetupAct.this, "清除成功");
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				
			}
		});
		
		//黑名单
		blackbtn = (RelativeLayout)findViewById(R.id.blackbtn);
		blackbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String cuserid = settings.getString("cuserid","");
				// The empty-string default covers a missing key, so both no entry and an empty id
				// count as logged out.
				if(cuserid==null||"".equals(cuserid)){
					Intent intent = new Intent(SetupAct.this,LoginAct.class);
			    	// Request code 1113; onActivityResult below only passes results on to the
			    	// superclass.
			    	startActivityForResult(intent,1113);
			    	return;
				}
				Intent intent = new Intent(SetupAct.this,BlackUserActivity.class);
				startActivity(intent);
				
			}
		});
		//返回
		ImageView gobackimg = (ImageView)findViewById(R.id.gobackimg);
		gobackimg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
}
	
	private String getVersionName(Context context) {
	    // 获取packagemanager的实例
	    String version = "1.0";
	    try {
	        // Looks up the fixed package name with flags 0; a NameNotFoundException leaves the
	        // fallback in place.
	        PackageInfo packInfo = context.getPackageManager().getPackageInfo("com.example.rockstone",0);
	        version = packInfo.versionName;
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }
	    return version;
	}
	/**
	 * Not an Activity callback; it shows a toast only for RESULT_OK and ignores the request code
	 * and data.
	 */
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK){
			Toast.makeText(SetupAct.this, "okk", Toast.LENGTH_LONG).show();
		}
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	/***************
	 *  关于我们
	 */
	public void aboutusClick(View view){
		// Public with a View parameter so a layout onClick attribute can bind it.
		Intent intent = new Intent(SetupAct.this,AboutUs.class);
		startActivity(intent);
	}
}
