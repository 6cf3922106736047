package cn.selnetro.sdk.entity;

import org.json.JSONObject;

/**
 * A part of a request or reply body, kept in the JSON under its short name.
 */
public interface JsonParseInterface {

	JSONObject buildJson();

	void parseJson(JSONObject jo);

	String getShortName();
}
