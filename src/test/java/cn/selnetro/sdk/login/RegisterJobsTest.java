/*
 * Drives the demo's login dialog through each registration route under Robolectric, typing into
 * fields and clicking buttons found by resource id. Every test calls open() first, which resets
 * the server and the SDK singletons through startDemo and hooks the login callback before anything
 * is clicked. Clicks that reach the register views go through click() to get past their click
 * guard, and sms() waits until a send-code request has succeeded before reading its code.
 * assertLoggedIn then checks three things: the login result, the password stored in DBHelper and
 * the single register callback.
 */
package cn.selnetro.sdk.login;

import static cn.selnetro.sdk.TestSupport.clickLogin;
import static cn.selnetro.sdk.TestSupport.lastSmsCode;
import static cn.selnetro.sdk.TestSupport.listenLogin;
import static cn.selnetro.sdk.TestSupport.page;
import static cn.selnetro.sdk.TestSupport.standIn;
import static cn.selnetro.sdk.TestSupport.startDemo;
import static cn.selnetro.sdk.TestSupport.view;
import static cn.selnetro.sdk.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import cn.selnetro.sdk.QdSdkDemo;
import cn.selnetro.sdk.QdSdkManager;
import cn.selnetro.sdk.TestSupport.LoginCalls;
import cn.selnetro.sdk.login.utils.DBHelper;
import cn.selnetro.sdk.login.view.RegisterAccountNoPhoneView;
import cn.selnetro.sdk.login.view.RegisterAccountView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Each register job ends logged in (demo callback 0) with the game's QdRegisterCallback told (0, "mobile"): M3. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest {

	/**
	 * Set by open(). Its code starts at 99 and turns 0 once the login callback reports success,
	 * which is what the tests wait on.
	 */
	private LoginCalls calls;
	/**
	 * Collects every register callback as code followed by message, so exactly one successful call
	 * leaves "0mobile". A second call would make the string longer and fail the equality check.
	 */
	private String registered = "";
	private QdSdkDemo demo;
	private LoginViewDialog dialog;

	/** Starts the demo and opens the login dialog, listening in on its login callback and as the game's register callback. */
	private void open() {
		demo = startDemo();
		dialog = clickLogin(demo);
		// Hooked after clickLogin, so the callback it wraps is the one in CommMessage once the
		// dialog is open.
		calls = listenLogin();
		// The lambda appends the code and then the message, so (0, "mobile") becomes "0mobile".
		QdSdkManager.getInstance().registerCallback = (c, m) -> registered += c + m;
	}

	private void type(String id, String text) {
		((EditText) view(dialog, id)).setText(text);
	}

	/** Clicks, waiting first: the register views ignore a click within 1.5 s of the one before. */
	private void click(String id) throws InterruptedException {
		// 1600 ms leaves 100 ms of margin over the 1.5 s guard.
		Thread.sleep(1600);
		view(dialog, id).performClick();
	}

	/** The code of the SDK's send-code click, which must succeed. */
	private static String sms() {
		// Waits on the success toast instead of a fixed delay. lastSmsCode keeps the last match in
		// the log, so after several sends the newest code wins.
		waitFor(() -> "获取成功，验证码有效时间为1小时".equals(ShadowToast.getTextOfLatestToast()));
		return lastSmsCode();
	}

	private void assertLoggedIn(String name, String password) {
		// Waits for code 0 first, since calls.result is only read after the callback has fired.
		waitFor(() -> calls.code == 0);
		assertEquals(name, calls.result.userName);
		// The password must be the one typed or generated, stored under the account name.
		assertEquals(password, DBHelper.getInstance(demo).getAccountByName(name).user_password);
		assertEquals("0mobile", registered);
	}

	/** A2 */
	@Test
	public void oneKeyRegisterShowsTheNewPasswordAndLogsIn() {
		open();
		view(dialog, "new_user_zhuce").performClick();
		waitFor(() -> calls.code == 0);
		// DBHelper lists accounts newest first, so get(0) is the account that one-key registration
		// just stored.
		DBHelper.SDK_ACCOUNT account = DBHelper.getInstance(demo).getAllValidAccounts().get(0);
		// The toast text must carry the generated password, read back here from the database.
		assertTrue(ShadowToast.showedToast("首次注册，密码：" + account.user_password));
		assertLoggedIn(account.user_name, account.user_password);
	}

	/** A3 */
	@Test
	public void phoneRegisterWithSmsCode() throws InterruptedException {
		open();
		view(dialog, "guild_oneregister").performClick();
		type("guild_mobile_regist_user", "13800000001");
		click("guild_mobile_send_message");
		String code = sms();
		type("guild_mobile_login_password", "secret01");
		// "0" is a wrong code. The server refuses it, and the same fields are then retried with
		// the real code.
		type("guild_mobile_regist_mess", "0");
		click("guild_login_confirm_me");
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())); // the server's refusal, and nothing after it
		type("guild_mobile_regist_mess", code);
		click("guild_login_confirm_me");
		assertLoggedIn("13800000001", "secret01");
	}

	/** A4 (registerPhone 1) and A5 */
	@Test
	public void accountRegisterWithPhoneAndCode() throws InterruptedException {
		open();
		// registerPhone=1 makes the account register page the one asking for a phone and code
		// (RegisterAccountView). It is set after open() but before the clicks that open the page.
		standIn("settings", "registerPhone=1");
		view(dialog, "guild_oneregister").performClick();
		view(dialog, "guild_normal_regist1").performClick();
		waitFor(() -> page(dialog) instanceof RegisterAccountView);
		type("et_account", "player02");
		type("et_pass", "secret02");
		type("et_phone", "13800000002");
		click("bb_code_send");
		// sms() waits for the send to succeed and returns its code, which fills the code field.
		type("et_iden", sms());
		click("bb_register_confirm");
		assertLoggedIn("player02", "secret02");
	}

	/** A4 (registerPhone 0) and A6 */
	@Test
	public void accountRegisterWithoutPhone() throws InterruptedException {
		open();
		view(dialog, "guild_oneregister").performClick();
		view(dialog, "guild_normal_regist1").performClick();
		// Without the setting, the same clicks lead to the page without a phone field.
		waitFor(() -> page(dialog) instanceof RegisterAccountNoPhoneView);
		type("guild_login_username_et", "player03");
		type("guild_normal_regist_mess", "secret03");
		click("guild_login_confirm_me");
		assertLoggedIn("player03", "secret03");
	}
}
