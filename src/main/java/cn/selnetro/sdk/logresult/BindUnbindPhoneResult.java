/*
 * Fills a response holder: base Result fields first, then its Session, both read from the same
 * top-level JSON object; a null object leaves everything unchanged.
 */
package cn.selnetro.sdk.logresult;

import cn.selnetro.sdk.entity.Result;
import cn.selnetro.sdk.entity.Session;

import org.json.JSONObject;

public class BindUnbindPhoneResult extends Result {
	/**
	 * 请求session
	 */
	public Session session = new Session();

	@Override
	public void parseJson(JSONObject object) {
		if (object == null) {
			return;
		}
		super.parseJson(object);
		session.parseJson(object);
	}
}
