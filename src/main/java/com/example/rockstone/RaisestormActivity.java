/*
 * Shows a server page for the user id passed in the intent inside a WebView, with JavaScript
 * enabled. A full-screen progress dialog stays up until the page finishes loading. The share icon
 * opens FriendShare at the bottom of the screen, filled with a title, text, logo image and a link
 * to the same page. refreshPage and gobackclick take a View so they can serve as click handlers.
 */
package com.example.rockstone;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.example.rockstone.dialog.FriendShare;

public class RaisestormActivity extends Activity{
	
	WebView wv_page;
	Dialog progressdialog;
	private String cuserid = "";
	private FrontiaSocialShareContent mImageContent = new FrontiaSocialShareContent();
	private FrontiaSocialShare mSocialShare = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.raisestormlayout);
		// showProgress must run first because it creates the dialog lazily. refreshPage and
		// onPageFinished also rely on that single instance.
		showProgress();
		progressdialog.show();
		
		//初始化分享控件
		mSocialShare = Frontia.getSocialShare();
		
		cuserid = getIntent().getStringExtra("userid");
		wv_page = (WebView)findViewById(R.id.wv_page);
		wv_page.loadUrl("http://203.0.113.10:8081/appserver/postAction!toRaisestorm.dhtml?cuserid="+cuserid);
		wv_page.getSettings().setJavaScriptEnabled(true);
		
		if (wv_page != null) {
			// Every finished load, including refreshPage reloads, dismisses the dialog shown
			// before it.
			wv_page.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					progressdialog.dismiss();
				}
			});
		}
		
		ImageView iv_share = (ImageView)findViewById(R.id.iv_share);
		iv_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mImageContent.setContent("机会好多！小伙伴们快来帮我加薪！");
				mImageContent.setTitle("加薪风暴来袭！");
				FriendShare share = new FriendShare(RaisestormActivity.this, mImageContent, mSocialShare);

				// The link and image are set after FriendShare is constructed but before it is
				// shown, on the same content object it was given.
				mImageContent
						.setLinkUrl("http://203.0.113.10:8081/appserver/postAction!toRaisestorm.dhtml?cuserid="+cuserid);
				mImageContent
						.setImageUri(Uri
								.parse("http://www.share-site.example/images/logo_c.png"));

				// 自定义Dialog中获得窗口对象
				Window mWindow = share.getWindow();
				// 设置Dialog从窗体底部弹出
				mWindow.setGravity(Gravity.BOTTOM);
				// 设置窗口宽度充满全屏、高度包裹内容
				mWindow.setLayout(WindowManager.LayoutParams.FILL_PARENT,
						WindowManager.LayoutParams.WRAP_CONTENT);

				share.show();
				share.setCanceledOnTouchOutside(true);
			}
		});
	}
	
	public void refreshPage(View view) {
		progressdialog.show();
		wv_page.loadUrl("http://203.0.113.10:8081/appserver/postAction!toRaisestorm.dhtml?cuserid="+cuserid);
	}
	
	public void gobackclick(View view) {
		finish();
	}
	private void showProgress() {
		// The dialog is built only once; later calls leave the existing one in place.
		if (progressdialog == null) {
			progressdialog = new Dialog(this, R.style.Dialog_Fullscreen);// 创建自定义样式dialog
			progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 必须在setContentView(),之前
			progressdialog.setContentView(R.layout.precisionbar_dialog);
			progressdialog.setCanceledOnTouchOutside(false);
		}
	}
}
