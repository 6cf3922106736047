package cn.selnetro.sdk.entity;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extra part of a request body: the host app (package, version) and the uniqueId the server gave
 * at one-key registration (kept in the "guilduniq" preferences), under one-letter keys.
 */
public class DevExt implements JsonParseInterface {
	final static public String _DevExt_Json_Name = "DevExt";

	private Context cxt;

	public DevExt(Context cxt) {
		this.cxt = cxt != null ? cxt : GuildBaseInfo.getInstance().context;
	}

	@Override
	public JSONObject buildJson() {
		JSONObject jo = new JSONObject();
		if (cxt == null) {
			return jo;
		}
		try {
			jo.put("a", cxt.getPackageName());
			try {
				PackageInfo pi = cxt.getPackageManager().getPackageInfo(cxt.getPackageName(), 0);
				jo.put("b", pi.versionName);
				jo.put("c", pi.versionCode);
			} catch (Exception e) {
				e.printStackTrace();
			}
			jo.put("d", cxt.getSharedPreferences("guilduniq", Context.MODE_PRIVATE).getString("uniqueId", ""));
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
		return _DevExt_Json_Name;
	}
}
