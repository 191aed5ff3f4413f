/*
 * Shows the people who applied for one job in a grid, filled from a web service reply, and opens a
 * detail screen for the tapped person. onCreate shows a progress dialog, builds the adapter over
 * the shared list peoplelistmap, then starts a thread that calls getdata to refill that list. The
 * thread then posts a message to initHander, which refreshes the grid on the main thread and
 * closes the dialog. When the reply is empty, getdata switches the layout to its nobody-applied
 * view instead.
 */
package com.example.rockstone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.rockstone.custom.CustomGridView;
import com.example.rockstone.tools.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class MoreApplypeopleAct extends Activity {
    private MyWebServiceHelper myhelper = new MyWebServiceHelper();
    private CustomGridView peopledGride;
    /**
     * Backing list for grideAdapter. getdata clears and refills this same instance, so the adapter
     * shows new rows only after notifyDataSetChanged.
     */
    private List<Map<String, String>> peoplelistmap = new ArrayList<Map<String,String>>();
    private SimpleAdapter grideAdapter;
    String jobid = "";
    public ImageLoader imageLoader;
    Dialog progressdialog;
    /**
     * Runs on the main thread. A what of 1 refreshes the grid before closing the dialog, while 0
     * and any other value only close it.
     */
    private Handler initHander = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:{
                    progressdialog.dismiss();
                    break;
                }
                case 1:{
                    grideAdapter.notifyDataSetChanged();
                    progressdialog.dismiss();
                    break;
                }
                default:{
                    progressdialog.dismiss();
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_apply_people);
        // showProgress must run before show, since it creates the dialog the next line uses.
        showProgress();
        progressdialog.show();
        imageLoader = new ImageLoader(getApplicationContext());
        // Job id passed by the starting screen; getdata uses it to choose which applicants to
        // request.
        jobid = getIntent().getStringExtra("jobid");
        peopledGride = (CustomGridView)findViewById(R.id.peopledGride);
        // The four keys of each row map fill, in order, the id, name, phone and head image views
        // of one grid item.
        grideAdapter = new SimpleAdapter(MoreApplypeopleAct.this,peoplelistmap,R.layout.people_of_apply_job_item,
                new String[]{"appuserid","appusername","appuserphone","userheadimg"},
                new int[]{R.id.appuserid,R.id.appusername,R.id.appuserphone,R.id.imghead}){
            @Override
            public void setViewImage(ImageView v, String value) {
                super.setViewImage(v, value);
                switch(v.getId()){
                    case R.id.imghead:{
                        // the head image value is a URL, loaded asynchronously
                        imageLoader.DisplayImage(value, v, R.drawable.c_login_user_ico);
                        break;
                    }
                    default: super.setViewImage(v, R.drawable.c_login_user_ico);
                }
            }

        };
        peopledGride.setAdapter(grideAdapter);
        peopledGride.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The user id is read back from the row's id text view, so it matches what that
                // row displays.
                TextView appuserid = (TextView)view.findViewById(R.id.appuserid);
                Intent intent = new Intent(MoreApplypeopleAct.this,PeopledetailAct.class);
                intent.putExtra("userid",appuserid.getText().toString());
                startActivity(intent);
            }
        });
        // A transparent selector keeps the grid from drawing a highlight on the tapped cell.
        peopledGride.setSelector(new ColorDrawable(Color.TRANSPARENT));

        ImageView imageView = ( ImageView)findViewById(R.id.goBackImage);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The request runs off the main thread. After it, only the handler touches the adapter and
        // the dialog.
        new Thread(){
            @Override
            public void run() {
                try {
                    getdata();
                    // getdata catches its own exceptions, so this line also runs after a failed
                    // load.
                    initHander.sendEmptyMessage(1);
                }catch (Exception e){
                    initHander.sendEmptyMessage(0);
                }

            }
        }.start();
    }
    public void getdata(){
        try{
            // Clearing first means a repeated call replaces the rows instead of appending
            // duplicates.
            peoplelistmap.clear();
            String applypeostr = myhelper.getPeopleByJobid(jobid);
            // A null, "0" or empty reply counts as no applicants.
            if(applypeostr !=null && !applypeostr.equals("0") && !applypeostr.equals("")){
                JSONArray jsonArray = new JSONArray(applypeostr);
                int count = jsonArray.length();
                for (int i=0;i<count;i++){
                    // Each element is itself an array in fixed order: id, name, phone, head image
                    // file name.
                    JSONArray oneArray = jsonArray.getJSONArray(i);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("appuserid",oneArray.getString(0));
                    // A missing, empty or literal "null" name shows as "--". For example,
                    // ["7","null","555","a.png"] yields appusername "--".
                    map.put("appusername",oneArray.getString(1) != null && !oneArray.getString(1).equals("") && !oneArray.getString(1).equals("null")?oneArray.getString(1):"--");
                    map.put("appuserphone",oneArray.getString(2));
                    // The file name is appended to a fixed server folder, giving the URL that the
                    // image loader fetches.
                    map.put("userheadimg","http://203.0.113.10:8081/headimgfile/"+oneArray.getString(3));
                    peoplelistmap.add(map);
                }
            }else{
                // getdata runs on the loading thread, so the views change on the main thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.nobodyapply).setVisibility(View.VISIBLE);
                        // Hides the more-people section so only the empty notice remains.
                        findViewById(R.id.morepeople).setVisibility(View.GONE);
                    }
                });
            }
        }catch(Exception e){
            e.printStackTrace();
            // On a parse or network error only the notice is shown. The section stays visible, and
            // any rows added before the error stay in the list.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.nobodyapply).setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // a screen closed while loading takes its progress dialog with it
        progressdialog.dismiss();
        super.onDestroy();
    }
    /**
     * The dialog is created once and can't be dismissed by an outside touch, so it stays up until
     * the handler or onDestroy closes it.
     */
    private void showProgress() {
        // The guard keeps a single dialog per activity if this is called again.
        if (progressdialog == null) {
            progressdialog = new Dialog(MoreApplypeopleAct.this,R.style.Dialog_Fullscreen);
            progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressdialog.setContentView(R.layout.precisionbar_dialog);
            progressdialog.setCanceledOnTouchOutside(false);
        }
    }
}
