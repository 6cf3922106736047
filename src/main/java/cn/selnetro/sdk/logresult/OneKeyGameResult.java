/*
 * Response holder whose constructor creates its Session and OneKeyGameRespResult so parseJson can
 * use them without null checks; parsing runs base Result, then the game response, then the
 * session, all on the same top-level object.
 */
package cn.selnetro.sdk.logresult;

import cn.selnetro.sdk.entity.Result;
import cn.selnetro.sdk.entity.Session;

import org.json.JSONObject;

/**
 * 一键游戏返回结构
 */
public class OneKeyGameResult extends Result {



    /**
     * 登陆session
     */
    public Session session;

    /**
     * 一键游戏响应
     */
    public OneKeyGameRespResult OneKeyGameResp;

    public OneKeyGameResult(){

        session = new Session();
        OneKeyGameResp = new OneKeyGameRespResult();

    }

    @Override
    public void parseJson(JSONObject object) {

        if(object == null){
            return ;
        }
        super.parseJson(object);
        OneKeyGameResp.parseJson(object);
        session.parseJson(object);

    }
}
