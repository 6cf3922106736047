/*
 * Carries the outcome of a payment: payment id, order id, status code, result code and
 * description, written under the keys "a" to "e". parseJson is empty, so the data goes only
 * outward. toString gives a readable form for logs.
 */
package cn.selnetro.sdk.pay.entity;

import cn.selnetro.sdk.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeResult implements JsonParseInterface {
    public static final String _paymentId = "a";
    public static final String _orderId = "b";
    public static final String _statusCode = "c";
    public static final String _resultCode = "d";
    public static final String _desc = "e";

    private int paymentId;
    private String orderId;
    private String statusCode;
    private String resultCode;
    private String desc;

    public ChargeResult() {
    }

    public void setPaymentId(int paymentId) {
        this.paymentId = paymentId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public JSONObject buildJson() {
        JSONObject jo = null;
        try {
            jo = new JSONObject();
            // The payment id is always written, as 0 if it was never set. Null strings are left
            // out, because put with null removes the key.
            jo.put(_paymentId, paymentId);
            jo.put(_orderId, orderId);
            jo.put(_statusCode, statusCode);
            jo.put(_resultCode, resultCode);
            jo.put(_desc, desc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    @Override
    public void parseJson(JSONObject jo) {

    }

    @Override
    public String toString() {
        // Unset strings print as the literal "null", e.g. "(paymentId=0,orderId=null,...)".
        return "(paymentId=" + paymentId + ",orderId=" + orderId + ",statusCode=" + statusCode + ",resultCode=" + resultCode
                + ",desc=" + desc + ")";
    }

    @Override
    public String getShortName() {
        return "ChargeResult";
    }

}
