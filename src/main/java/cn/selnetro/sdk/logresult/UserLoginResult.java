/*
 * Response holder whose constructor creates its Session and UserLoginRespResult so parseJson can
 * use them without null checks; parsing runs base Result, then the login response, then the
 * session, all on the same top-level object.
 */
package cn.selnetro.sdk.logresult;

import cn.selnetro.sdk.entity.Result;
import cn.selnetro.sdk.entity.Session;

import org.json.JSONObject;

/**
 * 登陆返回结构
 */
public class UserLoginResult extends Result {

    /**
     * 登陆session
     */
    public Session session;
    /**
     * 登陆基本信息
     */
    public UserLoginRespResult UserLoginResp;

    public UserLoginResult(){

        session = new Session();
        UserLoginResp = new UserLoginRespResult();

    }

    @Override
    public void parseJson(JSONObject object) {

        if(object == null){
            return ;
        }
        super.parseJson(object);
        UserLoginResp.parseJson(object);
        session.parseJson(object);

    }
}
