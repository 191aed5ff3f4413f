/*
 * Starts the app as the launcher would and checks the four-tab main screen. It covers home-tab
 * navigation, banner bridges, city choice, the "me" tab's counts and rows, and the results that
 * update or log out the tabs. Tests seed the server and the login preferences, then click views
 * and read the next started intent. Work done on worker threads is waited out with await, which
 * idles the main looper. With native graphics, the first test draws the start screen into a PNG
 * under target/.
 */
package com.example.rockstone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;

import jobserver.JobServer;

/**
 * The start: the launcher named in the manifest, its four tabs, the home tab's jobs and the "me" tab's.
 * Run alone (mvn test -Dtest=MainTest), it is the app's start command: it saves what the start screen
 * shows as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTest {
	/**
	 * A fresh server per test, stopped afterwards.
	 */
	private JobServer server;

	@Before
	public void startServer() throws Exception {
		// The port is read from the jobserver.port system property.
		server = JobServer.start(Integer.getInteger("jobserver.port"));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Lets the worker threads answer and the main looper run what they post, until done holds. */
	static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
		// 100 rounds of 50 ms give a 5 s limit. Unlike JobsTest.waitFor it sleeps before idling,
		// so each round gives the worker threads time to post first.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private MainActivity start() {
		// The launch intent is resolved from the manifest, so the test starts whatever activity is
		// declared as the launcher.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.example.rockstone");
		return (MainActivity) Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	private void logIn(String phone) throws Exception {
		// The user id is "m" plus the phone number, for example "m13200000002", which the
		// bcrelation rows below refer to.
		JSONObject user = new JSONObject().put("cuserid", "m" + phone).put("ctermobnum", phone).put("cpassword", "pw");
		server.table("cuser").add(user);
		// These preference keys make the app treat the user as logged in.
		RuntimeEnvironment.getApplication().getSharedPreferences("hunttingjobinfo", 0).edit()
				.putString("cmobexorno", "exist").putString("cmobilenum", phone).putString("cuserid", "m" + phone).commit();
	}

	@Test
	public void startShowsTheHomeTabWithItsBrandsAndNoLogin() throws Exception {
		MainActivity main = start();
		final GridView brands = (GridView) main.findViewById(R.id.gview);
		// At least two brands must be loaded, so the screenshot shows real data.
		await(() -> brands.getAdapter() != null && brands.getAdapter().getCount() >= 2);
		assertTrue(((TextView) main.findViewById(R.id.addcomcountText)).getText().toString().startsWith("今日新增企业数:"));

		View screen = main.getWindow().getDecorView();
		// NATIVE graphics mode lets draw produce real pixels, sized to the laid-out decor view.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new android.graphics.Canvas(shot));
		// The path is relative to the working directory, so the file lands in target/ when run
		// from the project root.
		File png = new File("target/start-screen.png");
		FileOutputStream out = new FileOutputStream(png);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		assertTrue(png.length() > 0);
	}

	/** The class of the next screen the activity started, or "" when it started none. */
	private static String next(MainActivity main) {
		Intent i = shadowOf(main).getNextStartedActivity();
		// The empty string stands for "nothing started" so that nextName also works without an
		// intent.
		return i == null ? "" : i.getComponent().getClassName();
	}

	private static void tab(MainActivity main, int id) {
		main.findViewById(id).performClick();
		// The tab switch is committed through the looper, so idling lets the new tab's views exist
		// before the test looks for them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String nextName(MainActivity main) {
		String n = next(main);
		// Keeps the simple class name. For "" lastIndexOf gives -1, so the whole empty string is
		// returned.
		return n.substring(n.lastIndexOf('.') + 1);
	}

	@Test
	public void homeCategoriesBrandsBannerAndSearchesOpenTheirScreens() throws Exception {
		MainActivity main = start();
		final GridView brands = (GridView) main.findViewById(R.id.gview);
		await(() -> brands.getAdapter() != null && brands.getAdapter().getCount() >= 2);

		main.findViewById(R.id.daogou).performClick();
		Intent work = shadowOf(main).getNextStartedActivity();
		assertEquals(WorkListActivity.class.getName(), work.getComponent().getClassName());
		JSONObject search = new JSONObject(work.getStringExtra("searchJson"));
		assertEquals("导购员", search.getString("positionName"));
		// Category buttons search within scope 3.
		assertEquals(3, search.getInt("screenScope"));
		main.findViewById(R.id.fujin).performClick();
		// The nearby button searches with an empty position name.
		assertEquals("", new JSONObject(shadowOf(main).getNextStartedActivity().getStringExtra("searchJson")).getString("positionName"));

		View brand = brands.getAdapter().getView(1, null, brands);
		// Position 1 with id 1, the second brand.
		brands.performItemClick(brand, 1, 1);
		Intent company = shadowOf(main).getNextStartedActivity();
		assertEquals(CompanyActivity.class.getName(), company.getComponent().getClassName());
		// The company id sent is the one held in the brand row's tvcomid text view.
		assertEquals(((TextView) brand.findViewById(R.id.tvcomid)).getText().toString(), company.getStringExtra("comid"));

		main.findViewById(R.id.searchalljob).performClick();
		Intent full = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchfullJobActivity.class.getName(), full.getComponent().getClassName());
		// Without a chosen city, the full-time search sends 上海.
		assertEquals("上海", full.getStringExtra("city"));
		main.findViewById(R.id.searchpartjob).performClick();
		assertEquals("SearchpartJobActivity", nextName(main));

		// a banner entry of subtype "1" opens its job, another its page
		HomePageActivty home = (HomePageActivty) main.getSupportFragmentManager().findFragmentById(R.id.tab_content);
		// The bridge object is built directly through its inner-class constructor. Subtype "1"
		// opens the job whose id is the third argument.
		home.new JavascriptInterface("1", "", "j1", "收银员").openImage();
		Intent job = shadowOf(main).getNextStartedActivity();
		assertEquals(JobDetailedActivity.class.getName(), job.getComponent().getClassName());
		assertEquals("j1", job.getStringExtra("jobid"));
		// Any other subtype opens the given address in AdWebViewAct.
		home.new JavascriptInterface("2", "http://203.0.113.10:8081/appserver/banner1.html", "", "").openImage();
		assertEquals("AdWebViewAct", nextName(main));
	}

	@Test
	public void onlyTheServersOwnBannerPagesGetTheBridge() throws Exception {
		// This extra banner's page is not on the app server.
		server.table("banner").add(new JSONObject().put("id", "3").put("type", "c").put("subtype", "2")
				.put("webpath", "http://www.jobsite.example/sale.html"));
		MainActivity main = start();
		HomePageActivty home = (HomePageActivty) main.getSupportFragmentManager().findFragmentById(R.id.tab_content);
		// The two seeded banners plus the one added make three pages.
		assertEquals(3, home.items.size());
		// The server's own banner page gets the bridge under the name "imagelistner".
		assertNotNull(shadowOf((WebView) home.items.get(0)).getJavascriptInterface("imagelistner"));
		assertEquals("http://www.jobsite.example/sale.html", shadowOf((WebView) home.items.get(2)).getLastLoadedUrl());
		// The outside page is loaded but has no bridge.
		assertNull(shadowOf((WebView) home.items.get(2)).getJavascriptInterface("imagelistner"));
	}

	/** The brands' reply comes after the home has gone; the platform has closed the destroyed activity's windows by then. */
	@Test
	public void aReplyAfterTheHomeIsGoneDoesNotCrash() throws Exception {
		ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class, RuntimeEnvironment.getApplication()
				.getPackageManager().getLaunchIntentForPackage("com.example.rockstone")).setup();
		HomePageActivty home = (HomePageActivty) start.get().getSupportFragmentManager().findFragmentById(R.id.tab_content);
		final GridView brands = (GridView) start.get().findViewById(R.id.gview);
		await(() -> brands.getAdapter() != null);
		// Starts the brands request again, whose reply will arrive later.
		home.precisionBar();
		// The private handler that receives the reply is fetched by reflection so the reply can be
		// sent by hand.
		Handler reply = ReflectionHelpers.getField(home, "handle");
		// The token is taken before destroy so the activity's windows can still be closed by it
		// afterwards.
		IBinder token = ReflectionHelpers.callInstanceMethod(start.get(), "getActivityToken");
		start.pause().stop().destroy();
		// WindowManagerGlobal.closeAll removes the destroyed activity's windows, as the platform
		// does.
		ReflectionHelpers.callInstanceMethod(ReflectionHelpers.callStaticMethod(Class.forName("android.view.WindowManagerGlobal"), "getInstance"),
				"closeAll", ClassParameter.from(IBinder.class, token), ClassParameter.from(String.class, "MainActivity"),
				ClassParameter.from(String.class, "Activity"));
		// A message with what 1 delivered to the fragment after its activity is gone.
		reply.sendEmptyMessage(1);
		// The test passes if handling the message throws nothing.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void chosenCityIsShownAndRecommendedJobsNeedALogin() throws Exception {
		MainActivity main = start();
		main.findViewById(R.id.cityText).performClick();
		Intent choose = shadowOf(main).getNextStartedActivity();
		assertEquals(SelectCityAct.class.getName(), choose.getComponent().getClassName());
		// Result code 111 is what SelectCityAct returns along with the chosen city.
		shadowOf(main).receiveResult(choose, 111, new Intent().putExtra("city", "北京"));
		assertEquals("北京", ((TextView) main.findViewById(R.id.cityText)).getText().toString());

		// Logged out, recommendations send the user to LoginAct. After logIn the same tap opens
		// them.
		main.findViewById(R.id.recommend).performClick();
		assertEquals("LoginAct", nextName(main));
		logIn("13200000001");
		main.findViewById(R.id.recommend).performClick();
		assertEquals("RecommendWorkActivty", nextName(main));
	}

	@Test
	public void meTabLeadsToLoginThenShowsTheCountsAndEveryRow() throws Exception {
		MainActivity main = start();
		tab(main, R.id.tab_my);
		assertEquals("LoginAct", nextName(main));

		logIn("13200000002");
		// Two relations have state "2" and one has "5". The counts then read 2 interviews, 3
		// applications and 1 message.
		for (String state : new String[] { "2", "2", "5" }) {
			server.table("bcrelation").add(new JSONObject().put("cuserid", "m13200000002").put("resumestate", state));
		}
		// Tapping the tab again after logging in shows the counts rather than starting LoginAct.
		tab(main, R.id.tab_my);
		final TextView interviews = (TextView) main.findViewById(R.id.tvinterviewcount);
		await(() -> "2".equals(interviews.getText().toString()));
		assertEquals("3", ((TextView) main.findViewById(R.id.tvapplycount)).getText().toString());
		assertEquals("1", ((TextView) main.findViewById(R.id.tvmessagecount)).getText().toString());

		// Each row's view id is paired with the simple name of the screen it should open.
		Object[][] rows = { { R.id.perfectInfoRel, "PerfectinfoAct" }, { R.id.broadcastRel, "InterviewAct" },
				{ R.id.interviewRel, "InterviewAct" }, { R.id.entryRel, "EntryAct" },
				{ R.id.rl_entry_notice, "EntryNoticeAct" }, { R.id.bcrelationRel, "ApplyJobListActivity" },
				{ R.id.collectionBtn, "CollectionJobActivity" }, { R.id.browsejobRel, "BrowsejobActivity" },
				{ R.id.rl_contectedjob, "ContactActionListActivity" }, { R.id.tvmysubcribe, "MySubcribes" },
				{ R.id.rl_yesterday_count, "YesterdayCountActivity" }, { R.id.ll_plurality, "WorkListActivity" },
				{ R.id.missediv, "MyTribuneActivity" }, { R.id.rl_raise, "RaisestormActivity" },
				{ R.id.img_open_fans, "PersonalTribuneActivity" }, { R.id.setupImg, "SetupAct" } };
		for (Object[] row : rows) {
			// Each click is checked against the next started intent, so every row must start
			// exactly one screen.
			main.findViewById((Integer) row[0]).performClick();
			assertEquals(row[1], nextName(main));
		}
	}

	@Test
	public void profileResultAndLogoutReachTheTabs() throws Exception {
		logIn("13200000003");
		MainActivity main = start();
		tab(main, R.id.tab_my);
		main.findViewById(R.id.perfectInfoRel).performClick();
		Intent profile = shadowOf(main).getNextStartedActivity();
		// The server record is updated before the result arrives, so anything reloaded then sees
		// the new name.
		server.find("cuser", "cuserid", "m13200000003").put("cname", "张三");
		// Result code 205 returns from the profile editor with a head path and a name, and the
		// completion percent is refreshed.
		shadowOf(main).receiveResult(profile, 205, new Intent().putExtra("userheadpath", "").putExtra("cusername", "张三"));
		assertTrue(((TextView) main.findViewById(R.id.tvpercentcount)).getText().toString().endsWith("%"));

		main.findViewById(R.id.setupImg).performClick();
		Intent setup = shadowOf(main).getNextStartedActivity();
		// Clearing the preferences before delivering result 202 makes it act as a logout.
		main.getSharedPreferences("hunttingjobinfo", 0).edit().clear().commit();
		shadowOf(main).receiveResult(setup, 202, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.findViewById(R.id.gview).isShown());
		// After the logout the "me" tab's views are gone from the hierarchy, and home is shown
		// again.
		assertEquals(null, main.findViewById(R.id.tvpercentcount));
		tab(main, R.id.tab_my);
		assertEquals("LoginAct", nextName(main));
	}

	@Test
	public void tabsSwitchBetweenTheFourScreens() throws Exception {
		logIn("13200000004");
		MainActivity main = start();
		// The community tab shows its channel bar and hides the home grid.
		tab(main, R.id.tab_community);
		assertTrue(main.findViewById(R.id.rgChannel).isShown());
		assertTrue(!main.findViewById(R.id.gview).isShown());
		tab(main, R.id.tab_contacts);
		// The contacts tab has an upload button and hides the community channel bar.
		assertTrue(main.findViewById(R.id.uploadBtn) != null && !main.findViewById(R.id.rgChannel).isShown());
		tab(main, R.id.tab_home);
		assertTrue(main.findViewById(R.id.gview).isShown());
	}
}
