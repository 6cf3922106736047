/*
 * Sends payment requests. Each method builds a body through PayRequestJsonFactory, posts it with
 * GetDataImpl to a URL from RequestURL.RID, passes the reply to JsonUtil.parseJSonObject with
 * Session.class, and returns the raw reply.
 */
package cn.selnetro.sdk.login.utils;

import android.content.Context;

import cn.selnetro.sdk.common.utils.GetDataImpl;
import cn.selnetro.sdk.common.utils.JsonUtil;
import cn.selnetro.sdk.config.RequestURL;
import cn.selnetro.sdk.entity.Session;
import cn.selnetro.sdk.pay.entity.ChargeStyle;
import cn.selnetro.sdk.pay.entity.Pay;

import org.json.JSONObject;

public class Req {

	public static Context context;

	private Req(Context context) {
		this.context = context;
	}

	/**
	 * The argument is ignored. The holder builds the instance from the public static context,
	 * which must be assigned before the first call, or a null context is passed on.
	 */
	public static Req getInstance(Context context) {
		return ReqHolder.instance;
	}

	private static class ReqHolder {
		private static Req instance = new Req(context);
	}


	public String doPaymentList(ChargeStyle cs) {

		String jsonStr = "";

		JSONObject jsonObjReq = PayRequestJsonFactory.getInstance(context)
				.getPaylistRequestJSON(cs);
		
		String uri = RequestURL.RID.GET_PAYLIST.getPayUrl();
		jsonStr = GetDataImpl.getInstance(context).doRequest(uri,
				jsonObjReq.toString());
		// The parse result is discarded, and the caller still gets the unparsed reply string.
		JsonUtil.parseJSonObject(Session.class, jsonStr);

		return jsonStr;
	}
	
	public String doCharge(Pay pay) {

		String jsonStr = "";

		JSONObject jsonObjReq = PayRequestJsonFactory.getInstance(context)
				.getChargeRequestJSON(pay);
		
		String uri = RequestURL.RID.GET_CHARGE.getPayUrl();
		jsonStr = GetDataImpl.getInstance(context).doRequest(uri,
				jsonObjReq.toString());
		JsonUtil.parseJSonObject(Session.class, jsonStr);

		return jsonStr;
	}
}
