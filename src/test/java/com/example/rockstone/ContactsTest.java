/*
 * Robolectric tests for the contacts tab, the add-friends screen and chat, run against a JobServer
 * that is started and stopped around each test. A stub contacts provider is registered under the
 * com.android.contacts authority, so numbers the tests insert are what the app reads as the phone
 * book. contactsTab stores a user id in preferences and hosts the tab, then waits for its first
 * load. Lists are turned into pipe-joined strings for comparison, and confirm dialogs are answered
 * yes. Chat tests log the chat manager in as different accounts in turn and drive ChatActivity and
 * ChatAllHistoryActivity.
 */
package com.example.rockstone;

import static com.example.rockstone.AccountTest.click;
import static com.example.rockstone.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.example.rockstone.chatActivity.ChatActivity;
import com.example.rockstone.chatActivity.ChatAllHistoryActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import jobserver.JobServer;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
	private JobServer server;

	/** The phone's contacts, as the framework's contacts provider hands them out. */
	public static class PhoneContacts extends ContentProvider {
		/**
		 * Rows are kept as name and number pairs, in insertion order, for the lifetime of the
		 * registered provider instance.
		 */
		final List<Object[]> rows = new ArrayList<Object[]>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Ignores the projection, selection and sort order, and always returns every stored
			// row under the DISPLAY_NAME and NUMBER columns.
			MatrixCursor c = new MatrixCursor(new String[] { Phone.DISPLAY_NAME, Phone.NUMBER });
			for (Object[] row : rows) {
				c.addRow(row);
			}
			return c;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Any URI is accepted, and only the name and number values are kept.
			rows.add(new Object[] { values.getAsString(Phone.DISPLAY_NAME), values.getAsString(Phone.NUMBER) });
			return uri;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Hosts the contacts tab, as the app's tab host does. */
	public static class Host extends FragmentActivity {
	}

	@Before
	public void startServer() throws Exception {
		server = JobServer.start(Integer.getInteger("jobserver.port"));
		// Registers the stub under the contacts authority, so resolver calls on Phone.CONTENT_URI
		// reach it in every test.
		Robolectric.setupContentProvider(PhoneContacts.class, "com.android.contacts");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Polls up to 500 times, sleeping 10 ms and draining the main looper each round, for about
	 * five seconds in all. The final assertion turns a timeout into a test failure.
	 */
	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private String user(String phone, String cname) throws Exception {
		// The cuserid is u followed by the phone number, such as u13600000100.
		String id = "u" + phone;
		server.table("cuser").add(new JSONObject().put("cuserid", id).put("ctermobnum", phone).put("cname", cname));
		return id;
	}

	private void contact(Activity a, String name, String number) {
		ContentValues v = new ContentValues();
		v.put(Phone.DISPLAY_NAME, name);
		v.put(Phone.NUMBER, number);
		// Goes through the resolver, so the row lands in the stub provider registered in
		// startServer.
		a.getContentResolver().insert(Phone.CONTENT_URI, v);
	}

	/** Opens the contacts tab of the user with this cuserid and waits for its first load. */
	private MailListActivity contactsTab(String cuserid) throws Exception {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		// The cuserid is written before the tab is added, so it is already in place when the tab
		// first loads.
		host.getSharedPreferences("hunttingjobinfo", 0).edit().putString("cuserid", cuserid).commit();
		final MailListActivity tab = new MailListActivity();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		// The tab's progress dialog closing marks the end of its first load.
		waitUntil(() -> !tab.progressdialog.isShowing());
		return tab;
	}

	private static String rowText(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		TextView tv = (TextView) row.findViewById(id);
		// A hidden view counts as empty, so the row strings only contain what the user would see.
		return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : "";
	}

	/** Each row of the list as name (header, number, badge where shown). */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A friend row reads like 李四|L|13600000102|, with an empty last field when no unread
			// badge is shown.
			rows.add(rowText(list, i, R.id.name) + "|" + rowText(list, i, R.id.header) + "|" + rowText(list, i, R.id.phonenum)
					+ "|" + rowText(list, i, R.id.unread_msg_number));
		}
		return rows;
	}

	private static void clickRow(ListView list, int position) {
		// Clicks a freshly built view for that position, passing the position as the id too.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static String toastText() {
		// The app's toasts use a custom view, so the text is read from its tishi view rather than
		// from the toast's own text.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tishi)).getText().toString();
	}

	/** Answers the latest confirm dialog with yes. */
	private static String confirm() {
		// Returns the question text so callers can check which confirmation was asked.
		Dialog dialog = ShadowDialog.getLatestDialog();
		String question = ((TextView) dialog.findViewById(R.id.messContent)).getText().toString();
		dialog.findViewById(R.id.yesBtn).performClick();
		return question;
	}

	private static void chatAs(String user) {
		try {
			// A failure here is taken to mean the account already exists and is ignored, so the
			// same user can be logged in again later.
			EMChatManager.getInstance().createAccountOnServer(user, "pw");
		} catch (Exception e) {
			// made by an earlier step
		}
		EMChatManager.getInstance().login(user, "pw", new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
	}

	/**
	 * chatType 1 opens a one-to-one chat. Each text is typed and sent in order.
	 */
	private static ChatActivity send(String to, String... texts) {
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
				new Intent().putExtra("userId", to).putExtra("chatType", 1)).setup().get();
		for (String text : texts) {
			type(chat, R.id.et_sendmessage, text);
			click(chat, R.id.btn_send);
		}
		return chat;
	}

	private static List<String> messages(Activity chat) {
		ListView list = (ListView) chat.findViewById(R.id.list);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(rowText(list, i, R.id.tv_chatcontent));
		}
		return texts;
	}

	/**
	 * Four phone contacts are inserted, but only three are stored by the upload; the landline is
	 * not among them. Only two of those match registered users, so two friends appear. The spaced
	 * number 136 0000 0101 still matches 13600000101. Friends sort by header letter, L before W,
	 * between the two fixed rows and the count row.
	 */
	@Test
	public void uploadThePhoneBookShowsTheFriendsSortedAndSearchable() throws Exception {
		String me = user("13600000100", "我");
		user("13600000101", "王五");
		user("13600000102", "李四");
		MailListActivity tab = contactsTab(me);
		Activity host = tab.getActivity();
		contact(host, "老王", "136 0000 0101");
		contact(host, "小李", "13600000102");
		contact(host, "赵六", "13600000103");
		contact(host, "座机", "010-12345678");
		ListView list = (ListView) host.findViewById(R.id.row_contact);
		assertEquals(View.VISIBLE, host.findViewById(R.id.uploadPhonebooksLiner).getVisibility());
		assertEquals(List.of("客服|||", "消息通知|||", "0位好友|  ||"), rows(list));

		click(host, R.id.uploadBtn);
		assertEquals("是否上传通讯录？", confirm());
		waitUntil(() -> host.findViewById(R.id.uploadPhonebooksLiner).getVisibility() == View.GONE);
		assertEquals("通讯录上传完成", toastText());
		assertEquals(3, server.findAll("phonebook", "uploadedpeoid", me).size());
		assertEquals(List.of("客服|||", "消息通知|||", "李四|L|13600000102|", "王五|W|13600000101|", "2位好友|  ||"), rows(list));

		// The search narrows the list to the single matching friend and hides the fixed rows.
		type(host, R.id.query, "王");
		waitUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals(List.of("王五|W|13600000101|"), rows(list));
		// back from a chat with the search still on: the unread count lands on the notices row, and
		// clearing the search brings back every row
		MailListActivity.updateUnreanmess(2);
		type(host, R.id.query, "");
		waitUntil(() -> list.getAdapter().getCount() == 5);
		assertEquals(List.of("客服|||", "消息通知|||2", "李四|L|13600000102|", "王五|W|13600000101|", "2位好友|  ||"), rows(list));

		// a friend's row opens the chat with the prefixed number
		clickRow(list, 3);
		Intent chat = shadowOf(host).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("c13600000101", chat.getStringExtra("userId"));
		// the customer service row opens the chat with the service account
		clickRow(list, 0);
		chat = shadowOf(host).getNextStartedActivity();
		assertEquals("02100000000", chat.getStringExtra("userId"));
		assertEquals(1, chat.getIntExtra("chatType", 0));
	}

	@Test
	public void laterPhoneBookChangesAreOfferedForUploadOnce() throws Exception {
		String me = user("13600000110", "我");
		user("13600000111", "王五");
		user("13600000112", "李四");
		MailListActivity tab = contactsTab(me);
		contact(tab.getActivity(), "老王", "13600000111");
		click(tab.getActivity(), R.id.uploadBtn);
		confirm();
		waitUntil(() -> server.findAll("phonebook", "uploadedpeoid", me).size() == 1);

		contact(tab.getActivity(), "小李", "13600000112");
		final MailListActivity again = contactsTab(me);
		waitUntil(() -> changeOffers() == 1);
		confirm();
		ListView list = (ListView) again.getActivity().findViewById(R.id.row_contact);
		waitUntil(() -> list.getAdapter().getCount() == 5);
		assertEquals("李四|L|13600000112|", rows(list).get(2));
		assertEquals(1, again.getActivity().getSharedPreferences("phoneshardinfo", 0).getInt("checkPhoneflag", 0));

		// the check runs once: a later change is not offered
		contact(tab.getActivity(), "赵六", "13600000111");
		contactsTab(me);
		// Nothing visible marks that no offer will appear, so the test gives background work a
		// fixed 300 ms before counting.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, changeOffers());
	}

	@Test
	public void anUploadAnsweredAfterTheTabIsGoneIsDropped() throws Exception {
		String me = user("13600000120", "我");
		user("13600000121", "王五");
		MailListActivity tab = contactsTab(me);
		FragmentActivity host = (FragmentActivity) tab.getActivity();
		contact(host, "老王", "13600000121");
		click(host, R.id.uploadBtn);
		// the server answers once a logout has dropped the tab
		synchronized (server) {
			confirm();
			host.getSupportFragmentManager().beginTransaction().remove(tab).commit();
			host.getSupportFragmentManager().executePendingTransactions();
		}
		waitUntil(() -> server.findAll("phonebook", "uploadedpeoid", me).size() == 1);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(tab.getActivity());
	}

	/**
	 * Counts every dialog shown so far with the change question, including dismissed ones, so a
	 * repeated offer would raise the count past 1.
	 */
	private static int changeOffers() {
		int n = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView question = (TextView) d.findViewById(R.id.messContent);
			if (question != null && question.getText().toString().equals("检测到您的通讯录有变动，是否更新？")) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void addFriendsNeedsAnUploadAndShowsWhoUsesTheApp() throws Exception {
		String me = user("13600000200", "我");
		user("13600000201", "王五");
		user("13600000202", "李四");
		MailListActivity tab = contactsTab(me);
		Activity host = tab.getActivity();
		click(host, R.id.addfriends);
		assertEquals("请先上传通讯录", toastText());
		assertEquals(1, ShadowToast.shownToastCount());
		assertNull(shadowOf(host).getNextStartedActivity());

		contact(host, "老王", "13600000201");
		contact(host, "小李", "13600000202");
		contact(host, "赵六", "13600000203");
		click(host, R.id.uploadBtn);
		confirm();
		waitUntil(() -> host.findViewById(R.id.uploadPhonebooksLiner).getVisibility() == View.GONE);
		click(host, R.id.addfriends);
		Intent add = shadowOf(host).getNextStartedActivity();
		assertEquals(AddFriendsActivity.class.getName(), add.getComponent().getClassName());
		assertEquals(me, add.getStringExtra("cuserid"));

		AddFriendsActivity friends = Robolectric.buildActivity(AddFriendsActivity.class, add).setup().get();
		ListView list = (ListView) friends.findViewById(R.id.list);
		waitUntil(() -> list.getAdapter().getCount() == 3);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			rows.add(rowText(list, i, R.id.name) + " " + rowText(list, i, R.id.phonenum) + " " + rowText(list, i, R.id.state));
		}
		assertTrue(rows.containsAll(List.of("老王 13600000201 已加入", "小李 13600000202 已加入", "赵六 13600000203 邀请")));
		// a contact who uses the app opens a chat, any other an SMS invitation
		clickRow(list, rows.indexOf("老王 13600000201 已加入"));
		assertEquals("c13600000201", shadowOf(friends).getNextStartedActivity().getStringExtra("userId"));
		clickRow(list, rows.indexOf("赵六 13600000203 邀请"));
		assertEquals(Uri.parse("smsto:13600000203"), shadowOf(friends).getNextStartedActivity().getData());
	}

	@Test
	public void chatMessagesAreSentAndReadBack() throws Exception {
		chatAs("c13600000301");
		ChatActivity chat = send("c13600000302", "你好", "在吗？");
		assertEquals(List.of("你好", "在吗？"), messages(chat));
		assertEquals("", ((TextView) chat.findViewById(R.id.et_sendmessage)).getText().toString());

		chatAs("c13600000302");
		ChatActivity reply = send("c13600000301", "在的");
		assertEquals(List.of("你好", "在吗？", "在的"), messages(reply));
		assertEquals(0, EMChatManager.getInstance().getConversation("c13600000301").getUnreadMsgCount());
	}

	@Test
	public void chatHistoryListsConversationsNewestFirstWithUnreadCounts() throws Exception {
		chatAs("c13600000401");
		send("c13600000400", "第一条");
		chatAs("c13600000402");
		send("c13600000400", "第二条", "第三条");
		chatAs("c13600000400");

		ActivityController<ChatAllHistoryActivity> historyScreen = Robolectric.buildActivity(ChatAllHistoryActivity.class).setup();
		ChatAllHistoryActivity history = historyScreen.get();
		ListView list = (ListView) history.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("c13600000402 第三条 2", rowText(list, 0, R.id.name) + " " + rowText(list, 0, R.id.message) + " "
				+ rowText(list, 0, R.id.unread_msg_number));
		assertEquals("c13600000401 第一条 1", rowText(list, 1, R.id.name) + " " + rowText(list, 1, R.id.message) + " "
				+ rowText(list, 1, R.id.unread_msg_number));
		// the contacts tab shows the unread total on its chat history row, which opens this screen
		MailListActivity tab = contactsTab(user("13600000400", "我"));
		ListView contacts = (ListView) tab.getActivity().findViewById(R.id.row_contact);
		assertEquals("消息通知|||3", rows(contacts).get(1));
		clickRow(contacts, 1);
		assertEquals(ChatAllHistoryActivity.class.getName(),
				shadowOf(tab.getActivity()).getNextStartedActivity().getComponent().getClassName());

		clickRow(list, 0);
		Intent open = shadowOf(history).getNextStartedActivity();
		assertEquals("c13600000402", open.getStringExtra("userId"));
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
		assertEquals(List.of("第二条", "第三条"), messages(chat));
		historyScreen.pause().resume();
		assertEquals("", rowText(list, 0, R.id.unread_msg_number));
		assertEquals(1, EMChatManager.getInstance().getUnreadMsgsCount());
	}
}
