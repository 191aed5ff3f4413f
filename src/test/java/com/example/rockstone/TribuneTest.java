/*
 * Robolectric tests of the community's personal lists (my posts, replies, collections and likes),
 * the hub that opens them, and the blacklist screen, all against a local JobServer. Each test
 * seeds users straight into the cuser table and creates posts, replies, collections and likes
 * through MyWebServiceHelper. It then signs in with SettingsTest.signIn and opens the screen with
 * open(), which runs the main looper until the screen's first load has closed its progress dialog.
 * rows and row index past XListView's header and footer. pull advances the main looper one second
 * so delayed refresh and load-more work runs before the assertions.
 */
package com.example.rockstone;

import static com.example.rockstone.AccountTest.click;
import static com.example.rockstone.SettingsTest.chatLogin;
import static com.example.rockstone.SettingsTest.signIn;
import static com.example.rockstone.SettingsTest.started;
import static com.example.rockstone.SettingsTest.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.example.rockstone.autoListView.XListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import jobserver.JobServer;

@RunWith(RobolectricTestRunner.class)
public class TribuneTest {
	private JobServer server;
	/**
	 * JUnit makes a new test instance per test method, so each test gets its own helper.
	 */
	private MyWebServiceHelper helper = new MyWebServiceHelper();

	@Before
	public void startServer() throws Exception {
		server = JobServer.start(Integer.getInteger("jobserver.port"));
	}

	@After
	public void stopServer() {
		server.stop();
		// Ends any chat session a test opened with chatLogin, so it cannot carry over into the
		// next test.
		EMChatManager.getInstance().logout();
	}

	private void user(String cuserid, String phone, String nickname) throws Exception {
		// nickname is what the list rows show in tv_cname.
		server.table("cuser").add(new JSONObject().put("cuserid", cuserid).put("ctermobnum", phone).put("nickname", nickname)
				.put("csex", "男").put("cage", "25").put("userheadimg", ""));
	}

	/** Posts through the community's addPost and answers the new post's id. */
	private String post(String author, String subject) throws Exception {
		// The helper answers "0" on success. The new pid is looked up by subject, so subjects must
		// be unique within a test.
		assertEquals("0", helper.addPost(new JSONObject().put("channel_id", "1").put("author_id", author).put("subject", subject)
				.put("message", subject + "的内容").put("imgPath", "").toString()));
		return server.find("post", "subject", subject).getString("pid");
	}

	private void reply(String author, String pid) throws Exception {
		assertEquals("0", helper.addReplayPost(new JSONObject().put("pid", pid).put("replay_author_id", author)
				.put("reply_message", "同意").put("reply_message_id", "").put("reply_name", "").put("reply_floor_userid", "").toString()));
	}

