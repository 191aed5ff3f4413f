/*
 * Shows the signed-in user's blacklist as a paged pull-to-refresh list of five entries per page.
 * Each row has a remove action, and tapping the avatar opens that user's tribune screen. onCreate
 * reads the user id from stored preferences, wires the list and calls fillWorkListItem, which
 * loads the first page through getData before building the adapter over the shared listMap.
 * getData appends rows to listMap and updates total. onRefresh and onLoadMore change offset,
 * reload through getData, notify the adapter and then call onLoad, which sets the empty label and
 * whether more pages can be pulled.
 */
package com.example.rockstone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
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

public class BlackUserActivity extends Activity implements XListView.IXListViewListener{
	/**
	 * Backing rows for the adapter; getData only appends, so a reload must clear it first.
	 */
	private List<Map<String, Object>> listMap=new ArrayList<Map<String,Object>>();
	private MyWebServiceHelper helper = new MyWebServiceHelper();
	private XListView worklistitem;
	private TextView noData;
	private Handler handler1;
	private boolean isnone=false;
	/**
	 * Row count the server reports for the whole blacklist, used to decide whether another page
	 * exists.
	 */
	private int total;
	/**
	 * Zero-based page index; getData requests from offset*5, so page 2 starts at row 10.
	 */
	private int offset;
    private String cuserid;
    private SimpleAdapter simpleAdapter = null;
	private SharedPreferences settings;
	private  ImageLoader imageLoader;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blackuserpager_layout);
		settings=getSharedPreferences("hunttingjobinfo", Context.MODE_PRIVATE);
		// An empty string is used when no id has been stored.
		cuserid=settings.getString("cuserid", "");
		imageLoader=new ImageLoader(this);
		worklistitem=(XListView)findViewById(R.id.mytribunedetail);
		worklistitem.setPullLoadEnable(true);
		worklistitem.setXListViewListener(this);
        this.noData=(TextView) findViewById(R.id.noData);
		ImageView gobackimg=(ImageView) findViewById(R.id.gobackimg);
		gobackimg.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				BlackUserActivity.this.finish();
			}
		 });
		handler1=new Handler();
		fillWorkListItem();
	}
	private void fillWorkListItem(){
		getData();
		// The four keys bind in order to the four row views; blackid and userid are kept in each
		// map but not shown.
		simpleAdapter = new SimpleAdapter(this, listMap, R.layout.blackuseritems, new String[]{"nickname", "userheadimg", "phonenum", "ctuid"},
                new int[]{R.id.tv_cname, R.id.userhead_img, R.id.tv_phonenum, R.id.tv_ctuid}){
			@Override
			public void setViewImage(ImageView v, String imagepath) {
				switch (v.getId()) {
				case R.id.userhead_img:
					// The stored image value is a file name appended to a fixed server path; other
					// ImageView ids get no image from this override.
					String urlString="http://203.0.113.10:8081/headimgfile/"+imagepath;
					imageLoader.DisplayImage(urlString, v, R.drawable.user_head);
					break;
				}
			}
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view= super.getView(position, convertView, parent);
				final TextView tv_phonenum = (TextView)view.findViewById(R.id.tv_phonenum);
				TextView tv_remove = (TextView)view.findViewById(R.id.tv_remove);
				tv_remove.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The phone number is read back from the row's bound text, then the list
						// is reloaded from page zero.
						removeUserToBlacklist(tv_phonenum.getText().toString());
						onRefresh();
					}
				});
				ImageView headimg=(ImageView) view.findViewById(R.id.userhead_img);
				// This local shadows the cuserid field; it holds the row's ctuid text, which is
				// sent to the next screen under the cuserid key.
				final TextView cuserid = (TextView)view.findViewById(R.id.tv_ctuid);
				headimg.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
					   Intent intent=new Intent(BlackUserActivity.this,PersonalTribuneActivity.class);
					   intent.putExtra("cuserid", cuserid.getText().toString());
					   startActivity(intent); 
					}});
				return view;
			}};
		worklistitem.setAdapter(simpleAdapter);
	}
	private void getData(){
		try {
		  // Requests five rows starting at offset*5; for offset 3 that is rows 15 to 19.
		  String reString=helper.getBlackList(cuserid,offset*5, 5);
          // A null, empty or "1" reply counts as no data, leaving listMap and total unchanged.
          if(reString!=null&&!reString.equals("")&&!reString.equals("1")){
        	  JSONObject jsObject=new JSONObject(reString);
        	  total=jsObject.getInt("total");
        	  JSONArray jsarray=jsObject.getJSONArray("datas");
        	  if(jsarray!=null&&jsarray.length()>0){
        		  for(int i=0;i<jsarray.length();i++){
        			  Map<String, Object> onejob= new  HashMap<String, Object>();
        			  JSONObject oneobject=jsarray.getJSONObject(i);
        			  onejob.put("blackid", oneobject.optString("blackid"));
        			  onejob.put("userid", oneobject.optString("userid"));
        			  onejob.put("phonenum", oneobject.optString("phonenum"));
        			  onejob.put("userheadimg", oneobject.optString("userheadimg"));
        			  // Unlike the optString calls, getString throws when nickname or ctuid is
        			  // missing, which ends the loop through the catch with the page's earlier
        			  // rows already added.
        			  onejob.put("nickname", oneobject.getString("nickname"));
        			  onejob.put("ctuid", oneobject.getString("ctuid"));
        			  listMap.add(onejob);
        		  }
        	  }
          }
		}
		catch(Exception e){
			System.out.println(" error :" + e.getMessage());
		}
	}
	@Override
	public void onRefresh() {
	    	handler1.postDelayed(new Runnable(){
	 			 @Override
                 public void run() {
	 				 	offset=0;
	 				    listMap.clear();
	 				    getData();
	 				    simpleAdapter.notifyDataSetChanged();
	 					onLoad();
	 			}
            }, 1000);
	}
	@Override
	public void onLoadMore() {
		handler1.postDelayed(new Runnable(){
             @Override
             public void run() {
            	     // Another page is fetched only while the rows before the next page are fewer
            	     // than total: with total 12 and offset 1, 10 < 12 loads offset 2, then 15 <
            	     // 12 stops.
            	     if((offset+1)*5<total){
            		   offset++;
            		   getData();
                       simpleAdapter.notifyDataSetChanged();
            	    }
            	    onLoad();
           }
       }, 1000);
	}
	private void onLoad() {
		Date now=new Date();
	    SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		worklistitem.stopRefresh();
		worklistitem.stopLoadMore();
		worklistitem.setRefreshTime(df.format(now));
		// An empty list shows the no-data label and disables pull-up; holding at least total rows
		// hides the label and disables pull-up; otherwise more pages can be pulled.
		if(listMap.size()==0){
		 this.noData.setVisibility(View.VISIBLE);
		 worklistitem.setPullLoadEnable(false);
		}
		else if(listMap.size()>=total){
		 this.noData.setVisibility(View.GONE);
		 worklistitem.setPullLoadEnable(false);
		}
		else{
		this.noData.setVisibility(View.GONE);
		worklistitem.setPullLoadEnable(true);
		}
	}   
	
	private void removeUserToBlacklist(String phonenum){
		try {
			// The chat service entry is removed before the app server's record, so an exception
			// here skips the second call.
			EMContactManager.getInstance().deleteUserFromBlackList("c"+ phonenum);//把"c"+username与环信服务器黑名单同步
			helper.deleteBlackUser(cuserid, phonenum);
		} catch (Exception e) {
			System.out.println(" error :" + e.getMessage());
		}
	}
}
