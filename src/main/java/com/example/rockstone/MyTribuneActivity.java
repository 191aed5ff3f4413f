/*
 * Menu screen for the user's own forum area. Four rows each open a separate activity for
 * collections, published posts, replies and followed items. The back arrow closes the screen. No
 * data is loaded here, and each click simply starts its target activity with no extras.
 */
package com.example.rockstone;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class MyTribuneActivity extends Activity {
	private ImageView gobackimg;
	private String cuserid;
	private SharedPreferences  settings;
	private RelativeLayout rl_my_collection;
	private RelativeLayout rl_my_publish;
	private RelativeLayout rl_my_reply;
	private RelativeLayout rl_my_concern;
	private MyWebServiceHelper helper=new MyWebServiceHelper();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_tribune_layout);
		gobackimg=(ImageView)findViewById(R.id.gobackimg);
		// Finishing returns to whichever screen started this one.
		gobackimg.setOnClickListener(new Button.OnClickListener(){  
			@Override
			public void onClick(View v) { 
				MyTribuneActivity.this.finish();
			}
		});  
		rl_my_collection=(RelativeLayout)findViewById(R.id.rl_my_collection);
		// Each row's listener builds a plain intent with no extras, so the target screen must
		// obtain any user details it needs on its own.
		rl_my_collection.setOnClickListener(new Button.OnClickListener(){  
			@Override
			public void onClick(View v) { 
				Intent intent=new Intent(MyTribuneActivity.this,MyTribuneCollectionActivity.class);
    			startActivity(intent);
			}
		});  
		rl_my_publish=(RelativeLayout)findViewById(R.id.rl_my_publish);
		rl_my_publish.setOnClickListener(new Button.OnClickListener(){  
			@Override
			public void onClick(View v) { 
				Intent intent=new Intent(MyTribuneActivity.this,MyTribunePublishActivity.class);
    			startActivity(intent);
			}
		});  
		rl_my_reply=(RelativeLayout)findViewById(R.id.rl_my_reply);
		rl_my_reply.setOnClickListener(new Button.OnClickListener(){  
			@Override
			public void onClick(View v) { 
				Intent intent=new Intent(MyTribuneActivity.this,MyTribuneReplyActivity.class);
    			startActivity(intent);
			}
		});
		// The last row opens the list of followed items, handled the same way as the other three
		// rows.
		rl_my_concern=(RelativeLayout)findViewById(R.id.rl_my_concern);
		rl_my_concern.setOnClickListener(new Button.OnClickListener(){  
			@Override
			public void onClick(View v) { 
				Intent intent=new Intent(MyTribuneActivity.this,MyTribuneConcernActivity.class);
    			startActivity(intent);
			}
		});
	}

}
