/*
 * Runs on its own thread and reports a finished payment back to the server. It first stores the
 * payment's id as the last-used method, then calls Req.doCharge with the Pay and parses the reply
 * into a Result. It repeats until a reply has resultCode 0 or five attempts have failed. After
 * each failed attempt it waits one minute.
 */
package cn.selnetro.sdk.pay.utils;

import android.content.Context;

import cn.selnetro.sdk.common.utils.JsonUtil;
import cn.selnetro.sdk.entity.Result;
import cn.selnetro.sdk.login.utils.Req;
import cn.selnetro.sdk.pay.entity.ChargeResult;
import cn.selnetro.sdk.pay.entity.Pay;
import cn.selnetro.sdk.pay.entity.TelecomPay;

/**
 * <p/>
 * 简要描述：支付结果回调线程
 * ......支付成功后，尝试将结果回调至服务器，直到回调成功或回调五次为止
 */
public class PayResultReturnThread extends Thread {

    private Pay pay;
    private Context mContext;


    public PayResultReturnThread(Context context, Pay pay, ChargeResult result) {
        super();

        this.pay = pay;
        this.mContext = context;
    }

    public PayResultReturnThread(Context context, Pay pay, ChargeResult result, TelecomPay telecomPay) {
        super();

        this.pay = pay;
        this.mContext = context;
    }


    @Override
    public void run() {
        // Stored before the first attempt, so the last-used id is saved even when every report
        // fails.
        PayUtil.putLastPaymentId(mContext, pay.getPaymentId());
        boolean done = false;
        int failures = 0;
        while (!done) {

            // A reply that parses to null counts as a failure, the same as a nonzero resultCode.
            Result result = (Result) JsonUtil.parseJSonObjectNotShortName(Result.class, Req.getInstance(mContext).doCharge(pay));

            if (result != null && result.resultCode == 0) {
                done = true;
            } else {
                try {
                    // An interrupt only ends this wait early. It still counts as a failure and the
                    // loop goes on.
                    Thread.sleep(60 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                failures++;
                // Five failed attempts mean five doCharge calls and five one-minute waits,
                // including one after the last attempt, so the thread ends about five minutes
                // after it started.
                if (failures == 5) {
                    done = true;
                }
            }
        }
    }
}
