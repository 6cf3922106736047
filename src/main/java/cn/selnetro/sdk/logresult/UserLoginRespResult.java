/*
 * Reads price-code, timestamp, sign and verify-code values from the nested object under the
 * UserLoginResp key, logs the first three, and sets the shared static VcodeUtil.SHOW_VCODE flag
 * from whether a verify code came back. UserLoginResult passes it the whole response object.
 */
package cn.selnetro.sdk.logresult;

import cn.selnetro.sdk.common.utils.Logger;
import cn.selnetro.sdk.common.utils.VcodeUtil;
import cn.selnetro.sdk.entity.JsonParseInterface;

import org.json.JSONObject;

/**
 * 用户登陆基本信息
 */
public class UserLoginRespResult implements JsonParseInterface {



    /**
     * 登录基本信息返回JSON取值key
     */
    private final String _User_Login_Resp_Json_Name = "UserLoginResp";

    /**
     *  String (必需)收费代码
     */
    private final String _supportSmsPrices = "a";

    /**
     *  long (必需)时间戳
     */
    private final String _timestamp = "b";


    /**
     *  String (必需) 计费代码和时间戳再加上appkey.userAccount做的MD5编码
     */
    private final String _sign = "c";


    /**
     *  必须 String 校验码
     */
    private final String _verifyCode = "e";

    /**
     *  String (必需)计费代码
     */
    public String supportSmsPrices="";

    /**
     *  long (必需)时间戳
     */
    public long timestamp=0;


    /**
     *  String (必需)计费代码和时间戳再加上appkey.userAccount做的MD5编码
     */
    public String sign="";

    /**
     * 校验码
     */
    public String verifyCode="";

    @Override
    public void parseJson(JSONObject object) {

        if(object == null){
            return ;
        }

        // A missing UserLoginResp object skips the whole block, so SHOW_VCODE keeps whatever value
        // an earlier parse left in it.
        JSONObject userLoginJObject = (JSONObject)object.opt(getShortName());
        if(userLoginJObject !=null) {

            //计费支持信息
            supportSmsPrices = userLoginJObject.optString(_supportSmsPrices,"");
            timestamp = userLoginJObject.optLong(_timestamp,0);
            sign= userLoginJObject.optString(_sign,"");
            verifyCode = userLoginJObject.optString(_verifyCode,"");

            //是否需要显示校验码
            if(verifyCode != null && !verifyCode.equals("")){
                // Example: {"UserLoginResp":{"e":"k3"}} gives verifyCode "k3" and sets the flag
                // true; a nested object without "e" yields "" and sets it false. The flag is
                // static, so the result applies to every reader of VcodeUtil, not just this
                // instance.
                VcodeUtil.SHOW_VCODE = true;
            }else{
                VcodeUtil.SHOW_VCODE = false;
            }

            // verifyCode is left out of this log line.
            String logininfo = "UserLoginRespResult - "+ "" +
                    ",supportSmsPrices=" + supportSmsPrices +
                    ",timestamp=" + timestamp +
                    ",sign=" + sign;

            Logger.print_red(logininfo);

        }

    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    public String getShortName(){
        return _User_Login_Resp_Json_Name;
    }


}
