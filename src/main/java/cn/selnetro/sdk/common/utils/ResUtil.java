package cn.selnetro.sdk.common.utils;

import android.content.Context;

/**
 * Looks resources up by name at run time. They live in the application's package, not in this
 * code's package, so the name is resolved against context.getPackageName(). An unknown name gives 0.
 */
public class ResUtil {

	private static int getResId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getId(Context context, String name) {
		return getResId(context, name, "id");
	}

	public static int getLayoutId(Context context, String name) {
		return getResId(context, name, "layout");
	}

	public static int getDrawableId(Context context, String name) {
		return getResId(context, name, "drawable");
	}

	public static int getStringId(Context context, String name) {
		return getResId(context, name, "string");
	}

	public static int getStyleId(Context context, String name) {
		return getResId(context, name, "style");
	}

	public static int getAnimId(Context context, String name) {
		return getResId(context, name, "anim");
	}
}
