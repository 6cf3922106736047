package cn.selnetro.sdk.common.utils;

import android.util.Log;

/**
 * Error-level logcat output. Messages may be null; they are logged as "null".
 */
public class Logger {

	private static final String TAG = "guild_sdk";

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void print_red(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void print_red(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
