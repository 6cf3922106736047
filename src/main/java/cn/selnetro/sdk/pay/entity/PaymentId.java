/*
 * Defines payment channel ids and reports which ones the build turns on.
 */
package cn.selnetro.sdk.pay.entity;

import cn.selnetro.sdk.entity.DevBase;

import java.util.ArrayList;
import java.util.List;

//支付ID
public class PaymentId {
	public static final int ALIPAY_ID = 1;
	public static final int WEIXIN_ID = 5;
	/**
	 * Returns a new list on each call. It holds ALIPAY_ID when DevBase.DevEnv.ALI_PAY is non-zero
	 * and is empty otherwise; WEIXIN_ID is never added.
	 */
	public static List<Integer> getSupportPayID(){
		List<Integer> listInt = new ArrayList<>();
		if (DevBase.DevEnv.ALI_PAY != 0) {
			listInt.add(ALIPAY_ID);
		}
		return listInt;
	}
}
