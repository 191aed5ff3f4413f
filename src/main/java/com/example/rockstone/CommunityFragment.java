/*
 * Builds a tabbed community screen from the channel list returned by the web service, with one
 * CommunityChannelFragment page and one radio tab per channel. Tabs and pages stay in step both
 * ways: checking a tab moves the ViewPager, and swiping checks the matching tab and scrolls the
 * tab strip to centre it. A post button is shown only on pages after the first. It checks the
 * login marker in shared preferences and the user's profile completion, then opens the post screen
 * for the current channel, or sends the user to login or to a prompt dialog. The inflated view is
 * kept across view re-creation, so channels are fetched once per fragment instance.
 */
package com.example.rockstone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.example.rockstone.adapter.CommunityPageFragmentAdapter;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;

@SuppressLint("NewApi")
public class CommunityFragment extends Fragment implements OnPageChangeListener {
	
	/**
	 * The root view outlives onDestroyView, so later onCreateView calls reuse it instead of
	 * inflating it and fetching channels again.
	 */
	private View view = null; 
	private RadioGroup rgChannel = null;
	private ViewPager viewPager = null;
	private HorizontalScrollView hvChannel = null;
	private CommunityPageFragmentAdapter adapter = null;
	private  MyWebServiceHelper helper=new MyWebServiceHelper();//webserviceheloer
	
	private Dialog perferdialog;
	/**
	 * Filled by checkLoadorNo from preferences and then sent to the completion query and the
	 * profile screen.
	 */
	private String cuserid="0";
	private SharedPreferences settings;
	/**
	 * Index of the channel the post button targets; only setTab changes it, and only for pages
	 * above zero.
	 */
	private int tabIndex = 0;
	
	/**
	 * newsChannelList and channelList are filled in the same loop, so position j in each, and
	 * radio button id j, describe the same channel.
	 */
	private List<Fragment> newsChannelList = new ArrayList<Fragment>();
	private List<Map<String, String>> channelList = new ArrayList<Map<String,String>>();
	/**
	 * Static, so all instances share it, and it is replaced with an empty map each time a new root
	 * view is built.
	 */
	public static HashMap<String, SoftReference<GifDrawable>> gifCache;
	ImageButton postButton;
	
