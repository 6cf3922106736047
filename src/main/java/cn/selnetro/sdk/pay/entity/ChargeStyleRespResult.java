/*
 * Parses a charge-style response into help info under "a" and charge lists under "b". Each is kept
 * as text and is null when the key is missing or JSON null. For a JSON array, getString returns
 * the array's JSON text, so chargeLists can be parsed again later.
 */
package cn.selnetro.sdk.pay.entity;

import cn.selnetro.sdk.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeStyleRespResult implements JsonParseInterface {
    public static final String _helpInfo = "a";
    public static final String _chargeLists = "b";

    private String helpInfo;
    private String chargeLists;

    public ChargeStyleRespResult() {
    }

    public String getHelpInfo() {
        return helpInfo;
    }

    public String getChargeLists() {
        return chargeLists;
    }

    @Override
    public void parseJson(JSONObject jo) {
        // A null input leaves both fields unchanged.
        if (jo == null) return;
        try {
            helpInfo = jo.isNull(_helpInfo) ? null : jo.getString(_helpInfo);
            chargeLists = jo.isNull(_chargeLists) ? null : jo.getString(_chargeLists);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "ChargeStyleRespResult [helpInfo=" + helpInfo + ", chargeLists=" + chargeLists + "]";
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShortName() {
        return "ChargeStyleResp";
    }

}
