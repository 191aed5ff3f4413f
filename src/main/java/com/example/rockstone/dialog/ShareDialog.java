/*
 * Shares a fixed app promotion through Frontia social sharing to QQ, Qzone, WeChat friends, WeChat
 * timeline or SMS. Unlike a plain share sheet, the constructor overwrites the caller's content
 * with a fixed title, link and logo image, supplies default text only when none exists, then
 * inflates the layout and wires one button per target. Each share uses a new ShareListener that
 * toasts on success and logs failure or cancel.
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

public class ShareDialog extends Dialog {

	private Context mContext;
	private FrontiaSocialShare mSocialShare;
	private FrontiaSocialShareContent shareContent;

	public ShareDialog(Context context, final FrontiaSocialShareContent scontent,
			FrontiaSocialShare share) {
		super(context, R.style.Dialog_Fullscreen);
		mContext = context;
		shareContent = scontent;
		mSocialShare = share;
		// Context and the WeChat and QQ client ids are set on the share object the caller passed
		// in, before any share can run.
		mSocialShare.setContext(context);
		mSocialShare.setClientId(FrontiaAuthorization.MediaType.WEIXIN.toString(),
				"YOUR_WEIXIN_APP_ID");
		mSocialShare.setClientId(FrontiaAuthorization.MediaType.QQFRIEND.toString(), "YOUR_QQ_APP_ID");

		// The title, link URL and image are always replaced, whatever the caller set. The text is
		// replaced only when it is null or empty.
		scontent.setTitle("找工神器");
		if (scontent.getContent() == null || scontent.getContent().equals("")) {
			scontent.setContent("【找工神器】我用了觉得还行，你也可以试试！");
		}

		scontent.setLinkUrl("http://wap.app-site.example/share_c.html");
		scontent.setImageUri(Uri
				.parse("http://www.app-site.example/images/logo_c.png"));

		// Must be requested before setContentView, since Android throws once the content view has
		// been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_dialog_layout);

		ImageView qqshare = (ImageView) findViewById(R.id.qqshare);
		qqshare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every target sends the same shareContent object, so changes made by one handler
				// carry over to later taps.
				mSocialShare.share(shareContent, FrontiaAuthorization.MediaType.QQFRIEND.toString(),
						new ShareListener());
			}
		});

		ImageView qqzoneshare = (ImageView) findViewById(R.id.qqzoneshare);
		qqzoneshare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSocialShare.share(shareContent, FrontiaAuthorization.MediaType.QZONE.toString(),
						new ShareListener());
			}
		});

		ImageView weifriendshare = (ImageView) findViewById(R.id.weifriendshare);
		weifriendshare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSocialShare.share(shareContent,
						FrontiaAuthorization.MediaType.WEIXIN_FRIEND.toString(), new ShareListener());
			}
		});

		ImageView weicircleshare = (ImageView) findViewById(R.id.weicircleshare);
		weicircleshare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSocialShare.share(shareContent,
						FrontiaAuthorization.MediaType.WEIXIN_TIMELINE.toString(),
						new ShareListener());
			}
		});

		ImageView shortmessageshare = (ImageView) findViewById(R.id.shortmessageshare);
		shortmessageshare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// SMS goes out without an image, and the logo URI is put back afterwards so the
				// other targets still include it.
				shareContent.setImageUri(null);
				mSocialShare.share(shareContent, FrontiaAuthorization.MediaType.SMS.toString(),
						new ShareListener());
				shareContent
						.setImageUri(Uri
								.parse("http://www.app-site.example/images/logo_c.png"));
			}
		});

		Button cancleBtn = (Button) findViewById(R.id.cancleBtn);
		cancleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Only success is shown to the user; an error code or a cancel is written to the log and
	 * nothing else.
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
