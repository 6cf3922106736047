/*
 * Plain mutable holder of a payment outcome; toString prints all three fields, showing a null desc
 * as "null".
 */
package cn.selnetro.sdk.pay.entity;

/**
 * 支付结果，交给游戏的QdPayCallback。statusCode 0 means paid.
 */
public class PayCallbackInfo {

	public int statusCode;
	public int money;
	public String desc;

	@Override
	public String toString() {
		return "PayCallbackInfo{statusCode=" + statusCode + ", money=" + money + ", desc=" + desc + "}";
	}
}
