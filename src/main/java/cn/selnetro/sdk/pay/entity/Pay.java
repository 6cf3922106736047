/*
 * Builds the outbound payment request. It writes role, role id, server, server id, money, payment
 * id and callback info under the keys "a" through "g". parseJson is empty, so the class only sends
 * data.
 */
package cn.selnetro.sdk.pay.entity;

import cn.selnetro.sdk.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

// 支付信息
public class Pay implements JsonParseInterface {
    public static final String _role = "a";
    public static final String _roleId = "b";
    public static final String _server = "c";
    public static final String _serverId = "d";
    public static final String _money = "e";
    public static final String _paymentId = "f";
    public static final String _callBackInfo = "g";

    private String uid;
    private String channel_id;
    private String game_id;
    private String plat_user_name;

    private String role;
    private String roleId;
    private String server;
    private String serverId;
    /**
     * A double, written as a JSON number; a fractional amount such as 6.5 goes out as 6.5.
     */
    private double money;
    private int paymentId;
    private String callBackInfo;

    public Pay() {
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public void setPaymentId(int paymentId) {
        this.paymentId = paymentId;
    }

    public void setCallBackInfo(String callBackInfo) {
        this.callBackInfo = callBackInfo;
    }

    public int getPaymentId() {
        return paymentId;
    }

    @Override
    public JSONObject buildJson() {
        JSONObject jo = null;
        try {
            jo = new JSONObject();
            jo.put(_role, this.role);
            jo.put(_roleId, this.roleId);
            jo.put(_server, this.server);
            jo.put(_serverId, this.serverId);
            // JSONObject.put rejects NaN and infinite doubles with JSONException. The catch then
            // returns an object holding only the four keys written before this one.
            jo.put(_money, this.money);
            // Always written, as 0 if setPaymentId was never called.
            jo.put(_paymentId, this.paymentId);
            jo.put(_callBackInfo, this.callBackInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    @Override
    public void parseJson(JSONObject jo) {
    }

    @Override
    public String getShortName() {
        return "Pay";
    }

}
