/*
 * Exercises the job-record screens reached from the "我的" tab under Robolectric: interview and
 * entry notices, collections, browse history, applications, contacts made, subscriptions with the
 * map point picker, and yesterday's counts. login() writes a cuser record and the
 * "hunttingjobinfo" preferences the screens read the current user from, and application() seeds
 * bcrelation rows in a given state. Screens load asynchronously, so tests poll with waitFor, which
 * idles the main looper between checks, before reading rows through rows(), row() and text().
 * Confirm dialogs are answered with answer(), and toast() reads either kind of toast. Jobs j1 to
 * j5, companies c1 and c2 and their names and salaries come from the server's own data.
 */
package com.example.rockstone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import jobserver.JobServer;

/** The job records screens opened from the "我的" tab, against the job server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
	/**
	 * Replaced in startServer for every test, so records added by one test never reach the next.
	 */
	private JobServer server;

	@Before
	public void startServer() throws Exception {
		// The port comes from the jobserver.port system property, as in the other screen tests.
		server = JobServer.start(Integer.getInteger("jobserver.port"));
	}

	@After
	public void stopServer() {
		// lets pending layout passes run before the test's windows are torn down
		shadowOf(Looper.getMainLooper()).idle();
		// Stopped only after the looper is idle; some tests have already stopped it to make
		// requests fail.
		server.stop();
	}

	/** A user on the server, logged in as LoginAct leaves the preferences. */
	private String login(String phone) throws Exception {
		// The cuserid is "u" plus the phone, so "13500000501" gives "u13500000501".
		String cuserid = "u" + phone;
		server.table("cuser").add(new JSONObject().put("cuserid", cuserid).put("ctermobnum", phone));
		// commit() writes synchronously, so the screens built next already read this user.
		RuntimeEnvironment.getApplication().getSharedPreferences("hunttingjobinfo", 0).edit()
				.putString("cuserid", cuserid).putString("cmobexorno", "exist").putString("cmobilenum", phone).commit();
		return cuserid;
	}

	/** An application of the user to the job, in the given state, as the employer side leaves it. */
	private JSONObject application(String cuserid, String jobid, String state) throws Exception {
		// The bcid is the cuserid and job id joined by '-', for example "u13500000601-j4", which
		// is how tests look rows up later.
		JSONObject bc = new JSONObject().put("bcid", cuserid + "-" + jobid).put("jobid", jobid).put("cuserid", cuserid)
				.put("applytype", "manual").put("applaydate", "2025-05-20").put("resumestate", state);
		// The row is returned so a test can add fields such as invitation details or the apply
		// type.
		server.table("bcrelation").add(bc);
		return bc;
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 250 rounds of 20 ms, about 5 seconds, idling the main looper each round so results
		// posted by a load reach the views.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The last check fails the test if the condition never held within the rounds.
		assertTrue(done.getAsBoolean());
	}

	static int rows(ListView list) {
		// Gives -1 while no adapter is set, so waiting for 0 rows cannot pass before the list has
		// loaded at all.
		return list.getAdapter() == null ? -1
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The view of data row i, bound as the list shows it. */
	static View row(ListView list, int i) {
		// Data row i sits after the header views; a null convertView makes the adapter bind a
		// fresh view.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of the latest toast, a SimpleToast or a plain one. */
	static String toast() {
		View v = ShadowToast.getLatestToast().getView();
		// Uses the custom tishi text when the toast has that view, and the plain toast text
		// otherwise.
		return v != null && v.findViewById(R.id.tishi) != null ? text(v, R.id.tishi) : ShadowToast.getTextOfLatestToast();
	}

	static void answer(int button) {
		// Clicks in the most recent dialog, so it must be the confirm dialog just opened.
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	@Test
	public void interviewNoticesOpenTheInvitation() throws Exception {
		String me = login("13500000501");
		// Two state-2 rows carrying invitation details, and one state-5 row that must not appear,
		// so the list waits for exactly 2 rows.
		application(me, "j1", "2").put("invitationdate", "2025-06-01 10:00").put("address", "文三路88号二楼")
				.put("bname", "王经理").put("phonenum", "13700007001");
		application(me, "j4", "2").put("invitationdate", "2025-06-02 14:00").put("address", "天目山路12号")
				.put("bname", "李店长").put("phonenum", "");
		application(me, "j3", "5");
		InterviewAct list = Robolectric.buildActivity(InterviewAct.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.interviewlist);
		waitFor(() -> rows(lv) == 2);
		View newest = row(lv, 0);
		assertEquals("咖啡师", text(newest, R.id.tv_jobname));
		assertEquals("20-30元", text(newest, R.id.tv_salary));

		// Position 1 with id 0 is what a click on data row 0 gives with one header above it; the
		// handler opens j4, that row's job.
		lv.performItemClick(newest, 1, 0);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(InterviewNoticeAct.class.getName(), open.getComponent().getClassName());
		assertEquals("j4", open.getStringExtra("jobid"));
		InterviewNoticeAct notice = Robolectric.buildActivity(InterviewNoticeAct.class, open).setup().get();
		assertEquals("咖啡小站", text(notice, R.id.cname));
		assertEquals("2025-06-02 14:00", text(notice, R.id.date));
		assertEquals("天目山路12号", text(notice, R.id.address));
		assertEquals("李店长", text(notice, R.id.linkname));
		// The empty phone of the j4 invitation shows as " -- ".
		assertEquals(" -- ", text(notice, R.id.linkphone));
	}

	@Test
	public void entryNoticesAcceptOrRefuseAndConfirmedEntriesShowTheirDetails() throws Exception {
		String me = login("13500000601");
		application(me, "j1", "5");
		application(me, "j4", "5");
		EntryNoticeAct notices = Robolectric.buildActivity(EntryNoticeAct.class).setup().get();
		ListView lv = (ListView) notices.findViewById(R.id.entrydetail);
		// Both state-5 applications appear as entry notices.
		waitFor(() -> rows(lv) == 2);
		assertNoBadgeOnReuse(lv);

		// Row 0 is j4; confirming and answering yes sets its state to 6 and removes the row.
		row(lv, 0).findViewById(R.id.btn_confirm).performClick();
		answer(R.id.yesBtn);
		assertEquals("操作成功", toast());
		assertEquals("6", server.find("bcrelation", "bcid", me + "-j4").getString("resumestate"));
		assertEquals(1, rows(lv));

		// the no button changes nothing
		row(lv, 0).findViewById(R.id.btn_refuse).performClick();
		// The no button shows the cancel toast and leaves the state at 5.
		answer(R.id.noBtn);
		assertEquals("取消操作", toast());
		assertEquals("5", server.find("bcrelation", "bcid", me + "-j1").getString("resumestate"));
		row(lv, 0).findViewById(R.id.btn_refuse).performClick();
		// Refusing and answering yes sets state 9 and removes the last row.
		answer(R.id.yesBtn);
		assertEquals("9", server.find("bcrelation", "bcid", me + "-j1").getString("resumestate"));
		assertEquals(0, rows(lv));

		// the employer confirms both entries: status 7
		for (String job : new String[] { "j1", "j4" }) {
			// Moves both rows to state 7 with an entry date, address and contact, so they show on
			// the confirmed-entry list.
			server.find("bcrelation", "bcid", me + "-" + job).put("resumestate", "7").put("entrydate", "2025-06-10 09:00")
					.put("entryaddress", "店" + job).put("bname", "人事").put("phonenum", "0571-8800");
		}
		EntryAct entries = Robolectric.buildActivity(EntryAct.class).setup().get();
		ListView ev = (ListView) entries.findViewById(R.id.entrydetail);
		waitFor(() -> rows(ev) == 2);
		assertNoBadgeOnReuse(ev);
		// Row 1 is j1, whose company name and entry address "店j1" identify it.
		assertEquals("鲜果连锁", text(row(ev, 1), R.id.tv_companyname));
		row(ev, 1).findViewById(R.id.btn_view).performClick();
		Intent open = shadowOf(entries).getNextStartedActivity();
		assertEquals(EmployActivity.class.getName(), open.getComponent().getClassName());
		// The detail screen is given the current user's cuserid along with the row.
		assertEquals(me, open.getStringExtra("cuserid"));
		EmployActivity employ = Robolectric.buildActivity(EmployActivity.class, open).setup().get();
		assertEquals("收银员", text(employ, R.id.tv_jobname));
		// The entry date and address are shown behind their labels.
		assertEquals("入职时间:2025-06-10 09:00", text(employ, R.id.tv_entrydate));
		assertEquals("入职地点:店j1", text(employ, R.id.tv_address));
	}

	/** Row 1 (j1, a verified company) shows the badge; its view reused for row 0 (j4, not verified) drops it. */
	private static void assertNoBadgeOnReuse(ListView lv) {
		// Row 1 is j1, a verified company, so its badge drawable is set.
		View verified = row(lv, 1);
		assertNotNull(((ImageView) verified.findViewById(R.id.img_resumestate)).getDrawable());
		// Passing the verified row's view as convertView for row 0 makes the adapter rebind a
		// reused view.
		View reused = lv.getAdapter().getView(lv.getHeaderViewsCount(), verified, lv);
		// The reused view must lose the badge, so the adapter clears it for unverified rows
		// instead of only setting it for verified ones.
		assertNull(((ImageView) reused.findViewById(R.id.img_resumestate)).getDrawable());
	}

	@Test
	public void anEntryAnswerTheServerMissesKeepsItsRow() throws Exception {
		String me = login("13500000602");
		application(me, "j1", "5");
		EntryNoticeAct notices = Robolectric.buildActivity(EntryNoticeAct.class).setup().get();
		ListView lv = (ListView) notices.findViewById(R.id.entrydetail);
		waitFor(() -> rows(lv) == 1);
		// Stopped after the list has loaded, so only the confirm request fails.
		server.stop();
		row(lv, 0).findViewById(R.id.btn_confirm).performClick();
		answer(R.id.yesBtn);
		assertEquals("操作失败", toast());
		// The failed answer shows the failure toast and keeps the row.
		assertEquals(1, rows(lv));
	}

	private Intent forUser(Class<?> screen, String cuserid) {
		// These screens are handed the user through the "userid" extra rather than reading the
		// preferences.
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("userid", cuserid);
	}

	/** The list on page i of a screen's two-page pager; the pager's adapter puts each new page first. */
	private static ListView page(Activity a, int i, int list) {
		// New pages are put first, so with two children page 0 is the last child (index 1) and
		// page 1 is child 0.
		ViewGroup pager = (ViewGroup) a.findViewById(R.id.contactviewPager);
		return (ListView) pager.getChildAt(pager.getChildCount() - 1 - i).findViewById(list);
	}

	/** Asserts that the screen opened the job detail of jobid. */
	private static void opensJob(Activity from, String jobid) {
		// getNextStartedActivity consumes the intent, so each call checks the next screen started.
		Intent open = shadowOf(from).getNextStartedActivity();
		assertEquals(JobDetailedActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(jobid, open.getStringExtra("jobid"));
	}

	@Test
	public void collectionsListCompaniesAndJobsAndCancelOne() throws Exception {
		String me = login("13500010101");
		for (String c : new String[] { "c1", "c2" }) {
			// Company collections are keyed by userId and comId.
			server.table("comcollection").add(new JSONObject().put("userId", me).put("comId", c));
		}
		for (String j : new String[] { "j1", "j4" }) {
			server.table("jobcollection").add(new JSONObject().put("userId", me).put("jobId", j));
		}
		CollectionJobActivity a = Robolectric.buildActivity(CollectionJobActivity.class, forUser(CollectionJobActivity.class, me)).setup().get();
		ListView companies = page(a, 0, R.id.listview);
		// Rows come newest first: row 0 is c2 and row 1 is c1, which the delete below confirms by
		// leaving only c1.
		waitFor(() -> rows(companies) == 2);
		assertEquals("咖啡小站", text(row(companies, 0), R.id.companyname));
		// Position 2 with id 0 opens data row 1, c1, on the company screen.
		companies.performItemClick(row(companies, 1), 2, 0);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(CompanyActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("c1", open.getStringExtra("comid"));
		row(companies, 0).findViewById(R.id.deleteimg).performClick();
		answer(R.id.yesBtn);
		assertEquals("删除成功", toast());
		assertEquals(1, rows(companies));
		assertEquals("c1", server.find("comcollection", "userId", me).getString("comId"));

		// the job page loads when first shown
		AccountTest.click(a, R.id.job);
		ListView jobs = page(a, 1, R.id.listview);
		waitFor(() -> rows(jobs) == 2);
		// Job salaries show with the per-month unit.
		assertEquals("20-30元/月", text(row(jobs, 0), R.id.salary));
		// Row 1 is j1, so deleting it leaves only j4 on the server.
		row(jobs, 1).findViewById(R.id.deleteimg).performClick();
		answer(R.id.yesBtn);
		assertEquals("j4", server.find("jobcollection", "userId", me).getString("jobId"));
		jobs.performItemClick(row(jobs, 0), 1, 0);
		// The remaining row 0 opens j4's job detail.
		opensJob(a, "j4");
	}

	@Test
	public void aDeletionTheServerDidNotTakeKeepsTheRow() throws Exception {
		String me = login("13500010102");
		server.table("comcollection").add(new JSONObject().put("userId", me).put("comId", "c1"));
		CollectionJobActivity a = Robolectric.buildActivity(CollectionJobActivity.class, forUser(CollectionJobActivity.class, me)).setup().get();
		ListView companies = page(a, 0, R.id.listview);
		waitFor(() -> rows(companies) == 1);
		server.stop();
		row(companies, 0).findViewById(R.id.deleteimg).performClick();
		answer(R.id.yesBtn);
		// A failed deletion shows the busy toast and keeps the row.
		assertEquals("服务繁忙，请稍候再试", toast());
		assertEquals(1, rows(companies));
	}

	@Test
	public void browseHistoryDeletesOneThenAll() throws Exception {
		String me = login("13500010201");
		for (String j : new String[] { "j1", "j3", "j4" }) {
			// The browse date's last digit is the job's number, so j4 is the latest and sorts
			// first.
			server.table("browsejob").add(new JSONObject().put("browseid", me + j).put("userid", me).put("jobid", j)
					.put("browsedate", "2025-05-2" + j.charAt(1)));
		}
		BrowsejobActivity a = Robolectric.buildActivity(BrowsejobActivity.class, forUser(BrowsejobActivity.class, me)).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.browsejoblist);
		waitFor(() -> rows(lv) == 3);
		// Row 0 is j4, the latest browse.
		assertEquals("2025-05-24", text(row(lv, 0), R.id.browsedate));
		// Row 1, j3, shows "--" for welfare.
		assertEquals("--", text(row(lv, 1), R.id.welfare));
		lv.performItemClick(row(lv, 1), 2, 0);
		opensJob(a, "j3");
		// Deleting row 1 removes j3's browse record from the server.
		row(lv, 1).findViewById(R.id.deleteimg).performClick();
		answer(R.id.yesBtn);
		assertEquals(2, rows(lv));
		assertEquals(null, server.find("browsejob", "browseid", me + "j3"));
		// delAllBrowsejob(null) asks for confirmation, then removes every browse record of the
		// user.
		a.delAllBrowsejob(null);
		answer(R.id.yesBtn);
		assertEquals("删除成功", toast());
		assertEquals(0, rows(lv));
		assertEquals(0, server.findAll("browsejob", "userid", me).size());
	}

	@Test
	public void browseDeletesTheServerMissesKeepTheRows() throws Exception {
		String me = login("13500010202");
		server.table("browsejob").add(new JSONObject().put("browseid", me + "j1").put("userid", me).put("jobid", "j1").put("browsedate", "2025-05-21"));
		BrowsejobActivity a = Robolectric.buildActivity(BrowsejobActivity.class, forUser(BrowsejobActivity.class, me)).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.browsejoblist);
		waitFor(() -> rows(lv) == 1);
		// With the server stopped, both the single and the full delete show the failure toast and
		// keep the row.
		server.stop();
		row(lv, 0).findViewById(R.id.deleteimg).performClick();
		answer(R.id.yesBtn);
		assertEquals("删除失败", toast());
		assertEquals(1, rows(lv));
		a.delAllBrowsejob(null);
		answer(R.id.yesBtn);
		assertEquals("删除失败", toast());
		assertEquals(1, rows(lv));
	}

	@Test
	public void listsClosedWhileTheyLoadCloseTheirDialogs() throws Exception {
		String me = login("13500010203");
		List<String> left = new ArrayList<String>();
		// holding the stand-in's records keeps each load waiting
		synchronized (server) {
			// Each screen is built, its loading dialog captured and the screen destroyed while its
			// load is still blocked; any dialog still showing afterwards is recorded.
			for (Class<? extends Activity> screen : Arrays.asList(BrowsejobActivity.class, ApplyJobListActivity.class,
					ContactActionListActivity.class, EntryAct.class, EntryNoticeAct.class)) {
				ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, forUser(screen, me)).setup();
				// The latest dialog after setup is the screen's loading dialog.
				Dialog loading = ShadowDialog.getLatestDialog();
				c.destroy();
				if (loading.isShowing()) {
					left.add(screen.getSimpleName());
				}
			}
		}
		// Compared as a string so a failure lists the screens that left their dialogs open.
		assertEquals("[]", left.toString());
	}

	@Test
	public void applicationsListManualAndAutomaticOnTwoPages() throws Exception {
		String me = login("13500010301");
		application(me, "j1", "0");
		application(me, "j4", "0");
		// The apply type splits applications: manual ones on page 0, automatic ones on page 1.
		application(me, "j2", "0").put("applytype", "auto");
		application(me, "j5", "0").put("applytype", "auto");
		ApplyJobListActivity a = Robolectric.buildActivity(ApplyJobListActivity.class, forUser(ApplyJobListActivity.class, me)).setup().get();
		ListView manual = page(a, 0, R.id.joblistview);
		waitFor(() -> rows(manual) == 2);
		assertEquals("咖啡师", text(row(manual, 0), R.id.jobname));
		// The weiqueren tab shows page 1 and starts its load.
		AccountTest.click(a, R.id.weiqueren);
		ListView auto = page(a, 1, R.id.joblistview);
		waitFor(() -> rows(auto) == 2);
		assertEquals("服务员", text(row(auto, 0), R.id.jobname));
		assertEquals("3200-4800元/月", text(row(auto, 1), R.id.salary));
		// Rows come newest first, so row 1 is j2.
		auto.performItemClick(row(auto, 1), 2, 0);
		opensJob(a, "j2");
	}

	@Test
	public void contactsMadeListEachJobOnceAndOpenItsContact() throws Exception {
		String me = login("13500010401");
		// j1 is recorded twice, yet the list must show 2 rows, one per job.
		for (String j : new String[] { "j1", "j4", "j1" }) {
			server.table("contactaction").add(new JSONObject().put("jobid", j).put("cuserid", me).put("action", "phone").put("time", 0L));
		}
		// No intent is given; the user comes from the preferences written by login().
		ContactActionListActivity a = Robolectric.buildActivity(ContactActionListActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.joblistview);
		waitFor(() -> rows(lv) == 2);
		View j4 = row(lv, 1);
		assertEquals("咖啡小站", text(j4, R.id.tv_company));
		assertEquals("20-30元", text(j4, R.id.salary));
		// The verified mark is hidden for j4's company and shown for j1's, the same split as the
		// entry badge.
		assertEquals(View.GONE, j4.findViewById(R.id.yanimg).getVisibility());
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.yanimg).getVisibility());
		lv.performItemClick(row(lv, 0), 1, 0);
		opensJob(a, "j1");

		// The contact block of a row opens ContactDetailAct with that job's contact.
		j4.findViewById(R.id.ll_contact_detail).performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		ContactDetailAct detail = Robolectric.buildActivity(ContactDetailAct.class, open).setup().get();
		assertEquals("咖啡小站", text(detail, R.id.tv_companyname));
		assertEquals("联系人:赵店长", text(detail, R.id.tv_linkname));
		assertEquals("联系电话:13500000003", text(detail, R.id.tv_linkphone));
	}

	@Test
	public void subscriptionsListDeleteOneOpenItsJobsAndRefuseASixth() throws Exception {
		String me = login("13500010701");
		String[] jobs = { "收银员", "导购员", "服务员", "理货员", "咖啡师" };
		for (int i = 0; i < 5; i++) {
			// Five subscriptions, the number at which adding another is refused.
			server.table("subscribe").add(new JSONObject().put("id", me + i).put("cuserid", me).put("subjob", jobs[i])
					.put("salary", "3000;5000").put("welfare", "包吃").put("address", "南京东路").put("latitude", "31.24")
					.put("longitude", "121.48").put("subaddtype", "0"));
		}
		MySubcribes a = Robolectric.buildActivity(MySubcribes.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.subscribelist);
		// No waiting: the list already holds all five rows after setup.
		assertEquals(5, rows(lv));
		assertEquals("3000-5000元/月", text(row(lv, 0), R.id.tv_salary));
		// A sixth subscription shows the limit toast and starts no screen.
		a.addSubscribe(null);
		assertEquals("订阅条件不能超过五条", toast());
		assertEquals(null, shadowOf(a).getNextStartedActivity());

		// Rows keep the order added, so row 4 is the subscription with id me + 4.
		row(lv, 4).findViewById(R.id.img_delete).performClick();
		answer(R.id.yesBtn);
		assertEquals(4, rows(lv));
		assertEquals(null, server.find("subscribe", "id", me + 4));

		row(lv, 0).findViewById(R.id.rl_sub_detail).performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		// The subscription opens the work list with a search built from it: job name, a full-time
		// job property, and the salary range as stored.
		JSONObject search = new JSONObject(open.getStringExtra("searchJson"));
		assertEquals("收银员", search.getString("positionName"));
		assertEquals("全职", search.getString("jproperty"));
		assertEquals("3000;5000", search.getString("salary"));
		WorkListActivity found = Robolectric.buildActivity(WorkListActivity.class, open).setup().get();
		ListView works = (ListView) found.findViewById(R.id.worklistview);
		// The work list loads the matching jobs and titles itself with the job name.
		waitFor(() -> rows(works) == 2);
		assertEquals("收银员", text(found, R.id.tv_title));
	}

	@Test
	public void panningTheMapBeforeAnyFixReturnsTheCentre() {
		SelectPointActivity point = Robolectric.buildActivity(SelectPointActivity.class).setup().get();
		((MapView) point.findViewById(R.id.bmapView)).getMap().animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(30.28, 120.16)));
		// No location fix is set, so confirming returns the map centre after the pan.
		AccountTest.click(point, R.id.btn_sure);
		// Coordinates are written with five decimals, so 30.28 becomes "30.28000".
		assertEquals("北纬30.28000 东经120.16000", shadowOf(point).getResultIntent().getStringExtra("address"));
	}

	@Test
	public void aFailedFixIsNotReturnedAsThePlace() {
		// A fix with no coordinates set, which the picker must treat as a failed fix.
		Location nowhere = new Location(LocationManager.GPS_PROVIDER);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, nowhere);
		SelectPointActivity point = Robolectric.buildActivity(SelectPointActivity.class).setup().get();
		assertEquals("获取您当前的位置失败", text(point, R.id.centerpointText));
		AccountTest.click(point, R.id.btn_sure);
		// With no place, confirming does not finish the picker.
		assertTrue(!point.isFinishing());
	}

	@Test
	public void addASubscriptionWithAPlacePickedOnTheMapThenModifyIt() throws Exception {
		String me = login("13500000701");
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.27);
		fix.setLongitude(120.15);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

		AddMySubcribe add = Robolectric.buildActivity(AddMySubcribe.class,
				new Intent().putExtra("cuserid", me)).setup().get();
		// Saving an empty form shows the first missing-field toast.
		AccountTest.click(add, R.id.btn_save);
		assertEquals("请输入职位名称", toast());
		AccountTest.type(add, R.id.et_subjob, "服务员");
		AccountTest.type(add, R.id.et_salary_min, "3000");
		AccountTest.type(add, R.id.et_salary_max, "5000");
		AccountTest.type(add, R.id.et_welfare, "包吃;包住");

		// the map opens on the device fix; the user pans it, and the centre is returned
		AccountTest.click(add, R.id.tv_address);
		// The address field starts SelectPointActivity.
		Intent pick = shadowOf(add).getNextStartedActivity();
		SelectPointActivity point = Robolectric.buildActivity(SelectPointActivity.class, pick).setup().get();
		// The picker opens on the device fix, shown with five decimals.
		assertEquals("中心位置:北纬30.27000 东经120.15000", text(point, R.id.centerpointText));
		MapView map = (MapView) point.findViewById(R.id.bmapView);
		map.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(30.28, 120.16)));
		// Panning shows the locationimg centre marker.
		assertEquals(View.VISIBLE, point.findViewById(R.id.locationimg).getVisibility());
		AccountTest.click(point, R.id.btn_sure);
		// Confirming finishes the picker with code 201.
		assertEquals(201, shadowOf(point).getResultCode());
		// The picker's result is fed back to the form by hand, since the two screens are built
		// separately.
		shadowOf(add).receiveResult(pick, 201, shadowOf(point).getResultIntent());
		assertEquals("北纬30.28000 东经120.16000", text(add, R.id.tv_address));

		AccountTest.click(add, R.id.btn_save);
		assertTrue(add.isFinishing());
		JSONObject sub = server.find("subscribe", "cuserid", me);
		assertEquals("服务员", sub.getString("subjob"));
		assertEquals("3000;5000", sub.getString("salary"));
		// The latitude is saved as text and compared within a tolerance.
		assertEquals(30.28, Double.parseDouble(sub.getString("latitude")), 1e-9);

		// modify: the subscription id comes as "operation"; the saved values are loaded first
		AddMySubcribe modify = Robolectric.buildActivity(AddMySubcribe.class,
				new Intent().putExtra("operation", (CharSequence) sub.getString("id"))).setup().get();
		// The modify screen first fills its fields with the saved values.
		assertEquals("5000", text(modify, R.id.et_salary_max));
		AccountTest.type(modify, R.id.et_subjob, "收银员");
		AccountTest.click(modify, R.id.btn_save);
		// Modifying updates the subscription instead of adding a second one.
		assertEquals(1, server.findAll("subscribe", "cuserid", me).size());
		assertEquals("收银员", server.find("subscribe", "cuserid", me).getString("subjob"));
		// The picked address is kept through the modify.
		assertEquals("北纬30.28000 东经120.16000", server.find("subscribe", "cuserid", me).getString("address"));
	}

	@Test
	public void yesterdaysFiguresCountOnlyYesterday() throws Exception {
		String me = login("13500000801");
		// Yesterday is the current time minus 24 hours, formatted in the default time zone.
		String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 24L * 3600 * 1000));
		application(me, "j1", "0").put("applaydate", yesterday);
		application(me, "j4", "0").put("applaydate", yesterday);
		// j3 keeps application()'s fixed apply date, so it is not counted.
		application(me, "j3", "0");
		server.table("browsejob").add(new JSONObject().put("browseid", "b801").put("userid", me).put("jobid", "j1")
				.put("browsedate", yesterday + " 08:00"));
		// A contact time of 0 is not yesterday, so no contact is counted.
		server.table("contactaction").add(new JSONObject().put("jobid", "j1").put("cuserid", me).put("action", "phone")
				.put("time", 0L));
		YesterdayCountActivity count = Robolectric.buildActivity(YesterdayCountActivity.class).setup().get();
		// Two applications, one browse and no contacts fall on yesterday.
		assertEquals("申请职位:2个", text(count, R.id.tv_applycount));
		assertEquals("浏览职位:1个", text(count, R.id.tv_browsecount));
		assertEquals("联系企业:0次", text(count, R.id.tv_contactcount));
	}
}
