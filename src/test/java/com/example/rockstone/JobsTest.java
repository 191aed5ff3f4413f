/*
 * Drives the job screens end to end against a JobServer: category and area searches, city choice,
 * recommendations, job detail with collect, apply, contact and share, company pages, picture
 * pager, applicants and the ad page. Each test starts a fresh server, seeds its tables or the
 * login preferences, builds activities with Robolectric and then asserts on views, toasts, started
 * intents or server rows. Screens that load on worker threads are waited on with waitFor, which
 * keeps idling the main looper. The static helpers convert between data rows and adapter
 * positions, so assertions never count list headers or footers.
 */
package com.example.rockstone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.frontia.Frontia;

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

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import jobserver.JobServer;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {
	/**
	 * Replaced before every test and stopped after it, so rows added in one test never reach
	 * another.
	 */
	private JobServer server;

	@Before
	public void startServer() throws Exception {
		// The port comes from the jobserver.port system property. Integer.getInteger yields null
		// when the property is unset.
		server = JobServer.start(Integer.getInteger("jobserver.port"));
	}

	@After
	public void stopServer() {
		// lets pending layout passes run before the test's windows are torn down
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Stopped only after the looper idles, so layout passes still queued when the test ends
		// run while the server is up.
		server.stop();
	}

	/** A registered user, logged in through the login preferences; full marks a complete profile. */
	static String logIn(JobServer server, String phone, boolean full) throws Exception {
		// For phone "13400000001" the user id is "id13400000001". Tests use the returned id to
		// find the user's rows on the server.
		String id = "id" + phone;
		// substring(7) keeps the last four digits, so "13400000010" gets the name "测试0010". The
		// applicants test asserts exactly that name.
		JSONObject user = new JSONObject().put("cuserid", id).put("ctermobnum", phone).put("cname", "测试" + phone.substring(7))
				.put("nickname", "昵称" + phone.substring(7)).put("csex", "男").put("cage", "25").put("userheadimg", "");
		// Only a full profile fills these ten extra fields. The apply tests rely on the
		// difference: an incomplete user is sent to the profile editor instead of applying.
		if (full) {
			for (String key : new String[] { "birthday", "cheight", "cweight", "cexperience", "ceducation", "industry", "hometown",
					"jobintention", "jobstatus", "declaration" }) {
				user.put(key, "收银员");
			}
		}
		// The server row is added before the preferences are written, so any screen that reads the
		// logged-in id already finds its user.
		server.table("cuser").add(user);
		// commit writes synchronously, so the login is in place before the next activity is built.
		// Clearing this same preferences file is how collectingLoggedOutAsksForLogin logs out.
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("hunttingjobinfo", 0).edit()
				.putString("cmobexorno", "exist").putString("cuserid", id).putString("cmobilenum", phone).commit();
		return id;
	}

	/** Runs the main looper until the condition holds (worker threads post to it), for up to 10 s. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// 200 rounds of 50 ms give the 10 s limit. Idling before each sleep runs whatever the
		// worker threads have already posted.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// A condition still false after the last round fails the test here, not later at a
		// confusing assertion.
		assertTrue(done.getAsBoolean());
	}

	static int rows(ListView list) {
		// Counts data rows only. An adapter of 4 items with one header and one footer gives 2.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static View row(ListView list, int i) {
		// Data index i is shifted past the headers. A null convertView makes the adapter build a
		// fresh row view each time.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	static View clickRow(ListView list, int i) {
		View row = row(list, i);
		// The position passed on includes the header offset, matching what a real tap reports to
		// the item-click listener.
		list.performItemClick(row, i + list.getHeaderViewsCount(), 0);
		return row;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static Intent next(Activity a) {
		// Each call takes the next started intent off the shadow's queue and returns null once
		// none is left. The chat test relies on that null.
		return shadowOf(a).getNextStartedActivity();
	}

	private JobDetailedActivity openJob(String jobid) throws Exception {
		// Coordinates are passed as strings. CompanyActivity later receives them in that form from
		// the detail screen.
		Intent intent = new Intent().putExtra("jobid", jobid).putExtra("longitude", "121.47").putExtra("latitude", "31.23");
		final JobDetailedActivity a = Robolectric.buildActivity(JobDetailedActivity.class, intent).setup().get();
		// The detail loads on a worker thread. A non-empty job name marks the load as finished.
		waitFor(() -> text(a.getWindow().getDecorView(), R.id.jobname).length() > 0);
		return a;
	}

	@Test
	public void categorySearchListsTheJobsAndOpensOne() throws Exception {
		// screenScope 3 matches the value MainTest shows the home tab's category buttons sending.
		String search = new JSONObject().put("positionName", "收银员").put("longitude", 121.47).put("latitude", 31.23)
				.put("address", "").put("screenScope", 3).toString();
		WorkListActivity list = Robolectric.buildActivity(WorkListActivity.class, new Intent().putExtra("searchJson", search)).setup().get();
		ListView jobs = (ListView) list.findViewById(R.id.worklistview);
		assertEquals(2, rows(jobs));
		assertEquals("收银员", text(row(jobs, 0), R.id.jobname));
		assertEquals("3200-4800元/月", text(row(jobs, 0), R.id.salary));
		// Tapping the second row opens job j1, so in the seeded data j1 is listed second for this
		// category.
		clickRow(jobs, 1);
		Intent detail = next(list);
		assertEquals(JobDetailedActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("j1", detail.getStringExtra("jobid"));
		assertEquals("121.47", detail.getStringExtra("longitude"));
		// Jobs opened from a list carry addBrowsejob "yes". openingFromTheLikeListRecordsTheBrowse
		// shows that this extra makes the detail screen record a browse.
		assertEquals("yes", detail.getStringExtra("addBrowsejob"));
	}

	@Test
	public void areaSearchGoesFromDistrictToStreetToItsJobs() throws Exception {
		// The same intent is reused below to start the part-time search.
		Intent in = new Intent().putExtra("city", "上海").putExtra("mylongitude", 121.47).putExtra("mylatitude", 31.23).putExtra("address", "人民广场");
		SearchfullJobActivity full = Robolectric.buildActivity(SearchfullJobActivity.class, in).setup().get();
		ListView areas = (ListView) full.findViewById(R.id.lv_area);
		assertEquals(1, rows(areas));
		assertEquals("3个职位", text(row(areas, 0), R.id.tv_jobcount));
		// At district level a tap does not leave the screen. It replaces the list with that
		// district's streets and sets the header to city plus district.
		clickRow(areas, 0);
		assertEquals("上海 黄浦区", ((TextView) full.findViewById(R.id.tv_area)).getText().toString());
		assertEquals(2, rows(areas));
		assertEquals("南京东路", text(row(areas, 0), R.id.tv_areaname));
		// At street level a tap starts the job list. That intent is then built into a real
		// WorkListActivity to check what it loads.
		clickRow(areas, 0);
		Intent toList = next(full);
		WorkListActivity list = Robolectric.buildActivity(WorkListActivity.class, toList).setup().get();
		assertEquals(2, rows((ListView) list.findViewById(R.id.worklistview)));

		// Against the same seeded data, the part-time search lists two districts where the
		// full-time one listed one.
		SearchpartJobActivity part = Robolectric.buildActivity(SearchpartJobActivity.class, in).setup().get();
		ListView partAreas = (ListView) part.findViewById(R.id.lv_area);
		assertEquals(2, rows(partAreas));
		assertEquals("徐汇区", text(row(partAreas, 0), R.id.tv_areaname));
		assertEquals("2个职位", text(row(partAreas, 0), R.id.tv_jobcount));
	}

	@Test
	public void choosingACityReturnsItWithResult111() {
		SelectCityAct select = Robolectric.buildActivity(SelectCityAct.class).setup().get();
		// Index 2 is the third city row.
		clickRow((ListView) select.findViewById(R.id.lv_city), 2);
		assertTrue(select.isFinishing());
		// The result code 111 is the one MainTest feeds back to MainActivity when checking the
		// chosen city.
		assertEquals(111, shadowOf(select).getResultCode());
		assertEquals("广州", shadowOf(select).getResultIntent().getStringExtra("city"));
	}

	@Test
	public void recommendedJobsFollowTheJobIntention() throws Exception {
		// A full profile carries a job intention, and the recommendations are drawn from it.
		logIn(server, "13400000001", true);
		RecommendWorkActivty rec = Robolectric.buildActivity(RecommendWorkActivty.class).setup().get();
		ListView jobs = (ListView) rec.findViewById(R.id.worklistview);
		assertEquals(2, rows(jobs));
		assertEquals("收银员", text(row(jobs, 1), R.id.jobname));
		clickRow(jobs, 0);
		assertEquals(JobDetailedActivity.class.getName(), next(rec).getComponent().getClassName());
	}

	@Test
	public void jobDetailShowsTheJobAndSimilarJobs() throws Exception {
		JobDetailedActivity a = openJob("j1");
		assertEquals("3000-4500元/月", ((TextView) a.findViewById(R.id.salary)).getText().toString());
		assertEquals("鲜果连锁", ((TextView) a.findViewById(R.id.tvcompany)).getText().toString());
		// For j1 the verified badge is shown.
		assertEquals(View.VISIBLE, a.findViewById(R.id.renzheng).getVisibility());
		ListView like = (ListView) a.findViewById(R.id.likejoblist);
		assertEquals(2, rows(like));
		clickRow(like, 0);
		Intent similar = next(a);
		// Jobs opened from the similar-jobs list carry the browse flag too.
		assertEquals("yes", similar.getStringExtra("addBrowsejob"));
	}

	@Test
	public void collectAndUncollectAJob() throws Exception {
		String id = logIn(server, "13400000002", false);
		JobDetailedActivity a = openJob("j2");
		View icon = a.findViewById(R.id.collectionimg);
		// The first tap on an uncollected job adds one jobcollection row for this user.
		icon.performClick();
		assertEquals("收藏成功", toastText());
		// Rows are looked up by the userId field, so the id returned by logIn must match.
		assertEquals(1, server.findAll("jobcollection", "userId", id).size());
		// opened again, the collected job's first tap cancels
		openJob("j2").findViewById(R.id.collectionimg).performClick();
		assertEquals("取消收藏", toastText());
		assertEquals(0, server.findAll("jobcollection", "userId", id).size());
	}

	@Test
	public void aCollectTheServerDidNotTakeLeavesTheIcon() throws Exception {
		// A separate phone number keeps this user's rows apart from the other tests' users.
		logIn(server, "13400000011", false);
		JobDetailedActivity a = openJob("j2");
		Intent in = new Intent().putExtra("comid", "c1").putExtra("comcode", "XG").putExtra("brandimgpath", "");
		// The company screen is built and loaded while the server is still running. Only its later
		// collect request fails.
		CompanyActivity c = Robolectric.buildActivity(CompanyActivity.class, in).setup().get();
		// Requests made after this point fail.
		server.stop();
		ImageView icon = (ImageView) a.findViewById(R.id.collectionimg);
		icon.performClick();
		assertEquals("服务繁忙，请稍候再试", toastText());
		// The icon keeps the drawable it was created from, so a failed collect does not toggle it.
		assertEquals(R.drawable.c_job_collection_a, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// the company's collect icon likewise
		c.findViewById(R.id.collectionimg).performClick();
		// Read with getTextOfLatestToast rather than toastText, which looks inside a toast's own
		// view.
		assertEquals("服务繁忙，请稍候再试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void collectingLoggedOutAsksForLogin() throws Exception {
		// With the login preferences cleared, the detail screen treats the user as logged out.
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("hunttingjobinfo", 0).edit().clear().commit();
		JobDetailedActivity a = openJob("j2");
		a.findViewById(R.id.collectionimg).performClick();
		// A collect tap while logged out starts LoginAct instead of sending a request.
		assertEquals(LoginAct.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void applyOnceThenTheSecondApplyIsRefused() throws Exception {
		String id = logIn(server, "13400000003", true);
		JobDetailedActivity a = openJob("j3");
		// A user with a full profile applies directly, creating one bcrelation row.
		a.findViewById(R.id.applybtn).performClick();
		assertEquals(1, server.findAll("bcrelation", "cuserid", id).size());
		assertEquals("申请成功，招聘方会通过本平台发送面试邀请，请保持手机通畅", toastText());
		// Once someone has applied, the empty-applicants view is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.nobodyapply).getVisibility());
		// The second tap is refused by toast, and the row count stays at 1.
		a.findViewById(R.id.applybtn).performClick();
		assertEquals("您已申请过该职位", toastText());
		assertEquals(1, server.findAll("bcrelation", "cuserid", id).size());
	}

	@Test
	public void applyingWhileTheServerIsDownSaysSo() throws Exception {
		logIn(server, "13400000012", true);
		JobDetailedActivity a = openJob("j3");
		// Stopped after the detail has loaded, so only the apply request fails.
		server.stop();
		a.findViewById(R.id.applybtn).performClick();
		assertEquals("服务繁忙，请稍候再试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void applyWithAnIncompleteProfileOffersTheProfileEditor() throws Exception {
		// An incomplete profile makes the apply button ask before sending anything.
		String id = logIn(server, "13400000004", false);
		JobDetailedActivity a = openJob("j3");
		a.findViewById(R.id.applybtn).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("申请职位需要先完善个人资料，是否立即去完善？", ((TextView) ask.findViewById(R.id.messContent)).getText().toString());
		// Confirming the dialog opens PerfectinfoAct for this user's id.
		ask.findViewById(R.id.yesBtn).performClick();
		Intent edit = next(a);
		assertEquals(PerfectinfoAct.class.getName(), edit.getComponent().getClassName());
		assertEquals(id, edit.getStringExtra("userid"));
		// Asking first means no application is recorded.
		assertEquals(0, server.findAll("bcrelation", "cuserid", id).size());
	}

	@Test
	public void phoneAndChatAreRecordedAndChatNeedsAnAccount() throws Exception {
		String id = logIn(server, "13400000005", false);
		JobDetailedActivity a = openJob("j1");
		// The phone icon opens a dialog that shows the job's contact number.
		a.findViewById(R.id.phoneimg).performClick();
		Dialog call = ShadowDialog.getLatestDialog();
		assertEquals("13500000001", ((TextView) call.findViewById(R.id.tv_joblinkphone)).getText().toString());
		// Choosing call starts a tel: intent with the same number.
		call.findViewById(R.id.tv_call).performClick();
		assertEquals("tel:13500000001", next(a).getData().toString());
		a.findViewById(R.id.sendIMtext).performClick();
		Intent chat = next(a);
		// The chat id is the contact number prefixed with "b".
		assertEquals("b13500000001", chat.getStringExtra("userId"));
		// get(0) and get(1) depend on findAll returning rows in the order they were added: the
		// phone record first, then the chat record.
		assertEquals("phone", server.findAll("contactaction", "cuserid", id).get(0).getString("action"));
		assertEquals("send", server.findAll("contactaction", "cuserid", id).get(1).getString("action"));

		// j2's contact has no chat account, so no screen starts and only a toast explains why.
		JobDetailedActivity noChat = openJob("j2");
		noChat.findViewById(R.id.sendIMtext).performClick();
		assertNull(next(noChat));
		assertEquals("该联系人暂未开通在线聊天功能，请选择其他联系方式", toastText());
	}

	@Test
	public void shareSendsTheJobLink() throws Exception {
		JobDetailedActivity a = openJob("j1");
		// The click handler is called directly; it gets a null view.
		a.shareOnclick(null);
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.qqshare).performClick();
		// Each share is recorded in Frontia's shared list as a string. The last entry is the one
		// just made.
		java.util.List<String> shared = Frontia.getSocialShare().shared;
		String last = shared.get(shared.size() - 1);
		// The shared title joins job name, type and salary with backslashes, after the target
		// prefix.
		assertTrue(last, last.startsWith("QQFRIEND|收银员\\全职\\3000-4500元/月|"));
		assertTrue(last, last.contains("jobAction!getJobDetailedById.dhtml?jobid=j1"));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void detailOpensCompanyApplicantsAndShopPictures() throws Exception {
		logIn(server, "13400000006", true);
		JobDetailedActivity a = openJob("j4");
		// Opening the company passes on the job's company id c2 and the user's coordinates.
		a.getCompanydetail(null);
		Intent company = next(a);
		assertEquals(CompanyActivity.class.getName(), company.getComponent().getClassName());
		assertEquals("c2", company.getStringExtra("comid"));
		assertEquals("121.47", company.getStringExtra("mylongitude"));
		// Opening the applicants passes the job id on.
		a.morepeopleClick(null);
		assertEquals("j4", next(a).getStringExtra("jobid"));
		// The part-time section is visible for j4.
		assertEquals(View.VISIBLE, a.findViewById(R.id.ly_jianzhi).getVisibility());
	}

	@Test
	public void openingFromTheLikeListRecordsTheBrowse() throws Exception {
		String id = logIn(server, "13400000007", false);
		// No coordinates are given; only the browse flag is set.
		Intent intent = new Intent().putExtra("jobid", "j5").putExtra("addBrowsejob", "yes");
		final JobDetailedActivity a = Robolectric.buildActivity(JobDetailedActivity.class, intent).setup().get();
		waitFor(() -> text(a.getWindow().getDecorView(), R.id.jobname).length() > 0);
		// Loading with the flag writes a browsejob row for the logged-in user.
		assertEquals("j5", server.find("browsejob", "userid", id).getString("jobid"));
	}

	@Test
	public void companyShowsShopsJobsAndPicturesAndIsCollected() throws Exception {
		String id = logIn(server, "13400000008", false);
		// Here the coordinates are doubles, unlike the strings the detail screen sends.
		Intent in = new Intent().putExtra("comid", "c1").putExtra("comcode", "XG").putExtra("brandimgpath", "")
				.putExtra("mylongitude", 121.47).putExtra("mylatitude", 31.23);
		CompanyActivity c = Robolectric.buildActivity(CompanyActivity.class, in).setup().get();
		assertEquals("鲜果连锁", ((TextView) c.findViewById(R.id.tv_companyname)).getText().toString());
		// One child view is added per shop, so two shops give two children.
		assertEquals(2, ((android.view.ViewGroup) c.findViewById(R.id.ll_shops)).getChildCount());
		ListView jobs = (ListView) c.findViewById(R.id.joblistview);
		assertEquals(4, rows(jobs));
		clickRow(jobs, 0);
		// The double 121.47 is passed on to the job detail as the string "121.47".
		assertEquals("121.47", next(c).getStringExtra("longitude"));

		// Taps toggle the collection: the first adds a comcollection row and the second removes
		// it.
		c.findViewById(R.id.collectionimg).performClick();
		assertEquals("c1", server.find("comcollection", "userId", id).getString("comId"));
		c.findViewById(R.id.collectionimg).performClick();
		assertNull(server.find("comcollection", "userId", id));

		c.findViewById(R.id.tv_pictures).performClick();
		Intent pics = next(c);
		// The pictures screen receives two picture addresses.
		assertEquals(2, pics.getStringArrayExtra("datarray").length);
		ShowCompanyBigPicAct big = Robolectric.buildActivity(ShowCompanyBigPicAct.class, pics).setup().get();
		// The page label counts from 1 and starts on the first picture.
		assertEquals("1/2", ((TextView) big.findViewById(R.id.page_text)).getText().toString());

		c.findViewById(R.id.tv_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.weifriendshare).performClick();
		java.util.List<String> shared = Frontia.getSocialShare().shared;
		assertTrue(shared.get(shared.size() - 1).startsWith("WEIXIN_FRIEND|鲜果连锁|新鲜每一天|"));
	}

	@Test
	public void picturesWithNoAddressShowTheDefaultPage() {
		// An empty address array still gives one page.
		Intent none = new Intent().putExtra("currentitem", 0).putExtra("datarray", new String[0]);
		ShowCompanyBigPicAct big = Robolectric.buildActivity(ShowCompanyBigPicAct.class, none).setup().get();
		// That single page shows a default drawable, labelled "1/1".
		assertEquals("1/1", ((TextView) big.findViewById(R.id.page_text)).getText().toString());
		assertNotNull(((ImageView) big.findViewById(R.id.zoom_image_view)).getDrawable());
	}

	@Test
	public void aPictureLeavingThePagerIsTakenOutOfIt() {
		String[] urls = { "http://203.0.113.10:8081/shopimg/s1a.png", "http://203.0.113.10:8081/shopimg/s1b.png",
				"http://203.0.113.10:8081/shopimg/s3a.png" };
		ShowCompanyBigPicAct big = Robolectric.buildActivity(ShowCompanyBigPicAct.class,
				new Intent().putExtra("currentitem", 0).putExtra("datarray", urls)).setup().get();
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) big.findViewById(R.id.viewpager);
		// false jumps straight to the last page with no scroll animation.
		pager.setCurrentItem(2, false);
		assertEquals("3/3", ((TextView) big.findViewById(R.id.page_text)).getText().toString());
		// With the pager's default offscreen limit of 1, at page index 2 only pages 1 and 2 stay
		// attached, so page 0 has been removed.
		assertEquals(2, pager.getChildCount());
	}

	@Test
	public void companyReadsStringCoordinatesFromTheJobDetail() throws Exception {
		// The coordinates arrive as strings, as JobDetailedActivity sends them.
		Intent in = new Intent().putExtra("comid", "c2").putExtra("mylongitude", "121.45").putExtra("mylatitude", "31.21");
		CompanyActivity c = Robolectric.buildActivity(CompanyActivity.class, in).setup().get();
		// A distance is computed from the string coordinates rather than left out.
		assertEquals("距离0.00km", text(row((ListView) c.findViewById(R.id.joblistview), 0), R.id.juli));
	}

	@Test
	public void applicantsListAndOneApplicantsPage() throws Exception {
		// Both users apply to j6 in turn. The second logIn overwrites the preferences, so each tap
		// applies as the user just logged in.
		String first = logIn(server, "13400000009", true);
		openJob("j6").findViewById(R.id.applybtn).performClick();
		String second = logIn(server, "13400000010", true);
		openJob("j6").findViewById(R.id.applybtn).performClick();

		final MoreApplypeopleAct more = Robolectric.buildActivity(MoreApplypeopleAct.class, new Intent().putExtra("jobid", "j6")).setup().get();
		final android.widget.GridView grid = (android.widget.GridView) more.findViewById(R.id.peopledGride);
		// The applicants load on a worker thread.
		waitFor(() -> grid.getAdapter().getCount() == 2);
		// Position 0 holds the most recent applicant, the second user.
		View newest = grid.getAdapter().getView(0, null, grid);
		assertEquals("测试0010", text(newest, R.id.appusername));
		grid.performItemClick(newest, 0, 0);
		Intent toPeople = next(more);
		assertEquals(second, toPeople.getStringExtra("userid"));

		PeopledetailAct people = Robolectric.buildActivity(PeopledetailAct.class, new Intent().putExtra("userid", first)).setup().get();
		assertEquals("测试0009", ((TextView) people.findViewById(R.id.tv_username)).getText().toString());
		// The profile masks the last four digits of the phone number.
		assertEquals("1340000XXXX", ((TextView) people.findViewById(R.id.tv_phonenum)).getText().toString());
		people.findViewById(R.id.IM_iv).performClick();
		// The chat id is the user's phone prefixed with "c".
		assertEquals("c13400000009", next(people).getStringExtra("userId"));
		// the contact dialog calls and texts the whole number, not the masked one shown
		people.findViewById(R.id.call_tv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_call).performClick();
		assertEquals("tel:13400000009", next(people).getDataString());
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_message).performClick();
		assertEquals("smsto:13400000009", next(people).getDataString());
	}

	@Test
	public void applicantsOfAJobNobodyAppliedToShowTheEmptyState() throws Exception {
		MoreApplypeopleAct more;
		// holding the stand-in's records keeps the load waiting until the screen is laid out
		synchronized (server) {
			// The screen is built and idled while the lock is held.
			more = Robolectric.buildActivity(MoreApplypeopleAct.class, new Intent().putExtra("jobid", "j2")).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Once the lock is released the load can finish, and the loading dialog is dismissed when
		// it does.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		// No applicants shows the empty view and hides the more-people view.
		assertEquals(View.VISIBLE, more.findViewById(R.id.nobodyapply).getVisibility());
		assertEquals(View.GONE, more.findViewById(R.id.morepeople).getVisibility());
	}

	@Test
	public void closingTheApplicantsWhileTheyLoadClosesTheirDialog() throws Exception {
		// holding the stand-in's records keeps the load waiting
		synchronized (server) {
			// The load is still blocked here, so the loading dialog stays showing.
			ActivityController<MoreApplypeopleAct> more = Robolectric.buildActivity(MoreApplypeopleAct.class, new Intent().putExtra("jobid", "j6")).setup();
			Dialog loading = ShadowDialog.getLatestDialog();
			assertTrue(loading.isShowing());
			// Destroying the activity mid-load must dismiss its dialog.
			more.destroy();
			assertFalse(loading.isShowing());
		}
	}

	@Test
	public void adPageLoadsTheBannerAddress() {
		AdWebViewAct ad = Robolectric.buildActivity(AdWebViewAct.class, new Intent().putExtra("imgpath", "http://203.0.113.10:8081/ad/a.html")).setup().get();
		// The WebView loads exactly the address given in imgpath.
		assertEquals("http://203.0.113.10:8081/ad/a.html", shadowOf((android.webkit.WebView) ad.findViewById(R.id.wv_ad)).getLastLoadedUrl());
	}

	/** The text of the latest SimpleToast (a toast with its own view). */
	static String toastText() {
		// Works only for a toast with a custom view that contains a tishi text field. Plain text
		// toasts are read with getTextOfLatestToast instead.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tishi)).getText().toString();
	}
}
