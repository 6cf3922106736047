/*
 * Reads the code string from the nested object under the LoginVerifyCode key. LoginVerifyResult
 * passes it the whole top-level object.
 */
package cn.selnetro.sdk.logresult;

import cn.selnetro.sdk.entity.JsonParseInterface;

import org.json.JSONObject;

/**
 * 校验码
 */
public class LoginVerifyRespResult implements JsonParseInterface {


    /**
     * 校验码取值key
     */
    private final String Short_Name = "LoginVerifyCode";

    /**
     * String (必填) 校验码
     */
    private final String _vcode = "a";

    /**
     * 校验码
     */
    public String vcode = "";


    @Override
    public void parseJson(JSONObject object) {

        if(object == null){
            return ;
        }

        JSONObject loginVerifyCodeobject = (JSONObject)object.opt(getShortName());

        // A missing key inside the nested object yields an empty string; a missing nested object
        // leaves vcode as it was.
        if(loginVerifyCodeobject!=null) {
            this.vcode = loginVerifyCodeobject.optString(_vcode, "");
        }

    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    public String getShortName(){
        return Short_Name;
    }
}
