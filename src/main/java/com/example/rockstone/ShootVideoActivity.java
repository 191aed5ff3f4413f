/*
 * One button both starts and ends a recording, and a null recorder field means idle. The first tap
 * configures a MediaRecorder to write a time-named .mp4 under video on external storage and starts
 * it. The second tap stops and releases the recorder and returns the path with RESULT_OK.
 */
package com.example.rockstone;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.example.rockstone.video.util.Conf;

import java.io.File;

/**
 * 拍摄视频：点"录制"开始，再点"完成"停止，以 RESULT_OK 返回视频文件路径 path。
 */
public class ShootVideoActivity extends Activity {

	private MediaRecorder recorder;
	private String path;
	private Button recordBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoot_video_layout);
		final SurfaceView preview = (SurfaceView) findViewById(R.id.sv_preview);
		findViewById(R.id.gobackimg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		recordBtn = (Button) findViewById(R.id.btn_record);
		recordBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (recorder == null) {
						File dir = new File(Environment.getExternalStorageDirectory() + "/video/");
						dir.mkdirs();
						// Named by the current time in milliseconds, so each recording gets a new
						// file.
						path = dir.getPath() + "/" + System.currentTimeMillis() + ".mp4";
						recorder = new MediaRecorder();
						// MediaRecorder needs this order: sources, then output format, then
						// encoders and output file, then prepare and start. Setting an encoder
						// before the format throws.
						recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
						recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
						recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
						recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
						recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
						recorder.setOutputFile(path);
						recorder.setPreviewDisplay(preview.getHolder().getSurface());
						recorder.prepare();
						recorder.start();
						recordBtn.setText("完成");
					} else {
						// Only the first branch sets recorder, so reaching here means a recording
						// is running.
						recorder.stop();
						recorder.release();
						Intent data = new Intent();
						data.putExtra("path", path);
						// The caller reads extra path on RESULT_OK.
						setResult(RESULT_OK, data);
						finish();
					}
				} catch (Exception e) {
					Log.w(Conf.TAG, "record failed", e);
				}
			}
		});
	}
}
