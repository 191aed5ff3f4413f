/*
 * Offers a share sheet for a caller-supplied content object across QQ, Qzone, WeChat friends,
 * WeChat timeline and SMS using Frontia social sharing. The constructor sets up the share object,
 * supplies default text when the content is empty, inflates the shared layout and attaches a click
 * handler per target. Each share gets its own ShareListener, which toasts on success and logs
 * otherwise.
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

public class JobShare extends Dialog {

	private Context mContext;
	private FrontiaSocialShare mSocialShare;
	private FrontiaSocialShareContent shareContent;

	public JobShare(Context context,final FrontiaSocialShareContent scontent,FrontiaSocialShare share) {
		super(context, R.style.Dialog_Fullscreen);
		mContext=context;
		shareContent=scontent;
		mSocialShare=share;
		// Configuration happens on the caller's share object itself: its context and the WeChat
		// and QQ client ids are set before any button can trigger a share.
		mSocialShare.setContext(context);
		mSocialShare.setClientId(FrontiaAuthorization.MediaType.WEIXIN.toString(), "YOUR_WEIXIN_APP_ID");
		mSocialShare.setClientId(FrontiaAuthorization.MediaType.QQFRIEND.toString(), "YOUR_QQ_APP_ID");
		
		// The constructor fills in this text only when the content is null or empty; a
		// caller-provided text is kept.
		if (scontent.getContent()==null||scontent.getContent().equals("")) {
			scontent.setContent("【找工神器】我用了觉得还行，你也可以试试！");
		}		
		
		// This must precede setContentView, because Android rejects window feature requests once
		// content exists.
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
				// The image is removed for SMS and afterwards replaced by the fixed logo URI
				// rather than the previous value. Any image the caller set is lost after one SMS
				// share.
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
	 * Only onSuccess gives visible feedback; an error code or a cancel goes to the log alone.
	 */
	public class ShareListener implements FrontiaSocialShareListener {
		@Override
		public void onSuccess() {
			Log.d("Test", "share success");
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
