package cn.selnetro.sdk.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import cn.selnetro.sdk.QdSdkManager;
import cn.selnetro.sdk.common.utils.Md5;
import cn.selnetro.sdk.utils.CommMessage;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * The game's platform data (from init), the device identifiers, the current account, and the
 * builders of the platform requests.
 *
 * A request for HttpReq.doGuildRequest is a LinkedHashMap: first "data", the compact JSON text of the
 * call's fields, then the flat entries action, gameid, channelid, time and sign
 * (md5 of data + time + loginkey). HttpReq.maptojson turns it into {"data":{...},"action":...},
 * with data as the object of that text and the entries in their order. Passwords are sent as their
 * md5, text given by the game (pay and role data) as URL-safe Base64 of its UTF-8 without padding.
 */
public class GuildBaseInfo {

	public static boolean isGuildLogin = false;
	/** 0 WeChat H5 pay (weixinWap), 1 WeChat mini-program pay (miniPrograms) */
	public static int wxorMiniProPayType = 0;

	private static String acctName;
	private static String acctUserId;
	private static String acctPwd;

	Context context;
	String gameid;
	String channelid;
	String loginkey;
	String dock;
	String gameserverid;
	boolean useTestEnv;

	private final Map<String, String> deviceSign = new HashMap<String, String>();
	private Map<String, String> loginAuMess;
	private String yuanUser;
	private String yuanPassword;

	public static GuildBaseInfo getInstance() {
		return GuildBaseInfoHolder.instance;
	}

	private static class GuildBaseInfoHolder {
		private static GuildBaseInfo instance = new GuildBaseInfo();
	}

	public void init(Context ctx, String gameid, String channelid, String loginkey, String dock,
			String gameserverid, boolean useTestEnv) {
		this.context = ctx == null ? null : ctx.getApplicationContext();
		if (this.context == null) {
			this.context = ctx;
		}
		this.gameid = gameid;
		this.channelid = channelid;
		this.loginkey = loginkey;
		this.dock = dock;
		this.gameserverid = gameserverid;
		this.useTestEnv = useTestEnv;
	}

	/** null when the key was never set */
	public String getDeviceSignWithK(String k) {
		return deviceSign.get(k);
	}

	public void setDeviceSignWithKV(String k, String v) {
		deviceSign.put(k, v);
	}

	/**
	 * The Wi-Fi MAC where Android still gives it (WifiManager, then the wlan0 interface); otherwise,
	 * as on Android 6 and later, the stable device id of deviceId().
	 */
	public String getLocalMacAddress(Context ctx) {
		String mac = null;
		try {
			WifiManager wm = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			if (wm != null && wm.getConnectionInfo() != null) {
				mac = wm.getConnectionInfo().getMacAddress();
			}
		} catch (Exception e) {
			// no ACCESS_WIFI_STATE permission or no Wi-Fi service
		}
		if (mac == null || mac.equals("") || mac.equals("02:00:00:00:00:00")) {
			mac = null;
			try {
				for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
					byte[] hw = ni.getHardwareAddress();
					if (ni.getName().equalsIgnoreCase("wlan0") && hw != null && hw.length > 0) {
						StringBuilder sb = new StringBuilder();
						for (byte b : hw) {
							sb.append(String.format("%02x:", b));
						}
						mac = sb.substring(0, sb.length() - 1);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mac != null ? mac : deviceId(ctx);
	}

	/**
	 * The IMEI where the app may read it (READ_PHONE_STATE, before Android 10); otherwise the stable
	 * device id of deviceId().
	 */
	public String getIMEI(Context ctx) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				imei = tm.getDeviceId();
			}
		} catch (Exception e) {
			// SecurityException without the permission or on Android 10 and later
		}
		return imei != null && !imei.equals("") ? imei : deviceId(ctx);
	}

