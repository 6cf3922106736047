/*
 * Stand-in for outside code that cannot be had: the WeChat mini-program payment plugin
 * (com.swiftfintech.pay) is served by no registry. This is a billing stand-in: no payment is
 * made, and it answers "unpaid" to the calling Activity.
 */
package com.swiftfintech.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.swiftfintech.pay.bean.RequestMsg;

import java.lang.reflect.Method;

public class PayPlugin {

	/**
	 * For tests only: when true the stand-in answers "success". This class never sets it.
	 */
	public static volatile boolean answerPaidForTests = false;

	/** Request code of the result; GuildPayActivity treats 10 as "close", so not 10. */
	private static final int REQUEST_CODE = 0x5350;

	/**
	 * Delivers the result, on the main thread after the current message, to the activity's
	 * onActivityResult with the extra "resultCode": "fail" (unpaid), or "success" in tests.
	 */
	public static void unifiedH5Pay(final Activity activity, RequestMsg msg) {
		Log.i("PayPlugin", "stand-in unifiedH5Pay " + msg);
		final boolean paid = answerPaidForTests;
		final Intent data = new Intent();
		data.putExtra("resultCode", paid ? "success" : "fail");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				deliver(activity, paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
			}
		});
	}

	private static void deliver(Activity activity, int resultCode, Intent data) {
		for (Class<?> c = activity.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Method m = c.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
				m.setAccessible(true);
				m.invoke(activity, REQUEST_CODE, resultCode, data);
				return;
			} catch (NoSuchMethodException e) {
				// look in the superclass
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
}
