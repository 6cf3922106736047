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
	/**
	 * The four arguments map by position to the fields in declaration order, so swapping arguments
	 * swaps the meaning of the flags.
	 */
	public QdChannelSwitchResult(String flag1, String flag2, String flag3,
			String flag4) {
		this.webpay_flags = flag1;
		this.renyun_flags = flag2;
		this.openlog_flags = flag3;
		this.charge_flags = flag4;
	}

	@Override
	public String toString() {
		return "LoginResult(webpay_flags: " + webpay_flags
				+ "  " + "renyun_flags: " + renyun_flags
				+ "  " + "openlog_flags: " + openlog_flags
				+ "  " + "charge_flags: " + charge_flags + ")";
	}
}
