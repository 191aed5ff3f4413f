/*
 * Lists every chat conversation that has at least one message, with the newest last message first,
 * and opens ChatActivity for a tapped row. onResume rebuilds the list from the chat manager each
 * time the screen shows, so unread counts cleared in a chat and any new last messages appear on
 * return; the adapter only reads that list. A row shows the partner id, the text and time of the
 * last message, and an unread badge that is hidden at zero.
 */
package com.example.rockstone.chatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.example.rockstone.R;

/** The chat history: every conversation with a message, the newest first, with its unread count. */
public class ChatAllHistoryActivity extends Activity {
	private ImageView gobackimg;
	private ListView listView;
	/**
	 * Rebuilt on each resume; the click handler reads it by row position, so it must match what
	 * the adapter shows.
	 */
	private List<EMConversation> conversationList = new ArrayList<EMConversation>();
	private BaseAdapter adapter;
	/**
	 * Month, day and 24-hour time, with no year.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_history);
		gobackimg = (ImageView) findViewById(R.id.gobackimg);
		gobackimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.list);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return conversationList.size();
			}

			@Override
			public Object getItem(int position) {
				return conversationList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.row_chat_history, null);
				}
				EMConversation conversation = conversationList.get(position);
				EMMessage last = conversation.getLastMessage();
				((TextView) convertView.findViewById(R.id.name)).setText(conversation.getUserName());
				((TextView) convertView.findViewById(R.id.message)).setText(((TextMessageBody) last.getBody()).getMessage());
				((TextView) convertView.findViewById(R.id.time)).setText(timeFormat.format(new Date(last.getMsgTime())));
				// Date reads msgTime as milliseconds since the epoch.
				TextView unreadTv = (TextView) convertView.findViewById(R.id.unread_msg_number);
				unreadTv.setText(String.valueOf(conversation.getUnreadMsgCount()));
				// Hidden rather than showing 0; set on every bind because rows are recycled.
				unreadTv.setVisibility(conversation.getUnreadMsgCount() > 0 ? View.VISIBLE : View.GONE);
				return convertView;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ChatAllHistoryActivity.this, ChatActivity.class);
				intent.putExtra("userId", conversationList.get(position).getUserName());
				// Every history row opens as a single chat.
				intent.putExtra("chatType", ChatActivity.CHATTYPE_SINGLE);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// back from a chat, its count is read and its last message may have changed
		conversationList.clear();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			// Conversations without messages are left out.
			if (conversation.getMsgCount() > 0) {
				conversationList.add(conversation);
			}
		}
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation lhs, EMConversation rhs) {
				// Comparing rhs to lhs sorts in descending order of time, so the newest last
				// message comes first.
				return Long.compare(rhs.getLastMessage().getMsgTime(), lhs.getLastMessage().getMsgTime());
			}
		});
		adapter.notifyDataSetChanged();
	}
}
