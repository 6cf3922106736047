/*
 * Keeps the last login session in the private preferences file "csdksession". parseJson copies
 * seven fields, stored under keys "a" to "g", from a JSON object nested under "Session" into that
 * file. getLastSessionAsJson rebuilds a JSON object from the file, the static getters each read
 * one field, and clear blanks all of them. Strings use "" and ints use Integer.MIN_VALUE as the
 * "unset" marker throughout, so the writers and readers agree on what counts as empty.
 */
package cn.selnetro.sdk.entity;

import android.content.Context;
import android.content.SharedPreferences;

import cn.selnetro.sdk.common.utils.Logger;
import cn.selnetro.sdk.login.utils.Req;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used only for reading: buildJson returns an empty object, so a Session contributes nothing when
 * serialized.
 */
public class Session implements JsonParseInterface {
	final static public String _Session_Json_Name = "Session";

	@Override
	public JSONObject buildJson(){
		return new JSONObject();
	}
	 
	@Override
	public void parseJson(JSONObject jo){
		if (jo == null){
			return ;
		}

		// The nested object is looked up under getShortName(), which is "Session". A missing key
		// yields null, and then nothing is stored.
		JSONObject sessionJo = (JSONObject) jo.opt(getShortName());
		if (sessionJo == null){
			return ;
		}

		// Only this method and getLastSessionAsJson depend on Req.context; the static getters
		// take their context as an argument.
		if (Req.context == null){
			return ;
		}
		
		SharedPreferences sdkPrefs = Req.context.getSharedPreferences("csdksession", Context.MODE_PRIVATE);
		if (sdkPrefs == null){
			return ;
		}

		Logger.print_red("-------更新SDK Session-------");
		
		// Absent fields default to the same markers the readers use. A field missing from the JSON
		// therefore overwrites the previous value with "unset" instead of keeping it. For example,
		// {"Session":{"a":"x"}} leaves b, d, f and g as "" and c and e as MIN_VALUE.
		String a = sessionJo.optString("a", "");

		String b = sessionJo.optString("b", "");

		int c = sessionJo.optInt("c", Integer.MIN_VALUE);

		String d = sessionJo.optString("d", "");
		
		int e = sessionJo.optInt("e", Integer.MIN_VALUE);
		
		String f = sessionJo.optString("f", "");

		String g = sessionJo.optString("g", "");
		// All seven keys go through one editor and one synchronous commit, so the update lands as
		// a single batch.
		SharedPreferences.Editor edt = sdkPrefs.edit();
		edt.putString("a", a);
		edt.putString("b", b);
		edt.putInt("c", c);
		edt.putString("d", d);
		edt.putInt("e", e);
		edt.putString("f", f);
		edt.putString("g", g);
		edt.commit();
	}

	@Override
	public String getShortName() {
		return _Session_Json_Name;
	}
	
	public static JSONObject getLastSessionAsJson(){
		JSONObject jo = new JSONObject();
		
		if (Req.context == null){
			return jo;
		}
		
		SharedPreferences sdkPrefs = Req.context.getSharedPreferences("csdksession", Context.MODE_PRIVATE);
		if (sdkPrefs == null){
			return jo;
		}
		
		String a = sdkPrefs.getString("a", "");
		String b = sdkPrefs.getString("b", "");
		int c = sdkPrefs.getInt("c", Integer.MIN_VALUE);
		String d = sdkPrefs.getString("d", "");
		int e = sdkPrefs.getInt("e", Integer.MIN_VALUE);
		String f = sdkPrefs.getString("f", "");
		String g = sdkPrefs.getString("g", "");
	
		Logger.print_red("-------取出SDK Session-------");
		
		// Only values that differ from their marker are put. An empty or cleared store yields {},
		// and a store holding only c=42 yields {"c":42}.
		try {
			if (!a.equals("")){
				jo.put("a", a);
			}
			
			if (!b.equals("")){
				jo.put("b", b);
			}
			
			if (c != Integer.MIN_VALUE){
				jo.put("c", c);
			}
			
			if (!d.equals("")){
				jo.put("d", d);
			}
			
			if (e != Integer.MIN_VALUE){
				jo.put("e", e);
			}
			
			if (!f.equals("")){
				jo.put("f", f);
			}
			
			if (!g.equals("")){
				jo.put("g", g);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		return jo;
	}
	
	/**
	 * Each static getter opens the file from the context it is given and returns one field. It
	 * falls back to the marker when the context or the preferences object is null, or when the key
	 * is absent.
	 */
	public static String getUserAccount(Context context){
		if (context == null){
			return "";
		}
		final SharedPreferences prefs = context.getSharedPreferences("csdksession", Context.MODE_PRIVATE);
		if (prefs != null){
			return prefs.getString("a", "");
		}
		else{
			return "";
		}
	}
	
	public static String getSessionId(Context context){
		if (context == null){
			return "";
		}
		final SharedPreferences prefs = context.getSharedPreferences("csdksession", Context.MODE_PRIVATE);
		if (prefs != null){
			return prefs.getString("b", "");
		}
		else{
			return "";
		}
	}
	
	public static int getUserId(Context context){
		if (context == null){
			return Integer.MIN_VALUE;
		}
		final SharedPreferences prefs = context.getSharedPreferences("csdksession", Context.MODE_PRIVATE);
		if (prefs != null){
			return prefs.getInt("c", Integer.MIN_VALUE);
		}
		else{
			return Integer.MIN_VALUE;
		}
	}
	
	public static String getMobilePhone(Context context){
		if (context == null){
			return "";
		}
		final SharedPreferences prefs = context.getSharedPreferences("csdksession", Context.MODE_PRIVATE);
		if (prefs != null){
			return prefs.getString("d", "");
		}
		else{
			return "";
		}
	}
	
	/**
	 * Returns the stored int unchanged; nothing here maps it to a boolean, and MIN_VALUE means not
	 * stored.
	 */
	public static int isVIP(Context context){
		if (context == null){
			return Integer.MIN_VALUE;
		}
		final SharedPreferences prefs = context.getSharedPreferences("csdksession", Context.MODE_PRIVATE);
		if (prefs != null){
			return prefs.getInt("e", Integer.MIN_VALUE);
		}
		else{
			return Integer.MIN_VALUE;
		}
	}
	
	public static String getEmail(Context context){
		if (context == null){
			return "";
		}
		final SharedPreferences prefs = context.getSharedPreferences("csdksession", Context.MODE_PRIVATE);
		if (prefs != null){
			return prefs.getString("f", "");
		}
		else{
			return "";
		}
	}
	
	/**
	 * Overwrites every key with its marker instead of removing it. The readers treat both the
	 * same, so a cleared session reads like one that was never stored.
	 */
	public static void clear(Context context){
		if (context == null){
			return ;
		}
		SharedPreferences sdkPrefs = context.getSharedPreferences("csdksession", Context.MODE_PRIVATE);
		if (sdkPrefs == null){
			return ;
		}

		SharedPreferences.Editor edt = sdkPrefs.edit();
		edt.putString("a", "");
		edt.putString("b", "");
		edt.putInt("c", Integer.MIN_VALUE);
		edt.putString("d", "");
		edt.putInt("e", Integer.MIN_VALUE);
		edt.putString("f", "");
		edt.putString("g", "");
		edt.commit();
	}


}
