/*
 * Shows one picture or video full screen, choosing the source and the view by the "fromtype"
 * extra: 1 is a locally selected picture from Bimp.tempSelectBitmap, 2 a network URL, 3 a file
 * path and 12 a looping video. For pictures, the kind is judged by the text after the last dot.
 * jpg, jpeg and png go to the zoomable view, and gif goes to the GIF view, or for network URLs on
 * API levels above 20 to a WebView. Each branch makes only its own view visible, and any other
 * type or kind sets no content. getHttpBitmap and getnetPic do the network loading.
 */
package com.example.rockstone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.example.rockstone.custom.MyVideoView;
import com.example.rockstone.util.Bimp;
import com.example.rockstone.util.ImageItem;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.Header;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 查看图片
 *
 */

public class ShowPostMessagePicAct extends Activity {
	private ZoomableImageView ivPic;
	private GifImageView givPic;
	private WebView wvPic;
	private MyVideoView mvvShowVideo;
	/**
	 * Index into Bimp.tempSelectBitmap, used only when typeNum is 1.
	 */
	private int imagePosition = 0;
	private int typeNum = 0;//1,表示显示本地选择的图片；2表示显示网络图片
	private String netUrl;
	/**
	 * Recreated on each download in getnetPic.
	 */
	private AsyncHttpClient asyncHttpClient;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_postmessagepic_layout);
		
		//返回键
		goBackImage = (ImageView)this.findViewById(R.id.goBackImage);
		goBackImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowPostMessagePicAct.this.finish();
			}
		});
		ivPic = (ZoomableImageView)this.findViewById(R.id.ivPic);
		givPic = (GifImageView)this.findViewById(R.id.givPic);
		wvPic = (WebView)this.findViewById(R.id.vvPic);
		typeNum = getIntent().getExtras().getInt("fromtype");
		//显示本地选择的图片
		if(typeNum == 1){
			imagePosition = getIntent().getExtras().getInt("currentitem");
			ImageItem imgItem = Bimp.tempSelectBitmap.get(imagePosition);
			// Takes the substring after the last dot; with no dot, lastIndexOf gives -1 and the
			// whole path is used. For "/sdcard/a/pic.PNG" the type is "PNG", which is matched
			// case-insensitively below.
			String type = imgItem.getImagePath().substring(imgItem.getImagePath().lastIndexOf(".")+1);
			if(type!=null && !"".equals(type)){
				if(type.equalsIgnoreCase("jpg")||type.equalsIgnoreCase("jpeg")||type.equalsIgnoreCase("png")){
					// Shows the bitmap already held in the selection list rather than decoding the
					// file again.
					ivPic.setImageBitmap(Bimp.tempSelectBitmap.get(imagePosition).getBitmap());
					ivPic.setVisibility(View.VISIBLE);
				}
				else if(type.equalsIgnoreCase("gif")){
					// GIFs are given to the GIF view by file URI so they can animate.
					givPic.setImageURI(Uri.fromFile(new File(imgItem.getImagePath())));
					givPic.setVisibility(View.VISIBLE);
				}
			}
		}
		else if(typeNum == 2){
			netUrl = getIntent().getExtras().getString("imgpath");
			String type = netUrl.substring(netUrl.lastIndexOf(".")+1);
			if(type!=null && !"".equals(type)){
				if(type.equalsIgnoreCase("jpg")||type.equalsIgnoreCase("jpeg")||type.equalsIgnoreCase("png")){
					// Downloads synchronously here in onCreate, so the activity waits for the
					// fetch; a failed fetch passes null.
					ivPic.setImageBitmap(getHttpBitmap(netUrl));
					ivPic.setVisibility(View.VISIBLE);
				}
				else if(type.equalsIgnoreCase("gif")){
					//大于4.4
					if(Build.VERSION.SDK_INT>20){
						// The URL also serves as the base URL, and the image is stretched to the
						// WebView's full width and height.
						String data = "<HTML><IMG src=\"" + netUrl + "\"width='100%' height='100%'/></HTML>";
						wvPic.loadDataWithBaseURL(netUrl,data ,"text/html","utf-8", null);
						wvPic.setBackgroundColor(Color.BLACK);
						wvPic.setVisibility(View.VISIBLE);
					}
					else{
						getnetPic(netUrl,givPic);
						givPic.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		else if(typeNum == 3){
			// The key here is "imgPath" with a capital P, unlike the "imgpath" extra read for type
			// 2.
			this.netUrl = getIntent().getExtras().getString("imgPath");
			// decodeFile reads from local storage; an unreadable path gives a null bitmap.
			Bitmap sdcardbm=BitmapFactory.decodeFile(netUrl);
			ivPic.setImageBitmap(sdcardbm);
			ivPic.setVisibility(View.VISIBLE);
		}
		//重选显示视频
		else if(typeNum == 12){
			mvvShowVideo = (MyVideoView)this.findViewById(R.id.vvShowVideo);
			mvvShowVideo.setVisibility(View.VISIBLE);
			final String path = getIntent().getExtras().getString("path");
			mvvShowVideo.setVideoPath(path);
			mvvShowVideo.start();
			// Once prepared, the player starts and is set to loop.
			mvvShowVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {  
	            @Override  
	            public void onPrepared(MediaPlayer mp) {  
	                mp.start();  
	                mp.setLooping(true);  
	            }  
	        });  
			// On completion the same path is loaded and started again.
			mvvShowVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() { 
	            @Override 
	            public void onCompletion(MediaPlayer mp) { 
	                mvvShowVideo.setVideoPath(path);
	                mvvShowVideo.start();
	            }
	        });
		}
	}
	/**
	 * 返回键
	 */
	private ImageView goBackImage;
	/**
	 * 加载网络图片
	 */
	public static Bitmap getHttpBitmap(String path) {
        // Opens the connection with a 6-second connect timeout and caches off, then decodes the
        // stream directly. If any exception occurs, the method returns null.
        URL url = null;  
        Bitmap bmp = null;  
        try {  
            url = new URL(path);  
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();  
            conn.setConnectTimeout(6000);//设置超时  
            conn.setDoInput(true);  
            conn.setUseCaches(false);//不缓存  
            InputStream is = conn.getInputStream();  
            bmp = BitmapFactory.decodeStream(is);  
            is.close();  
            System.gc();
        } catch (Exception e) {  
            e.printStackTrace();  
        }    
        return bmp;  
    }
	/**
	 * 加载网络gif图片，低于4.4
	 */
	public void getnetPic( final String urlStr, final GifImageView gImageView) { 
		// Looks in the GIF cache shared with CommunityFragment, keyed by URL; its entries are soft
		// references that the runtime may clear under memory pressure.
		SoftReference<GifDrawable> softGifdrawable = CommunityFragment.gifCache.get(urlStr);
		// A present entry whose drawable was cleared sets nothing and starts no download, since a
		// download only happens when the entry is missing.
		if(softGifdrawable != null){
			GifDrawable drawabletmp = softGifdrawable.get();
			if(drawabletmp != null){
				gImageView.setImageDrawable(drawabletmp);
			}
			
		}
		else{
			asyncHttpClient = new AsyncHttpClient();
			// Downloads asynchronously and sets the view once the bytes arrive; a failure leaves
			// the view unchanged.
			asyncHttpClient.get(urlStr, new AsyncHttpResponseHandler() { 
	
	                @Override 
	                public void onFailure(int arg0, Header[] arg1, byte[] arg2,
	                        Throwable arg3) {
	                } 
	
	                @SuppressLint("NewApi") 
	                @Override 
	                public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
	                	GifDrawable drawable;
						try {
							// Builds the drawable from the downloaded bytes without adding it to
							// the cache; malformed data is printed and ignored.
							drawable = new GifDrawable(arg2);
	                	gImageView.setImageDrawable(drawable);
						} catch (IOException e) {
							e.printStackTrace();
						}
	                } 	    
	        }); 
        } 
	}
}
