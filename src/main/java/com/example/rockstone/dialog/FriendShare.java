/*
 * Offers a share sheet that sends one caller-supplied content object to QQ, Qzone, WeChat friends,
 * WeChat timeline or SMS through the Frontia social share object. The constructor configures the
 * share object, fills in default text when none is given, inflates the layout and wires each
 * button. Every tap starts a share with a fresh ShareListener, which shows a toast on success and
 * only logs on failure or cancel.
 */
package com.example.rockstone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.baidu.frontia.api.FrontiaSocialShareListener;
import com.example.rockstone.R;

public class FriendShare extends Dialog {

	private Context mContext;
	private FrontiaSocialShare mSocialShare;
	private FrontiaSocialShareContent shareContent;

	public FriendShare(Context context,final FrontiaSocialShareContent scontent,FrontiaSocialShare share) {
		super(context, R.style.Dialog_Fullscreen);
		mContext=context;
		shareContent=scontent;
		mSocialShare=share;
		// Context and the WeChat and QQ client ids are set on the share object the caller passed
		// in, before any share can be started.
		mSocialShare.setContext(context);
		mSocialShare.setClientId(FrontiaAuthorization.MediaType.WEIXIN.toString(), "YOUR_WEIXIN_APP_ID");
		mSocialShare.setClientId(FrontiaAuthorization.MediaType.QQFRIEND.toString(), "YOUR_QQ_APP_ID");
		
		// The same object is kept in shareContent, so this default text is what every button sends
		// when the caller gave none.
		if (scontent.getContent()==null||scontent.getContent().equals("")) {
			scontent.setContent("【找工神器】我用了觉得还行，你也可以试试！");
		}		
		
		// Android requires the window feature to be requested before setContentView adds content,
		// otherwise it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.share_dialog_layout);	
		
		
		ImageView qqshare=(ImageView)findViewById(R.id.qqshare);
		qqshare.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				mSocialShare.share(shareContent, FrontiaAuthorization.MediaType.QQFRIEND.toString(), new ShareListener());
			}
		});
		
		ImageView qqzoneshare=(ImageView)findViewById(R.id.qqzoneshare);
		qqzoneshare.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				mSocialShare.share(shareContent, FrontiaAuthorization.MediaType.QZONE.toString(), new ShareListener());
			}
		});
		
		ImageView weifriendshare=(ImageView)findViewById(R.id.weifriendshare);
		weifriendshare.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				mSocialShare.share(shareContent, FrontiaAuthorization.MediaType.WEIXIN_FRIEND.toString(), new ShareListener());
			}
		});
		
		ImageView weicircleshare=(ImageView)findViewById(R.id.weicircleshare);
		weicircleshare.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				mSocialShare.share(shareContent, FrontiaAuthorization.MediaType.WEIXIN_TIMELINE.toString(), new ShareListener());
			}
		});
		
		ImageView shortmessageshare=(ImageView)findViewById(R.id.shortmessageshare);
		shortmessageshare.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// SMS is sent without an image. The image is then set to the fixed logo URI,
				// whatever it was before, so later shares from this dialog carry that logo.
				shareContent.setImageUri(null);
				mSocialShare.share(shareContent, FrontiaAuthorization.MediaType.SMS.toString(), new ShareListener());
				shareContent
				.setImageUri(Uri.parse("http://www.app-site.example/images/logo_c.png"));
			}
		});
		
		Button cancleBtn=(Button)findViewById(R.id.cancleBtn);
		cancleBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dismiss();				
			}
		});
	}
	
	
	/**
	 * Failure and cancel are only written to the log, so the user sees feedback only on success.
	 */
	public class ShareListener implements FrontiaSocialShareListener {
		@Override
		public void onSuccess() {
			Log.d("Test", "share success");
			// Uses the context captured in the constructor.
			Toast.makeText(mContext, "分享成功", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			Log.d("Test", "share errCode " + errCode);
		}

		@Override
		public void onCancel() {
			Log.d("Test", "cancel ");
		}
	}
	
	
}
