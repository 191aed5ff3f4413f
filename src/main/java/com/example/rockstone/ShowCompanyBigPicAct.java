/*
 * Shows a full-screen, swipeable gallery of pictures whose URLs arrive in the launching intent,
 * and opens it at the index the intent passes. onCreate reads the extras and calls initViewPager.
 * initViewPager fills items with one ImageView per URL, or a single default picture, and then
 * attaches the adapter. The adapter takes its page count from items, but it builds each page
 * itself by inflating a zoomable view and loading the bitmap through GetLocalOrNetBitmap. That
 * loader shares a URL-keyed cache with CommunityChannelFragment, so pictures already fetched there
 * are reused, and a page listener keeps the "current/total" label in step with the shown page.
 */
package com.example.rockstone;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.rockstone.tools.ImageLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ShowCompanyBigPicAct extends Activity {
	
	/**
	 * Index of the page to open first, taken from the "currentitem" extra.
	 */
	private Integer id = 0;
	
	public MyWebServiceHelper myWebServiceHelper = new MyWebServiceHelper();
	
	private ViewPager viewPager;
	private ImageView imggoback;
	private TextView pageText;

	/**
	 * Picture URLs from the "datarray" extra; null or empty means the gallery shows one default
	 * picture.
	 */
	private String[] imgArray;
	/**
	 * Last page reported as selected; it starts at 0, so selecting page 0 again does not rewrite
	 * the label.
	 */
	private int lastPositon; 

	ImageView image;
	public ImageLoader imageLoader; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_companybigpic_layout);
		imageLoader = new ImageLoader(getApplicationContext());// 异步加载图片
		
		id = getIntent().getExtras().getInt("currentitem");
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		imggoback = (ImageView) findViewById(R.id.goback);
		imgArray = getIntent().getStringArrayExtra("datarray");
		initViewPager();
		
		 
		pageText = (TextView) findViewById(R.id.page_text);
		viewPager.setCurrentItem(id);
		viewPager.setEnabled(false);
		// The label counts from 1: opening at index 2 of five URLs shows "3/5".
		pageText.setText(String.valueOf(id+1) + "/" + items.size());
		
		imggoback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	 
	
	Integer resid = 0;
	/**
	 * The adapter reads only the size of this list, so it must be filled before setAdapter and
	 * before onCreate uses items.size() for the label.
	 */
	List<View> items;
	private void initViewPager() {
		items = new ArrayList<View>();
		
       if (imgArray != null && imgArray.length > 0) {  	
        	
        	Integer len = imgArray.length;
           	for(int i = 0; i < len; i++)
			{
        	   image = new ImageView(this);  
        	   image.setScaleType(ImageView.ScaleType.FIT_XY);
        	   items.add(image);
			} 
        }else {
        	// Without URLs the pager has exactly one page.
        	image = new ImageView(this);
        	image.setImageResource(R.drawable.shop_bg_default);
        	items.add(image);
        }
		
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				if (position != lastPositon) {
					lastPositon = position;
					pageText.setText(String.valueOf(lastPositon+1)+"/"+imgArray.length);
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Created with the activity, before items exists, so nothing may call getCount until
	 * initViewPager has run.
	 */
	PagerAdapter adapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public boolean isViewFromObject(View v, Object o) {
			// instantiateItem returns the page view itself as its key, so identity is the match.
			return v == o;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			
			// The bitmap is fetched, from the cache or the network, on the calling thread before
			// the page view is inflated. Without URLs the one page shows the default picture.
			String  url = (imgArray != null && imgArray.length > 0) ? imgArray[position] : null;
			Bitmap bitmap = url != null ? GetLocalOrNetBitmap(url) : BitmapFactory.decodeResource(getResources(), R.drawable.shop_bg_default);
			View view = LayoutInflater.from(ShowCompanyBigPicAct.this).inflate(R.layout.zoom_image_layout, null);  
			ZoomableImageView zoomableImageView= (ZoomableImageView) view.findViewById(R.id.zoom_image_view);  
	          
	        zoomableImageView.setImageBitmap(bitmap);  
			((ViewGroup) container).addView(view);
			
	        return view;  
		}

		@Override  
        public int getItemPosition(Object object)   {   
            // POSITION_NONE makes the pager treat every page as changed on a data-set change and
            // rebuild it.
            return POSITION_NONE;   
        }  
	};
	
	
	/**
	 * Returns the cached bitmap for url if there is one. Otherwise it reads the whole response
	 * into memory through 2048-byte buffers, decodes it, stores the result in the shared cache and
	 * returns it. An IOException is printed and yields null, with nothing cached, and the call
	 * blocks until the download ends.
	 */
	public static Bitmap  GetLocalOrNetBitmap(String url)
	{
		Bitmap bitmap = CommunityChannelFragment.imgCache.get(url);
		if (bitmap == null) { 
			Bitmap bmp = null;
			try {
				URL imageurl = new URL(url);
				InputStream in = new BufferedInputStream(imageurl.openStream(),
						2048);
				final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
				final BufferedOutputStream out = new BufferedOutputStream(
						dataStream, 2048);
				copy(in, out);
				// Flushing pushes the buffered tail into dataStream; without it toByteArray could
				// miss the last bytes read.
				out.flush();

				final byte[] data = dataStream.toByteArray();
				bmp = BitmapFactory.decodeByteArray(data, 0, data.length);

				CommunityChannelFragment.imgCache.put(url, bmp);
				return bmp;
			} catch (IOException e) {
				e.printStackTrace();
				return null;

			}
		}
		return bitmap;
	}
	
	
	private static void copy(InputStream in, OutputStream out)
			throws IOException {
		byte[] b = new byte[2048];
		int read;
		// read returns -1 at end of stream; only the count actually read is written, because the
		// final chunk is usually shorter than the buffer.
		while ((read = in.read(b)) != -1) {
			out.write(b, 0, read);
		}
	}
	
}
