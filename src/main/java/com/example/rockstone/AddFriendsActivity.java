/*
 * Lists the phone book stored for the user named by the "cuserid" extra. A background thread
 * fetches the entries and then looks up each number's user id with one helper call per contact. It
 * posts the finished list to inHandler, which appends it to phonebookList on the main thread and
 * refreshes the adapter. A tap then sends an SMS invitation when the user id is "0" and opens a
 * single chat otherwise.
 */
package com.example.rockstone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.example.rockstone.chatActivity.ChatActivity;

/**
 * Add friends: the phone book the user uploaded (extra cuserid), each contact marked as using the app or
 * not. A contact who uses the app is a friend already and opens a chat; any other gets an SMS invitation.
 */
public class AddFriendsActivity extends Activity {
	private ImageView gobackimg;
	private ListView listView;
	private String cuserid;
	private MyWebServiceHelper helper = new MyWebServiceHelper();
	/**
	 * Backs the adapter and is changed only on the main thread, by inHandler. The click handler
	 * reads the same map the row shows, including the "userid" key that the row does not display.
	 */
	private List<Map<String, String>> phonebookList = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addfriends_layout);
		cuserid = getIntent().getStringExtra("cuserid");
		gobackimg = (ImageView) findViewById(R.id.gobackimg);
		gobackimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.list);
		adapter = new SimpleAdapter(this, phonebookList, R.layout.row_addfriends,
				new String[] { "contactperson", "cellphonenum", "state" }, new int[] { R.id.name, R.id.phonenum, R.id.state });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, String> contact = phonebookList.get(position);
				// "0" marks a number with no matching user, so that contact gets an SMS prefilled
				// with invite_text. Any other value opens a chat.
				if (contact.get("userid").equals("0")) {
					Intent invite = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + contact.get("cellphonenum")));
					invite.putExtra("sms_body", getString(R.string.invite_text));
					startActivity(invite);
				} else {
					Intent intent = new Intent(AddFriendsActivity.this, ChatActivity.class);
					// The chat id is the phone number prefixed with "c", so 5551234 becomes
					// "c5551234". The looked-up user id is not used for this.
					intent.putExtra("userId", "c" + contact.get("cellphonenum"));
					intent.putExtra("chatType", ChatActivity.CHATTYPE_SINGLE);
					startActivity(intent);
				}
			}
		});
		new Thread() {
			public void run() {
				Message message = new Message();
				// The list is built locally and handed over in the message, so the worker thread
				// never touches phonebookList.
				List<Map<String, String>> list = new ArrayList<Map<String, String>>();
				try {
					JSONArray phonebooks = new JSONArray(helper.getPhonebooksByUid(cuserid));
					for (int i = 0; i < phonebooks.length(); i++) {
						JSONObject phonebook = phonebooks.getJSONObject(i);
						Map<String, String> contact = new HashMap<String, String>();
						contact.put("contactperson", phonebook.optString("contactperson"));
						contact.put("cellphonenum", phonebook.optString("cellphonenum"));
						// "0" when nobody uses the app with this number
						contact.put("userid", helper.getUserIDByTelnm(phonebook.optString("cellphonenum")));
						contact.put("state", getString(contact.get("userid").equals("0") ? R.string.invite : R.string.uses_app));
						list.add(contact);
					}
				} catch (Exception e) {
					// On any failure, including a reply that is not a JSON array, the contacts
					// parsed so far are still posted. A partial or empty list then shows with no
					// error.
					e.printStackTrace();
				}
				message.obj = list;
				inHandler.sendMessage(message);
			}
		}.start();
	}

	@SuppressLint("HandlerLeak") private Handler inHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// msg.obj is always the list built by the worker thread above, hence the unchecked
			// cast.
			phonebookList.addAll((List<Map<String, String>>) msg.obj);
			adapter.notifyDataSetChanged();
		}
	};
}
