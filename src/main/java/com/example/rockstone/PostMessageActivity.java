/*
 * Lets the user write a post for a channel, with a title, a body and either several pictures or
 * one video, and sends it from a background thread. Picked pictures are read from
 * Bimp.tempSelectBitmap, which onResume copies into meumList under the key "msgimg". A video path
 * returned for request code 10 replaces that list and sets isVideo. The grid adapter draws these
 * entries and deletes one on a confirmed long press. On submit, large JPEGs are re-encoded, every
 * path is uploaded, the returned names are joined with ";" into a JSON post for addPost, and the
 * Handler reports the outcome on the UI thread.
 */
package com.example.rockstone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.rockstone.tools.UploadImage;
import com.example.rockstone.util.Bimp;
import com.example.rockstone.util.ImageItem;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 发布帖子界面
 */
public class PostMessageActivity extends Activity {

	private ImageView gobackimg;
	private EditText etMessageName;
	private EditText etContent;

	private TextView tvTitle;
	
	private ImageView tvUploadImg;
	private ImageView tvUploadVideo;
	
	private GridView gridview;
	private int heigth = 0;
	private int width = 0;
	/**
	 * Backing list for the grid, one map per entry holding a file path under "msgimg". In picture
	 * mode it must stay index-aligned with Bimp.tempSelectBitmap, because getView, deletion and
	 * compressPic all use the same index for both lists.
	 */
	private ArrayList<HashMap<String, Object>> meumList;
	private SimpleAdapter simpleadepter;

	public static Bitmap bimap; // Bitmap对象

	// 上传图片
	private static final int IMAGE_REQUEST_CODE = 3;
	/**
	 * Folder for re-encoded pictures and video thumbnails. uploadMsgImage deletes the whole folder
	 * after a successful upload loop.
	 */
	private static final String ALBUM_PATH = Environment
			.getExternalStorageDirectory() + "/post_message/";
	
	private Button btnPostMsg;
	
	private UploadImage uploadimg = new UploadImage();
	
	private MyWebServiceHelper myhelper = new MyWebServiceHelper();
	
	private SharedPreferences settings;

	Dialog progressdialog;

	/**
	 * onCreate overwrites this from preferences, falling back to an empty string rather than "0".
	 */
	private String cuserid = "0";
	// 个人资料手机号
	private String cmobilenum;
	
	private String channelId;
	private String channelName;
	
