/*
 * Shows one chat conversation and sends text messages in it. onCreate reads the partner id from
 * the intent, takes that user's conversation from the chat manager and binds the list to a local
 * copy of its messages. refresh runs on every resume and after each send: it refills that copy
 * from the conversation, zeroes the unread count and scrolls to the last message. Sending builds a
 * text message, hands it to the chat manager and refreshes at once, without waiting for the
 * result.
 */
package com.example.rockstone.chatActivity;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.TextMessageBody;
import com.example.rockstone.R;

/**
 * The conversation with one chat user (extra userId, such as "c" + phone), oldest message first, with a
 * box to send text messages. Opening it marks the conversation read.
 */
public class ChatActivity extends Activity {
	/**
	 * The only chat type this screen acts on; any other value leaves the message's chat type as it
	 * was created.
	 */
	public static final int CHATTYPE_SINGLE = 1;

	private ImageView gobackimg;
	private TextView nameTv;
	private ListView listView;
	private EditText mEditTextContent;
	private TextView btnSend;
	private String toChatUsername;
	private int chatType;
	private EMConversation conversation;
	/**
	 * The adapter reads only this list, so the rows change only when refresh refills it.
	 */
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		toChatUsername = getIntent().getStringExtra("userId");
		// A friend's row in the contacts tab puts no chatType; that is a single chat too.
		chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);

		gobackimg = (ImageView) findViewById(R.id.gobackimg);
		gobackimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		nameTv = (TextView) findViewById(R.id.name);
		nameTv.setText(toChatUsername);
		// Fetched once; every refresh reads this same conversation.
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);

		listView = (ListView) findViewById(R.id.list);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return messages.size();
			}

			@Override
			public Object getItem(int position) {
				return messages.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.row_chat_message, null);
				}
				EMMessage message = messages.get(position);
				// Gravity and colour are set on every bind because a recycled row may have shown a
				// message going the other way.
				boolean sent = message.direct == EMMessage.Direct.SEND;
				((LinearLayout) convertView).setGravity(sent ? Gravity.RIGHT : Gravity.LEFT);
				TextView contentTv = (TextView) convertView.findViewById(R.id.tv_chatcontent);
				// Every message is shown as text, so its body must be a TextMessageBody.
				contentTv.setText(((TextMessageBody) message.getBody()).getMessage());
				contentTv.setBackgroundResource(sent ? R.color.bubble_send_bg : R.color.bubble_receive_bg);
				return convertView;
			}
		};
		listView.setAdapter(adapter);

		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		btnSend = (TextView) findViewById(R.id.btn_send);
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = mEditTextContent.getText().toString().trim();
				// Input that is empty or only whitespace is not sent.
				if (content.length() == 0) {
					return;
				}
				EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
				if (chatType == CHATTYPE_SINGLE) {
					message.setChatType(ChatType.Chat);
				}
				message.setReceipt(toChatUsername);
				message.addBody(new TextMessageBody(content));
				EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
					@Override
					public void onSuccess() {
					}

					@Override
					public void onProgress(int arg0, String arg1) {
					}

					@Override
					public void onError(int arg0, String arg1) {
						// Only this toast reports a failure; the list is not changed.
						Toast.makeText(ChatActivity.this, R.string.chat_send_failed, Toast.LENGTH_SHORT).show();
					}
				});
				// Cleared right after the send is handed off, before its result is known.
				mEditTextContent.setText("");
				refresh();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Picks up messages that arrived while the screen was away and marks them read.
		refresh();
	}

	/** Shows the conversation as it now stands and marks it read. */
	private void refresh() {
		conversation.resetUnreadMsgCount();
		messages.clear();
		messages.addAll(conversation.getAllMessages());
		adapter.notifyDataSetChanged();
		// Scrolls to the newest message at the bottom; with an empty conversation the index is -1.
		listView.setSelection(messages.size() - 1);
	}
}
