/*
 * Response holder combining base Result fields, a LoginVerifyRespResult and a Session, all created
 * in the constructor and each parsed from the same top-level JSON object; null input parses
 * nothing.
 */
package cn.selnetro.sdk.logresult;

import cn.selnetro.sdk.entity.Result;
import cn.selnetro.sdk.entity.Session;

import org.json.JSONObject;

/**
 * 校验码信息返回
 */
public class LoginVerifyResult extends Result {

    public LoginVerifyRespResult accVerifyRespResult;

    /**
     * 请求session
     */
    public Session session;

    public LoginVerifyResult(){

        accVerifyRespResult = new LoginVerifyRespResult();
        session = new Session();
    }

    @Override
    public void parseJson(JSONObject object) {

        if(object == null){
            return ;
        }
        super.parseJson(object);
        accVerifyRespResult.parseJson(object);

        session.parseJson(object);

    }

}
