/*
 * Holds four string switches that describe differences between channels. They are set once in the
 * constructor and handed, with a result code, to QdJudgeCallback.callback. toString joins all four
 * into one line for logging.
 */
package cn.selnetro.sdk;

/**
 * 渠道差异开关
 */
public class QdChannelSwitchResult {
	/**
	 * 是否是网页支付渠道
	 */
	public String webpay_flags;
	public String renyun_flags;
	public String openlog_flags;
	public String charge_flags;
	public QdChannelSwitchResult(String webpay_flags, String renyun_flags, String openlog_flags,
			String charge_flags) {
		this.webpay_flags = webpay_flags;
		this.renyun_flags = renyun_flags;
		this.openlog_flags = openlog_flags;
		this.charge_flags = charge_flags;
	}

	@Override
	public String toString() {
		return "LoginResult(webpay_flags: " + webpay_flags
				+ "  " + "renyun_flags: " + renyun_flags
				+ "  " + "openlog_flags: " + openlog_flags
				+ "  " + "charge_flags: " + charge_flags + ")";
	}
}
