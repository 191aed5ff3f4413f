/*
 * Robolectric tests that drive the community screens against a JobServer, which is started before
 * each test on the port from the jobserver.port system property and stopped after it. The screens
 * covered are channel post lists, post details with replies, likes, collections, follows and
 * blacklists, reports, and writing posts with a picture or video. Each test works the real views:
 * clicks, typed text and delivered activity results. It then checks both what the screen shows and
 * what the server's tables hold, through find and findAll. Login, waiting, row and toast helpers
 * come from JobsTest. The static picture selection in Bimp and the social share's shared list are
 * state that outlives a single screen.
 */
package com.example.rockstone;

import static com.example.rockstone.JobsTest.clickRow;
import static com.example.rockstone.JobsTest.logIn;
import static com.example.rockstone.JobsTest.next;
import static com.example.rockstone.JobsTest.row;
import static com.example.rockstone.JobsTest.rows;
import static com.example.rockstone.JobsTest.text;
import static com.example.rockstone.JobsTest.toastText;
import static com.example.rockstone.JobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.frontia.Frontia;
import com.example.rockstone.util.Bimp;
import com.example.rockstone.util.ImageItem;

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

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import jobserver.JobServer;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
	private JobServer server;

	@Before
	public void startServer() throws Exception {
		// Integer.getInteger yields null when the jobserver.port property is unset, so the build
		// must supply it.
		server = JobServer.start(Integer.getInteger("jobserver.port"));
	}

	@After
	public void stopServer() {
		// lets pending layout passes run before the test's windows are torn down
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Stopping the server comes after the looper drains, so any layout or callback that runs
		// during teardown still finds the server up.
		server.stop();
	}

	/**
	 * Adds the fragment to a fully set-up MainActivity. Executing the pending transaction right
	 * away is what makes the fragment's getView non-null when this returns.
	 */
	private MainActivity host(android.support.v4.app.Fragment f) {
		MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		return host;
	}

	private CommuntyDetailedActity openPost(String postid) throws Exception {
		// The detail screen takes the post id from the postid extra.
		final CommuntyDetailedActity a = Robolectric.buildActivity(CommuntyDetailedActity.class, new Intent().putExtra("postid", postid))
				.setup().get();
		// Blocks until the subject view has text, which only happens once the post detail has
		// arrived and been shown.
		waitFor(() -> ((TextView) a.findViewById(R.id.tvsubject)).getText().length() > 0);
		return a;
	}

	/**
	 * Builds a channel fragment whose channelid argument selects which channel's posts it lists.
	 */
	private static CommunityChannelFragment channel(String id) {
		CommunityChannelFragment channel = new CommunityChannelFragment();
		Bundle args = new Bundle();
		args.putString("channelid", id);
		channel.setArguments(args);
		return channel;
	}

	/** A slow network for a screen's first page: its post list fetches off the main thread wait until open counts down. */
	private static void slowFirstPage(Object screen, final CountDownLatch open) throws Exception {
		// getDeclaredField finds only a field declared on the screen's own class, not on a
		// superclass, and throws NoSuchFieldException otherwise. The swap must happen before the
		// screen makes its first fetch; the tests do it before setup or before the fragment is
		// hosted.
		Field helper = screen.getClass().getDeclaredField("helper");
		helper.setAccessible(true);
		helper.set(screen, new MyWebServiceHelper() {
			@Override
			public String getPostList(String channel_id, String deviceid, int offset, int pagesize) {
				// Stalls only a background fetch. The first-page call then stays pending until the
				// test counts the latch down, and after that it passes through to the real
				// request.
				await(open);
				return super.getPostList(channel_id, deviceid, offset, pagesize);
			}

			@Override
			public String getMyPostlist(String userid, String deviced, int offset, int pagesize) {
				await(open);
				return super.getMyPostlist(userid, deviced, offset, pagesize);
			}
		});
	}

	/**
	 * A thread with no Looper is a worker thread, so only worker fetches wait. A call made on the
	 * main looper returns at once, and the test thread, which owns the main looper, can never
	 * block on its own latch. Interruption is rethrown unchecked because the overridden service
	 * methods declare no checked exceptions.
	 */
	private static void await(CountDownLatch open) {
		try {
			if (Looper.myLooper() == null) {
				open.await();
			}
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	private static File picture(String name) throws Exception {
		// Writes a 20 by 20 PNG into the app's cache directory, giving the post screen a real
		// image file to upload. Deleting it later makes the upload fail.
		File pic = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(pic);
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return pic;
	}

	/** The post screen as the picker leaves it: the picture chosen, then the screen resumes. */
	private static ActivityController<PostMessageActivity> writePost(File pic) {
		Intent in = new Intent().putExtra("channelId", "2").putExtra("channelName", "职场八卦");
		// setup runs create, start and resume before any picture is chosen.
		ActivityController<PostMessageActivity> screen = Robolectric.buildActivity(PostMessageActivity.class, in).setup();
		ImageItem item = new ImageItem();
		item.imageId = "1";
		item.imagePath = pic.getPath();
		// Bimp.tempSelectBitmap is static, so the item is visible to the screen without an intent.
		// The pause and resume that follow let the screen pick up the new selection as it would on
		// returning from the picker.
		Bimp.tempSelectBitmap.add(item);
		screen.pause().resume();
		((EditText) screen.get().findViewById(R.id.etMessageName)).setText("新帖");
		((EditText) screen.get().findViewById(R.id.etContent)).setText("大家好");
		return screen;
	}

	@Test
	public void aChannelListsItsPostsAndARowLikesItsPost() throws Exception {
		CommunityChannelFragment channel = new CommunityChannelFragment();
		Bundle args = new Bundle();
		args.putString("channelid", "1");
		channel.setArguments(args);
		MainActivity host = host(channel);
		final ListView posts = (ListView) channel.getView().findViewById(R.id.postlistview);
		waitFor(() -> posts.getAdapter() != null && rows(posts) == 2);
		View first = row(posts, 0);
		assertEquals("第一次面试收银员", text(first, R.id.tv_subject));
		first.findViewById(R.id.llyout_care).performClick();
		assertEquals("3", text(first, R.id.tv_concern_count));
		assertEquals(3, server.find("post", "pid", "p1").getInt("concerncount"));
		clickRow(posts, 1);
		assertEquals("p2", next(host).getStringExtra("postid"));
	}

	@Test
	public void aLikeTheServerDidNotTakeLeavesTheCount() throws Exception {
		CommunityChannelFragment channel = channel("1");
		host(channel);
		final ListView posts = (ListView) channel.getView().findViewById(R.id.postlistview);
		waitFor(() -> posts.getAdapter() != null && rows(posts) == 2);
		server.stop();
		View first = row(posts, 0);
		first.findViewById(R.id.llyout_care).performClick();
		assertEquals("服务繁忙，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertEquals("2", text(first, R.id.tv_concern_count));
	}

	@Test
	public void aChannelBackInViewListsFromItsFirstPage() throws Exception {
		// Four more posts join the two already in channel 1, six in all. The first page shows five
		// of them, and onLoadMore brings in the sixth.
		for (int i = 0; i < 4; i++) {
			server.table("post").add(new JSONObject().put("pid", "q" + i).put("channel_id", "1").put("author_id", "u1")
					.put("subject", "帖子" + i).put("imgpath", "").put("minutesago", i));
		}
		CommunityChannelFragment channel = channel("1");
		MainActivity host = host(channel);
		final ListView posts = (ListView) channel.getView().findViewById(R.id.postlistview);
		waitFor(() -> posts.getAdapter() != null && rows(posts) == 5);
		channel.onLoadMore();
		// idleFor advances the main looper's clock, so posts delayed by up to a second, such as
		// the load-more result, get delivered.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(6, rows(posts));
		// the pager detaches a channel two tabs away and attaches it again on the way back
		host.getSupportFragmentManager().beginTransaction().detach(channel).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		host.getSupportFragmentManager().beginTransaction().attach(channel).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		// After reattaching, the list must be back to a first page of five rows, not the six it
		// held. Row 0 is q0, the post with minutesago 0.
		waitFor(() -> rows(posts) == 5);
		assertEquals("帖子0", text(row(posts, 0), R.id.tv_subject));
	}

	@Test
	public void aChannelRecreatedByTheSystemListsTheSameChannel() throws Exception {
		ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup();
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, channel("2")).commit();
		host.get().getSupportFragmentManager().executePendingTransactions();
		// the first fragment's page may arrive after it has left the activity
		host.recreate();
		android.support.v4.app.Fragment again = host.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
		final ListView posts = (ListView) again.getView().findViewById(R.id.postlistview);
		waitFor(() -> posts.getAdapter() != null && rows(posts) == 1);
		assertEquals("店长请吃饭", text(row(posts, 0), R.id.tv_subject));
	}

	@Test
	public void listsRefreshedBeforeTheirFirstPageArrivesShowEachPostOnce() throws Exception {
		CountDownLatch open = new CountDownLatch(1);
		ActivityController<PersonalTribuneActivity> screen = Robolectric.buildActivity(PersonalTribuneActivity.class,
				new Intent().putExtra("cuserid", "u2"));
		slowFirstPage(screen.get(), open);
		// slowFirstPage runs on the unbuilt activity so its helper is replaced before setup
		// triggers the first fetch.
		PersonalTribuneActivity page = screen.setup().get();
		page.onRefresh();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		open.countDown();
		final ListView mine = (ListView) page.findViewById(R.id.mytribunedetail);
		waitFor(() -> mine.getAdapter() != null);
		assertEquals(2, rows(mine));

		CountDownLatch open2 = new CountDownLatch(1);
		CommunityChannelFragment channel = channel("1");
		// The fragment's helper is swapped before host() attaches it, for the same reason as
		// above.
		slowFirstPage(channel, open2);
		host(channel);
		channel.onRefresh();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		open2.countDown();
		final ListView posts = (ListView) channel.getView().findViewById(R.id.postlistview);
		waitFor(() -> posts.getAdapter() != null);
		assertEquals(2, rows(posts));
	}

	@Test
	public void theCommunityTabHasOneTabAChannelAndPostsBehindLogin() throws Exception {
		logIn(server, "13400000101", true);
		CommunityFragment community = new CommunityFragment();
		MainActivity host = host(community);
		RadioGroup tabs = (RadioGroup) community.getView().findViewById(R.id.rgChannel);
		assertEquals(3, tabs.getChildCount());
		assertEquals("求职交流", ((TextView) tabs.getChildAt(1)).getText().toString());
		community.onPageSelected(1);
		View post = community.getView().findViewById(R.id.btnPostMessage);
		assertEquals(View.VISIBLE, post.getVisibility());
		post.performClick();
		Intent write = next(host);
		assertEquals(PostMessageActivity.class.getName(), write.getComponent().getClassName());
		assertEquals("1", write.getStringExtra("channelId"));
	}

	@Test
	public void readAPostReplyToItAndDeleteTheReply() throws Exception {
		String me = logIn(server, "13400000102", true);
		CommuntyDetailedActity a = openPost("p1");
		assertEquals(6, server.find("post", "pid", "p1").getInt("browsecount"));
		assertEquals("小鱼", ((TextView) a.findViewById(R.id.tvusername)).getText().toString());
		a.replyOnclick(null);
		assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.etreplycontent)).setText("谢谢分享");
		a.replyOnclick(null);
		((EditText) a.findViewById(R.id.etreplycontent)).setText("学到了");
		a.replyOnclick(null);
		assertEquals("回复成功", toastText());
		ListView replies = (ListView) a.findViewById(R.id.listviewreply);
		assertEquals(2, rows(replies));
		assertEquals("学到了", text(row(replies, 1), R.id.replay_message));
		View mine = row(replies, 0);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.tvDelete).getVisibility());
		mine.findViewById(R.id.tvDelete).performClick();
		assertEquals("删除成功", toastText());
		assertEquals(1, server.findAll("reply", "replay_author_id", me).size());
	}

	@Test
	public void aVideoPostWhoseFrameCannotBeReadStillOpens() throws Exception {
		// The post's imgpath ends in .mp4, so the detail screen treats it as a video whose frame
		// cannot be fetched. It must still finish loading and show the video view.
		server.table("post").add(new JSONObject().put("pid", "pv").put("channel_id", "1").put("author_id", "u1").put("subject", "面试视频")
				.put("imgpath", "http://203.0.113.10:8081/postimg/pv.mp4").put("minutesago", 5));
		CommuntyDetailedActity a = openPost("pv");
		assertEquals(View.VISIBLE, a.findViewById(R.id.vvVideo).getVisibility());
	}

	@Test
	public void aPostThatDidNotLoadSharesItsLink() throws Exception {
		CommuntyDetailedActity a = Robolectric.buildActivity(CommuntyDetailedActity.class, new Intent().putExtra("postid", "p9")).setup().get();
		a.shareOnclick(null);
		ShadowDialog.getLatestDialog().findViewById(R.id.qqzoneshare).performClick();
		List<String> shared = Frontia.getSocialShare().shared;
		assertTrue(shared.get(shared.size() - 1).contains("getPostDetailedById.dhtml?postid=p9|"));
	}

	@Test
	public void collectUncollectAndChatWithTheAuthor() throws Exception {
		String me = logIn(server, "13400000103", true);
		CommuntyDetailedActity a = openPost("p3");
		View icon = a.findViewById(R.id.collectionimg);
		a.collectionOnclick(icon);
		assertEquals("p3", server.find("postcollection", "userid", me).getString("pid"));
		a.collectionOnclick(icon);
		assertNull(server.find("postcollection", "userid", me));
		a.contactOnclik(a.findViewById(R.id.sendimage));
		assertEquals("c13600000002", next(a).getStringExtra("userId"));
		a.reportOnclick(null);
		assertEquals("p", next(a).getStringExtra("pustylestr"));
		a.shareOnclick(null);
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.qqzoneshare).performClick();
		List<String> shared = Frontia.getSocialShare().shared;
		assertTrue(shared.get(shared.size() - 1).contains("getPostDetailedById.dhtml?postid=p3"));
	}

	@Test
	public void aUsersPageListsPostsFollowsAndBlacklists() throws Exception {
		String me = logIn(server, "13400000104", true);
		// The chat account is created and logged in first, because this page also talks to the
		// chat service for the viewed user.
		com.easemob.chat.EMChatManager.getInstance().createAccountOnServer("c13400000104", "pw");
		com.easemob.chat.EMChatManager.getInstance().login("c13400000104", "pw", new com.easemob.EMCallBack() {
			public void onSuccess() {
			}

			public void onProgress(int progress, String status) {
			}

			public void onError(int code, String message) {
			}
		});
		PersonalTribuneActivity page = Robolectric.buildActivity(PersonalTribuneActivity.class, new Intent().putExtra("cuserid", "u2"))
				.setup().get();
		assertEquals("大山", ((TextView) page.findViewById(R.id.tv_nickname)).getText().toString());
		assertEquals("2", ((TextView) page.findViewById(R.id.tv_post_value)).getText().toString());
		final ListView posts = (ListView) page.findViewById(R.id.mytribunedetail);
		waitFor(() -> posts.getAdapter() != null && rows(posts) == 2);

		// The first follow tap succeeds. A second tap on the same user reports that the follow
		// already exists instead of adding another row.
		page.findViewById(R.id.btn_care).performClick();
		assertEquals("关注成功", toastText());
		page.findViewById(R.id.btn_care).performClick();
		assertEquals("已关注", toastText());

		// Blacklisting stores the viewed user's phone number against the logged-in user and
		// reveals the remove button. Removing drops the server row again.
		page.findViewById(R.id.tv_black).performClick();
		assertEquals("13600000002", server.find("blackuser", "userid", me).getString("phonenum"));
		assertEquals(View.VISIBLE, page.findViewById(R.id.tv_remove_black).getVisibility());
		page.findViewById(R.id.tv_remove_black).performClick();
		assertNull(server.find("blackuser", "userid", me));

		page.findViewById(R.id.tv_fans).performClick();
		assertEquals(MyFocusTribuneActivity.class.getName(), next(page).getComponent().getClassName());
	}

	@Test
	public void aUsersPageFollowsOnceLoggedInFromIt() throws Exception {
		PersonalTribuneActivity page = Robolectric.buildActivity(PersonalTribuneActivity.class, new Intent().putExtra("cuserid", "u2"))
				.setup().get();
		page.findViewById(R.id.btn_care).performClick();
		Intent login = next(page);
		assertEquals(LoginAct.class.getName(), login.getComponent().getClassName());
		String me = logIn(server, "13400000107", true);
		shadowOf(page).receiveResult(login, Activity.RESULT_OK, null);
		page.findViewById(R.id.btn_care).performClick();
		assertEquals("关注成功", toastText());
		assertEquals("u2", server.find("fans", "cuserid_a", me).getString("cuserid_b"));
	}

	@Test
	public void followersAndFollowingListsToggleTheFollow() throws Exception {
		server.table("fans").add(new JSONObject().put("cuserid_a", "u1").put("cuserid_b", "u2"));
		String me = logIn(server, "13400000105", true);
		server.table("fans").add(new JSONObject().put("cuserid_a", me).put("cuserid_b", "u2"));
		final MyFocusTribuneActivity fans = Robolectric.buildActivity(MyFocusTribuneActivity.class, new Intent().putExtra("cuserid", "u2"))
				.setup().get();
		final ListView list = (ListView) fans.findViewById(R.id.mytribunedetail);
		waitFor(() -> list.getAdapter() != null && rows(list) == 2);
		View u1 = row(list, 0);
		assertEquals("小鱼", text(u1, R.id.tv_nickname));
		u1.findViewById(R.id.tv_open_detial).performClick();
		// Checks the already inflated row view as well as a freshly drawn row 0, so both the
		// clicked view and the adapter's data reflect the follow.
		assertEquals("1", text(u1, R.id.tv_status));
		assertEquals("1", text(row(list, 0), R.id.tv_status));
		assertTrue(server.findAll("fans", "cuserid_a", me).size() == 2);

		final MyFansTribuneActivity following = Robolectric.buildActivity(MyFansTribuneActivity.class, new Intent().putExtra("cuserid", me))
				.setup().get();
		final ListView list2 = (ListView) following.findViewById(R.id.mytribunedetail);
		waitFor(() -> list2.getAdapter() != null && rows(list2) == 2);
		row(list2, 0).findViewById(R.id.tv_open_detial).performClick();
		assertEquals("0", text(row(list2, 0), R.id.tv_status));
		assertEquals(1, server.findAll("fans", "cuserid_a", me).size());
	}

	@Test
	public void followingFromTheFollowersListAfterLoggingIn() throws Exception {
		server.table("fans").add(new JSONObject().put("cuserid_a", "u1").put("cuserid_b", "u2"));
		final MyFocusTribuneActivity fans = Robolectric.buildActivity(MyFocusTribuneActivity.class, new Intent().putExtra("cuserid", "u2"))
				.setup().get();
		final ListView list = (ListView) fans.findViewById(R.id.mytribunedetail);
		waitFor(() -> list.getAdapter() != null && rows(list) == 1);
		View u1 = row(list, 0);
		u1.findViewById(R.id.tv_open_detial).performClick();
		Intent login = next(fans);
		assertEquals(LoginAct.class.getName(), login.getComponent().getClassName());
		String me = logIn(server, "13400000107", true);
		shadowOf(fans).receiveResult(login, android.app.Activity.RESULT_OK, null);
		u1.findViewById(R.id.tv_open_detial).performClick();
		assertNull(next(fans));
		assertEquals("u1", server.find("fans", "cuserid_a", me).getString("cuserid_b"));
	}

	@Test
	public void reportNeedsAReasonAndOnlyOnce() throws Exception {
		Intent in = new Intent().putExtra("poruidstr", "u1").putExtra("pustylestr", "u");
		Report report = Robolectric.buildActivity(Report.class, in).setup().get();
		report.doSubmitClick(null);
		assertEquals("请选择举报原因", toastText());
		report.findViewById(R.id.rl_complain_value1).performClick();
		report.doSubmitClick(null);
		assertEquals("已发送至不良内容举报中心", toastText());
		assertEquals("广告骚扰", server.find("report", "poruid", "u1").getString("rptype"));
		Report again = Robolectric.buildActivity(Report.class, in).setup().get();
		again.findViewById(R.id.rl_complain_value0).performClick();
		again.doSubmitClick(null);
		assertEquals("本条信息已经举报过，请勿重复提交", toastText());
	}

	@Test
	public void writeAPostWithAPicture() throws Exception {
		String me = logIn(server, "13400000106", true);
		File pic = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "pic1.png");
		FileOutputStream out = new FileOutputStream(pic);
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Intent in = new Intent().putExtra("channelId", "2").putExtra("channelName", "职场八卦");
		org.robolectric.android.controller.ActivityController<PostMessageActivity> screen = Robolectric.buildActivity(
				PostMessageActivity.class, in).setup();
		final PostMessageActivity post = screen.get();
		// as the picker leaves it: one picture chosen, then the post screen resumes
		ImageItem item = new ImageItem();
		item.imageId = "1";
		item.imagePath = pic.getPath();
		Bimp.tempSelectBitmap.add(item);
		screen.pause().resume();
		post.findViewById(R.id.btnPostMsg).performClick();
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		((EditText) post.findViewById(R.id.etMessageName)).setText("新帖");
		((EditText) post.findViewById(R.id.etContent)).setText("大家好");
		post.findViewById(R.id.btnPostMsg).performClick();
		waitFor(() -> post.isFinishing());
		assertEquals("发布帖子成功", ShadowToast.getTextOfLatestToast());
		JSONObject saved = server.find("post", "author_id", me);
		assertEquals("2", saved.getString("channel_id"));
		String url = saved.getString("imgpath");
		assertTrue(url, url.startsWith("http://203.0.113.10:8081/postimg/"));
		assertTrue(server.files.containsKey(url.substring("http://203.0.113.10:8081".length())));
	}

	@Test
	public void aPostWhosePictureFailsToUploadIsNotPublished() throws Exception {
		String me = logIn(server, "13400000108", true);
		File pic = picture("pic2.png");
		final PostMessageActivity post = writePost(pic).get();
		pic.delete();
		post.findViewById(R.id.btnPostMsg).performClick();
		waitFor(() -> !post.progressdialog.isShowing());
		assertEquals("网络繁忙，请稍后再发布", ShadowToast.getTextOfLatestToast());
		assertFalse(post.isFinishing());
		assertNull(server.find("post", "author_id", me));
	}

	@Test
	public void aVideoShotAfterPicturesIsWhatThePostCarries() throws Exception {
		String me = logIn(server, "13400000109", true);
		File video = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
		FileOutputStream out = new FileOutputStream(video);
		out.write(new byte[] { 0, 0, 0, 24 });
		out.close();
		ActivityController<PostMessageActivity> screen = writePost(picture("pic3.png"));
		final PostMessageActivity post = screen.get();
		post.findViewById(R.id.ivUploadVideo).performClick();
		Intent shoot = next(post);
		screen.pause();
		shadowOf(post).receiveResult(shoot, Activity.RESULT_OK, new Intent().putExtra("path", video.getPath()));
		screen.resume();
		post.findViewById(R.id.btnPostMsg).performClick();
		waitFor(() -> post.isFinishing());
		String url = server.find("post", "author_id", me).getString("imgpath");
		assertTrue(url, url.endsWith("_clip.mp4"));
	}

	@Test
	public void aNetworkPictureShowsFullScreen() throws Exception {
		Intent in = new Intent().putExtra("fromtype", 2).putExtra("imgpath", "http://203.0.113.10:8081/postimg/p1a.png");
		ShowPostMessagePicAct pic = Robolectric.buildActivity(ShowPostMessagePicAct.class, in).setup().get();
		assertEquals(View.VISIBLE, pic.findViewById(R.id.ivPic).getVisibility());
	}

	@Test
	public void raiseStormPageAndItsShare() throws Exception {
		RaisestormActivity storm = Robolectric.buildActivity(RaisestormActivity.class, new Intent().putExtra("userid", "u1")).setup().get();
		assertEquals("http://203.0.113.10:8081/appserver/postAction!toRaisestorm.dhtml?cuserid=u1",
				shadowOf((android.webkit.WebView) storm.findViewById(R.id.wv_page)).getLastLoadedUrl());
		storm.findViewById(R.id.iv_share).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.shortmessageshare).performClick();
		List<String> shared = Frontia.getSocialShare().shared;
		assertTrue(shared.get(shared.size() - 1).startsWith("SMS|加薪风暴来袭！|机会好多！小伙伴们快来帮我加薪！|"));
	}
}