	/** Opens a list screen and lets its first load arrive: its progress dialog, if any, closes. */
	private static <T extends Activity> XListView open(Class<T> screen) throws Exception {
		// Every screen opened this way keeps its list under R.id.mytribunedetail, the blacklist
		// screen included.
		Activity a = Robolectric.buildActivity(screen).setup().get();
		XListView list = (XListView) a.findViewById(R.id.mytribunedetail);
		Dialog bar = ShadowDialog.getLatestDialog();
		// Polls at most 100 times with 20 ms sleeps, about two seconds. The sleep gives the
		// background load time to finish and idle() runs what it posted to the main thread. With
		// no dialog the loop ends at once; on timeout the list is returned anyway and the later
		// counts fail.
		for (int i = 0; i < 100 && bar != null && bar.isShowing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return list;
	}

	private static int rows(XListView list) {
		ListAdapter a = list.getAdapter();
		// For example, five posts plus one header and one footer give an adapter count of 7, which
		// is 5 rows.
		return a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static View row(XListView list, int position) {
		// Passing a null convertView makes the adapter inflate and bind a new row view for that
		// item.
		return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Pull-to-refresh and load-more run one second after the gesture. */
	private static void pull(Runnable gesture) {
		gesture.run();
		// Tasks the gesture posts with a delay of up to 1000 ms run before this returns.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
	}

	/** The row opens the post, its head the author's page. */
	private static void opensPostAndAuthor(XListView list, int position, String pid, String author) {
		Activity a = (Activity) list.getContext();
		View row = row(list, position);
		// The click position includes the headers, matching what ListView passes to its item-click
		// listener.
		list.performItemClick(row, position + list.getHeaderViewsCount(), 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(CommuntyDetailedActity.class.getName(), detail.getComponent().getClassName());
		assertEquals(pid, detail.getStringExtra("postid"));
		row.findViewById(R.id.userhead_img).performClick();
		Intent head = shadowOf(a).getNextStartedActivity();
		assertEquals(PersonalTribuneActivity.class.getName(), head.getComponent().getClassName());
		assertEquals(author, head.getStringExtra("cuserid"));
	}

	/** A like from the row: the count goes up on screen and on the server, and the row takes no second like. */
	private void likes(XListView list, int position, String pid) throws Exception {
		View row = row(list, position);
		row.findViewById(R.id.llyout_care).performClick();
		assertEquals("点赞成功", toastText());
		assertEquals("1", text(row, R.id.tv_concern_count));
		// The like control stops being clickable, so the same row cannot like twice.
		assertFalse(row.findViewById(R.id.llyout_care).isClickable());
		assertEquals(1, server.find("post", "pid", pid).getInt("concerncount"));
	}

	@Test
	public void theHubOpensTheFourLists() throws Exception {
		MyTribuneActivity hub = Robolectric.buildActivity(MyTribuneActivity.class).setup().get();
		click(hub, R.id.rl_my_collection);
		assertEquals(MyTribuneCollectionActivity.class.getName(), started(hub));
		click(hub, R.id.rl_my_publish);
		assertEquals(MyTribunePublishActivity.class.getName(), started(hub));
		click(hub, R.id.rl_my_reply);
		assertEquals(MyTribuneReplyActivity.class.getName(), started(hub));
		click(hub, R.id.rl_my_concern);
		assertEquals(MyTribuneConcernActivity.class.getName(), started(hub));
	}

	@Test
	public void myPostsAreListedNewestFirst() throws Exception {
		user("t1", "13300000101", "阿明");
		user("t2", "13300000102", "小红");
		String first = post("t1", "第一帖");
		String second = post("t1", "第二帖");
		post("t2", "别人的帖");
		signIn("13300000101", "t1");
		XListView list = open(MyTribunePublishActivity.class);
		// Only t1's two posts are listed, with the later post at position 0. The other user's post
		// is left out.
		assertEquals(2, rows(list));
		assertEquals("第二帖", text(row(list, 0), R.id.tv_subject));
		assertEquals("第一帖", text(row(list, 1), R.id.tv_subject));
		assertEquals("阿明", text(row(list, 1), R.id.tv_cname));
		likes(list, 1, first);
		opensPostAndAuthor(list, 0, second, "t1");
	}

	@Test
	public void myRepliesListThePostsIRepliedToOnce() throws Exception {
		user("t3", "13300000103", "阿强");
		user("t4", "13300000104", "小芳");
		String a = post("t4", "找收银工作");
		String b = post("t4", "兼职推荐");
		post("t4", "没人回的帖");
		reply("t3", a);
		reply("t3", b);
		reply("t3", a);
		signIn("13300000103", "t3");
		XListView list = open(MyTribuneReplyActivity.class);
		// Three replies over two posts give two rows. Post a, replied to twice, appears once with
		// a reply count of 2.
		assertEquals(2, rows(list));
		assertEquals("找收银工作", text(row(list, 0), R.id.tv_subject));
		assertEquals("2", text(row(list, 0), R.id.tv_replay_count));
		assertEquals("兼职推荐", text(row(list, 1), R.id.tv_subject));
		likes(list, 1, b);
		opensPostAndAuthor(list, 0, a, "t4");
	}

	@Test
	public void myCollectionsArePagedFiveAtATime() throws Exception {
		user("t5", "13300000105", "老王");
		user("t6", "13300000106", "小李");
		for (int i = 1; i <= 7; i++) {
			helper.addCollectionPost("t5", post("t6", "收藏帖" + i));
		}
		signIn("13300000105", "t5");
		XListView list = open(MyTribuneCollectionActivity.class);
		// The first page holds five of the seven collections, newest first.
		assertEquals(5, rows(list));
		assertEquals("收藏帖7", text(row(list, 0), R.id.tv_subject));
		final MyTribuneCollectionActivity screen = (MyTribuneCollectionActivity) list.getContext();
		pull(new Runnable() {
			public void run() {
				screen.onLoadMore();
			}
		});
		// Load-more appends the remaining two, so the oldest, 收藏帖1, ends at position 6.
		assertEquals(7, rows(list));
		assertEquals("收藏帖1", text(row(list, 6), R.id.tv_subject));
		likes(list, 6, server.find("post", "subject", "收藏帖1").getString("pid"));
		opensPostAndAuthor(list, 0, server.find("post", "subject", "收藏帖7").getString("pid"), "t6");
	}

	@Test
	public void thePostsILikedFromMyPhoneAreListed() throws Exception {
		user("t7", "13300000107", "阿华");
		user("t8", "13300000108", "小美");
		// The likes below are recorded under a device id, and t7's user row carries the same id.
		server.find("cuser", "cuserid", "t7").put("deviceid", "860000000000107");
		String a = post("t8", "夜班工作");
		String b = post("t8", "包吃包住");
		post("t8", "没点赞的帖");
		helper.addConcernPost("860000000000107", a);
		helper.addConcernPost("860000000000107", b);
		signIn("13300000107", "t7");
		XListView list = open(MyTribuneConcernActivity.class);
		assertEquals(2, rows(list));
		assertEquals("包吃包住", text(row(list, 0), R.id.tv_subject));
		// The row shows the one like recorded for that post.
		assertEquals("1", text(row(list, 0), R.id.tv_concern_count));
		assertEquals("夜班工作", text(row(list, 1), R.id.tv_subject));
		opensPostAndAuthor(list, 1, a, "t8");
	}

	@Test
	public void aPullBeforeTheFirstPageArrivesRefreshesTheList() throws Exception {
		user("t13", "13300000113", "阿杰");
		server.find("cuser", "cuserid", "t13").put("deviceid", "860000000000113");
		helper.addConcernPost("860000000000113", post("t13", "早班工作"));
		signIn("13300000113", "t13");
		open(MyTribuneConcernActivity.class);
		// opened again, the screen waits half a second before it asks for its first page
		final MyTribuneConcernActivity screen = Robolectric.buildActivity(MyTribuneConcernActivity.class).create().get();
		pull(new Runnable() {
			public void run() {
				screen.onRefresh();
			}
		});
		// Exactly one row, so the pull made before the first page filled the list with the single
		// liked post and did not list it twice.
		assertEquals(1, rows((XListView) screen.findViewById(R.id.mytribunedetail)));
	}

	@Test
	public void anEmptyListShowsNoDataOnRefresh() throws Exception {
		user("t9", "13300000109", "阿飞");
		signIn("13300000109", "t9");
		XListView list = open(MyTribunePublishActivity.class);
		assertEquals(0, rows(list));
		final MyTribunePublishActivity screen = (MyTribunePublishActivity) list.getContext();
		pull(new Runnable() {
			public void run() {
				screen.onRefresh();
			}
		});
		// An empty result on refresh shows the noData view.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.noData).getVisibility());
	}

	@Test
	public void theBlacklistListsAndRemovesUsers() throws Exception {
		user("t10", "13300000110", "阿亮");
		user("t11", "13300000111", "捣乱者");
		user("t12", "13300000112", "骗子");
		chatLogin("c13300000110");
		for (String phone : new String[] { "13300000111", "13300000112" }) {
			// Each blocked user is recorded both on the server, by blocker id and phone, and in
			// the chat blacklist under "c" plus the phone, the same naming chatLogin uses.
			helper.addBlackUser("t10", phone);
			EMContactManager.getInstance().addUserToBlackList("c" + phone, false);
		}
		signIn("13300000110", "t10");
		XListView list = open(BlackUserActivity.class);
		assertEquals(2, rows(list));
		View first = row(list, 0);
		assertEquals("捣乱者", text(first, R.id.tv_cname));
		assertEquals("骗子", text(row(list, 1), R.id.tv_cname));

		first.findViewById(R.id.userhead_img).performClick();
		Intent head = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		assertEquals("t11", head.getStringExtra("cuserid"));

		// Removing runs inside pull so the work it starts has a second of looper time before the
		// checks.
		pull(new Runnable() {
			public void run() {
				row(list, 0).findViewById(R.id.tv_remove).performClick();
			}
		});
		// the server's entry goes only once the chat service has let the user through again
		assertEquals(null, server.find("blackuser", "phonenum", "13300000111"));
		// The removed user's row is gone and the other blocked user moves up to position 0.
		assertEquals(1, rows(list));
		assertEquals("骗子", text(row(list, 0), R.id.tv_cname));
	}
}
