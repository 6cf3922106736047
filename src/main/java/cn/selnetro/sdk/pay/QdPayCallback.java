/*
 * Callback a caller passes to start to learn of a finished payment.
 */
package cn.selnetro.sdk.pay;

import cn.selnetro.sdk.pay.entity.PayCallbackInfo;

public interface QdPayCallback {
	public void onPayFinish(PayCallbackInfo callBack);
}
