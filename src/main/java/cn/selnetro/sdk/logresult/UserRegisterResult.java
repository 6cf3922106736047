/*
 * Response holder whose constructor creates its Session and UserRegRespResult so parseJson can use
 * them without null checks; parsing runs base Result, then the registration response, then the
 * session, all on one top-level object.
 */
package cn.selnetro.sdk.logresult;

import cn.selnetro.sdk.entity.Result;
import cn.selnetro.sdk.entity.Session;

import org.json.JSONObject;

/**
 * 注册结构
 */
public class UserRegisterResult extends Result {

    /**
     * 注册session
     */
    public Session session;
    /**
     * 注册返回
     */
    public UserRegRespResult UserRegResp;

    public UserRegisterResult(){

        session = new Session();
        UserRegResp = new UserRegRespResult();

    }

    @Override
    public void parseJson(JSONObject object) {

        if(object == null){
            return ;
        }

        super.parseJson(object);
        UserRegResp.parseJson(object);

        session.parseJson(object);
    }
}
