/*
 * Stand-in for outside code that cannot be had: the WeChat mini-program payment plugin
 * (com.swiftfintech.pay) is served by no registry. Only the trade-type constant the SDK uses.
 */
package com.swiftfintech.pay;

public class MainApplication {

	/** Trade type of a WeChat mini-program payment. */
	public static final String PAY_MINI_PROGRAM = "pay.weixin.miniprogram";
}
