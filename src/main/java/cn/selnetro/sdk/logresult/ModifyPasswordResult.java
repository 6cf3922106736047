/*
 * Parses base Result fields and then Session fields from one top-level JSON object; the session
 * exists from construction, and null input is ignored.
 */
package cn.selnetro.sdk.logresult;

import cn.selnetro.sdk.entity.Result;
import cn.selnetro.sdk.entity.Session;

import org.json.JSONObject;

/**
 * 修改密码返回结构
 */
public class ModifyPasswordResult extends Result {



    /**
     * 请求session
     */
    public Session session = new Session();

    @Override
    public void parseJson(JSONObject object) {

        if(object == null){
            return ;
        }
        super.parseJson(object);
        session.parseJson(object);

    }


}
