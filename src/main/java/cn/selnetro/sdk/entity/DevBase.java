package cn.selnetro.sdk.entity;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device part of a request body: identifiers and hardware, under one-letter keys.
 */
public class DevBase implements JsonParseInterface {
	final static public String _DevBase_Json_Name = "DevBase";

	/**
	 * Build switches: LOGO 0 hides the platform logo and copyright, LOGO_BAR 1 shows the logo bar on
	 * the login screen when LOGO is 0, ALI_PAY 0 leaves Alipay out of the supported payments.
	 */
	public static class DevEnv {
		public static int LOGO = 1;
		public static int LOGO_BAR = 1;
		public static int ALI_PAY = 1;
	}

	private Context cxt;

	/**
	 * The request factories may pass a null context; the one given to GuildBaseInfo.init is used then.
	 */
	public DevBase(Context cxt) {
		this.cxt = cxt != null ? cxt : GuildBaseInfo.getInstance().context;
	}

	@Override
	public JSONObject buildJson() {
		JSONObject jo = new JSONObject();
		GuildBaseInfo info = GuildBaseInfo.getInstance();
		try {
			// a imei, b mac (the stored identifiers win over fresh lookups), c model, d maker,
			// e Android release, f API level, g screen "width*height" in pixels
			if (cxt != null) {
				DisplayMetrics dm = cxt.getResources().getDisplayMetrics();
				jo.put("g", dm.widthPixels + "*" + dm.heightPixels);
			}
			jo.put("a", info.deviceValue(cxt, "logimei"));
			jo.put("b", info.deviceValue(cxt, "logmac"));
			jo.put("c", Build.MODEL);
			jo.put("d", Build.MANUFACTURER);
			jo.put("e", Build.VERSION.RELEASE);
			jo.put("f", Build.VERSION.SDK_INT);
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
		return _DevBase_Json_Name;
	}
}
