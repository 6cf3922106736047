/*
 * Static getters that read settings from the private preferences file "csdkbaseinfo". String
 * values come back as "" and int values as Integer.MIN_VALUE when the context or the preferences
 * object is null, or when the key is absent. A stored empty string or a stored MIN_VALUE therefore
 * looks the same as a missing entry. The class only reads this file.
 */
package cn.selnetro.sdk.entity;

import android.content.Context;
import android.content.SharedPreferences;

public class SdkBaseInfo {
	public static int sdkVersion = 41110;
	/**
	 * Public and non-final, so any caller can change these at runtime; none of the getters in this
	 * class reads them.
	 */
	public static int USED_ACCOUNTS = 0;
	public static boolean isThirdPartyAccount = false;


	public static String getServQQ(Context context){
		return getStringInfoFromXml(context, "a");
	}
	public static String getServEmail(Context context){
		return getStringInfoFromXml(context, "b");
	}
	public static String getServTel(Context context){
		return getStringInfoFromXml(context, "c");
	}
	public static String getBbsUrl(Context context){
		return getStringInfoFromXml(context, "d");
	}
	public static String getBackPwdSms(Context context){
		return getStringInfoFromXml(context, "e");
	}
	public static String getBackPwdSpNumber(Context context){
		return getStringInfoFromXml(context, "f");
	}
	public static String getUserAgreementUrl(Context context){
		return getStringInfoFromXml(context, "g");
	}
	/**
	 * The only int-valued getter. If the key holds a value of another type,
	 * SharedPreferences.getInt throws ClassCastException instead of returning the default.
	 */
	public static int getShowMoregame(Context context){
		return getIntInfoFromXml(context, "h");
	}

	public static String getChargeTel(Context context){
		return getStringInfoFromXml(context, "m");
	}
	public static String getChargeQQ(Context context){
		return getStringInfoFromXml(context, "n");
	}
	public static String getChargeEmail(Context context){
		return getStringInfoFromXml(context, "o");
	}

	public static String getCanUseTelecomChargePaymentIds(Context context){
		return getStringInfoFromXml(context, "s");
	}

	/**
	 * Three separate paths lead to "", so callers can't tell a missing context from a missing key.
	 */
	public static String getStringInfoFromXml(Context context, String keyStr){
		if (context == null){
			return "";
		}
		// Every getter here reads this one file by its one-letter key.
		final SharedPreferences prefs = context.getSharedPreferences("csdkbaseinfo", Context.MODE_PRIVATE);
		if (prefs != null){
			return prefs.getString(keyStr, "");
		}
		else{
			return "";
		}		
	}

	/**
	 * MIN_VALUE serves as the "not set" marker, so stored values such as 0 or -1 stay
	 * distinguishable from an absent entry.
	 */
	public static int getIntInfoFromXml(Context context, String keyStr){
		if (context == null){
			return Integer.MIN_VALUE;
		}
		final SharedPreferences prefs = context.getSharedPreferences("csdkbaseinfo", Context.MODE_PRIVATE);
		if (prefs != null){
			return prefs.getInt(keyStr, Integer.MIN_VALUE);
		}
		else{
			return Integer.MIN_VALUE;
		}		
	}
}
