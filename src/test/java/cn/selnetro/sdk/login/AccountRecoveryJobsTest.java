/*
 * Exercises two account recovery paths through the login dialog against the test server. The first
 * registers a phone-bound account through TestSupport.api, finds it by phone with an SMS code,
 * resets its password from the account list and logs in with the new one. The second saves two
 * accounts locally, picks one from the drop-down, deletes the other and logs in. Both record the
 * game's login callback right after the dialog opens and wait on the main looper while the SDK's
 * requests run on background threads.
 */
package cn.selnetro.sdk.login;

import static cn.selnetro.sdk.TestSupport.api;
import static cn.selnetro.sdk.TestSupport.clickLogin;
import static cn.selnetro.sdk.TestSupport.lastSmsCode;
import static cn.selnetro.sdk.TestSupport.listenLogin;
import static cn.selnetro.sdk.TestSupport.page;
import static cn.selnetro.sdk.TestSupport.startDemo;
import static cn.selnetro.sdk.TestSupport.timers;
import static cn.selnetro.sdk.TestSupport.view;
import static cn.selnetro.sdk.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.selnetro.sdk.QdSdkDemo;
import cn.selnetro.sdk.TestSupport.LoginCalls;
import cn.selnetro.sdk.common.utils.Md5;
import cn.selnetro.sdk.common.utils.ResUtil;
import cn.selnetro.sdk.login.utils.AccountHelper;
import cn.selnetro.sdk.login.utils.DBHelper;
import cn.selnetro.sdk.login.view.AccountListViewNew;
import cn.selnetro.sdk.login.view.FindPassMain;
import cn.selnetro.sdk.login.view.LoginView;
import cn.selnetro.sdk.login.view.ResetPassView;
import cn.selnetro.sdk.utils.CommMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AccountRecoveryJobsTest {

	private static void type(LoginViewDialog dialog, String id, String text) {
		((EditText) view(dialog, id)).setText(text);
	}

	private static String text(LoginViewDialog dialog, String id) {
		return ((TextView) view(dialog, id)).getText().toString();
	}

	/** The rows of a list, laid out as they would be on screen. */
	private static ListView rows(View list) {
		// populateItems makes the ListView build its row views from the adapter;
		// findItemContainingText and clickFirstItemContainingText search those rows, which a list
		// never laid out does not yet have.
		shadowOf((ListView) list).populateItems();
		return (ListView) list;
	}

	@Test
	public void findAccountByPhoneResetsPasswordAndLogsInWithIt() throws Exception {
		QdSdkDemo demo = startDemo();
		// Asks the server directly for a register SMS code and reads it from data.smsCode in the
		// reply, because registering with a bound phone needs a valid code.
		String code = new JSONObject(api("send_sms_code", "\"cellphone\":\"13800000007\",\"scene\":\"register\""))
				.getJSONObject("data").getString("smsCode");
		// The server is given the MD5 digest of the password, never the plain text.
		api("register_bind_cellphone", "\"username\":\"player07\",\"password\":\"" + Md5.md5Digest("oldpass7")
				+ "\",\"cellphone\":\"13800000007\",\"smsCode\":\"" + code + "\"");
		LoginViewDialog dialog = clickLogin(demo);
		// Installed after the dialog opens and before any login, so calls.code keeps its initial
		// 99 until the SDK reports.
		LoginCalls calls = listenLogin();

		view(dialog, "guild_pass_down").performClick();
		assertTrue(page(dialog) instanceof FindPassMain);
		type(dialog, "guild_findpass_main_phone", "13800000007");
		// Timer threads alive before the send; the set difference taken after it holds only the
		// countdown the send button started.
		Set<Thread> before = timers();
		view(dialog, "guild_findpass_main_send_mess").performClick();
		// The success toast marks the reply to the send request; only after it can lastSmsCode
		// find the code in the request log.
		waitFor(() -> "获取成功，验证码有效时间为1小时".equals(ShadowToast.getTextOfLatestToast()));
		Set<Thread> countdown = timers();
		countdown.removeAll(before);
		type(dialog, "guild_findpass_main_mess", lastSmsCode());
		view(dialog, "guild_findpass_main_confirm").performClick();
		// A correct code leads to the list of accounts bound to that phone.
		waitFor(() -> page(dialog) instanceof AccountListViewNew);
		waitFor(() -> countdown.stream().noneMatch(Thread::isAlive)); // the confirm's countdown replaces it

		// Finds player07's row and taps its phonetext view, which opens the reset page for that
		// account.
		View row = shadowOf(rows(view(dialog, "list_item"))).findItemContainingText("player07");
		row.findViewById(ResUtil.getId(demo, "phonetext")).performClick();
		assertTrue(page(dialog) instanceof ResetPassView);
		// guild_passseen switches the new-password field, which reuses the login page's username
		// id, to visible text.
		view(dialog, "guild_passseen").performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
				((EditText) view(dialog, "guild_login_username_et")).getInputType());
		type(dialog, "guild_login_username_et", "newpass7");
		view(dialog, "login").performClick();
		// After the reset the dialog is back on the login page with the new password filled in;
		// the wait covers both, since neither is there right after the click.
		waitFor(() -> page(dialog) instanceof LoginView && "newpass7".equals(text(dialog, "guild_login_password_et")));
		assertEquals("player07", text(dialog, "guild_login_username_et"));

		view(dialog, "guild_login_submit_bt").performClick();
		waitFor(() -> calls.code == 0);
		assertEquals("player07", calls.result.userName);
		// The locally saved account's password was updated to the new one.
		assertEquals("newpass7", DBHelper.getInstance(demo).getAccountByName("player07").user_password);
	}

	@Test
	public void savedAccountPickedFromDropDownLogsInAndDeletedOneIsGone() {
		QdSdkDemo demo = startDemo();
		long time = 1000; // player11b was used last
		for (String name : new String[] {"player11a", "player11b"}) {
			api("register", "\"username\":\"" + name + "\",\"password\":\"" + Md5.md5Digest(name + "pw") + "\"");
			// Each account is saved with a last-used time one above the previous, 1000 then 1001,
			// so player11b is the newest and shows in the name field.
			AccountHelper.updateLocalAccounts(new AccountHelper.Local_Account(name, name + "pw", 1, time++));
		}
		CommMessage.canAutoLogin = false; // this run's one auto-login is spent, the last player logged out
		CommMessage.currentUserName = "";
		LoginViewDialog dialog = clickLogin(demo);
		LoginCalls calls = listenLogin();
		assertEquals("player11b", text(dialog, "guild_login_username_et"));

		// The drop-down button opens a PopupWindow whose content view is the account list; its
		// rows are populated before one is clicked.
		view(dialog, "guild_login_down").performClick();
		ListView list = rows(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
		shadowOf(list).clickFirstItemContainingText("player11a");
		// Picking a row fills in that account's saved password.
		assertEquals("player11apw", text(dialog, "guild_login_password_et"));

		view(dialog, "guild_login_down").performClick();
		// Reopens the drop-down on the same list and taps the delete icon in player11b's row; the
		// confirm button of the dialog that then opens removes it.
		shadowOf(rows(list)).findItemContainingText("player11b").findViewById(ResUtil.getId(demo, "guild_account_dele")).performClick();
		ShadowDialog.getLatestDialog().findViewById(ResUtil.getId(demo, "guild_delete_confirm_btn")).performClick();
		// Only player11a remains saved, and it stays in the name field.
		assertEquals(1, DBHelper.getInstance(demo).getAllValidAccounts().size());
		assertEquals("player11a", DBHelper.getInstance(demo).getAllValidAccounts().get(0).user_name);
		assertEquals("player11a", text(dialog, "guild_login_username_et"));

		view(dialog, "guild_login_submit_bt").performClick();
		waitFor(() -> calls.code == 0);
		assertEquals("player11a", calls.result.userName);
	}
}
