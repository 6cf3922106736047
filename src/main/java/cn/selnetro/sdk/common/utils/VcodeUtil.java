package cn.selnetro.sdk.common.utils;

public class VcodeUtil {

	/** Whether a verification code is to be shown; set from the last login response. */
	public static boolean SHOW_VCODE = false;
}
