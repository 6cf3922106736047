/*
 * Covers the steps the server can demand after a password login, real-name verification and phone
 * binding, along with real-name from the login screen, the customer service buttons and binding on
 * server selection. Server behaviour is switched per test by posting requireReal or requireBind to
 * the server's settings after startDemo has reset them. Accounts are created there with the MD5 of
 * name plus pw, which the login helper types in plain. Tests then type into fields, tap buttons
 * and wait on the dialog's top page, on toasts or on the recorded login callback.
 */
package cn.selnetro.sdk.login;

import static cn.selnetro.sdk.TestSupport.api;
import static cn.selnetro.sdk.TestSupport.clickLogin;
import static cn.selnetro.sdk.TestSupport.lastSmsCode;
import static cn.selnetro.sdk.TestSupport.listenLogin;
import static cn.selnetro.sdk.TestSupport.page;
import static cn.selnetro.sdk.TestSupport.standIn;
import static cn.selnetro.sdk.TestSupport.startDemo;
import static cn.selnetro.sdk.TestSupport.timers;
import static cn.selnetro.sdk.TestSupport.view;
import static cn.selnetro.sdk.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import cn.selnetro.sdk.QdSdkDemo;
import cn.selnetro.sdk.QdSdkManager;
import cn.selnetro.sdk.TestSupport.LoginCalls;
import cn.selnetro.sdk.common.utils.Md5;
import cn.selnetro.sdk.common.utils.ResUtil;
import cn.selnetro.sdk.login.view.BindPhoneMustView;
import cn.selnetro.sdk.login.view.FindPassMain;
import cn.selnetro.sdk.login.view.LoginView;
import cn.selnetro.sdk.login.view.RealMainCompleteView;
import cn.selnetro.sdk.login.view.RealViewMust;
import cn.selnetro.sdk.utils.CommMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class BindAndRealJobsTest {

	/**
	 * The ID number typed into both real-name forms.
	 */
	private static final String ID = "11010519491231002X";

	/**
	 * Registers name with password name followed by pw, sent as its MD5 digest.
	 */
	private static void account(String name) {
		api("register", "\"username\":\"" + name + "\",\"password\":\"" + Md5.md5Digest(name + "pw") + "\"");
	}

	private static void type(LoginViewDialog dialog, String id, String text) {
		((EditText) view(dialog, id)).setText(text);
	}

	/**
	 * Types the name and the matching name plus pw password made by account, then submits.
	 */
	private static void login(LoginViewDialog dialog, String name) {
		type(dialog, "guild_login_username_et", name);
		type(dialog, "guild_login_password_et", name + "pw");
		view(dialog, "guild_login_submit_bt").performClick();
	}

	/** The demo, logged in with a new account. */
	private static QdSdkDemo loggedIn(String name) {
		QdSdkDemo demo = startDemo();
		account(name);
		LoginViewDialog dialog = clickLogin(demo);
		LoginCalls calls = listenLogin();
		login(dialog, name);
		waitFor(() -> calls.code == 0);
		return demo;
	}

	/**
	 * Waits for the latest toast to match, because toasts follow replies that arrive on background
	 * threads.
	 */
	private static void toast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void realNameAfterLoginCompletesTheLogin() {
		QdSdkDemo demo = startDemo();
		// Set after startDemo, since startDemo resets the server's settings.
		standIn("settings", "requireReal=1");
		account("player08");
		LoginViewDialog dialog = clickLogin(demo);
		LoginCalls calls = listenLogin();
		login(dialog, "player08");
		// The correct password does not end the login: the real-name page comes on top and the
		// callback keeps 99 until it is confirmed.
		waitFor(() -> page(dialog) instanceof RealViewMust);

		type(dialog, "guild_real_name", "张三");
		type(dialog, "guild_real_iden", ID);
		view(dialog, "cc_real_confirm").performClick();
		// Confirming completes the login: callback code 0, certification status 1 and the dialog
		// reference cleared.
		waitFor(() -> calls.code == 0);
		assertEquals("player08", calls.result.userName);
		assertEquals("1", QdSdkManager.getInstance().getCmCertStatus());
		assertNull(CommMessage.loginViewDialog);
	}

	@Test
	public void realNameFromLoginScreenIsKeptByTheServer() {
		QdSdkDemo demo = startDemo();
		standIn("settings", "requireReal=1");
		account("player09");
		LoginViewDialog dialog = clickLogin(demo);
		LoginCalls calls = listenLogin();
		// This button opens RealMainCompleteView, the real-name form that also takes account name
		// and password.
		view(dialog, "find_main_password").performClick();
		assertTrue(page(dialog) instanceof RealMainCompleteView);

		type(dialog, "guild_usernmae_main_line", "player09");
		type(dialog, "guild_password_main_line", "player09pw");
		type(dialog, "guild_real_main_line", "李四");
		type(dialog, "guild_real_main_prople", ID);
		view(dialog, "guild_real_main_confirm").performClick();
		// Success returns to the login page with the real-name success toast.
		waitFor(() -> page(dialog) instanceof LoginView);
		assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());

		// verified now, so requireReal asks no real-name step
		login(dialog, "player09");
		waitFor(() -> calls.code == 0);
		assertEquals("player09", calls.result.userName);
	}

	@Test
	public void bindPhoneAfterLoginAndItsCancelPaths() {
		QdSdkDemo demo = startDemo();
		CommMessage.canAutoLogin = false; // this run's one auto-login is spent
		account("player10");
		// 2 offers binding but lets it be skipped, while 1, set below, makes it required.
		standIn("settings", "requireBind=2");
		LoginViewDialog dialog = clickLogin(demo);
		// Each clickLogin opens a new dialog, so each gets its own listener right after it opens.
		LoginCalls skipped = listenLogin();
		login(dialog, "player10");
		waitFor(() -> page(dialog) instanceof BindPhoneMustView);
		view(dialog, "guild_bindmobile_cancle_main").performClick(); // binding offered: skipped
		waitFor(() -> skipped.code == 0);
		assertEquals("player10", skipped.result.userName);

		standIn("settings", "requireBind=1");
		LoginViewDialog again = clickLogin(demo);
		LoginCalls calls = listenLogin();
		view(again, "guild_login_submit_bt").performClick(); // the saved account
		waitFor(() -> page(again) instanceof BindPhoneMustView);
		view(again, "guild_bindmobile_cancle_main").performClick(); // binding required: back to login
		// A required bind that is cancelled drops back to the login page with a toast and no
		// callback.
		assertTrue(page(again) instanceof LoginView);
		assertEquals("未绑定手机，请重新登录", ShadowToast.getTextOfLatestToast());

		view(again, "guild_login_submit_bt").performClick();
		waitFor(() -> page(again) instanceof BindPhoneMustView);
		// Binding a phone with the code the SDK requested completes the login; showedToast checks
		// every toast shown, not only the latest.
		type(again, "guild_bindmobile_mobile_main", "13800000010");
		view(again, "guild_bindmobile_send_message_main").performClick();
		toast("获取成功，验证码有效时间为1小时");
		type(again, "guild_bindmobile_mess_main", lastSmsCode());
		view(again, "guild_bindmobile_confirm_main").performClick();
		waitFor(() -> calls.code == 0);
		assertEquals("player10", calls.result.userName);
		assertTrue(ShadowToast.showedToast("绑定成功"));
	}

	@Test
	public void customerServiceButtonsOpenTheChat() {
		QdSdkDemo demo = startDemo();
		LoginViewDialog dialog = clickLogin(demo);
		view(dialog, "guild_customserver").performClick();
		// Both buttons show the same chat toast naming game and channel; ShadowToast.reset clears
		// the first so the second check can only pass from the second button.
		assertEquals("在线客服（游戏 1001，渠道 144）", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		view(dialog, "guild_pass_down").performClick();
		assertTrue(page(dialog) instanceof FindPassMain);
		view(dialog, "guild_webus").performClick();
		assertEquals("在线客服（游戏 1001，渠道 144）", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void selectServerBindsAPhoneOnlyWhenSelected() {
		QdSdkDemo demo = loggedIn("player13");

		// Holds the last callback code; a one-element array so the lambda can write it.
		int[] got = {0};
		QdLoginCallback game = (c, d, r) -> got[0] = c;
		// With select-bind off, SelecServerAction reports 11 at once and starts no Activity.
		CommMessage.SetSelectBind(false);
		QdSdkManager.getInstance().SelecServerAction(demo, game);
		assertEquals(11, got[0]);
		assertNull(shadowOf(demo).getNextStartedActivity());

		got[0] = 0;
		CommMessage.SetSelectBind(true);
		QdSdkManager.getInstance().SelecServerAction(demo, game);
		// With it on, the SDK starts ServerBindMobileActivity; built from that Intent, it shows
		// the logged-in account name.
		Activity bind = Robolectric.buildActivity(ServerBindMobileActivity.class, shadowOf(demo).getNextStartedActivity())
				.setup().get();
		assertEquals("player13", ((EditText) bind.findViewById(ResUtil.getId(demo, "guild_bindmobile_main_user"))).getText().toString());
		((EditText) bind.findViewById(ResUtil.getId(demo, "guild_bindmobile_mobile_main"))).setText("13800000013");
		bind.findViewById(ResUtil.getId(demo, "guild_bindmobile_send_message_main")).performClick();
		// This screen's send toast differs from the login dialog's.
		toast("验证码已发送");
		((EditText) bind.findViewById(ResUtil.getId(demo, "guild_bindmobile_mess_main"))).setText(lastSmsCode());
		bind.findViewById(ResUtil.getId(demo, "guild_bindmobile_confirm_main")).performClick();
		// A successful bind still reports 11 to the game, toasts and finishes the Activity.
		waitFor(() -> got[0] == 11);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		assertTrue(bind.isFinishing());
	}

	@Test
	public void selectServerBindKeepsOneCountdownWhenSendIsTappedTwice() {
		QdSdkDemo demo = loggedIn("player14");

		CommMessage.SetSelectBind(true);
		QdSdkManager.getInstance().SelecServerAction(demo, (c, d, r) -> { });
		Activity bind = Robolectric.buildActivity(ServerBindMobileActivity.class, shadowOf(demo).getNextStartedActivity())
				.setup().get();
		((EditText) bind.findViewById(ResUtil.getId(demo, "guild_bindmobile_mobile_main"))).setText("13800000014");
		View send = bind.findViewById(ResUtil.getId(demo, "guild_bindmobile_send_message_main"));
		Set<Thread> before = timers();
		// Counts toasts and timer threads from before the taps, so only those the two sends cause
		// are compared.
		int toasts = ShadowToast.shownToastCount();
		send.performClick();
		send.performClick(); // tapped again before the first reply came
		waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
		// Each tap gets a reply toast, yet only one new timer thread may be alive once both have
		// answered.
		waitFor(() -> timers().stream().filter(t -> !before.contains(t)).count() == 1);
	}
}
