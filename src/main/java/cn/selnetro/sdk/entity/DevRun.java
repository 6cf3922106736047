package cn.selnetro.sdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Run part of a request body: the game and channel the SDK was started for (GuildBaseInfo.init),
 * the SDK version and the time of the request, under one-letter keys.
 */
public class DevRun implements JsonParseInterface {
	final static public String _DevRun_Json_Name = "DevRun";

	@Override
	public JSONObject buildJson() {
		JSONObject jo = new JSONObject();
		GuildBaseInfo info = GuildBaseInfo.getInstance();
		try {
			// put with null drops the key, so values not set by init are left out
			jo.put("a", info.gameid);
			jo.put("b", info.channelid);
			jo.put("c", info.gameserverid);
			jo.put("d", info.dock);
			jo.put("e", info.useTestEnv ? 1 : 0);
			jo.put("f", SdkBaseInfo.sdkVersion);
			jo.put("g", System.currentTimeMillis());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}

	@Override
	public void parseJson(JSONObject jo) {
	}

	@Override
	public String getShortName() {
		return _DevRun_Json_Name;
	}
}
