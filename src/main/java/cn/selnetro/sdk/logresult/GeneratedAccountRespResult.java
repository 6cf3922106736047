/*
 * Reads the generated account string from the nested object stored under the GenerateAccountResp
 * key. GeneratedAccountResult calls it with the whole response object, so the lookup of that key
 * happens here.
 */
package cn.selnetro.sdk.logresult;

import cn.selnetro.sdk.entity.JsonParseInterface;

import org.json.JSONObject;

/**
 * 账号自动生成格式
 */
public class GeneratedAccountRespResult implements JsonParseInterface {


    /**
     * 账号自动生成JSON取值key
     */
    private static final String _Generate_Account_Resp_Json_Name = "GenerateAccountResp";

    /**
     * String (必填) 自动生成的账号
     */
    public static final String _generatedAccount = "a";

    /**
     * 帐号
     */
    public String generatedAccount = "";


    @Override
    public void parseJson(JSONObject object) {

        if(object == null){
            return ;
        }

        // opt returns null when the key is missing, so generatedAccount then keeps its previous
        // value, which is empty for a fresh instance.
        JSONObject accountGenerationjobject = (JSONObject)object.opt(getShortName());

        if(accountGenerationjobject!=null) {
            this.generatedAccount = accountGenerationjobject.optString(_generatedAccount, "");

        }

    }

    @Override
    public JSONObject buildJson() {
        // Always returns null; this type builds no JSON.
        return null;
    }

    public String getShortName(){
        return _Generate_Account_Resp_Json_Name;
    }
}
