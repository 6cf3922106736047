/*
 * Parses a charge response whose eight values sit under the single-letter keys "a" through "h".
 * After parsing, the order id is "" when its key is missing or JSON null, and every other field is
 * null in that case. This lets callers tell which pay strings the server sent. buildJson returns
 * null, so the class is used only for inbound data.
 */
package cn.selnetro.sdk.pay.entity;

import cn.selnetro.sdk.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeResp implements JsonParseInterface {
    /**
     * These keys are instance constants rather than static ones, so each object carries its own
     * copy.
     */
    private final String _orderId = "a";
    private final String _alipayConfigStr = "b";
    private final String _tenpayToken = "c";
    private final String _tenpayReqStr = "d";
    private final String _weixinPayInfo = "e";
    private final String _unionPayTn = "f"; //银联支付信息
    private final String _yeePayCardPaystr = "g";
    private final String _yeeFastPayStr = "h";

    private String orderId;
    private String alipayConfigStr; //支付宝支付参数字符串
    private String tenpayToken;
    private String tenpayReqStr;
    private String weixinPayInfo;
    private String unionPayTn;
    private String yeePayCardPaystr;
    private String yeeFastPayStr;

    public ChargeResp() {
    }

    public String getOrderId() {
        return orderId;
    }

    public String getAlipayConfigStr() {
        return alipayConfigStr;
    }

    public String getTenpayToken() {
        return tenpayToken;
    }

    public String getTenpayReqStr() {
        return tenpayReqStr;
    }

    public String getWeixinPayInfo() {
        return weixinPayInfo;
    }

    public String getUnionPayTn() {
        return unionPayTn;
    }

    public String getYeePayCardPaystr() {
        return yeePayCardPaystr;
    }

    public String getYeeFastPayStr() {
        return yeeFastPayStr;
    }

    @Override
    public void parseJson(JSONObject jo) {
        // With a null input every field keeps its previous value, which is null for a new object.
        if (jo == null) return;
        try {
            // Because isNull is checked first, getString always sees a present value. It converts
            // a non-string value such as a number to its text, e.g. 123 becomes "123".
            orderId = jo.isNull(_orderId) ? "" : jo.getString(_orderId);
            // Absent pay strings stay null, not "", so a null check tells whether the server sent
            // a value.
            alipayConfigStr = jo.isNull(_alipayConfigStr) ? null : jo.getString(_alipayConfigStr);
            tenpayToken = jo.isNull(_tenpayToken) ? null : jo.getString(_tenpayToken);
            tenpayReqStr = jo.isNull(_tenpayReqStr) ? null : jo.getString(_tenpayReqStr);
            weixinPayInfo = jo.isNull(_weixinPayInfo) ? null : jo.getString(_weixinPayInfo);
            unionPayTn = jo.isNull(_unionPayTn) ? null : jo.getString(_unionPayTn);
            yeePayCardPaystr = jo.isNull(_yeePayCardPaystr) ? null : jo.getString(_yeePayCardPaystr);
            yeeFastPayStr = jo.isNull(_yeeFastPayStr) ? null : jo.getString(_yeeFastPayStr);
        } catch (JSONException e) {
            // If an exception stops the parse partway, the fields set so far keep their new values
            // and the rest keep their old ones.
            e.printStackTrace();
        }
    }


    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShortName() {
        return "ChargeResp";
    }

}
