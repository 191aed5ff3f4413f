/*
 * Shows the current user's saved job subscription conditions as a list, and lets them search with,
 * edit, delete or add a condition. getDate asks MyWebServiceHelper for the user's conditions as a
 * JSON array and flattens each entry into a map in listMap, which a SimpleAdapter binds to row
 * views. Both edit and add start AddMySubcribe with request code 222, and onActivityResult then
 * clears listMap, reloads it and refreshes the adapter. Adding is refused at five conditions, and
 * the user is sent to a profile prompt when profile completeness is under 40.
 */
package com.example.rockstone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的订阅条件Activity
 */
public class MySubcribes  extends Activity {
	private ImageView gobackimg;
	private ListView subscribelist;
	/**
	 * One helper instance serves loading, deleting, counting and the profile-completeness query.
	 */
	private MyWebServiceHelper myWebServiceHelper=new MyWebServiceHelper();
	/**
	 * Backing list given to the adapter; getDate appends to this same instance and returns it, so
	 * in-place changes show after notifyDataSetChanged.
	 */
	private List<Map<String,Object>> listMap=new ArrayList<Map<String,Object>>();
	//布局附着适配器
	private SimpleAdapter adapter;
	/**
	 * Replaced in onCreate by the stored id, or by "" when none is stored.
	 */
	private String cuserid="0";
	private SharedPreferences  settings;
	/**
	 * Built lazily on first use and reused on later calls.
	 */
	private Dialog perferdialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during setup is only printed, so a failure leaves a partly built screen
		// rather than closing the activity.
		try
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.my_subscribe);
			// The id must be read before initData, because getDate queries by cuserid.
			settings=getSharedPreferences("hunttingjobinfo", MODE_PRIVATE);
			cuserid=settings.getString("cuserid", "");
			//初始化列表数据
			initData();
			
			gobackimg=(ImageView)findViewById(R.id.gobackimg);
			gobackimg.setOnClickListener(new Button.OnClickListener(){  
				@Override
				public void onClick(View v) { 
					MySubcribes.this.finish();
				}
			});  
		}catch (Exception e) {
			System.out.println("error  : "+e.getMessage());
		}
		
	}

	/**
	 * 初始化列表数据
	 */
	public void initData(){
		//绑定布局中的组件
		subscribelist = (ListView)findViewById(R.id.subscribelist);
		//创建适配器
		adapter = new SimpleAdapter(MySubcribes.this,getDate(),R.layout.my_subscribe_detail ,
				//数据键名
				new String[]{
						"subjob",
						"welfare",
						"salary",
						"id",
						"address",
						"latitude",
						"longitude",
						"salarytemp"
				},
			   //与键名对应的TextView ID
				new int[]{
						R.id.tv_positon,
						R.id.tv_welfare,
						R.id.tv_salary,
						R.id.tv_subcribe_id,
						R.id.tv_address,
						R.id.tv_latitude,
						R.id.tv_longitude,
						R.id.tv_salarytemp
				}
		){
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
			    // super.getView has already written the eight mapped keys into the row's
			    // TextViews, and the handlers below read values back from those views rather than
			    // from listMap.
			    View v = super.getView(position, convertView, parent);
			    TextView tv_sub_id=(TextView)v.findViewById(R.id.tv_subcribe_id);
			    final TextView tv_positon=(TextView)v.findViewById(R.id.tv_positon);
			    final TextView tv_welfare=(TextView)v.findViewById(R.id.tv_welfare);
			    final TextView tv_salary=(TextView)v.findViewById(R.id.tv_salary);
				final TextView tv_address=(TextView)v.findViewById(R.id.tv_address);
				final TextView tv_latitude=(TextView)v.findViewById(R.id.tv_latitude);
				final TextView tv_longitude=(TextView)v.findViewById(R.id.tv_longitude);
				final TextView tv_salarytemp=(TextView)v.findViewById(R.id.tv_salarytemp);
				// The row id is captured at bind time so the delete handler sends the id of the
				// row it was created for.
				final String subid=tv_sub_id.getText().toString();
				ImageView img_delete=(ImageView)v.findViewById(R.id.img_delete);
				ImageView img_modify=(ImageView)v.findViewById(R.id.img_modify);
				img_modify.setOnClickListener(new View.OnClickListener(){
			            @Override
			            public void onClick(View v) {
			            	Intent intent=new Intent(MySubcribes.this,AddMySubcribe.class);
			            	// Edit passes the row id as the "operation" extra, where add passes
			            	// "cuserid". Both use code 222 so the list reloads on return.
			            	intent.putExtra("operation",tv_sub_id.getText());
			            	startActivityForResult(intent, 222);
			            }
				  });  
				RelativeLayout rl_sub_detail=(RelativeLayout)v.findViewById(R.id.rl_sub_detail);
				//  点击搜索订阅条件 进入搜索列表
				rl_sub_detail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							
						        JSONObject jsobject = new JSONObject();
						        
						        jsobject.put("screenScope", "3");
						        jsobject.put("positionName", tv_positon.getText().toString());
						        jsobject.put("jproperty", "全职");
						        // The search uses the hidden raw salary: a stored "3000;5000" is
						        // displayed as "3000-5000元/月" but sent here as "3000;5000".
						        jsobject.put("salary", tv_salarytemp.getText());
						        jsobject.put("welfare", tv_welfare.getText());
						        jsobject.put("longitude", tv_longitude.getText());
						        jsobject.put("latitude", tv_latitude.getText());
						        jsobject.put("address", tv_address.getText());
						     
						        
							Intent intent=new Intent(MySubcribes.this,WorkListActivity.class);
							intent.putExtra("searchJson", jsobject.toString());
							startActivity(intent);
						} catch (Exception e) {
							System.out.println(" error  :"+e.getMessage());
						}
					}
				});
			   //监听删除按钮事件
			   img_delete.setOnClickListener(new View.OnClickListener(){
			            @Override
			            public void onClick(View v) {
			            	// A new confirmation dialog is built on each delete click.
			            	final Dialog addressDialog = new Dialog(MySubcribes.this,R.style.ask_mess_dialog_style);
			        		addressDialog.setContentView(R.layout.ask_mess_dialog);
			        		TextView messContent=(TextView)addressDialog.findViewById(R.id.messContent);
			        		messContent.setText("是否删除本条记录");
			        		addressDialog.show();
			        		//获取屏幕宽度对话窗口设置 
			        		DisplayMetrics dm = new DisplayMetrics();
			        		getWindowManager().getDefaultDisplay().getMetrics(dm);
			        		int width=dm.widthPixels;
			        		LinearLayout linertishi=(LinearLayout)addressDialog.findViewById(R.id.linertishi);
			        		// The dialog body is sized to 80% of screen width, so a 1080 px screen
			        		// gives 864 px.
			        		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			        		        (int) (width * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
			        		linertishi.setLayoutParams(params);
			        		TextView yesBtn=(TextView)addressDialog.findViewById(R.id.yesBtn);
			        		yesBtn.setOnClickListener(new View.OnClickListener() {
			        			@Override
			        		    public void onClick(View v) {
			        		    	addressDialog.dismiss();
			        		    	//删除
			        		    	myWebServiceHelper.deleteSubcribeCondtion(subid);
			        		    	//删除完确定
			        		    	listMap.remove(position);
				                    adapter.notifyDataSetChanged();
				                    SimpleToast simpleToast=new SimpleToast(MySubcribes.this, "删除成功");
			            			simpleToast.setGravity(Gravity.CENTER, 0, 0);
			            			simpleToast.show();
			        		    }
			        	    });
			        		TextView noBtn=(TextView)addressDialog.findViewById(R.id.noBtn);
			        		noBtn.setOnClickListener(new View.OnClickListener() {
			        			@Override
			        		    public void onClick(View v) {
			        		    	// Cancelling only closes the dialog and shows a toast; nothing
			        		    	// is sent.
			        		    	addressDialog.dismiss();
			        		    	SimpleToast simpleToast=new SimpleToast(MySubcribes.this, "取消删除");
			            			simpleToast.setGravity(Gravity.CENTER, 0, 0);
			            			simpleToast.show();
			        		    }
			        	    });
			            }
			   });
			   return v;
			}
		};
		subscribelist.setAdapter(adapter);
	}
	/**
	 * 查询数据载入listMap
	 * @return listMap
	 */
	public List<Map<String,Object>> getDate()
	{	
		try
		{
			// A null or empty reply adds no rows, leaving listMap as it was.
			String objStr=myWebServiceHelper.getSubcribeCondtion(cuserid);
			if(objStr!=null&&!objStr.equals(""))
			{
				JSONArray jsonArray = new JSONArray(objStr);
				for(int i=0;i<jsonArray.length();i++){
					JSONObject oneJson = (JSONObject)jsonArray.get(i);
					Map<String, Object> onedateMap=new HashMap<String,Object>();
					onedateMap.put("id", oneJson.getString("id"));
					// Semicolons become dashes and the unit is appended for display, e.g.
					// "3000;5000" becomes "3000-5000元/月".
					onedateMap.put("salary", oneJson.getString("salary").replace(";", "-")+"元/月");
					onedateMap.put("address", oneJson.getString("address"));
					onedateMap.put("subjob", oneJson.getString("subjob"));
					// subaddtype and cuserid are kept in the map but are not among the adapter's
					// keys, so they are not shown.
					onedateMap.put("subaddtype", oneJson.getString("subaddtype"));
					onedateMap.put("welfare", oneJson.getString("welfare"));
					onedateMap.put("cuserid", oneJson.getString("cuserid"));
					onedateMap.put("latitude", oneJson.getString("latitude"));
					onedateMap.put("longitude", oneJson.getString("longitude"));
					// salarytemp keeps the unformatted salary for the search query and is bound to
					// a row view of its own.
					onedateMap.put("salarytemp", oneJson.getString("salary"));
					listMap.add(onedateMap);
				}
			}
		}catch(Exception e)
		{
			// getString throws when a key is missing. That ends the loop, and rows parsed before
			// the bad entry stay in listMap.
			e.printStackTrace();
		}
		return listMap;
	}
	private void showAskPerferinfoDialog() {
		// The dialog and its listeners are set up only once; later calls just show it again.
		if (perferdialog==null) {
			perferdialog = new Dialog(this,R.style.ask_mess_dialog_style);
			perferdialog.setContentView(R.layout.ask_mess_dialog);
			TextView messContent=(TextView)perferdialog.findViewById(R.id.messContent);
			messContent.setText("申请职位需要先完善个人资料，是否立即去完善？");
			//获取屏幕宽度对话窗口设置 
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width=dm.widthPixels;
			LinearLayout linertishi=(LinearLayout)perferdialog.findViewById(R.id.linertishi);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			        (int) (width * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
			linertishi.setLayoutParams(params);
			TextView yesBtn=(TextView)perferdialog.findViewById(R.id.yesBtn);
			yesBtn.setOnClickListener(new View.OnClickListener() {
				@Override
			    public void onClick(View v) {
			    	perferdialog.dismiss();
					//进入完善信息界面
	            	Intent intent=new Intent(MySubcribes.this,PerfectinfoAct.class);
	            	// The profile screen receives the same stored user id.
	            	intent.putExtra("userid", cuserid);
	    			startActivity(intent);
			    }
		    });
			TextView noBtn=(TextView)perferdialog.findViewById(R.id.noBtn);
			noBtn.setOnClickListener(new View.OnClickListener() {
				@Override
			    public void onClick(View v) {
			    	perferdialog.dismiss();
			    }
		    });
		}
		perferdialog.show();
    }
	public void addSubscribe(View view){
		// The server-side count is checked first: at five or more conditions, only a toast is
		// shown.
		if(myWebServiceHelper.getSubcribeAllCount(cuserid)>=5)
		{
			SimpleToast simpleToast=new SimpleToast(MySubcribes.this, "订阅条件不能超过五条");
			simpleToast.setGravity(Gravity.CENTER, 0, 0);
			simpleToast.show();
		}
		else
		{
			String perinfoStr=myWebServiceHelper.cuserInfoPercentage(cuserid);
			// The last character of the percentage string is dropped before parsing, so "35%"
			// gives 35.0, which is under 40 and opens the profile prompt.
			double percent=Double.valueOf(perinfoStr.substring(0,perinfoStr.length()-1));
			if(percent<40)
			{
				//个人资料完善度不足，提示先去完善
				showAskPerferinfoDialog();
			}
			else
			{
				// Only users under the limit and at 40 or above reach the editor.
				Intent intent=new Intent(this,AddMySubcribe.class);
				intent.putExtra("cuserid", cuserid);
				startActivityForResult(intent, 222);
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list is reloaded whatever the result code, so cancelling the editor also refreshes
		// it.
		if(requestCode==222){
			// Cleared first because getDate appends rather than replaces.
			listMap.clear();
			getDate();
		    adapter.notifyDataSetChanged();
		}
	}
	
	public void onResume() {
	    Log.w("Baidu Mobstat", "MySubcribes.OnResume()");
	    super.onResume();
	    // This pairs with onPageEnd in onPause under the same page label, so the statistics
	    // service measures time on this screen.
	    StatService.onPageStart(this, "我的订阅");
	}

    public void onPause() {
        Log.w("Baidu Mobstat", "MySubcribes.onPause()");
        super.onPause();
        StatService.onPageEnd(this, "我的订阅");
    }
}
