package cn.selnetro.sdk.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The stored form of account names and passwords in DBHelper: Base64 (no line breaks) of the UTF-8
 * bytes. It is deterministic, so an encoded name can be matched in a WHERE clause.
 */
public class SE {

	/** null is stored as "". */
	public static String DO_ENCRYPT_BASE64(String s) {
		if (s == null) {
			return "";
		}
		return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	/** Never null: null or text that is not Base64 gives "". */
	public static String DO_DECRYPT_BASE64(String s) {
		if (s == null) {
			return "";
		}
		try {
			return new String(Base64.decode(s, Base64.NO_WRAP), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return "";
		}
	}
}
