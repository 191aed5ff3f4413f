/*
 * Each upload reads a whole image file into memory, Base64-encodes it into a JSON request together
 * with the phone number, and returns whatever the web service helper answers. The two uploads
 * differ in field names and in how they fail. yuanHeadUpload turns read and JSON errors into a
 * returned message, while upPostMsgimg throws them to its caller.
 */
package com.example.rockstone.tools;

import com.example.rockstone.MyWebServiceHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

/**
 * Sends saved images to the server.
 */
public class UploadImage {
	private MyWebServiceHelper myhelper = new MyWebServiceHelper();

	/** The current time as "yyyyMMddHHmmss", for unique file names. */
	public String getdatetimestr() {
		// The format has second precision, so two calls within the same second give the same
		// string.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/**
	 * Uploads the head image dir+fileName of the user with this phone number as
	 * {"headimgname","phone","uphdbuffer": base64 of the file}. The server stores it under that name
	 * and makes it the user's head image. Returns null on success, else the error message.
	 */
	public String yuanHeadUpload(String dir, String fileName, String phone) {
		try {
			File file = new File(dir + fileName);
			byte[] buffer = new byte[(int) file.length()];
			FileInputStream in = new FileInputStream(file);
			// A single read may return fewer bytes than asked. The loop reads until the buffer is
			// full or the stream ends early.
			for (int read = 0, n; read < buffer.length && (n = in.read(buffer, read, buffer.length - read)) > 0;) {
				read += n;
			}
			in.close();
			JSONObject head = new JSONObject();
			head.put("headimgname", fileName);
			head.put("phone", phone);
			head.put("uphdbuffer", Base64.encode(buffer));
			// The helper's answer is returned unchanged; only local file and JSON errors are
			// turned into messages here.
			return myhelper.upCircleHeadimg(head.toString());
		} catch (IOException e) {
			e.printStackTrace();
			return e.getMessage();
		} catch (JSONException e) {
			e.printStackTrace();
			return e.getMessage();
		}
	}
	/**
	 * Uploads a picture of a new post as {"filename","phone","imgbuffer": base64 of the file}. Returns
	 * the picture's URL on the server.
	 */
	public String upPostMsgimg(String path, String phone) throws Exception {
		File file = new File(path);
		byte[] buffer = new byte[(int) file.length()];
		FileInputStream in = new FileInputStream(file);
		for (int read = 0, n; read < buffer.length && (n = in.read(buffer, read, buffer.length - read)) > 0;) {
			read += n;
		}
		in.close();
		JSONObject img = new JSONObject();
		// Only the file's name is sent, not its directory.
		img.put("filename", file.getName());
		img.put("phone", phone);
		img.put("imgbuffer", Base64.encode(buffer));
		return myhelper.upPostMsgimg(img.toString());
	}
}
