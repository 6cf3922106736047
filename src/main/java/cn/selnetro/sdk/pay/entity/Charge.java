/*
 * Serializes an account and password under the short keys "a" and "b". parseJson does nothing, so
 * the class is used only for outbound data.
 */
package cn.selnetro.sdk.pay.entity;

import cn.selnetro.sdk.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class Charge implements JsonParseInterface {
    public static final String _account = "a";
    public static final String _password = "b";

    private String account;
    private String password;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public JSONObject buildJson() {
        JSONObject jo = null;
        try {
            jo = new JSONObject();
            // JSONObject.put with a null value removes the key, so an unset account or password is
            // left out of the output.
            jo.put(_account, account);
            jo.put(_password, password);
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
        return "Charge";
    }

}