	/** Settings.Secure.ANDROID_ID, or else a random id made once and kept in preferences. */
	private String deviceId(Context ctx) {
		String id = null;
		try {
			id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (id != null && !id.equals("")) {
			return id;
		}
		SharedPreferences sp = ctx.getSharedPreferences("guild_device", Context.MODE_PRIVATE);
		id = sp.getString("device_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("device_id", id).commit();
		}
		return id;
	}

	/** The account logged in or registered last. */
	public static void setAcctsInfo(String name, String userId, String pwd) {
		acctName = name;
		acctUserId = userId;
		acctPwd = pwd;
	}

	public String getUserName() {
		return acctName == null ? "" : acctName;
	}

	/** Account kept for the real-name or phone-binding step that follows a login or register. */
	public void SetLoginAuMess(String user, String pwd, String authenticate) {
		loginAuMess = new HashMap<String, String>();
		loginAuMess.put("plat_user_name", user);
		loginAuMess.put("password", pwd);
		loginAuMess.put("authenticate", authenticate);
	}

	/** null when unset or after clearLogMap() */
	public Map<String, String> GetLoginAuMess() {
		return loginAuMess;
	}

	public void clearLogMap() {
		loginAuMess = null;
	}

	/** The one-key registered account (name and first password). */
	public void setYuanUP(String user, String pwd) {
		yuanUser = user;
		yuanPassword = pwd;
	}

	public String getYuanpfusername() {
		return yuanUser;
	}

	public String getYuanpassword() {
		return yuanPassword;
	}

	/** 账号密码登录 */
	public Map<String, String> buildParamsGuild(Context ctx, String user, String pwd) {
		return getOneKeyMaybeNoPassParamGuild(ctx, user, pwd, "login");
	}

	/**
	 * Login; with no password the hashed one the server gave at one-key registration
	 * (CommMessage.sOnekeyPw) is sent.
	 */
	public Map<String, String> getOneKeyMaybeNoPassParamGuild(Context ctx, String user, String pwd, String action) {
		return guildParams(ctx, action, "username", user, "password", pwdHash(pwd));
	}

	/** 一键注册: the server makes the account; the uniqueId it gave before is sent back. */
	public Map<String, String> OneKeyRegisterParamsGuild(Context ctx, String action) {
		String uniqueId = context == null ? "" : context.getSharedPreferences("guilduniq", Context.MODE_PRIVATE)
				.getString("uniqueId", "");
		return guildParams(ctx, action, "uniqueId", uniqueId);
	}

	/** SMS code to a phone; scene is what the code is for (register, registerBindAccount, cellphoneUserList). */
	public Map<String, String> getRegisterSmsCodeParamsGuide(Context ctx, String phone, String scene) {
		return guildParams(ctx, "send_sms_code", "scene", scene, "cellphone", phone);
	}

	/** SMS code for binding a phone to an account, which the server checks first. */
	public Map<String, String> getSmscodeParamsWithPassGuide(Context ctx, String phone, String scene, String user, String pwd) {
		return guildParams(ctx, "send_sms_code", "scene", scene, "cellphone", phone,
				"username", user != null ? user : acctName, "password", pwdHash(pwd != null ? pwd : acctPwd));
	}

	/**
	 * Phone, password and SMS code: cellphone_register (username is the phone), register_bind_cellphone
	 * (a named account bound to the phone), reset_user_password (username is the account to reset).
	 */
	public Map<String, String> getQuickRegisterParamsGuild(Context ctx, String phone, String pwd, String smsCode,
			String action, String user) {
		return guildParams(ctx, action, "cellphone", phone, "password", pwdHash(pwd), "smsCode", smsCode,
				"username", user);
	}

	/** Asks which register panel to show (data.switch_register_panel). */
	public Map<String, String> getNeedPhoneRegisterParamsGuide(Context ctx) {
		return guildParams(ctx, "register_panel");
	}

	public Map<String, String> getRegisterNoPhoneparamsGuild(Context ctx, String user, String pwd, String action) {
		return guildParams(ctx, action, "username", user, "password", pwdHash(pwd));
	}

	/** The accounts of a phone (data.usernameList), after its SMS code. */
	public Map<String, String> getFindPassParamsGuild(Context ctx, String phone, String smsCode, String action) {
		return guildParams(ctx, action, "cellphone", phone, "smsCode", smsCode);
	}

	/** 实名认证 from the login screen (account typed by the user) */
	public Map<String, String> getRealRequestParamGuild(Context ctx, String realName, String idNumber, String user,
			String pwd, String action) {
		return guildParams(ctx, action, "realName", realName, "idNumber", idNumber, "username", user,
				"password", pwdHash(pwd));
	}

	/** 实名认证 after login or register */
	public Map<String, String> getRealParamGuild(Context ctx, String realName, String idNumber, String user,
			String pwd, String action) {
		return getRealRequestParamGuild(ctx, realName, idNumber, user, pwd, action);
	}

	public Map<String, String> buildgetBindParamsMain(Context ctx, String user, String phone, String pwd,
			String action, String smsCode) {
		return guildParams(ctx, action, "username", user != null ? user : acctName,
				"password", pwdHash(pwd != null ? pwd : acctPwd), "cellphone", phone, "smsCode", smsCode);
	}

	/**
	 * Order of amount fen for the current account; payType alipayWap, weixinWap or miniPrograms.
	 * itemDesc, ext and the role's server and role ids are Base64 (see the class comment).
	 */
	public Map<String, String> getPayParamsGuide(Context ctx, String amount, String itemDesc, String ext,
			String payType) {
		return guildParams(ctx, payType, "username", getUserName(), "userId", acctUserId,
				"password", pwdHash(acctPwd), "amount", amount, "itemDesc", b64(itemDesc), "ext", b64(ext),
				"serverId", b64(CommMessage.mapRoleInformation.get(QdSdkManager.SEVER_ID)),
				"roleId", b64(CommMessage.mapRoleInformation.get(QdSdkManager.ROLE_ID)));
	}

	/** Role statistics event (roleCreate, roleLevelUp, ...); the role's values are Base64. */
	public Map<String, String> getStatisParamGuild(Context ctx, Bundle info, String event) {
		return guildParams(ctx, "role_statis", "event", event, "username", getUserName(), "userId", acctUserId,
				"serverId", b64(info.getString(QdSdkManager.SEVER_ID)),
				"serverName", b64(info.getString(QdSdkManager.SEVER_NAME)),
				"roleId", b64(info.getString(QdSdkManager.ROLE_ID)),
				"roleName", b64(info.getString(QdSdkManager.ROLE_NAME)),
				"roleLevel", b64(info.getString(QdSdkManager.ROLE_LEVEL)));
	}

	/**
	 * Flat form for HttpReq.doBindPhoneMainRequest: act get_code (type says what for) or bind_account
	 * (with the code); pwd is already the md5. Null values are left out.
	 */
	public Map<String, String> buildServerBindParams(Context ctx, String user, String phone, String pwd, String act,
			String type, String code) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		String[] kv = {"act", act, "type", type, "username", user, "password", pwd, "cellphone", phone, "code", code,
				"gameid", gameid, "channelid", channelid, "mac", deviceValue(ctx, "logmac"),
				"imei", deviceValue(ctx, "logimei")};
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] != null) {
				map.put(kv[i], kv[i + 1]);
			}
		}
		return map;
	}

	/**
	 * data = the pairs (null values as "") plus the device mac and imei.
	 */
	private Map<String, String> guildParams(Context ctx, String action, String... kv) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			fields.put(kv[i], nz(kv[i + 1]));
		}
		fields.put("mac", nz(deviceValue(ctx, "logmac")));
		fields.put("imei", nz(deviceValue(ctx, "logimei")));
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("data", new JSONObject(fields).toString());
		map.put("action", nz(action));
		map.put("gameid", nz(gameid));
		map.put("channelid", nz(channelid));
		map.put("time", time);
		map.put("sign", Md5.md5Digest(map.get("data") + time + nz(loginkey)));
		return map;
	}

	/** The identifier kept by QdSdkManager's init, or a fresh lookup when there is none. */
	String deviceValue(Context ctx, String key) {
		String v = getDeviceSignWithK(key);
		Context c = ctx != null ? ctx : context;
		if ((v == null || v.equals("")) && c != null) {
			v = key.equals("logmac") ? getLocalMacAddress(c) : getIMEI(c);
		}
		return v;
	}

	private String pwdHash(String pwd) {
		if (pwd != null && !pwd.equals("")) {
			return Md5.md5Digest(pwd);
		}
		return CommMessage.sOnekeyPw != null ? CommMessage.sOnekeyPw : "";
	}

	private static String b64(String s) {
		if (s == null) {
			return "";
		}
		try {
			return Base64.encodeToString(s.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
		} catch (java.io.UnsupportedEncodingException e) {
			return "";
		}
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}
}
