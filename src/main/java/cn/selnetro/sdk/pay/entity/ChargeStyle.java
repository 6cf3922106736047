/*
 * Serializable request that selects charge styles for a server and role. buildJson always writes
 * the server id, role id and charge source. It writes a customized price only when it is positive
 * and a telecom props id only when it is non-empty.
 */
package cn.selnetro.sdk.pay.entity;

import cn.selnetro.sdk.entity.JsonParseInterface;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeStyle implements Serializable, JsonParseInterface {

    public static final String _serverId = "a";
    public static final String _roleId = "b";

    public final static String _customizedPrice = "d";
    public final static String _telecomPayPropsId = "e";
    public final static String _chargeSource = "f";

    private String serverId;
    private String roleId;

    /**
     * These defaults match the conditions in buildJson, so an untouched price or props id is never
     * written.
     */
    private double customizedPrice = 0.0;
    private String telecomPayPropsId = "";
    private int chargeSource = 0;

    public ChargeStyle() {
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setCustomizedPrice(double customizedPrice) {
        this.customizedPrice = customizedPrice;
    }

    public void setTelecomPayPropsId(String telecomPayPropsId) {
        this.telecomPayPropsId = telecomPayPropsId;
    }

    public void setChargeSource(int chargeSource) {
        this.chargeSource = chargeSource;
    }

    @Override
    public JSONObject buildJson() {
        JSONObject jo = null;
        try {
            jo = new JSONObject();
            jo.put(_serverId, serverId);
            jo.put(_roleId, roleId);
            // A price of 0 or less is left out, while 6.0 is written as 6.0 under "d".
            if (this.customizedPrice > 0) {
                jo.put(_customizedPrice, this.customizedPrice);
            }
            // Both null and "" mean no telecom props id, so the key is left out.
            if (this.telecomPayPropsId != null && !"".equals(this.telecomPayPropsId)) {
                jo.put(_telecomPayPropsId, this.telecomPayPropsId);
            }
            // The charge source is always sent, as 0 when never set.
            jo.put(_chargeSource, this.chargeSource);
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
        // Only the server and role ids are printed; the optional fields do not appear.
        return "ChargeStyle [serverId=" + serverId + ", roleId=" + roleId + "]";
    }

    @Override
    public String getShortName() {
        return "ChargeStyle";
    }
}
