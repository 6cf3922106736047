/*
 * Checks rules that need no dialog. It covers how LoginSwitchManage routes the bind and real-name
 * steps from three switches, and how DBHelper stores accounts by name. It also covers Checker's
 * input rules, the JSON that HttpReq's private maptojson builds from a guild request map, and
 * DeviceHelper returning a device id. Robolectric supplies the Application context and the
 * shadowed external storage. The one private method is reached by reflection.
 */
package cn.selnetro.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import cn.selnetro.sdk.common.utils.LoginSwitchManage;
import cn.selnetro.sdk.common.utils.Md5;
import cn.selnetro.sdk.entity.GuildBaseInfo;
import cn.selnetro.sdk.login.utils.Checker;
import cn.selnetro.sdk.login.utils.DBHelper;
import cn.selnetro.sdk.login.utils.DeviceHelper;
import cn.selnetro.sdk.login.utils.HttpReq;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/** need_bind authenticate_flag result_authenticate bind_equal_real must_ccreal */
	private static String route(int openCellphone, String isAdult, int openAuthenticate) {
		// LoginSwitchManage is a singleton. calculForSign overwrites its result fields, which
		// route reads back in the order listed above.
		LoginSwitchManage m = LoginSwitchManage.getInstance();
		m.calculForSign(openCellphone, isAdult, openAuthenticate);
		return m.result_need_bind + " " + m.authenticate_flag + " " + m.result_authenticate + " "
				+ m.result_bind_equal_real + " " + m.result_must_ccreal;
	}

	@Test
	public void loginSwitchRouting() {
		assertEquals("1 0 0 false false", route(1, "0", 0)); // must bind
		assertEquals("2 0 0 false false", route(2, "1", 0)); // may bind
		assertEquals("0 0 0 false false", route(7, "0", 0)); // unknown bind value: none
		assertEquals("0 1 1 false false", route(0, "0", 1)); // real-name required
		assertEquals("0 2 3 false false", route(0, "x", 2)); // offered; isAdult not a number = not verified
		assertEquals("0 2 3 false true", route(0, "0", 3)); // offered, skipping it is pointed out
		assertEquals("0 0 0 false false", route(0, "2", 1)); // verified (minor): no step
		assertEquals("1 1 1 true false", route(1, "0", 4)); // phone counts as real-name, still to bind
		assertEquals("0 0 0 true false", route(0, "0", 4)); // phone counts as real-name, bound
	}

	@Test
	public void accountsRoundTripThroughDbByName() {
		// A new DBHelper built directly on the application, not the singleton that AccountHelper
		// uses.
		DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
		DBHelper.SDK_ACCOUNT acc = new DBHelper.SDK_ACCOUNT();
		// The name mixes Chinese, a middle dot, an apostrophe, quotes, space, + / and =. It must
		// come back unchanged through the table's encoding and the lookup by name.
		acc.user_name = "玩家·一号 O'Neil \"+/=\"";
		acc.user_password = "密码?>>~ 1";
		acc.user_id = "10001";
		db.insertNewAccount(acc);
		// A second account, so that invalidating the first can be seen to leave exactly one valid
		// account.
		db.insertNewAccount(account("player02"));

		DBHelper.SDK_ACCOUNT found = db.getAccountByName(acc.user_name);
		assertEquals(acc.user_name, found.user_name);
		assertEquals("密码?>>~ 1", found.user_password);
		assertEquals("10001", found.user_id);
		// Presence goes by name: a name never stored is reported absent.
		assertTrue(db.isAccountPresent(acc));
		assertFalse(db.isAccountPresent(account("玩家·二号")));

		acc.user_password = ""; // an update without a password keeps the stored one
		db.updateAccount(acc);
		assertEquals("密码?>>~ 1", db.getAccountByName(acc.user_name).user_password);
		// After this, only player02 is listed among the valid accounts.
		db.setAccountInvalid(acc.user_name);
		assertEquals(1, db.getAllValidAccounts().size());
		assertEquals("player02", db.getAllValidAccounts().get(0).user_name);

		DBHelper.SDK_ACCOUNT absent = account("player03"); // no password and not stored: nothing to update
		absent.user_password = "";
		// updateAccount returns the number of rows changed, which is 0 for an account that was
		// never stored.
		assertEquals(0, db.updateAccount(absent));
	}

	/**
	 * The user_id is left at its default; only the name and a fixed password are set.
	 */
	private static DBHelper.SDK_ACCOUNT account(String name) {
		DBHelper.SDK_ACCOUNT a = new DBHelper.SDK_ACCOUNT();
		a.user_name = name;
		a.user_password = "secret1";
		return a;
	}

	@Test
	public void checkerRules() {
		Context c = RuntimeEnvironment.getApplication();
		// "Player01" is 8 letters and digits. "player_1" fails on the underscore, "p@ss-1" passes
		// as 6 non-space characters, "pass 12" fails on the space, and "12812345678" fails because
		// its second digit, 2, is outside 3-9.
		assertEquals(Checker.IS_OK, Checker.checkUsername("Player01", c));
		assertEquals("请输入账号", Checker.checkUsername("", c));
		assertEquals("账号须为6-20位字母或数字", Checker.checkUsername("player_1", c));
		assertEquals(Checker.IS_OK, Checker.checkPassword("p@ss-1", c));
		assertEquals("请输入密码", Checker.checkPassword("", c));
		assertEquals("密码须为6-20位字符，不能包含空格", Checker.checkPassword("pass 12", c));
		assertEquals(Checker.IS_OK, Checker.checkPhoneNumber("19912345678", c));
		assertEquals("请输入手机号码", Checker.checkPhoneNumber("", c));
		assertEquals("请输入正确的手机号码", Checker.checkPhoneNumber("12812345678", c));
		// Two Chinese parts joined by a middle dot pass. A single character is too short, and
		// Latin letters fail the pattern.
		assertTrue(Checker.checkRealName("买买提·艾力"));
		assertFalse(Checker.checkRealName("张"));
		assertFalse(Checker.checkRealName("Zhang San"));
		// A lowercase x passes because the id is upper-cased first. Worked check: the weighted sum
		// of the first 17 digits is 167, and 167 % 11 = 2. ID_CHECK_CODES.charAt(2) is 'X', so a
		// final 1 fails on the next line.
		assertTrue(Checker.checkIdCardNumber("11010519491231002x"));
		assertFalse(Checker.checkIdCardNumber("110105194912310021")); // wrong check digit
		assertFalse(Checker.checkIdCardNumber("11010519490230002X")); // no 30 February
		// The birth date taken from the id is "19" + "491231" = 19491231, a real date. The next
		// case has month 13, which the strict parser rejects.
		assertTrue(Checker.checkIdCardNumber("110105491231002")); // old 15-digit form
		assertFalse(Checker.checkIdCardNumber("110105491331002"));
	}

	@Test
	public void guildRequestJsonNestsDataAndKeepsTheSignedText() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		// Sets game id "1001", channel id "144" and key "key". The assertions below expect these
		// values in gameid, channelid and the sign.
		GuildBaseInfo.getInstance().init(c, "1001", "144", "key", "", "", true);
		Map<String, String> map = GuildBaseInfo.getInstance().getRealRequestParamGuild(c, "李四·买买提", "11010519491231002X",
				"player01", "secret1", "user_authenticate");
		// maptojson is private and static, so it is invoked by reflection with a null target.
		Method maptojson = HttpReq.class.getDeclaredMethod("maptojson", Map.class);
		maptojson.setAccessible(true);
		JSONObject json = new JSONObject((String) maptojson.invoke(null, map));

		JSONObject data = json.getJSONObject("data");
		// data is nested as a JSON object equal to the map's data string parsed, not kept as a
		// quoted string.
		assertEquals(new JSONObject(map.get("data")).toString(), data.toString());
		assertEquals("李四·买买提", data.getString("realName"));
		// The password is sent as the MD5 digest of the plain one.
		assertEquals(Md5.md5Digest("secret1"), data.getString("password"));
		assertEquals("user_authenticate", json.getString("action"));
		assertEquals("1001", json.getString("gameid"));
		assertEquals("144", json.getString("channelid"));
		// The sign is MD5 over the data text, the time and the key, so it only verifies if the
		// signed data text is what gets sent.
		assertEquals(Md5.md5Digest(map.get("data") + json.getString("time") + "key"), json.getString("sign"));
		// Six keys in all: data, action, gameid, channelid, time and sign.
		assertEquals(6, json.length());

		// the same request in hash order, its data holding characters that JSON escapes
		Map<String, String> hashed = new HashMap<String, String>(map);
		// With the map in HashMap order and a realName holding =, a space and quotes, data must
		// still parse to the same object, and action and the key count must be unchanged.
		hashed.put("data", new JSONObject(map.get("data")).put("realName", "A=B \"C\"").toString());
		json = new JSONObject((String) maptojson.invoke(null, hashed));
		assertEquals(new JSONObject(hashed.get("data")).toString(), json.getJSONObject("data").toString());
		assertEquals("user_authenticate", json.getString("action"));
		assertEquals(6, json.length());
	}

	@Test
	public void deviceIdIsKeptFromTheFirstWrite() {
		// External storage is reported as mounted before the id is written and read back.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DeviceHelper.updateDeviceid("device-0001");
		assertEquals("device-0001", DeviceHelper.getDeviceid());
	}
}
