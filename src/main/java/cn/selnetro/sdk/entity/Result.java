package cn.selnetro.sdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base result of a reply: the code sits under key "a" of the nested "Result" object. Until a reply
 * holding it is parsed, resultCode is Integer.MIN_VALUE (absent), never 0 (success).
 */
public class Result implements JsonParseInterface {
	final static public String _Result_Json_Name = "Result";

	public int resultCode = Integer.MIN_VALUE;

	@Override
	public JSONObject buildJson() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("a", resultCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}

	@Override
	public void parseJson(JSONObject jo) {
		if (jo == null) {
			return;
		}
		JSONObject resultJo = jo.optJSONObject(getShortName());
		if (resultJo != null) {
			resultCode = resultJo.optInt("a", Integer.MIN_VALUE);
		}
	}

	@Override
	public String getShortName() {
		return _Result_Json_Name;
	}
}
