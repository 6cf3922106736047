/*
 * Builds JSON bodies for payment requests. Each method starts with the device base and run blocks
 * under their short names, adds the last session as "Session", and then adds whichever payment
 * entities are non-null. The device entities are made once, when the singleton is built, and
 * reused for every request. A JSONException is printed and the partly filled object is returned,
 * so a body can lack later fields but is never null. The charge and Weixin charge bodies have the
 * same shape.
 */
package cn.selnetro.sdk.login.utils;

import android.content.Context;

import cn.selnetro.sdk.entity.DevBase;
import cn.selnetro.sdk.entity.DevExt;
import cn.selnetro.sdk.entity.DevRun;
import cn.selnetro.sdk.entity.Session;
import cn.selnetro.sdk.pay.entity.Charge;
import cn.selnetro.sdk.pay.entity.ChargeStyle;
import cn.selnetro.sdk.pay.entity.Pay;

import org.json.JSONException;
import org.json.JSONObject;

public class PayRequestJsonFactory {
	
	/**
	 * Static, so getInstance can store the context before the holder class loads and the private
	 * constructor reads it.
	 */
	private static Context cxt;
	private static DevBase devBase = null;
	private static DevRun devRun;
	
	
	/**
	 * An instance made here shares the static devBase and devRun, which stay null until
	 * getInstance has built the singleton once.
	 */
	public PayRequestJsonFactory(){}

	private PayRequestJsonFactory(Context cxt){
		this.cxt = cxt;
		this.devBase = new DevBase(this.cxt);
		this.devRun = new DevRun();
		// The DevExt is built for its constructor's effects and not kept.
		new DevExt(this.cxt);

	}

	/**
	 * The argument is kept in the static cxt. The holder builds the instance once, on the first
	 * call, from that context.
	 */
	public static PayRequestJsonFactory getInstance(Context cxt){
		PayRequestJsonFactory.cxt = cxt;
		return PayRequestJsonFactoryHolder.instance;
	}

	private static class PayRequestJsonFactoryHolder{
		/**
		 * Built on the holder's first access, which is the first getInstance call. Later context
		 * arguments replace cxt but don't rebuild devBase or devRun.
		 */
		private static PayRequestJsonFactory instance = new PayRequestJsonFactory(cxt);
	}

	
	
	
	/**
	 * 
	 * 获取充值列表
	 * 
	 */
	public JSONObject getPaylistRequestJSON(ChargeStyle cs){
		JSONObject jsonObj = null;

		try {
			jsonObj = new JSONObject();
			jsonObj.put(devBase.getShortName(), devBase.buildJson());
			jsonObj.put(devRun.getShortName(), devRun.buildJson());
			
			jsonObj.put("Session", Session.getLastSessionAsJson());
			// A null style is left out, leaving just the device and session blocks.
			if(cs != null){
			jsonObj.put(cs.getShortName(), cs.buildJson());
			}
			

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}
	
	/**
	 * 
	 * 充值请求
	 * 
	 */
	public JSONObject getChargeRequestJSON(Pay pay){
		JSONObject jsonObj = null;

		try {
			jsonObj = new JSONObject();
			jsonObj.put(devBase.getShortName(), devBase.buildJson());
			jsonObj.put(devRun.getShortName(), devRun.buildJson());
			
			jsonObj.put("Session", Session.getLastSessionAsJson());
			if(pay != null){
				jsonObj.put(pay.getShortName(), pay.buildJson());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}
	
	/**
	 * 
	 * 点卡充值
	 * 
	 */
	public JSONObject getChargeCardRequestJSON(Pay pay,Charge ch){
		JSONObject jsonObj = null;

		try {
			jsonObj = new JSONObject();
			jsonObj.put(devBase.getShortName(), devBase.buildJson());
			jsonObj.put(devRun.getShortName(), devRun.buildJson());
			
			jsonObj.put("Session", Session.getLastSessionAsJson());
			if(pay != null){
				jsonObj.put(pay.getShortName(), pay.buildJson());
			}
			// Pay and card entities are added independently, so either may be absent from the
			// body.
			if(ch != null){
				jsonObj.put(ch.getShortName(), ch.buildJson());
			}
			

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}
	
	/**
	 * 
	 * 微信充值请求
	 * 
	 */
	public JSONObject getWeixinChargeRequestJSON(Pay pay){
		JSONObject jsonObj = null;

		try {
			jsonObj = new JSONObject();
			jsonObj.put(devBase.getShortName(), devBase.buildJson());
			jsonObj.put(devRun.getShortName(), devRun.buildJson());
			
			jsonObj.put("Session", Session.getLastSessionAsJson());
			if(pay != null){
				jsonObj.put(pay.getShortName(), pay.buildJson());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}
	
	
	
	
}
