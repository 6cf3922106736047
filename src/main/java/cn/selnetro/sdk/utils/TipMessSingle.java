/*
 * Holds the default prompt texts of the SDK's pages as public static, non-final fields, grouped by
 * a page prefix. Because they are not final, any code can reassign them at run time, and every
 * later read sees the new text. Several groups repeat the same wording, such as the phone-number
 * prompt under three, five, seven and eight. Each is still a separate field, so replacing one
 * leaves the others unchanged.
 */
package cn.selnetro.sdk.utils;

/**
 * 各页面的提示文字（默认值）。one 登录，two 找回密码，three/seven 绑定手机，four/five 注册，
 * six/nine 实名认证，ten 网络。
 * CommMessage.readTip can replace them with texts sent by the server.
 */
public class TipMessSingle {

	public static String one_usernil = "请输入账号";
	public static String one_passnil = "请输入密码";

	public static String two_mobilenil = "请输入手机号码";
	public static String two_passnil = "请输入新密码";
	public static String two_usernil = "请选择要找回密码的账号";
	public static String two_success = "密码重置成功，请使用新密码登录";
	public static String two_codenil = "请输入验证码";
	public static String two_passtooshort = "密码长度不能少于6位";

	public static String three_usernil = "请输入账号";
	public static String three_passnil = "请输入密码";
	public static String three_mobilenil = "请输入正确的手机号码";
	public static String three_success = "手机绑定成功";

	/**
	 * four_usernil and four_passnil have the same wording as the messages Checker returns for a
	 * bad account name or password, but they are separate copies.
	 */
	public static String four_usernil = "账号须为6-20位字母或数字";
	public static String four_passnil = "密码须为6-20位字符，不能包含空格";
	public static String four_noragree = "请先阅读并同意用户协议";

	public static String five_mobilenil = "请输入正确的手机号码";
	public static String five_passnil = "密码须为6-20位字符，不能包含空格";
	public static String five_codenil = "请输入验证码";

	public static String six_namenil = "请输入真实姓名";
	public static String six_numbernil = "请输入身份证号码";
	public static String six_success = "实名认证成功";

	public static String seven_in = "为了您的账号安全，请绑定手机";
	public static String seven_cancle = "未绑定手机，请重新登录";
	public static String seven_usernil = "请输入账号";
	public static String seven_passnil = "请输入密码";
	public static String seven_mobilenil = "请输入正确的手机号码";
	public static String seven_success = "手机绑定成功";

	/**
	 * The eight group is not in the page mapping above; it covers account, password and phone
	 * prompts plus a cancel text and a success text.
	 */
	public static String eight_usernil = "请输入账号";
	public static String eight_passnil = "请输入密码";
	public static String eight_mobilenil = "请输入正确的手机号码";
	public static String eight_mrcanclenil = "操作已取消";
	public static String eight_success = "操作成功";

	public static String nine_cancle = "您已取消实名认证";
	public static String nine_namenil = "请填写真实姓名，完成实名认证";
	public static String nine_numbernil = "请输入正确的身份证号码";
	public static String nine_usernil = "请输入账号";
	public static String nine_passnil = "请输入密码";
	public static String nine_success = "实名认证成功";

	public static String ten_networkerr = "网络连接失败，请检查网络后重试";
}
