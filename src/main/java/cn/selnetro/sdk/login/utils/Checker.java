package cn.selnetro.sdk.login.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 输入校验：返回IS_OK或错误说明。
 * Account names are 6-20 letters or digits, passwords 6-20 characters without whitespace, phone
 * numbers 11-digit mainland mobile numbers (1, then 3-9, then 9 digits).
 */
public class Checker {

	public static final String IS_OK = "OK";

	private static final int[] ID_WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String ID_CHECK_CODES = "10X98765432";

	public static String checkUsername(String username, Context context) {
		if (username == null || username.length() == 0) {
			return "请输入账号";
		}
		if (!username.matches("[A-Za-z0-9]{6,20}")) {
			return "账号须为6-20位字母或数字";
		}
		return IS_OK;
	}

	public static String checkPassword(String password, Context context) {
		if (password == null || password.length() == 0) {
			return "请输入密码";
		}
		if (!password.matches("\\S{6,20}")) {
			return "密码须为6-20位字符，不能包含空格";
		}
		return IS_OK;
	}

	public static String checkPhoneNumber(String phone, Context context) {
		if (phone == null || phone.length() == 0) {
			return "请输入手机号码";
		}
		if (!phone.matches("1[3-9][0-9]{9}")) {
			return "请输入正确的手机号码";
		}
		return IS_OK;
	}

	/**
	 * A real name: at least 2 Chinese characters; parts may be joined by a middle dot (·), as in
	 * minority names.
	 */
	public static boolean checkRealName(String name) {
		return name != null && name.length() >= 2
				&& name.matches("[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*");
	}

	/**
	 * A resident ID number: 18 characters (17 digits and a check character, digit or X, that must
	 * match GB 11643), or the old 15-digit form; the birth date in it must be a real date.
	 */
	public static boolean checkIdCardNumber(String id) {
		if (id == null) {
			return false;
		}
		id = id.toUpperCase(Locale.US);
		if (id.matches("[0-9]{15}")) {
			return isDate("19" + id.substring(6, 12));
		}
		if (!id.matches("[0-9]{17}[0-9X]") || !isDate(id.substring(6, 14))) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
		}
		return ID_CHECK_CODES.charAt(sum % 11) == id.charAt(17);
	}

	private static boolean isDate(String yyyyMMdd) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
		format.setLenient(false);
		try {
			format.parse(yyyyMMdd);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