	@Override
	public void onAttach(Activity activity) { 
		super.onAttach(activity);
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) { 
		// Wiring and the channel fetch happen only on the first call for this instance.
		if(view == null) {
			view = inflater.inflate(R.layout.community_fragment, null);
			rgChannel = (RadioGroup) view.findViewById(R.id.rgChannel);  
			viewPager = (ViewPager) view.findViewById(R.id.viewPager);
			hvChannel = (HorizontalScrollView) view.findViewById(R.id.hvChannel);

			rgChannel.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Radio button ids are set to their channel index, so the checked id is used
					// directly as the page number.
					viewPager.setCurrentItem(checkedId);
				}
			} );
			initViewPager(inflater);
			gifCache = new HashMap<String, SoftReference<GifDrawable>>();
		}
		// A View can have only one parent, and the reused view may still sit in the old container,
		// so it is detached before being returned.
		ViewGroup parent = (ViewGroup) view.getParent();
		if(parent != null){
			parent.removeView(view);
		}
		postButton = (ImageButton)view.findViewById(R.id.btnPostMessage);
		postButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// A non-zero result means there is no login marker; a zero result also loads
				// cuserid for the calls below.
				if(CommunityFragment.this.checkLoadorNo() != 0){
					Intent intent = new Intent(CommunityFragment.this.getActivity(), LoginAct.class);
					CommunityFragment.this.startActivity(intent);
				}else{
					String perinfoStr=helper.cuserInfoPercentage(cuserid);
					// Drops the last character before parsing, so a reply such as "35%" yields
					// 35.0, which is below 40 and brings up the prompt.
					double percentinfo=Double.valueOf(perinfoStr.substring(0,perinfoStr.length()-1));
					if(percentinfo<40){
						///////////////个人信息完善比例小于40提示去完善个人资料///////////////////////////
						showAskPerferinfoDialog();
					}else{	

						// tabIndex indexes channelList, which was built in the same order as the
						// tabs.
						String channelId = channelList.get(tabIndex).get("id").toString();
						String channelName = channelList.get(tabIndex).get("name").toString();
						Intent intent = new Intent(CommunityFragment.this.getActivity(), PostMessageActivity.class);
						intent.putExtra("channelId", channelId);
						intent.putExtra("channelName", channelName);
						
						CommunityFragment.this.startActivity(intent);
					}
				}
				
			}
		});
		
		// Checking id 0 goes through the listener and shows the first page.
		rgChannel.check(0);
		return view;
	}
	
	@SuppressLint("NewApi")
	private void initViewPager(LayoutInflater inflater) {
		int k=0;
		
		///////////////////动态获取社区帖子///////////////////////////
		String channestr=helper.getChannelPost();
		// Tabs, pages and channel maps are built only when the service returns text; a parse
		// failure partway keeps the channels added before it.
		if(channestr!=null&&!"".equals(channestr)&&!"".equals("[]")){
			try {
				JSONArray jsonArray=new JSONArray(channestr);
				System.out.println(jsonArray.length()+"///////////////");
				for(int j=0;j<jsonArray.length();j++){
					JSONObject jsonObject=(JSONObject)jsonArray.get(j);
					String channelid=jsonObject.getString("id");
					String channeName=jsonObject.getString("channel_name");
					CommunityChannelFragment fragment = new CommunityChannelFragment();
					Bundle bundle = new Bundle();
					bundle.putString("channelid", channelid);
					fragment.setArguments(bundle);
					this.newsChannelList.add(fragment);
					RadioButton rb = (RadioButton)inflater.inflate(R.layout.tab_rb, null);
					// Using the loop index as the id lets onCheckedChanged and setTab map between
					// tab and page without a lookup.
					rb.setId(j);
					rb.setText(channeName);              
					RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);  
					rgChannel.addView(rb, params);
					Map<String,String> channelMap = new HashMap<String, String>();
					channelMap.put("id", channelid);
					channelMap.put("name", channeName);
					channelList.add(channelMap);
				}
			} catch (Exception e) {
			}
		}
		
		adapter = new CommunityPageFragmentAdapter(super.getActivity().getSupportFragmentManager(),this.newsChannelList);
		viewPager.setAdapter(adapter);  
		viewPager.setOffscreenPageLimit(k);  
		viewPager.setCurrentItem(0);
		// Registers this fragment so that swipes reach onPageSelected and update the tabs.
		viewPager.setOnPageChangeListener(this);	 
	}

	public void setArguments(Bundle args) {
		super.setArguments(args);
	}

	// ***********************begin:实现ViewPager.OnPageChangeListener**************************************
	@Override
	public void onPageScrollStateChanged(int arg0) { 

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) { 

	}

	@Override
	public void onPageSelected(int idx) {  
		setTab(idx);
	}
	
	// *********************end:实现ViewPager.OnPageChangeListener********************************************

	private void setTab(int idx) {
		// The child position equals the page index because the buttons were added in channel
		// order.
		RadioButton rb = (RadioButton)rgChannel.getChildAt(idx);
		rb.setChecked(true);  
		int left = rb.getLeft(); // 获取左边位置
		int width = rb.getMeasuredWidth(); // 获取宽度
		DisplayMetrics metrics = new DisplayMetrics();
		CommunityFragment.this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		// This scroll offset puts the tab's centre at the screen's centre: a tab at left 600 with
		// width 120 on a 720-pixel screen gives 600 + 60 - 360 = 300.
		int len = left + width / 2 - screenWidth / 2;
        hvChannel.smoothScrollTo(len, 0); // 滚动
        // The first page has no post button; only later pages record tabIndex and show it.
        if(idx > 0){
        	tabIndex = idx;
        	postButton.setVisibility(View.VISIBLE);
        }else{
        	postButton.setVisibility(View.GONE);
        }
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	
	}
	
	/**
	 * Returns 1 when the "cmobexorno" key is missing from the "hunttingjobinfo" preferences.
	 * Otherwise it returns 0 after copying the stored cuserid (default "0") into the field.
	 */
	public int checkLoadorNo(){	
		int jumptype;
		settings=getActivity().getSharedPreferences("hunttingjobinfo", Context.MODE_PRIVATE);
		String loadtype=settings.getString("cmobexorno", "notexist");
		if(loadtype.equalsIgnoreCase("notexist")){
			jumptype=1;      
		}else{
			jumptype=0;
			cuserid=settings.getString("cuserid", "0");
		}	        	
		return jumptype;	
	}

	/**
	 * The dialog is built and wired on the first call and reused afterwards. Its width is set to
	 * 80% of the screen, for example 576 pixels on a 720-pixel screen.
	 */
	private void showAskPerferinfoDialog() {
		if (perferdialog == null) {
			perferdialog = new Dialog(getActivity(), R.style.ask_mess_dialog_style);
			perferdialog.setContentView(R.layout.ask_mess_dialog);
			TextView mess = (TextView) perferdialog.findViewById(R.id.messContent);
			mess.setText("发布帖子需要先完善个人资料，是否立即去完善？");
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			LinearLayout linertishi = (LinearLayout) perferdialog.findViewById(R.id.linertishi);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) ( width* 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
			linertishi.setLayoutParams(params);
			TextView yesBtn = (TextView) perferdialog.findViewById(R.id.yesBtn);//同意按钮
			yesBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closes the prompt and opens the profile screen with the cuserid loaded by
					// checkLoadorNo.
					perferdialog.dismiss();
					Intent intent = new Intent(getActivity(),
							PerfectinfoAct.class);
					intent.putExtra("userid", cuserid);
					startActivity(intent);
				}
			});
			TextView noBtn = (TextView) perferdialog.findViewById(R.id.noBtn);//不同意按钮
			noBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					perferdialog.dismiss();
				}
			});
		}
		perferdialog.show();
	}
	
	@Override
	public void onDestroyView(){
		super.onDestroyView();
		// Detaches the retained view from its container so the next onCreateView can attach it
		// again.
		ViewGroup parent = (ViewGroup)view.getParent();
		parent.removeView(view);
	}
	
}
