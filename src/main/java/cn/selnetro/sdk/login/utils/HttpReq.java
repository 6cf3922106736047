package cn.selnetro.sdk.login.utils;

import android.util.Log;

import cn.selnetro.sdk.common.utils.GetDataImpl;
import cn.selnetro.sdk.crash.QCCrashLogPrint;
import cn.selnetro.sdk.log.QdJvLog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpReq {
	public final static String iphost = "http://accounts.platform.example/";
	public final static String gregister = "http://register.platform.example/api/user";

	private static String maptojson(Map<String, String> map){

		JsonObject json2 = new Gson().toJsonTree(map).getAsJsonObject();
		// data 是 JSON 文本：原位换成它的对象，其余键值照旧
		json2.add("data", JsonParser.parseString(map.get("data")));
		String json3 = json2.toString();
		Log.d("gsontojson", "gsontojson" + json3);
		return json3;
	}

	private static void checkJson(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
		} catch (JSONException ex) {
			QdJvLog.error("JSONException", ex.toString());
		}
	}

	public static String doGuildRequest(Map<String, String> sp) {
		if (sp == null) {
			QdJvLog.info("doGuildRequest", "doGuildRequest str is null");
			return "";
		}
		String result = "";

		Map<String, String> singImp = new HashMap<String, String>();
		singImp.put("url", gregister);
		singImp.put("in", sp.toString());
		String json3 = maptojson(sp);
		Log.e("guiderequest", "guiderequest:" + json3);
		try {
			result = GetDataImpl.gRequest(gregister, json3);
			checkJson(result);
			singImp.put("result", result);
			QdJvLog.info("doUploadLogRequest", singImp.toString());
			QCCrashLogPrint.getInstance().printCrux(singImp.toString());
			Log.e("guiderequestlast", "guiderequestlast:" + json3);

		} catch (Exception e) {
			e.printStackTrace();
			singImp.put("result", result);
			singImp.put("exception", e.toString());
			QdJvLog.error("doUploadLogRequest", singImp.toString());
		}
		return result;
	}
	public static String doBindPhoneMainRequest(Map<String, String> sp){
		if(sp==null) {
			QdJvLog.info("SelectSRequsetBind", "str is null");
			return "";
		}
		Log.e("bindPhone",sp.toString());
		String result = "";

		Map<String, String> singImp = new HashMap<String, String>();
		singImp.put("url", iphost + "api/phone_api.php");
		singImp.put("in", sp.toString());

		try {
			String login_url = iphost + "api/phone_api.php";
			result = GetDataImpl.doRequest(login_url, sp);
			checkJson(result);
			singImp.put("result", result);
			QdJvLog.info("doUploadLogRequest", singImp.toString());
			QCCrashLogPrint.getInstance().printCrux(singImp.toString());
		} catch (Exception e) {
			e.printStackTrace();
			singImp.put("result", result);
			singImp.put("exception", e.toString());
			QdJvLog.error("doUploadLogRequest", singImp.toString());
		}
		return result;
	}
}
