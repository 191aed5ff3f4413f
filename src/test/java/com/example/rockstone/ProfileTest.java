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
	private JobServer server;

	@Before
	public void startServer() throws Exception {
		server = JobServer.start(Integer.getInteger("jobserver.port"));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** A user record as registration leaves it, plus the given profile fields; returns its cuserid. */
	private String user(String phone, String... fields) throws Exception {
		JSONObject u = new JSONObject().put("cuserid", phone.substring(7)).put("ctermobnum", phone)
				.put("cpassword", "pw").put("regestdate", "2024-05-01");
		for (int i = 0; i < fields.length; i += 2) {
			u.put(fields[i], fields[i + 1]);
		}
		server.table("cuser").add(u);
		return u.getString("cuserid");
	}

	private PerfectinfoAct open(String cuserid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PerfectinfoAct.class).putExtra("userid", cuserid);
		return Robolectric.buildActivity(PerfectinfoAct.class, intent).setup().get();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Touches the item with this text in the list of the popup or dialog last opened. */
	private static void pick(View content, String item) {
		ListView list = (ListView) content.findViewById(R.id.lv_items);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (item.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		throw new AssertionError("no item " + item);
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static byte[] jpeg(int color) {
		Bitmap bm = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bm.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return out.toByteArray();
	}

	@Test
	public void openFillsEveryFieldAndShowsTheHeadImage() throws Exception {
		server.files.put("/headimgfile/c13700000001.jpg", jpeg(0xff336699));
		String id = user("13700000001", "cname", "张三", "csex", "男", "cheight", "175", "cweight", "60",
				"cexperience", "1-3年", "ceducation", "大专", "hometown", "广东", "jobintention", "收银员",
				"declaration", "好好干", "jobstatus", "不想找", "birthday", "1990-02-03", "nickname", "小张",
				"industry", "餐饮;零售", "cintroduction", "能吃苦", "cmaritalstatus", "未婚", "cage", "34",
				"skillslabel", "收银", "timetable", "10;18;", "userheadimg", "c13700000001.jpg");
		PerfectinfoAct a = open(id);
		assertEquals("张三", text(a, R.id.cname));
		assertEquals("男", text(a, R.id.csex));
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
		assertEquals("餐饮等2个行业", text(a, R.id.industryText));
		assertEquals("能吃苦", text(a, R.id.cintroduction));
		assertEquals("未婚", text(a, R.id.cmaritalstatus));
		assertEquals("34", text(a, R.id.cage));
		assertEquals("收银", text(a, R.id.skillslabe));
		GridView grid = (GridView) a.findViewById(R.id.jianzhi_gridview);
		assertEquals("√", ((TextView) grid.getChildAt(9)).getText().toString());
		assertEquals("√", ((TextView) grid.getChildAt(17)).getText().toString());
		assertEquals("", ((TextView) grid.getChildAt(10)).getText().toString());
		// the head image came from the server and shows
		BitmapDrawable head = (BitmapDrawable) ((ImageView) a.findViewById(R.id.userheadimg)).getDrawable();
		assertEquals(8, head.getBitmap().getWidth());
	}

	@Test
	public void eachPickerPutsItsChoiceOnTheScreen() throws Exception {
		PerfectinfoAct a = open(user("13700000002", "csex", "女"));
		Object[][] popups = { { R.id.rl_sex, "男", R.id.csex }, { R.id.rl_jobstatus, "有工作，看机会", R.id.jobstatus },
				{ R.id.rl_height, "180cm", R.id.cheigth }, { R.id.rl_age, "30", R.id.cage },
				{ R.id.rl_weigth, "55kg", R.id.cweight }, { R.id.rl_experience, "3-5年", R.id.cexperience },
				{ R.id.rl_education, "本科", R.id.ceducation }, { R.id.rl_maritalstatus, "已婚", R.id.cmaritalstatus } };
		for (Object[] p : popups) {
			AccountTest.click(a, (Integer) p[0]);
			assertTrue(popup().isShowing());
			pick(popup().getContentView(), (String) p[1]);
			assertTrue(!popup().isShowing());
			assertEquals(p[1], text(a, (Integer) p[2]));
		}

		// the hometown dialog opens on touch
		a.findViewById(R.id.rl_hometown).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		pick(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "四川");
		assertEquals("四川", text(a, R.id.hometown));

		// the birthday wheels; the age follows the year
		AccountTest.click(a, R.id.rl_birthday);
		Dialog date = ShadowDialog.getLatestDialog();
		int year = Calendar.getInstance().get(Calendar.YEAR);
		((WheelView) date.findViewById(R.id.wv_year)).setCurrentItem(20);
		((WheelView) date.findViewById(R.id.wv_month)).setCurrentItem(1);
		((WheelView) date.findViewById(R.id.wv_day)).setCurrentItem(27);
		date.findViewById(R.id.btn_confirm).performClick();
		assertEquals((year - 40) + "-02-28", text(a, R.id.tv_birthday));
		assertEquals("40", text(a, R.id.cage));
	}

	@Test
	public void labelPickersJoinTheirChoicesAndAddALabel() throws Exception {
		PerfectinfoAct a = open(user("13700000003", "industry", "餐饮", "skillslabel", "收银;调酒"));
		AccountTest.click(a, R.id.rl_industry);
		View industries = popup().getContentView();
		pick(industries, "零售");
		pick(industries, "酒店");
		industries.findViewById(R.id.okText).performClick();
		assertEquals("餐饮;零售;酒店", text(a, R.id.industry));
		assertEquals("餐饮等3个行业", text(a, R.id.industryText));

		// the user's own label is offered, and "+添加" asks for a new one
		AccountTest.click(a, R.id.rl_skillslabe);
		View skills = popup().getContentView();
		pick(skills, "调酒");
		pick(skills, "+添加");
		Dialog input = ShadowDialog.getLatestDialog();
		assertEquals("请输入标签", ((TextView) input.findViewById(R.id.tv_title)).getText().toString());
		((TextView) input.findViewById(R.id.skillText)).setText(" 插花 ");
		input.findViewById(R.id.okText).performClick();
		skills.findViewById(R.id.okText).performClick();
		assertEquals("收银;插花", text(a, R.id.skillslabe));
		assertEquals("收银等2个标签", text(a, R.id.skillslabeText));
	}

	@Test
	public void aTakenNicknameIsRefusedAndAFreeOneTaken() throws Exception {
		user("13700000004", "nickname", "阿明");
		PerfectinfoAct a = open(user("13700000005", "nickname", "小李"));
		((View) a.findViewById(R.id.tv_nickname).getParent()).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView edit = (TextView) dialog.findViewById(R.id.skillText);
		assertEquals("小李", edit.getText().toString());
		edit.setText("阿明");
		dialog.findViewById(R.id.okText).performClick();
		assertEquals("该昵称已经被占用", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tishi)).getText().toString());
		assertTrue(dialog.isShowing());
		assertEquals("小李", text(a, R.id.tv_nickname));

		edit.setText("阿亮");
		dialog.findViewById(R.id.okText).performClick();
		assertTrue(!dialog.isShowing());
		assertEquals("阿亮", text(a, R.id.tv_nickname));
	}
}
