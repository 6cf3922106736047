/*
 * Tests password login with its failures and server switches, leaving the dialog by back, and
 * logout followed by auto-login, all through the demo Activity. Each test opens the dialog with
 * open, which also records the login callback into the calls field, so that field follows the
 * dialog opened last. The server keeps accounts and settings across calls within a test and
 * startDemo resets them. later() spaces out submits, because the button ignores a click within 2 s
 * of the one before.
 */
package cn.selnetro.sdk.login;

import static cn.selnetro.sdk.TestSupport.api;
import static cn.selnetro.sdk.TestSupport.clickLogin;
import static cn.selnetro.sdk.TestSupport.listenLogin;
import static cn.selnetro.sdk.TestSupport.page;
import static cn.selnetro.sdk.TestSupport.standIn;
import static cn.selnetro.sdk.TestSupport.startDemo;
import static cn.selnetro.sdk.TestSupport.view;
import static cn.selnetro.sdk.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import cn.selnetro.sdk.QdSdkDemo;
import cn.selnetro.sdk.QdSdkManager;
import cn.selnetro.sdk.TestSupport.LoginCalls;
import cn.selnetro.sdk.common.utils.Md5;
import cn.selnetro.sdk.login.utils.DBHelper;
import cn.selnetro.sdk.login.view.BindPhoneMustView;
import cn.selnetro.sdk.login.view.RealViewMust;
import cn.selnetro.sdk.login.view.RegisterAccountNoPhoneView;
import cn.selnetro.sdk.utils.CommMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	/**
	 * Replaced on each open, and in the logout test by a fresh listener after the auto-login
	 * click.
	 */
	private LoginCalls calls;

	private LoginViewDialog open(QdSdkDemo demo) {
		LoginViewDialog dialog = clickLogin(demo);
		calls = listenLogin();
		return dialog;
	}

	/** The account player01 / secret01, made at the stand-in as by another device. */
	private static void account() {
		// The server stores the MD5 of secret01; login types the plain password.
		api("register", "\"username\":\"player01\",\"password\":\"" + Md5.md5Digest("secret01") + "\"");
	}

	private static void login(LoginViewDialog dialog, String name, String password) {
		((EditText) view(dialog, "guild_login_username_et")).setText(name);
		((EditText) view(dialog, "guild_login_password_et")).setText(password);
		view(dialog, "guild_login_submit_bt").performClick();
	}

	/** The submit button ignores a click within 2 s of the one before. */
	private static void later() throws InterruptedException {
		Thread.sleep(2100);
	}

	/** D2 (code 0), A1, M2. */
	@Test
	public void passwordLoginShowsPayPanelAndSendsRoleCreate() {
		QdSdkDemo demo = startDemo();
		account();
		// Gives player01 real-name data at the server, so the login below reports certification
		// status 1 with no real-name step.
		api("user_authenticate", "\"username\":\"player01\",\"password\":\"" + Md5.md5Digest("secret01")
				+ "\",\"realName\":\"张三\",\"idNumber\":\"110101199001011234\"");
		LoginViewDialog dialog = open(demo);
		// The name field takes email-style text; the next click must make the password field show
		// its text.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
				((EditText) view(dialog, "guild_login_username_et")).getInputType());
		view(dialog, "guide_passseen").performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
				((EditText) view(dialog, "guild_login_password_et")).getInputType());
		login(dialog, "player01", "secret01");
		waitFor(() -> calls.code == 0);

		assertEquals("player01", calls.result.userName);
		assertEquals("10001", calls.result.userId);
		// After login the demo hides its login button and message and shows the pay panel.
		assertEquals(View.GONE, view(demo, "testLoginModuleBtn").getVisibility());
		assertEquals(View.GONE, view(demo, "DemoMsg").getVisibility());
		assertEquals(View.VISIBLE, view(demo, "guild_demo_pay").getVisibility());
		// The account is saved locally with its plain password.
		assertEquals("secret01", DBHelper.getInstance(demo).getAccountByName("player01").user_password);
		assertEquals("1", QdSdkManager.getInstance().getCmCertStatus());
		// The role-create event reaches the server on its own schedule, so the event log is polled
		// until it holds an entry for game 1001 and player01.
		waitFor(() -> standIn("events", "").contains("\"event\":\"roleCreate\",\"gameid\":\"1001\",\"username\":\"player01\""));
	}

	/** A1: the checks before the request, the server's refusal, and the server's bind/real-name switches. */
	@Test
	public void loginMistakesToastAndServerSwitchesPickTheNextView() throws InterruptedException {
		QdSdkDemo demo = startDemo();
		account();
		LoginViewDialog dialog = open(demo);
		login(dialog, "", "secret01");
		// An empty name is refused before any request, so the toast is checked at once with no
		// wait.
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		ConnectivityManager cm = (ConnectivityManager) demo.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no network the login is also refused before a request; the saved network info is
		// restored right after.
		shadowOf(cm).setActiveNetworkInfo(null);
		later();
		login(dialog, "player01", "secret01");
		assertEquals("网络连接失败，请检查网络后重试", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(network);
		later();
		login(dialog, "player01", "wrong01");
		// A wrong password is refused by the server, so its toast is waited for.
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

		// With both switches on, the bind page comes first; back then leaves it.
		standIn("settings", "requireBind=1&requireReal=1");
		later();
		login(dialog, "player01", "secret01");
		waitFor(() -> page(dialog) instanceof BindPhoneMustView);
		dialog.onBackPressed();
		// Only requireBind is turned off; requireReal=1 from above still holds, so the next login
		// stops on the real-name page.
		standIn("settings", "requireBind=0");
		later();
		login(dialog, "player01", "secret01");
		waitFor(() -> page(dialog) instanceof RealViewMust);
		// No step completed a login, so the callback never ran and calls.code keeps 99.
		assertEquals(99, calls.code);
	}

	/** D2 (code -2): phone register, account register, phone register again, then back. */
	@Test
	public void backUntilTheStackIsEmptyQuitsWithToast() {
		QdSdkDemo demo = startDemo();
		LoginViewDialog dialog = open(demo);
		view(dialog, "guild_oneregister").performClick();
		view(dialog, "guild_normal_regist1").performClick();
		waitFor(() -> page(dialog) instanceof RegisterAccountNoPhoneView);
		view(dialog, "guild_mobile_regist1").performClick();
		dialog.onBackPressed();

		// Leaving the dialog reports -2 to the game, the demo shows its quit toast and the dialog
		// reference is cleared.
		assertEquals(-2, calls.code);
		assertEquals("Demo: 退出登录模块", ShadowToast.getTextOfLatestToast());
		assertNull(CommMessage.loginViewDialog);
	}

	/** D4, and A1's auto-login with the saved account. */
	@Test
	public void logoutHidesPayPanelAndTheSavedAccountLogsInAgain() {
		QdSdkDemo demo = startDemo();
		// One tap on new_user_zhuce ends in a successful login under a name the test did not
		// choose, kept for the check after auto-login.
		view(open(demo), "new_user_zhuce").performClick();
		waitFor(() -> calls.code == 0);
		String name = calls.result.userName;

		view(demo, "user_logout").performClick();
		// Logout is waited for: the pay panel hides and the login button shows again.
		waitFor(() -> view(demo, "guild_demo_pay").getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, view(demo, "testLoginModuleBtn").getVisibility());

		CommMessage.canAutoLogin = true; // once per start of the game
		view(demo, "testLoginModuleBtn").performClick();
		// The login request runs on a background thread, so a listener installed just after the
		// click still catches its callback with the saved account's name.
		calls = listenLogin();
		waitFor(() -> calls.code == 0);
		assertEquals(name, calls.result.userName);
	}
}
