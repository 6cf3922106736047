/*
 * Static helpers that show a short toast and that read and write the last-used payment id. The id
 * is kept in a private SharedPreferences file whose name is the same string as the key.
 */
package cn.selnetro.sdk.pay.utils;

import android.content.Context;
import android.widget.Toast;

import cn.selnetro.sdk.pay.entity.PaymentId;

public class PayUtil {
    private static String CMGE_PAY = "guild_pay";
    private static String LAST_PAY_ID = "guild_pay";

    /**
     * 描述：toast提示
     */
    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 描述：获取上一次的支付方式
     */
    public static int getLastPaymentID(Context context) {
        // Returns PaymentId.ALIPAY_ID when no id has been stored yet.
        return context.getSharedPreferences(CMGE_PAY,
                Context.MODE_PRIVATE).getInt(LAST_PAY_ID, PaymentId.ALIPAY_ID);
    }

    public static void putLastPaymentId(Context context, int paymentId) {
        // commit writes synchronously and blocks until the value is saved.
        context.getSharedPreferences(CMGE_PAY, Context.MODE_PRIVATE)
                .edit().putInt(LAST_PAY_ID, paymentId).commit();
    }
}
