/*
 * Reads price-code, timestamp and sign values from the nested object under the UserRegResp key;
 * UserRegisterResult passes it the whole response object. The short keys are looked up inside that
 * nested object.
 */
package cn.selnetro.sdk.logresult;

import cn.selnetro.sdk.entity.JsonParseInterface;

import org.json.JSONObject;

/**
 * 用户注册基本信息
 */
public class UserRegRespResult implements JsonParseInterface {

    /**
     * 用户注册返回JSON取值key
     */
    private final String _User_Reg_Resp_Json_Name = "UserRegResp";


    /**
     *（必有） String (必需) 支持短信开放的最小计费代码
     */
    private final String _supportSmsPrices = "a";


    /**
     *  long (必需)时间戳
     */
    private final String _timestamp = "b";

    /**
     *  String (必需)计费代码和时间戳再加上appkey.userAccount做的MD5编码
     */
    private final String _sign = "c";



    /**
     *  String (必需)计费代码
     */
    public String supportSmsPrices="";


    /**
     *  long (必填)时间戳
     */
    public long timestamp=0;


    /**
     *  String (必填)计费代码和时间戳再加上appkey.userAccount做的MD5编码
     */
    public String sign="";


    @Override
    public void parseJson(JSONObject object) {

        if(object == null){
            return ;
        }

        // Without the UserRegResp object all three fields keep their previous values.
        JSONObject userRegJObject = (JSONObject)object.opt(getShortName());
        if(userRegJObject !=null) {

            //计费支持信息
            supportSmsPrices = userRegJObject.optString(_supportSmsPrices,"");
            // optLong falls back to 0 when the key is absent or its value can't be read as a
            // number.
            timestamp = userRegJObject.optLong(_timestamp,0);
            sign= userRegJObject.optString(_sign,"");

        }

    }

    @Override
    public JSONObject buildJson() {
        // Always returns null; this type builds no JSON.
        return null;
    }

    public String getShortName(){
        return _User_Reg_Resp_Json_Name;
    }
}
