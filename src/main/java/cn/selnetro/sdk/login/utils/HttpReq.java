package cn.selnetro.sdk.login.utils;

import android.util.Log;

import cn.selnetro.sdk.common.utils.GetDataImpl;
import cn.selnetro.sdk.crash.QCCrashLogPrint;
import cn.selnetro.sdk.log.QdJvLog;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpReq {
	public final static String iphost = "http://accounts.platform.example/";
	public final static String gregister = "http://register.platform.example/api/user";

	private static String maptojson(Map<String, String> map){

		String json2 = new Gson().toJson(map).replaceAll("\\\\","");
		Log.d("gsontojson", "gsontojson" + json2);

		// 去掉开头的
		String json3 = json2.substring(9);
		Log.d("gsontojson2", "gsontojson2" + json3);
		String[] json4 = json3.split("\\}\"");
		Log.d("gsontojson3", "gsontojson3"+ json4[1]);
		json3 =  "{\"data\":"+json4[0] + "}" + json4[1];
		Log.d("gsontojson4", "gsontojson4"+ json4[1]);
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
