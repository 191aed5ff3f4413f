/*
 * Drives the profile-editing screen PerfectinfoAct and the two-step PerfectinfoSecondActivity and
 * PerfectinfoThirdActivity flow under Robolectric, against a JobServer that is started before each
 * test and stopped after it. Each test seeds a cuser record with user(), opens the screen on that
 * record's cuserid with open(), and acts through views, popup windows and dialogs. It then checks
 * both what the screen shows and the record the server now holds. The static Constant.userInfo
 * carries the profile from the second step to the third, so tests that use it set it before
 * building the screens and either clear it themselves or expect the flow to clear it.
 */
package com.example.rockstone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.rockstone.domain.UserInfo;
import com.example.rockstone.util.Constant;
import com.example.rockstone.wheel.widget.WheelView;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Calendar;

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

import jobserver.JobServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	/**
	 * Replaced in startServer for every test, so records added by one test never reach the next.
	 */
	private JobServer server;

	@Before
	public void startServer() throws Exception {
		// The port is read from the jobserver.port system property; Integer.getInteger gives null
		// when that property is not set.
		server = JobServer.start(Integer.getInteger("jobserver.port"));
	}

	@After
	public void stopServer() {
		// Runs after every test, pass or fail, so each startServer begins with an empty server.
		server.stop();
	}

	/** A user record as registration leaves it, plus the given profile fields; returns its cuserid. */
	private String user(String phone, String... fields) throws Exception {
		// The cuserid is the phone number from index 7 on, so "13700000001" gives "0001"; phones
		// used together must differ in their last four digits.
		JSONObject u = new JSONObject().put("cuserid", phone.substring(7)).put("ctermobnum", phone)
				.put("cpassword", "pw").put("regestdate", "2024-05-01");
		// The varargs are read as name/value pairs; an odd count makes fields[i + 1] throw
		// ArrayIndexOutOfBoundsException, and a repeated name keeps its last value because
		// JSONObject.put replaces.
		for (int i = 0; i < fields.length; i += 2) {
			u.put(fields[i], fields[i + 1]);
		}
		// The record must be on the server before open() builds the screen, since the screen fills
		// its views from it during setup.
		server.table("cuser").add(u);
		return u.getString("cuserid");
	}

	private PerfectinfoAct open(String cuserid) {
		// The record to edit is handed to the screen through the "userid" extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PerfectinfoAct.class).putExtra("userid", cuserid);
		// setup() takes the activity through create, start, post-create, resume and visible, so
		// its views can be found and clicked once this returns.
		return Robolectric.buildActivity(PerfectinfoAct.class, intent).setup().get();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Touches the item with this text in the list of the popup or dialog last opened. */
	private static void pick(View content, String item) {
		// The popup or dialog content must hold a ListView with id lv_items, or the cast or lookup
		// fails.
		ListView list = (ListView) content.findViewById(R.id.lv_items);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Matches against the adapter's items themselves, so the items must be the displayed
			// strings; the first equal item wins.
			if (item.equals(list.getAdapter().getItem(i))) {
				// A fresh row view (null convertView) is built only to pass to the click, with the
				// position doubling as the id.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		// Fails loudly so a renamed or missing option cannot pass as a silent no-op.
		throw new AssertionError("no item " + item);
	}

	/** The text of the last SimpleToast. */
	private static String toast() {
		// Works only for toasts with a custom view holding a tishi TextView; a plain toast has no
		// view and this throws.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tishi)).getText().toString();
	}

	private static PopupWindow popup() {
		// Returns the most recent popup window, so calls made before another popup opens all see
		// the same window.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static byte[] jpeg(int color) {
		// An 8x8 bitmap, so a later width check of 8 shows the decoded image came from these
		// bytes.
		Bitmap bm = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bm.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 80; the bytes are served as a head image file.
		bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return out.toByteArray();
	}

	@Test
	public void openFillsEveryFieldAndShowsTheHeadImage() throws Exception {
		// The served path is /headimgfile/ plus the userheadimg value set below, so the two names
		// must agree.
		server.files.put("/headimgfile/c13700000001.jpg", jpeg(0xff336699));
		String id = user("13700000001", "cname", "张三", "csex", "男", "cheight", "175", "cweight", "60",
				"cexperience", "1-3年", "ceducation", "大专", "hometown", "广东", "jobintention", "收银员",
				"declaration", "好好干", "jobstatus", "不想找", "birthday", "1990-02-03", "nickname", "小张",
				"industry", "餐饮;零售", "cintroduction", "能吃苦", "cmaritalstatus", "未婚", "cage", "34",
				"skillslabel", "收银", "timetable", "10;18;", "userheadimg", "c13700000001.jpg");
		PerfectinfoAct a = open(id);
		assertEquals("张三", text(a, R.id.cname));
		assertEquals("男", text(a, R.id.csex));
		// Height and weight are stored as bare numbers and shown with a unit, so "175" shows as
		// "175cm" and "60" as "60kg".
		assertEquals("175cm", text(a, R.id.cheigth));
		assertEquals("60kg", text(a, R.id.cweight));
		assertEquals("1-3年", text(a, R.id.cexperience));
		assertEquals("大专", text(a, R.id.ceducation));
		assertEquals("13700000001", text(a, R.id.ctermobnum));
		assertEquals("广东", text(a, R.id.hometown));
		assertEquals("收银员", text(a, R.id.jobintention));
		assertEquals("好好干", text(a, R.id.declaration));
		assertEquals("不想找", text(a, R.id.jobstatus));
		assertEquals("1990-02-03", text(a, R.id.tv_birthday));
		assertEquals("小张", text(a, R.id.tv_nickname));
		assertEquals("餐饮;零售", text(a, R.id.industry));
		// The industry list "餐饮;零售" splits on ';' into 2 entries, and the summary shows the first
		// entry with that count.
		assertEquals("餐饮等2个行业", text(a, R.id.industryText));
		assertEquals("能吃苦", text(a, R.id.cintroduction));
		assertEquals("未婚", text(a, R.id.cmaritalstatus));
		assertEquals("34", text(a, R.id.cage));
		assertEquals("收银", text(a, R.id.skillslabe));
		GridView grid = (GridView) a.findViewById(R.id.jianzhi_gridview);
		// A timetable of "10;18;" ticks grid children 9 and 17: stored values count cells from 1
		// while child positions count from 0, so child 10 (value 11) stays empty.
		assertEquals("√", ((TextView) grid.getChildAt(9)).getText().toString());
		assertEquals("√", ((TextView) grid.getChildAt(17)).getText().toString());
		assertEquals("", ((TextView) grid.getChildAt(10)).getText().toString());
		// the head image came from the server and shows
		BitmapDrawable head = (BitmapDrawable) ((ImageView) a.findViewById(R.id.userheadimg)).getDrawable();
		// A width of 8 means the ImageView holds the bitmap decoded from the served jpeg() bytes.
		assertEquals(8, head.getBitmap().getWidth());
	}

	@Test
	public void eachPickerPutsItsChoiceOnTheScreen() throws Exception {
		PerfectinfoAct a = open(user("13700000002", "csex", "女"));
		// Each row is the view to click, the item to pick in the popup that opens, and the
		// TextView that must then show that item.
		Object[][] popups = { { R.id.rl_sex, "男", R.id.csex }, { R.id.rl_jobstatus, "有工作，看机会", R.id.jobstatus },
				{ R.id.rl_height, "180cm", R.id.cheigth }, { R.id.rl_age, "30", R.id.cage },
				{ R.id.rl_weigth, "55kg", R.id.cweight }, { R.id.rl_experience, "3-5年", R.id.cexperience },
				{ R.id.rl_education, "本科", R.id.ceducation }, { R.id.rl_maritalstatus, "已婚", R.id.cmaritalstatus } };
		for (Object[] p : popups) {
			AccountTest.click(a, (Integer) p[0]);
			assertTrue(popup().isShowing());
			pick(popup().getContentView(), (String) p[1]);
			// Picking an item must also dismiss the popup, so the next row's click opens a new
			// one.
			assertTrue(!popup().isShowing());
			assertEquals(p[1], text(a, (Integer) p[2]));
		}

		// the hometown dialog opens on touch
		a.findViewById(R.id.rl_hometown).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// The dialog's list is searched from its decor view, because pick() only needs a view that
		// contains lv_items.
		pick(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "四川");
		assertEquals("四川", text(a, R.id.hometown));

		// the birthday wheels; the age follows the year
		AccountTest.click(a, R.id.rl_birthday);
		Dialog date = ShadowDialog.getLatestDialog();
		// The current year is read when the test runs, so the expected birthday and age move with
		// the clock.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		((WheelView) date.findViewById(R.id.wv_year)).setCurrentItem(20);
		((WheelView) date.findViewById(R.id.wv_month)).setCurrentItem(1);
		((WheelView) date.findViewById(R.id.wv_day)).setCurrentItem(27);
		// With the year wheel at index 20, the month at 1 and the day at 27, confirming must give
		// February 28 of year - 40 and an age of 40, so the age is the current year minus the
		// birth year.
		date.findViewById(R.id.btn_confirm).performClick();
		assertEquals((year - 40) + "-02-28", text(a, R.id.tv_birthday));
		assertEquals("40", text(a, R.id.cage));
	}

	@Test
	public void labelPickersJoinTheirChoicesAndAddALabel() throws Exception {
		// The user starts with one industry and two skill labels, so the pickers must keep or drop
		// existing entries as well as add new ones.
		PerfectinfoAct a = open(user("13700000003", "industry", "餐饮", "skillslabel", "收银;调酒"));
		AccountTest.click(a, R.id.rl_industry);
		View industries = popup().getContentView();
		pick(industries, "零售");
		pick(industries, "酒店");
		// The popup stays open across picks, and okText commits them, appending new picks after
		// the existing entry in pick order.
		industries.findViewById(R.id.okText).performClick();
		assertEquals("餐饮;零售;酒店", text(a, R.id.industry));
		// Three joined entries give a summary of the first entry and the count 3.
		assertEquals("餐饮等3个行业", text(a, R.id.industryText));

		// the user's own label is offered, and "+添加" asks for a new one
		AccountTest.click(a, R.id.rl_skillslabe);
		View skills = popup().getContentView();
		// Picking a label the user already has turns it off, so "收银;调酒" loses 调酒.
		pick(skills, "调酒");
		// The "+添加" item opens an input dialog for a new label instead of toggling anything.
		pick(skills, "+添加");
		Dialog input = ShadowDialog.getLatestDialog();
		assertEquals("请输入标签", ((TextView) input.findViewById(R.id.tv_title)).getText().toString());
		((TextView) input.findViewById(R.id.skillText)).setText(" 插花 ");
		// The input is trimmed, so " 插花 " is added as "插花".
		input.findViewById(R.id.okText).performClick();
		// The input dialog is confirmed first, then the label popup, which joins the result as
		// "收银;插花".
		skills.findViewById(R.id.okText).performClick();
		assertEquals("收银;插花", text(a, R.id.skillslabe));
		assertEquals("收银等2个标签", text(a, R.id.skillslabeText));
	}

	@Test
	public void aTakenNicknameIsRefusedAndAFreeOneTaken() throws Exception {
		// A second user holds 阿明, which makes that nickname taken for the user under test.
		user("13700000004", "nickname", "阿明");
		PerfectinfoAct a = open(user("13700000005", "nickname", "小李"));
		((View) a.findViewById(R.id.tv_nickname).getParent()).performClick();
		// The nickname dialog reuses the skillText id for its edit field and prefills it with the
		// current nickname.
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView edit = (TextView) dialog.findViewById(R.id.skillText);
		assertEquals("小李", edit.getText().toString());
		edit.setText("阿明");
		dialog.findViewById(R.id.okText).performClick();
		// A taken nickname shows the refusal toast, keeps the dialog open and leaves the screen's
		// nickname unchanged.
		assertEquals("该昵称已经被占用", toast());
		assertTrue(dialog.isShowing());
		assertEquals("小李", text(a, R.id.tv_nickname));

		// The same open dialog is used for the retry; a free name closes it and updates the
		// screen.
		edit.setText("阿亮");
		dialog.findViewById(R.id.okText).performClick();
		assertTrue(!dialog.isShowing());
		assertEquals("阿亮", text(a, R.id.tv_nickname));
	}

	@Test
	public void aCroppedGalleryPictureBecomesTheServedHeadImage() throws Exception {
		String id = user("13700000006", "cname", "王五");
		PerfectinfoAct a = open(id);
		((View) a.findViewById(R.id.userheadimg).getParent()).performClick();
		// Clicking the head image's parent opens a chooser dialog whose tv_local_pic entry starts
		// the gallery pick.
		Dialog choose = ShadowDialog.getLatestDialog();
		assertEquals("设置头像", ((TextView) choose.findViewById(R.id.tv_title)).getText().toString());
		choose.findViewById(R.id.tv_local_pic).performClick();
		// The gallery is started for a result; receiveResult then hands back a content URI as if
		// the user chose a picture.
		Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		shadowOf(a).receiveResult(gallery, android.app.Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		// Choosing a picture starts a crop for a result, with the chosen URI as the crop intent's
		// data.
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(Uri.parse("content://media/external/images/1"), crop.getData());

		Bitmap photo = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xff993366);
		// The crop returns its bitmap in the "data" extra, which triggers the upload and the
		// record update.
		shadowOf(a).receiveResult(crop, android.app.Activity.RESULT_OK, new Intent().putExtra("data", photo));
		String name = server.find("cuser", "cuserid", id).getString("userheadimg");
		// The new image name is "c", the phone number, 14 digits and ".jpg", and it replaces
		// userheadimg in the server record.
		assertTrue(name.matches("c13700000006\\d{14}\\.jpg"));
		assertEquals(photo, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.userheadimg)).getDrawable()).getBitmap());
		// served where the other screens fetch head images
		java.io.InputStream in = new java.net.URL("http://203.0.113.10:8081/headimgfile/" + name).openStream();
		// The uploaded file decodes at full width 320 when fetched back from the head image path.
		assertEquals(320, android.graphics.BitmapFactory.decodeStream(in).getWidth());
		in.close();

		// gobackclick(null) finishes with result code 205 and passes the current head image name
		// in "userheadpath".
		a.gobackclick(null);
		assertEquals(205, shadowOf(a).getResultCode());
		assertEquals(name, shadowOf(a).getResultIntent().getStringExtra("userheadpath"));
	}

	@Test
	public void aCropWithoutAPictureKeepsTheHeadImage() throws Exception {
		String id = user("13700000011", "userheadimg", "c13700000011.jpg");
		PerfectinfoAct a = open(id);
		// startPhotoZoom is called directly, so the crop starts without the gallery step.
		a.startPhotoZoom(Uri.parse("content://media/external/images/2"));
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		// The crop result carries no "data" bitmap, so nothing is uploaded and the stored name
		// stays as seeded.
		shadowOf(a).receiveResult(crop, android.app.Activity.RESULT_OK, new Intent().putExtra("rect", "0,0,320,320"));
		assertEquals("c13700000011.jpg", server.find("cuser", "cuserid", id).getString("userheadimg"));
		a.gobackclick(null);
		// The returned head image name is still the seeded one.
		assertEquals("c13700000011.jpg", shadowOf(a).getResultIntent().getStringExtra("userheadpath"));
	}

	@Test
	public void submitSavesTheProfileAndReturns205() throws Exception {
		String id = user("13700000007", "cname", "赵六", "csex", "男", "cheight", "170", "cweight", "65",
				"birthday", "1995-06-01", "hometown", "湖南", "nickname", "六六", "industry", "餐饮", "timetable", "10;");
		MyWebServiceHelper helper = new MyWebServiceHelper();
		// The completeness figure is asked of the server through MyWebServiceHelper before any
		// edit, to compare with the figure after saving.
		assertEquals("52%", helper.cuserInfoPercentage(id));
		PerfectinfoAct a = open(id);
		AccountTest.type(a, R.id.cname, "赵小六");
		AccountTest.type(a, R.id.declaration, "踏实肯干");
		GridView grid = (GridView) a.findViewById(R.id.jianzhi_gridview);
		// Touching child 26 ticks value 27, added to the seeded "10;".
		grid.performItemClick(grid.getChildAt(26), 26, 26);
		// sureClick(null) saves the whole form and finishes with code 205.
		a.sureClick(null);

		JSONObject u = server.find("cuser", "cuserid", id);
		assertEquals("赵小六", u.getString("cname"));
		assertEquals("踏实肯干", u.getString("declaration"));
		assertEquals("170", u.getString("cheight"));
		assertEquals("65", u.getString("cweight"));
		assertEquals("13700000007", u.getString("ctermobnum"));
		// Only the set of ticked values is checked, since their order in the saved string is not
		// asserted.
		java.util.List<String> ticked = java.util.Arrays.asList(u.getString("timetable").split(";"));
		assertTrue(ticked.size() == 2 && ticked.contains("10") && ticked.contains("27"));
		// Declaration is the only field that goes from empty to set here, and the figure rises
		// from 52% to 57%.
		assertEquals("57%", helper.cuserInfoPercentage(id));
		assertEquals(205, shadowOf(a).getResultCode());
		assertEquals("赵小六", shadowOf(a).getResultIntent().getStringExtra("cusername"));
		// A successful save finishes the screen.
		assertTrue(a.isFinishing());
	}

	/** Touches the cell at this position, then lets the grid bind its cells again, as a relayout does. */
	private static void untickAndRebind(GridView grid, int position) {
		// Touching a ticked cell unticks it.
		grid.performItemClick(grid.getChildAt(position), position, position);
		((android.widget.BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
		// Runs the rebind that notifyDataSetChanged queued on the main looper.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The cell is still empty after the rebind, so the untick lives in the data the adapter
		// binds from, not only in the view.
		assertEquals("", ((TextView) grid.getChildAt(position)).getText().toString());
	}

	@Test
	public void anUntickedSavedCellStaysOffWhenTheGridBindsAgain() throws Exception {
		String id = user("13700000010", "cname", "周九", "csex", "男", "birthday", "1995-06-01", "hometown", "湖南",
				"nickname", "九九", "timetable", "10;18;");
		PerfectinfoAct a = open(id);
		// Child 9 is value 10, so unticking it leaves the seeded "10;18;" as "18;" once saved.
		untickAndRebind((GridView) a.findViewById(R.id.jianzhi_gridview), 9);
		a.sureClick(null);
		assertEquals("18;", server.find("cuser", "cuserid", id).getString("timetable"));

		UserInfo info = new UserInfo();
		// Value 12 ticks child 11 on the second step's grid.
		info.setTimetable("12;");
		Constant.userInfo = info;
		// The second step reads Constant.userInfo during setup, so it must be set before the
		// screen is built.
		PerfectinfoSecondActivity second = Robolectric.buildActivity(PerfectinfoSecondActivity.class).setup().get();
		untickAndRebind((GridView) second.findViewById(R.id.jianzhi_gridview), 11);
		AccountTest.click(second, R.id.tvNext2);
		// Unticking the only ticked cell and going on leaves an empty timetable in the shared
		// profile.
		assertEquals("", Constant.userInfo.getTimetable());
		// Clears the static so later tests do not start with this profile.
		Constant.userInfo = null;
	}

	@Test
	public void stepsTwoAndThreeSubmitTheSharedProfile() throws Exception {
		String id = user("13700000008", "cname", "钱七", "nickname", "七七");
		UserInfo info = new UserInfo();
		// Pairs of field name and value set on UserInfo by reflection; each name must be a
		// declared field or getDeclaredField throws NoSuchFieldException.
		String[] fields = { "id", id, "cname", "钱七", "nickname", "七七", "ctermobnum", "13700000008",
				"cexperience", "无经验", "timetable", "12;", "userheadimg", "c13700000008.jpg" };
		for (int i = 0; i < fields.length; i += 2) {
			Field f = UserInfo.class.getDeclaredField(fields[i]);
			f.setAccessible(true);
			f.set(info, fields[i + 1]);
		}
		// Both later steps share this one object, so what step two writes is what step three
		// submits.
		Constant.userInfo = info;
		PerfectinfoSecondActivity second = Robolectric.buildActivity(PerfectinfoSecondActivity.class).setup().get();
		assertEquals("13700000008", text(second, R.id.ctermobnum));
		assertEquals("无经验", text(second, R.id.cexperience));
		AccountTest.click(second, R.id.rl_jobstatus);
		pick(popup().getContentView(), "正在找工作");
		AccountTest.type(second, R.id.jobintention, "店员");
		AccountTest.click(second, R.id.tvNext2);
		// The second step starts the third with a plain start, not for a result.
		Intent next = shadowOf(second).getNextStartedActivity();
		assertEquals(PerfectinfoThirdActivity.class.getName(), next.getComponent().getClassName());

		// The third step is built from the very intent the second started.
		PerfectinfoThirdActivity third = Robolectric.buildActivity(PerfectinfoThirdActivity.class, next).setup().get();
		AccountTest.type(third, R.id.declaration, "随叫随到");
		// onSubmit(null) sends the shared profile, including the fields set in step one, to the
		// server.
		third.onSubmit(null);
		JSONObject u = server.find("cuser", "cuserid", id);
		assertEquals("正在找工作", u.getString("jobstatus"));
		assertEquals("店员", u.getString("jobintention"));
		assertEquals("随叫随到", u.getString("declaration"));
		// The timetable and name seeded in the shared profile reach the server unchanged.
		assertEquals("12;", u.getString("timetable"));
		assertEquals("钱七", u.getString("cname"));
		assertEquals(205, shadowOf(third).getResultCode());
		// The result carries the shared profile's head image name.
		assertEquals("c13700000008.jpg", shadowOf(third).getResultIntent().getStringExtra("userheadpath"));
		// Submitting clears the shared profile.
		assertEquals(null, Constant.userInfo);
		// Submitting finishes both steps.
		assertTrue(second.isFinishing() && third.isFinishing());
	}

	@Test
	public void submitNamesTheFirstMissingFieldAndSavesNothing() throws Exception {
		// A user with no profile fields, so every required check fails in turn.
		String id = user("13700000009");
		PerfectinfoAct a = open(id);
		// Each step gives the view to fill, the value to fill it with, and the toast expected
		// while it is still missing; their order is the order in which submit checks the fields.
		Object[][] steps = { { R.id.cname, "孙八", "请填写姓名" }, { R.id.csex, "女", "请选择性别" },
				{ R.id.tv_nickname, "八八", "昵称不能为空" }, { R.id.tv_birthday, "1990-01-01", "请选择出生年月" },
				{ R.id.hometown, "江苏", "请选择出生地" }, { R.id.declaration, "短", "一句话宣言不能超过20个字" } };
		// 21 characters (20 Chinese and an x), so the last check fails on length; its step then
		// replaces it with one character.
		AccountTest.type(a, R.id.declaration, "一二三四五六七八九十一二三四五六七八九十x");
		for (Object[] step : steps) {
			// Each submit stops at the first missing field, shows its toast and saves nothing.
			a.sureClick(null);
			assertEquals(step[2], toast());
			assertEquals("", server.find("cuser", "cuserid", id).getString("cname"));
			((TextView) a.findViewById((Integer) step[0])).setText((String) step[1]);
		}
		// With every field valid the save succeeds, shows its success toast and stores the name.
		a.sureClick(null);
		assertEquals("修改成功", toast());
		assertEquals("孙八", server.find("cuser", "cuserid", id).getString("cname"));
	}
}
