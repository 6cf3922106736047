package cn.selnetro.sdk.common.utils;

import android.content.Context;

public class DimensionUtil {

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
