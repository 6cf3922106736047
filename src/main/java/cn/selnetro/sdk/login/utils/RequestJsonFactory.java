/*
 * Builds JSON bodies for account and login requests. Every body carries the device base and run
 * blocks under their short names. Depending on the call, it also adds the extended device block,
 * the last session, or a UserLogin object. The three device entities are created once with the
 * singleton and reused. A JSONException is printed and the partial object is returned.
 */
package cn.selnetro.sdk.login.utils;

import android.content.Context;

import cn.selnetro.sdk.entity.DevBase;
import cn.selnetro.sdk.entity.DevExt;
import cn.selnetro.sdk.entity.DevRun;
import cn.selnetro.sdk.entity.Session;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestJsonFactory {

	/**
	 * Static so getInstance can set it before the holder creates the instance. The device entities
	 * are instance fields of that single instance.
	 */
	private static Context cxt;
	private DevBase devBase = null;
	private DevRun devRun;
	private DevExt devExt;

	/**
	 * this.cxt refers to the static field, which getInstance has just assigned.
	 */
	private RequestJsonFactory(Context cxt) {
		this.cxt = cxt;
		this.devBase = new DevBase(this.cxt);
		this.devRun = new DevRun();
		this.devExt = new DevExt(this.cxt);

	}

	/**
	 * The argument is kept in the static cxt. The holder builds the instance once, on the first
	 * call, from that context.
	 */
	public static RequestJsonFactory getInstance(Context cxt) {
		RequestJsonFactory.cxt = cxt;
		return RequestJsonFactoryHolder.instance;
	}

	private static class RequestJsonFactoryHolder {
		/**
		 * Created on the first getInstance call only. Contexts passed later update cxt but not the
		 * device entities built here.
		 */
		private static RequestJsonFactory instance = new RequestJsonFactory(cxt);
	}

	/**
	 * 
	 * 启动时自动生成账号参数包
	 * 
	 */
	public JSONObject getGeneratedAccountRequestJSON() {
		JSONObject jsonObj = null;

		try {
			jsonObj = new JSONObject();
			jsonObj.put(devBase.getShortName(), devBase.buildJson());
			jsonObj.put(devRun.getShortName(), devRun.buildJson());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObj;
	}

	/**
	 * 
	 * 登录参数包
	 * 
	 */
	public JSONObject getLoginRequestJSON(String id, String pwd, int loginType, String linkPhoneNum) {
		JSONObject jsonObj = null;

		try {
			jsonObj = new JSONObject();
			jsonObj.put(devBase.getShortName(), devBase.buildJson());
			jsonObj.put(devRun.getShortName(), devRun.buildJson());

			JSONObject userlogin = new JSONObject();
			
			// The keys are single letters: a holds id, b holds pwd, c holds loginType, and d holds
			// the optional phone.
			userlogin.put("a", id);
			userlogin.put("b", pwd);
			userlogin.put("c", loginType);
			// The phone is omitted when it is null, empty or whitespace only, so "  " adds no d
			// key.
			if(linkPhoneNum != null && !linkPhoneNum.trim().equals("")){
				userlogin.put("d", linkPhoneNum);
			}
			
			jsonObj.put("UserLogin", userlogin);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	/**
	 * 
	 * 一键游戏参数包
	 * 
	 */

	public JSONObject getOneKeyGameRequestJSON() {
		JSONObject jsonObj = null;

		try {
			jsonObj = new JSONObject();
			jsonObj.put(devBase.getShortName(), devBase.buildJson());
			jsonObj.put(devRun.getShortName(), devRun.buildJson());
			// Only this body includes the extended device block.
			jsonObj.put(devExt.getShortName(), devExt.buildJson());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	/**
	 * 
	 * 验证该用户的参数包
	 * 
	 */
	public JSONObject getValidUserRequestJSON() {
		JSONObject jsonObj = null;

		try {
			jsonObj = new JSONObject();
			jsonObj.put(devBase.getShortName(), devBase.buildJson());
			jsonObj.put(devRun.getShortName(), devRun.buildJson());
			jsonObj.put("Session", Session.getLastSessionAsJson());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	/**
	 * 
	 * 用户登录账号校验的参数包
	 * 
	 */
	public JSONObject getAccountVerifyJSON() {
		// The object is created before the try, but JSONObject() cannot throw JSONException, so
		// the result matches the other methods.
		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put(devBase.getShortName(), devBase.buildJson());
			jsonObj.put(devRun.getShortName(), devRun.buildJson());
			jsonObj.put("Session", Session.getLastSessionAsJson());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

}
