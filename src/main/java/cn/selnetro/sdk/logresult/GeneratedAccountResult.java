/*
 * Response holder that parses base Result fields, then hands the same top-level object to its
 * GeneratedAccountRespResult, which looks up its own nested key.
 */
package cn.selnetro.sdk.logresult;

import cn.selnetro.sdk.entity.Result;

import org.json.JSONObject;

/**
 * 账号自动生成返回结构
 */
public class GeneratedAccountResult extends Result {

    public GeneratedAccountRespResult GenerateAccountResp;
    public GeneratedAccountResult(){

        GenerateAccountResp = new GeneratedAccountRespResult();
    }

    @Override
    public void parseJson(JSONObject object) {

        if(object == null){
            return ;
        }

        super.parseJson(object);

        GenerateAccountResp.parseJson(object);
    }
}
