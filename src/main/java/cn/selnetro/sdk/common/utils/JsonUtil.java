package cn.selnetro.sdk.common.utils;

import cn.selnetro.sdk.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a JsonParseInterface class by its no-arg constructor and fills it from a JSON text with
 * parseJson. The classes read their own part themselves: parseJson gets the whole top-level object
 * and takes the nested object under its getShortName() key (see Session, logresult/*).
 */
public class JsonUtil {

	/**
	 * For classes whose data sits under their short name: null when the text is not a JSON object,
	 * or when the class has a short name and the object holds no such key.
	 */
	public static Object parseJSonObject(Class<?> clazz, String json) {
		JSONObject jo = toJson(json);
		if (jo == null) {
			return null;
		}
		JsonParseInterface obj = newInstance(clazz);
		String shortName = obj.getShortName();
		if (shortName != null && !shortName.equals("") && !jo.has(shortName)) {
			return null;
		}
		obj.parseJson(jo);
		return obj;
	}

	/**
	 * For classes that read the top level of the object (e.g. Result): null only when the text is
	 * not a JSON object.
	 */
	public static Object parseJSonObjectNotShortName(Class<?> clazz, String json) {
		JSONObject jo = toJson(json);
		if (jo == null) {
			return null;
		}
		JsonParseInterface obj = newInstance(clazz);
		obj.parseJson(jo);
		return obj;
	}

	private static JSONObject toJson(String json) {
		if (json == null) {
			return null;
		}
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			return null;
		}
	}

	private static JsonParseInterface newInstance(Class<?> clazz) {
		try {
			return (JsonParseInterface) clazz.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(clazz.getName() + " needs a public no-arg constructor", e);
		}
	}
}
