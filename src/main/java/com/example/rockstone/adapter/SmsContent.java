/*
 * When notified of a change, reads the body of the newest inbox message and puts the first run of
 * six digits in it into the code field.
 */
package com.example.rockstone.adapter;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Watches the SMS inbox and fills the verification code of the newest message into the code field. */
public class SmsContent extends ContentObserver {

	private Activity activity;
	private EditText verifyText;

	public SmsContent(Activity activity, Handler handler, EditText verifyText) {
		super(handler);
		this.activity = activity;
		this.verifyText = verifyText;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		// Only the body column is read, newest first, so moveToFirst lands on the latest message.
		Cursor cursor = activity.getContentResolver().query(Uri.parse("content://sms/inbox"),
				new String[] { "body" }, null, null, "date desc");
		if (cursor == null) {
			return;
		}
		if (cursor.moveToFirst()) {
			// find takes the first six digits in a row anywhere in the body, so "code 123456"
			// gives 123456 and a run such as 1234567 gives 123456.
			Matcher m = Pattern.compile("\\d{6}").matcher(cursor.getString(0));
			if (m.find()) {
				verifyText.setText(m.group());
			}
		}
		cursor.close();
	}
}
