package cn.selnetro.sdk.common.utils;

import android.content.Context;

public class ResourceUtil {

	public static String getStringFromRes(Context context, int resId) {
		return context.getResources().getString(resId);
	}
}
