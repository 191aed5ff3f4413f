/*
 * Robolectric tests of the settings screen (SetupAct) and the feedback screen, run against a local
 * JobServer that is started before and stopped after every test. Each test first seeds what the
 * screen reads: login preferences, cache files or server rows. Then it builds the activity, clicks
 * its views through AccountTest.click and checks toasts, started intents, preferences and server
 * tables. The static helpers signIn, chatLogin, toastText and started are also used by
 * TribuneTest.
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
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.frontia.Frontia;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.example.rockstone.dialog.ShareDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import jobserver.JobServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private JobServer server;

	@Before
	public void startServer() throws Exception {
		// The port comes from the jobserver.port system property.
		server = JobServer.start(Integer.getInteger("jobserver.port"));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** What LoginAct keeps for a signed-in user. */
	static SharedPreferences signIn(String phone, String cuserid) {
		// Mode 0 is MODE_PRIVATE.
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("hunttingjobinfo", 0);
		// commit() writes synchronously, so an activity built right after this call already sees
		// the signed-in user.
		prefs.edit().putString("cmobexorno", "exist").putString("cmobilenum", phone).putString("cuserid", cuserid).commit();
		return prefs;
	}

	/** What LoginAct does on the chat service. */
	static void chatLogin(String user) throws Exception {
		EMChatManager.getInstance().createAccountOnServer(user, "pw");
		// The callbacks are empty, so nothing here waits on or checks the outcome of the login.
		EMChatManager.getInstance().login(user, "pw", new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
	}

	/** The text of the latest toast, a SimpleToast's included. */
	static String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		// A SimpleToast carries a custom view with a tishi child. A plain toast has no such view,
		// so the shadow's recorded text is used instead.
		View tishi = toast.getView() == null ? null : toast.getView().findViewById(R.id.tishi);
		return tishi == null ? ShadowToast.getTextOfLatestToast() : ((TextView) tishi).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String started(Activity a) {
		// getNextStartedActivity consumes the recorded intent, so successive calls return the
		// started activities in order. If nothing was started it returns null, and getComponent
		// then throws.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void logoutClearsTheLoginReturns202AndLeavesTheChat() throws Exception {
		SharedPreferences prefs = signIn("13300000001", "1001");
		chatLogin("c13300000001");
		SetupAct setup = Robolectric.buildActivity(SetupAct.class).setup().get();
		click(setup, R.id.logouttv);
		assertTrue(setup.isFinishing());
		assertEquals(202, shadowOf(setup).getResultCode());
		// Every preference in the file is gone, not only the login keys.
		assertTrue(prefs.getAll().isEmpty());
		assertNull(EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void theCacheSizeIsShownAndTheCacheEmptiedOnDisk() throws Exception {
		File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img/head.jpg");
		cached.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(cached);
		// 3072 bytes is 3 × 1024, which the screen must show as "3KB".
		out.write(new byte[3072]);
		out.close();
		SetupAct setup = Robolectric.buildActivity(SetupAct.class).setup().get();
		assertEquals("3KB", text(setup, R.id.tv_cache));

		click(setup, R.id.cleanCache);
		assertFalse(cached.exists());
		// The cache directory itself is empty afterwards, so the img subdirectory is removed too,
		// not just the file.
		assertEquals(0, cached.getParentFile().getParentFile().list().length);
		assertEquals("0KB", text(setup, R.id.tv_cache));
		assertEquals("清除成功", toastText());
	}

	@Test
	public void theVersionIsShownAndCheckedAgainstTheNewest() throws Exception {
		SetupAct setup = Robolectric.buildActivity(SetupAct.class).setup().get();
		assertEquals("version1.0", text(setup, R.id.versiontext));
		click(setup, R.id.checkupdate);
		assertEquals("当前已是最新版本", toastText());

		// Raising the stored version row to code 2, name 1.1 turns the same button's answer from
		// up to date into a new-version message naming 1.1.
		server.find("appversion", "type", "c").put("versionCode", 2).put("versionName", "1.1");
		click(setup, R.id.checkupdate);
		assertEquals("发现新版本1.1，请到应用市场下载更新", toastText());
	}

	@Test
	public void theAppIsSharedFromTheShareSheet() throws Exception {
		SetupAct setup = Robolectric.buildActivity(SetupAct.class).setup().get();
		click(setup, R.id.sharebtn);
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet instanceof ShareDialog);
		assertTrue(sheet.isShowing());
		sheet.findViewById(R.id.qqzoneshare).performClick();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// Each share is recorded as one pipe-joined string of platform, title, text, link and
		// image. The last entry is the share just made.
		List<String> shared = Frontia.getSocialShare().shared;
		assertEquals("QZONE|找工神器|【找工神器】我用了觉得还行，你也可以试试！|http://wap.app-site.example/share_c.html"
				+ "|http://www.app-site.example/images/logo_c.png", shared.get(shared.size() - 1));
	}

	@Test
	public void feedbackIsSentWithTheTypedText() throws Exception {
		signIn("13300000002", "1002");
		SetupAct setup = Robolectric.buildActivity(SetupAct.class).setup().get();
		click(setup, R.id.feedbacktext);
		// Starting an activity is only recorded under Robolectric, so the test builds a
		// FeedbackAct itself below.
		assertEquals(FeedbackAct.class.getName(), started(setup));

		FeedbackAct feedback = Robolectric.buildActivity(FeedbackAct.class).setup().get();
		click(feedback, R.id.submittv);
		assertEquals("请输入反馈内容", toastText());
		// An empty submission is refused with a toast and the screen stays open.
		assertFalse(feedback.isFinishing());

		type(feedback, R.id.feedbacket, "希望多一些兼职岗位");
		click(feedback, R.id.submittv);
		assertTrue(feedback.isFinishing());
		JSONObject sent = server.find("feedback", "content", "希望多一些兼职岗位");
		assertEquals("1002", sent.getString("cuserid"));
		// Exactly one row is present, which shows the empty submission sent nothing.
		assertEquals(1, server.table("feedback").size());
	}

	@Test
	public void aboutAndTheBlacklistOpenFromTheSettings() throws Exception {
		SetupAct setup = Robolectric.buildActivity(SetupAct.class).setup().get();
		ArrayList<View> about = new ArrayList<View>();
		// The About entry is found by its label text. The click goes to the label's parent view,
		// the clickable row.
		setup.getWindow().getDecorView().findViewsWithText(about, "关于我们", View.FIND_VIEWS_WITH_TEXT);
		((View) about.get(0).getParent()).performClick();
		assertEquals(AboutUs.class.getName(), started(setup));

		// nobody signed in: login first, with request 1113
		click(setup, R.id.blackbtn);
		assertEquals(1113, shadowOf(setup).getNextStartedActivityForResult().requestCode);
		// The sign-in happens after SetupAct was created, so the blacklist button must read the
		// login state at click time.
		signIn("13300000003", "1003");
		click(setup, R.id.blackbtn);
		assertEquals(BlackUserActivity.class.getName(), started(setup));
	}
}
