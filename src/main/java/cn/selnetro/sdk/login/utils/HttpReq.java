/*
 * Sends two requests through GetDataImpl and returns the response text. doGuildRequest turns the
 * parameter map into JSON text for the register address, while doBindPhoneMainRequest hands the
 * map unchanged to the phone endpoint on the accounts host. Both log the url, input and result
 * through QdJvLog and QCCrashLogPrint. Each returns an empty string for a null map, or when the
 * request itself throws.
 */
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

	/**
	 * Example: a map with a = "1" and data = "{\"b\":2}" becomes {"a":"1","data":{"b":2}}; every
	 * other value stays a JSON string.
	 */
	private static String maptojson(Map<String, String> map){

		JsonObject json = new Gson().toJsonTree(map).getAsJsonObject();
		// data 是 JSON 文本：原位换成它的对象，其余键值照旧
		json.add("data", JsonParser.parseString(map.get("data")));
		String jsonText = json.toString();
		Log.d("gsontojson", "gsontojson" + jsonText);
		return jsonText;
	}

	/**
	 * Only logs when the response does not parse as a JSON object; it neither throws nor changes
	 * what the caller returns.
	 */
	private static void checkJson(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
		} catch (JSONException ex) {
			QdJvLog.error("JSONException", ex.toString());
		}
	}

	public static String doGuildRequest(Map<String, String> params) {
		if (params == null) {
			QdJvLog.info("doGuildRequest", "doGuildRequest str is null");
			return "";
		}
		String result = "";

		// Collects url, input and result, plus the exception on failure, for one log line.
		Map<String, String> logInfo = new HashMap<String, String>();
		logInfo.put("url", gregister);
		logInfo.put("in", params.toString());
		// Called outside the try, so an exception while building the JSON reaches the caller
		// instead of being logged here.
		String jsonText = maptojson(params);
		Log.e("guiderequest", "guiderequest:" + jsonText);
		try {
			// If gRequest throws, result keeps its empty string, and that is returned.
			result = GetDataImpl.gRequest(gregister, jsonText);
			checkJson(result);
			logInfo.put("result", result);
			QdJvLog.info("doUploadLogRequest", logInfo.toString());
			QCCrashLogPrint.getInstance().printCrux(logInfo.toString());
			Log.e("guiderequestlast", "guiderequestlast:" + jsonText);

		} catch (Exception e) {
			e.printStackTrace();
			logInfo.put("result", result);
			logInfo.put("exception", e.toString());
			QdJvLog.error("doUploadLogRequest", logInfo.toString());
		}
		return result;
	}
	/**
	 * Unlike doGuildRequest, the map goes to GetDataImpl.doRequest without JSON conversion.
	 */
	public static String doBindPhoneMainRequest(Map<String, String> params){
		if(params==null) {
			QdJvLog.info("SelectSRequsetBind", "str is null");
			return "";
		}
		Log.e("bindPhone",params.toString());
		String result = "";

		Map<String, String> logInfo = new HashMap<String, String>();
		logInfo.put("url", iphost + "api/phone_api.php");
		logInfo.put("in", params.toString());

		try {
			String url = iphost + "api/phone_api.php";
			result = GetDataImpl.doRequest(url, params);
			checkJson(result);
			logInfo.put("result", result);
			QdJvLog.info("doUploadLogRequest", logInfo.toString());
			QCCrashLogPrint.getInstance().printCrux(logInfo.toString());
		} catch (Exception e) {
			e.printStackTrace();
			logInfo.put("result", result);
			logInfo.put("exception", e.toString());
			QdJvLog.error("doUploadLogRequest", logInfo.toString());
		}
		return result;
	}
}
