/*
 * Parses only the base Result fields; a null object is ignored instead of being passed to the
 * superclass.
 */
package cn.selnetro.sdk.logresult;

import cn.selnetro.sdk.entity.Result;

import org.json.JSONObject;

/**
 * 短信验证码发送结构返回
 */
public class VerifyCodeResult extends Result {


    @Override
    public void parseJson(JSONObject object) {

        if(object == null){
            return ;
        }

        super.parseJson(object);

    }


}
