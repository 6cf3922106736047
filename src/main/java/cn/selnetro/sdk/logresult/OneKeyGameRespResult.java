/*
 * Reads account, password, price-code, timestamp and sign values from the nested object under the
 * OneKeyGameResp key, then logs the timestamp and sign through Logger. OneKeyGameResult passes it
 * the whole response object.
 */
package cn.selnetro.sdk.logresult;

import cn.selnetro.sdk.common.utils.Logger;
import cn.selnetro.sdk.entity.JsonParseInterface;

import org.json.JSONObject;

/**
 * 一键游戏
 */
public class OneKeyGameRespResult implements JsonParseInterface {



    /**
     * 一键游戏返回JSON取值key
     */
    private static final String _One_Key_Game_Resp_Json_Name = "OneKeyGameResp";


    /**
     * Short key for the password; like every short key below, it is looked up inside the nested
     * object, not at the top level.
     */
    private final String _password = "a";

    /**
     *（必有） String (必需) 用户名
     */
    private final String _userAccount = "b";


    /**
     *（必有） String (必需) 支持短信开放的最小计费代码
     */
    private final String _supportSmsPrices = "c";



    /**
     *  long (必需)时间戳
     */
    private final String _timestamp = "d";


    /**
     *  String (必需)计费代码和时间戳再加上appkey.userAccount做的MD5编码
     */
    private final String _sign = "e";


    /**
     *  String (必需)用户密码
     */
    public String password = "";

    /**
     * String (必需) 用户名
     */
    public String userAccount = "";


    public String supportSmsPrices= "";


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



        // If the OneKeyGameResp key is missing, opt returns null and every field keeps its
        // previous value.
        JSONObject oneKeyGameJObject = (JSONObject)object.opt(getShortName());
        if(oneKeyGameJObject!=null) {

            // Absent string keys become empty strings; the timestamp read just below becomes 0
            // when absent or not numeric.
            this.userAccount = oneKeyGameJObject.optString(_userAccount,"");
            this.password = oneKeyGameJObject.optString(_password,"");

            this.supportSmsPrices = oneKeyGameJObject.optString(_supportSmsPrices,"");

            //计费支持信息
            timestamp = oneKeyGameJObject.optLong(_timestamp,0);
            sign= oneKeyGameJObject.optString(_sign,"");

            // The log line leaves out account and password; with both keys absent it reads:
            // OneKeyGameRespResult - ,timestamp=0,sign=
            String logininfo = "OneKeyGameRespResult - "+ ",timestamp=" + timestamp + ",sign=" + sign;
            Logger.print_red(logininfo);

        }

    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    public String getShortName(){
        return _One_Key_Game_Resp_Json_Name;
    }
}