	/**
	 * Chooses between video mode, where meumList holds one video path, and picture mode. It
	 * becomes true only when a video path comes back. It is reset by the picture button and by any
	 * confirmed deletion.
	 */
	private boolean isVideo = false;
	//视频缩略图地址
	private String thumbnailPath = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_postmessage);

		settings = getSharedPreferences("hunttingjobinfo", MODE_PRIVATE);
		cuserid = settings.getString("cuserid", "");
		cmobilenum = settings.getString("cmobilenum", "");
		
		// channelName becomes the screen title and channelId is sent as channel_id in the post
		// JSON.
		channelId = getIntent().getStringExtra("channelId");
		channelName = getIntent().getStringExtra("channelName");
		
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setText(channelName);
		
		DisplayMetrics dm = new DisplayMetrics();
		// 得到当前的窗口对象的显示：1.得到窗口对象 2.View
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		heigth = dm.heightPixels;
		width = dm.widthPixels;
		

		// 展示上传图片
		gridview = (GridView) findViewById(R.id.gvImgs);
		meumList = new ArrayList<HashMap<String, Object>>();
		
		// 返回
		gobackimg = (ImageView) findViewById(R.id.goBackImage);
		gobackimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empties the shared selection before leaving, so stale pictures do not show up
				// the next time this screen opens.
				Bimp.tempSelectBitmap.clear();
				PostMessageActivity.this.finish();
			}
		});
		
		etMessageName = (EditText)findViewById(R.id.etMessageName);
		etContent = (EditText)findViewById(R.id.etContent);
		
		tvUploadImg = (ImageView)findViewById(R.id.ivUploadImg);
		tvUploadImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Resetting the flag here lets onResume rebuild the grid from the picked pictures
				// instead of keeping a previous video entry.
				isVideo = false;
				showDialog();
			}
		});
		
		tvUploadVideo = (ImageView)findViewById(R.id.ivUploadVideo);
		tvUploadVideo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PostMessageActivity.this, ShootVideoActivity.class);
				// Request code 10 is the only one onActivityResult handles.
				startActivityForResult(intent, 10);
			}
		});
		
		btnPostMsg = (Button)findViewById(R.id.btnPostMsg);
		btnPostMsg.setOnClickListener(postMsgOnClickListener);

		Bimp.tempSelectBitmap.clear();
	}

	/**
	 * 选择上传图片
	 */
	private void showDialog() {
		// 打开图片选择界面，请求码为1
		Intent intent = new Intent(this, ImageFileActivity.class);
		// No branch handles request code 1; the chosen pictures are instead picked up from
		// Bimp.tempSelectBitmap in onResume.
		this.startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK && requestCode == 10) {
			String path = data.getExtras().getString("path");
			if(path != null && !"".equals(path)) {
				// Clearing both lists keeps the modes from mixing. When onResume runs next, the
				// selection is empty and isVideo is true, so this single video entry is kept.
				meumList.clear();
				Bimp.tempSelectBitmap.clear();
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("msgimg", path);
				meumList.add(map);
				isVideo = true;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Picked pictures take priority. For example, three selected items rebuild meumList as
		// three maps. With no pictures but isVideo set, the video entry stays; otherwise the grid
		// is emptied.
		if (Bimp.tempSelectBitmap.size() > 0) {
			// 赋值上传图片的路径到map对象进行显示操作
			meumList.clear();
			for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("msgimg", Bimp.tempSelectBitmap.get(i).getImagePath());
				meumList.add(map);
			}	
		}else if(isVideo){
			//不操作
		} else {
			meumList.clear();
		}

		initMsView();
	}

	/**
	 * 展示帖子图片
	 */
	public void initMsView() {
		// getView below inflates and fills rows itself without calling super, so the key-to-view
		// mapping passed here is never applied.
		simpleadepter = new SimpleAdapter(this, meumList,
				R.layout.imageitem, new String[] { "msgimg", "msgimg" },
				new int[] { R.id.itemImage, R.id.msgimgpath }) {
			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				final ViewHolder holder;
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							R.layout.imageitem, null);
					holder = new ViewHolder();
					holder.image = (ImageView) convertView
							.findViewById(R.id.itemImage);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// Every video-mode row shows entry 0. Each call also writes a new thumbnail JPEG
				// into ALBUM_PATH and updates thumbnailPath.
				if(isVideo) {
					holder.image.setImageBitmap( getVideoThumbnail(meumList.get(0).get("msgimg").toString(), 640, 480, MediaStore.Images.Thumbnails.MINI_KIND));
					holder.image.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(PostMessageActivity.this, ShowPostMessagePicAct.class);
							intent.putExtra("path", meumList.get(0).get("msgimg").toString());
							intent.putExtra("fromtype", 12);
							startActivity(intent);
						}
					});
				}else {
					// Uses position directly in Bimp.tempSelectBitmap, which relies on meumList
					// mirroring that list.
					holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position)
							.getBitmap());
					holder.image.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(PostMessageActivity.this, ShowPostMessagePicAct.class);
							intent.putExtra("currentitem", position);
							intent.putExtra("fromtype", 1);
							startActivity(intent);
						}
					});
				}
				
				holder.image.setOnLongClickListener(new View.OnLongClickListener() {
					@SuppressLint("NewApi")
					@Override
					public boolean onLongClick(View v) {
						Dialog dialog = new AlertDialog.Builder(PostMessageActivity.this, AlertDialog.THEME_HOLO_LIGHT)
						.setMessage("确认删除该条记录吗？")
						.setPositiveButton(
								"确认",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Removes the same index from both lists to keep them
										// aligned. A video entry exists only in meumList, and
										// clearing isVideo makes the next onResume empty the grid.
										meumList.remove(position);
										if(isVideo) {
											
										}else {
											Bimp.tempSelectBitmap.remove(position);
										}
										simpleadepter.notifyDataSetChanged();
										Toast.makeText(PostMessageActivity.this,
												"删除成功", Toast.LENGTH_LONG).show();
										isVideo = false;
									}
								})
						.setNegativeButton(
								"取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Toast.makeText(PostMessageActivity.this,
												"取消删除", Toast.LENGTH_LONG).show();
									}
								}).create();
						dialog.show();
						
						return true;
					}
				});

				return convertView;
			}
		};
		gridview.setAdapter(simpleadepter);
	}

	public class ViewHolder {
		public ImageView image;
	}

	//发布帖子
	private View.OnClickListener postMsgOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			final String msgNameStr = etMessageName.getText().toString();
			final String msgContentStr = etContent.getText().toString();
			
			String msgError = null;
			// trim makes a whitespace-only title or body count as empty, so the method shows a
			// toast and returns before any upload starts.
			if(msgNameStr == null || "".equals(msgNameStr.trim())) {
				msgError = "请输入标题";
				Toast.makeText(PostMessageActivity.this, msgError, Toast.LENGTH_SHORT).show();
				return;
			}else if(msgContentStr == null || "".equals(msgContentStr.trim())) {
				msgError = "请输入帖子内容";
				Toast.makeText(PostMessageActivity.this, msgError, Toast.LENGTH_SHORT).show();
				return;
			}
			
			//进度框
			progressdialog = new Dialog(PostMessageActivity.this,
					R.style.Dialog_Fullscreen);
			progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 必须在setContentView(),之前
			progressdialog.setContentView(R.layout.precisionbar_dialog);
			progressdialog.setCanceledOnTouchOutside(false);
			progressdialog.show();
			
			// Uploads and the post call run off the UI thread, and results come back only through
			// handle.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message message = new Message();
					try {
						String videoCutPath = null;
						// In picture mode large JPEG paths in meumList are swapped for re-encoded
						// copies first. In video mode the thumbnail is uploaded here, and the
						// video path in meumList is uploaded by the next line.
						if(!isVideo) {
							// 压缩图片
							compressPic(Bimp.tempSelectBitmap, meumList);
						}else {
							videoCutPath = uploadMsgImageSingle(thumbnailPath);
						}
						// 将图片上传服务器
						String imgPath = uploadMsgImage(meumList);
						// Either helper signals a failed upload with the string "error". Throwing
						// here routes that failure into the catch block, which sends what = 0.
						if ("error".equals(imgPath) || "error".equals(videoCutPath)) {
							throw new IOException("图片上传出错");
						}

						JSONObject jsObj = new JSONObject();
						jsObj.put("channel_id", channelId);
						jsObj.put("author_id", cuserid);
						jsObj.put("subject", etMessageName.getText().toString());
						jsObj.put("message", etContent.getText().toString());
						// The thumbnail name goes first. For example, thumbnail "t.jpg" and video
						// "v.mp4" give "t.jpg;v.mp4".
						if(videoCutPath != null && !"".equals(videoCutPath)) {
							jsObj.put("imgPath", videoCutPath + ";" + imgPath);
						}else {
							jsObj.put("imgPath", imgPath);
						}

						//发布帖子
						String retStr = myhelper.addPost(jsObj.toString());

						Bundle bundle = new Bundle();
						bundle.putString("retStr", retStr);
						message.setData(bundle);
						message.what = 1;
						handle.sendMessage(message);

					} catch (Exception e) {
						message.what = 0;
						handle.sendMessage(message);
					}
				}
			}).start();
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler handle = new Handler() {
		// Runs on the thread that created the activity, so it can touch the dialog and show
		// toasts.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				progressdialog.dismiss();

				Bundle bundle = msg.getData();
				String retStr = bundle.getString("retStr");
				// 0:发布成功
				if("0".equals(retStr)) {
					
					Toast.makeText(PostMessageActivity.this, "发布帖子成功", Toast.LENGTH_SHORT).show();
					
					// Clears the selection only on success, so after a failure the picked pictures
					// stay selected.
					Bimp.tempSelectBitmap.clear();
					PostMessageActivity.this.finish();
				}else {
					Toast.makeText(PostMessageActivity.this, "网络繁忙，请稍后再发布", Toast.LENGTH_SHORT).show();
				}

				break;
			case 0:
				progressdialog.dismiss();
				Toast.makeText(PostMessageActivity.this, "网络繁忙，请稍后再发布", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * 压缩图片
	 */
	@SuppressWarnings("null")
	private void compressPic(ArrayList<ImageItem> pictureList ,ArrayList<HashMap<String, Object>> mapList) {
		try {
			String filename = "";
			if (pictureList != null) {

				for (int i = 0; i < pictureList.size(); i++) {
					ImageItem imgItem = pictureList.get(i);

					// The extension is everything after the first dot in the whole path. For
					// example, "/sdcard/DCIM/p.jpg" yields "jpg", so only paths of that shape are
					// candidates.
					String extensionName = imgItem.getImagePath().substring(
							imgItem.getImagePath().indexOf(".") + 1);
					if (extensionName.equalsIgnoreCase("jpg")) {
						// 压缩为多大的分辨率
						int originalwidth = imgItem.getBitmap().getWidth();
						int originalheigth = imgItem.getBitmap().getHeight();
						// Only pictures wider than 300 or taller than 450 pixels are rewritten.
						// saveFile re-encodes at quality 80 without resizing, so a 1080x1920
						// picture keeps its size, while a 200x300 picture keeps its original path.
						if (originalwidth > 300 || originalheigth > 450) {
							filename = imgItem.getImagePath().substring(
									imgItem.getImagePath().lastIndexOf("/") + 1);
							// 从新生成图片搭配ArrayList中
							File file = saveFile(filename, imgItem.getBitmap());
							// Index i in mapList must match index i in pictureList for the right
							// entry to be replaced.
							mapList.get(i).remove("msgimg");
							mapList.get(i).put("msgimg", file.getPath());
						}

					}

				}
			}
		} catch (Exception e) {

		}
	}

	// 上传改变路径之后的图片
	private String uploadMsgImage(ArrayList<HashMap<String, Object>> mapList) {
		// Results are joined with ";", and empty results are skipped. For example, uploads
		// returning "a", "" and "c" build "a;" and then "a;c".
		String retString = "";

		if (mapList != null) {
			try {
				for (int i = 0; i < mapList.size(); i++) {
					HashMap<String, Object> han = mapList.get(i);

					String msgimgStr = uploadimg.upPostMsgimg(
							han.get("msgimg").toString(), cmobilenum);

					if (msgimgStr == null || "".equals(msgimgStr)) {
						// 图片上传出错
					} else {
						if (i < mapList.size() - 1) {
							retString += msgimgStr + ";";
						} else {
							retString += msgimgStr;
						}
					}

				}
			} catch (Exception e) {
				// Returning here skips the folder deletion, so local copies stay on disk when an
				// upload throws.
				return "error";
			}

			File dirFile = new File(ALBUM_PATH);
			delete(dirFile);
		}

		return retString;
	}
	
	// 上传视频缩略图
	private String uploadMsgImageSingle(String path) {
		String retString = "";

		try {
			// A null or empty path returns "", which leaves the imgPath field in the post without
			// a thumbnail prefix.
			if (path == null || "".equals(path)) {

			} else {
				retString = uploadimg.upPostMsgimg( path, cmobilenum);
			}
		} catch (Exception e) {
			retString = "error";
		}

		return retString;
	}

	// 保存图片到SD卡
	public File saveFile(String filename, Bitmap bit) throws IOException {
		File dirFile = new File(ALBUM_PATH);

		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		File file = new File(ALBUM_PATH + "/" + filename);

		FileOutputStream fOut;
		try {
			file.createNewFile();
			fOut = new FileOutputStream(file);
			bit.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
			fOut.flush();
			fOut.close();
		} catch (IOException e) {
			file = null;
			e.printStackTrace();
		}
		return file;
	}

	// 删除本地图片
	public static void delete(File file) {
		if (file.isFile()) {
			file.delete();
			return;
		}

		if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			if (childFiles == null || childFiles.length == 0) {
				file.delete();
				return;
			}

			for (int i = 0; i < childFiles.length; i++) {
				delete(childFiles[i]);
			}
			file.delete();
		}
	}
	
	//视频缩略图
	private Bitmap getVideoThumbnail(String videoPath, int width, int height,
			int kind) { 
		// createVideoThumbnail decodes a frame of the given kind. extractThumbnail then scales and
		// centre-crops it to width by height and recycles the source bitmap.
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind); 
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, 
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		
		if(bitmap != null) {
			File dirFile = new File(ALBUM_PATH);
			
			if (!dirFile.exists()) {
				dirFile.mkdir();
			}
			//文件名
			int num = (int) (Math.random() * 999 + 1);
			
			Calendar calendar = Calendar.getInstance();
			StringBuffer filename = new StringBuffer();
			filename.append(calendar.get(Calendar.YEAR)); 
			filename.append(calendar.get(Calendar.MONTH));
			filename.append(calendar.get(Calendar.DAY_OF_MONTH));  
			filename.append(calendar.get(Calendar.HOUR_OF_DAY));   
			filename.append(calendar.get(Calendar.MINUTE));   
			filename.append(calendar.get(Calendar.SECOND));
			filename.append(num).append(".jpg");     
			
			File myCaptureFile;
			BufferedOutputStream bos;
			try {
				// Setting the field here is what makes the submit thread upload the thumbnail most
				// recently drawn.
				thumbnailPath = ALBUM_PATH+ filename;
				myCaptureFile = new File(thumbnailPath);
				bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				bos.flush();
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap; 
	}
}
