/*
 * Drives the login, register and password-reset screens under Robolectric against a job server
 * started fresh for each test. Tests type into fields and click views, read verification codes and
 * user records from the server, and check toasts, result codes, saved preferences and the current
 * chat user. Chat state lives in the EMChatManager singleton across steps, so the reset test logs
 * out before its last login.
 */
package com.example.rockstone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import jobserver.JobServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private JobServer server;

	@Before
	public void startServer() throws Exception {
		server = JobServer.start(Integer.getInteger("jobserver.port"));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** The code the server sent to this phone last. */
	private String sentCode(String phone) throws Exception {
		// The last entry is taken as the newest code, the one the screen expects.
		List<JSONObject> codes = server.findAll("identifycode", "phone", phone);
		return codes.get(codes.size() - 1).getString("code");
	}

	/** Registers through the register screen and returns it, finished. */
	private RegisterAct register(String phone, String password) throws Exception {
		// setup runs the screen through create, start and resume, so its views exist before
		// typing.
		RegisterAct reg = Robolectric.buildActivity(RegisterAct.class).setup().get();
		type(reg, R.id.phonenumet, phone);
		// The code must be requested here before sentCode can find it on the server.
		click(reg, R.id.getindentcodetv);
		type(reg, R.id.indenticodeet, sentCode(phone));
		type(reg, R.id.firinputpwdet, password);
		type(reg, R.id.secinputpwdet, password);
		click(reg, R.id.submittv);
		return reg;
	}

	private LoginAct login(String phone, String password) {
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		type(login, R.id.phonenumet, phone);
		type(login, R.id.passwordet, password);
		click(login, R.id.loadbtn);
		return login;
	}

	@Test
	public void registerClosesLoginAndCreatesBothAccounts() throws Exception {
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		click(login, R.id.registsoonvw);
		// Robolectric records the started intent but does not launch it, so the test builds its
		// own register screen and checks only the target class.
		Intent toRegister = shadowOf(login).getNextStartedActivity();
		assertEquals(RegisterAct.class.getName(), toRegister.getComponent().getClassName());

		RegisterAct reg = register("13800000001", "secret1");
		assertTrue(reg.isFinishing());
		assertEquals(201, shadowOf(reg).getResultCode());
		JSONObject user = server.find("cuser", "ctermobnum", "13800000001");
		assertEquals("secret1", user.getString("cpassword"));

		// Feeds the register result back to the login screen as if it had been started for a
		// result. That must make the login screen finish with its success toast.
		shadowOf(login).receiveResult(toRegister, shadowOf(reg).getResultCode(), null);
		assertTrue(login.isFinishing());
		assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());

		// the chat account is "c" + phone with the same password
		login("13800000001", "secret1");
		assertEquals("c13800000001", EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void loginWritesThePreferences() throws Exception {
		register("13800000002", "pw2");
		LoginAct login = login("13800000002", "pw2");
		assertTrue(login.isFinishing());
		// Mode 0 is Context.MODE_PRIVATE; the file name and keys are the ones the login screen
		// writes.
		SharedPreferences prefs = login.getSharedPreferences("hunttingjobinfo", 0);
		assertEquals("exist", prefs.getString("cmobexorno", ""));
		assertEquals("13800000002", prefs.getString("cmobilenum", ""));
		// The saved cuserid must equal the id the server gave this user.
		assertEquals(server.find("cuser", "ctermobnum", "13800000002").getString("cuserid"), prefs.getString("cuserid", ""));
	}

	@Test
	public void loginRefusesMalformedUnregisteredAndWrongPassword() throws Exception {
		register("13800000003", "right");
		// Each case holds a phone, a password and the expected toast: a too-short number, an
		// unregistered number, and a wrong password.
		String[][] cases = { { "1380000", "right", "请输入11位正确的手机号码" },
				{ "13900000009", "right", "该手机号尚未注册" }, { "13800000003", "wrong", "密码输入错误" } };
		for (String[] c : cases) {
			LoginAct login = login(c[0], c[1]);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			assertTrue(!login.isFinishing());
			// A refused login must leave no user id saved.
			assertEquals("", login.getSharedPreferences("hunttingjobinfo", 0).getString("cuserid", ""));
		}
	}

	@Test
	public void registerRefusesARegisteredPhoneAndAMismatchedCode() throws Exception {
		register("13800000004", "pw");
		RegisterAct reg = Robolectric.buildActivity(RegisterAct.class).setup().get();
		type(reg, R.id.phonenumet, "13800000004");
		click(reg, R.id.getindentcodetv);
		assertEquals("此手机号已注册！", ShadowToast.getTextOfLatestToast());

		type(reg, R.id.phonenumet, "13800000005");
		click(reg, R.id.getindentcodetv);
		// Prefixing "x" makes the code wrong while the phone stays right.
		type(reg, R.id.indenticodeet, "x" + sentCode("13800000005"));
		click(reg, R.id.submittv);
		assertEquals("手机号与验证码不匹配", ShadowToast.getTextOfLatestToast());
		// A code mismatch must create no user record.
		assertEquals(null, server.find("cuser", "ctermobnum", "13800000005"));
	}

	@Test
	public void registerAndLoginWithoutTheServerStopWithoutACrash() throws Exception {
		RegisterAct reg = Robolectric.buildActivity(RegisterAct.class).setup().get();
		type(reg, R.id.phonenumet, "13800000007");
		// The server is stopped after the screen is built, so the failure comes from the code
		// request itself.
		server.stop();
		click(reg, R.id.getindentcodetv);
		assertEquals("接口异常，请重新登录", ShadowToast.getTextOfLatestToast());
		// A login attempt with no server must leave the screen open instead of crashing.
		assertTrue(!login("13800000007", "pw").isFinishing());
	}

	@Test
	public void theCodeTimerWatchesTheInboxOnceUntilTheScreenCloses() throws Exception {
		ActivityController<RegisterAct> screen = Robolectric.buildActivity(RegisterAct.class).setup();
		type(screen.get(), R.id.phonenumet, "13800000008");
		click(screen.get(), R.id.getindentcodetv);
		// Advances the main looper's clock by five seconds, so timed work posted by the code
		// request runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Uri sms = Uri.parse("content://sms/");
		// Exactly one observer on the SMS inbox after five seconds shows that it was registered
		// once, not on every tick.
		assertEquals(1, shadowOf(screen.get().getContentResolver()).getContentObservers(sms).size());
		// Pausing, stopping and destroying the screen must unregister the observer.
		screen.pause().stop().destroy();
		assertEquals(0, shadowOf(screen.get().getContentResolver()).getContentObservers(sms).size());
	}

	@Test
	public void resetPasswordThenLogInWithTheNewOne() throws Exception {
		register("13800000006", "old");
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		click(login, R.id.forgetpwtv);
		assertEquals(ForgotpasswordAct.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());

		ForgotpasswordAct forgot = Robolectric.buildActivity(ForgotpasswordAct.class).setup().get();
		type(forgot, R.id.phonenumet, "13800000006");
		click(forgot, R.id.getindentcodetv);
		type(forgot, R.id.indenticodeet, sentCode("13800000006"));
		type(forgot, R.id.firinputpwdet, "new");
		type(forgot, R.id.secinputpwdet, "new");
		click(forgot, R.id.submittv);
		assertTrue(forgot.isFinishing());

		// The old password must be refused after the reset.
		login("13800000006", "old");
		assertEquals("密码输入错误", ShadowToast.getTextOfLatestToast());
		// Logging out of chat means the final check of the current user reflects only the login
		// with the new password.
		EMChatManager.getInstance().logout();
		assertTrue(login("13800000006", "new").isFinishing());
		// the chat account takes the new password too
		assertEquals("c13800000006", EMChatManager.getInstance().getCurrentUser());
	}
}
