/*
 * Represents a telecom pay item with public fields, read from and written to JSON under the keys
 * "a" to "f". The constructor and parseJson use the same defaults: strings become "", money 0 and
 * supportQuota Integer.MIN_VALUE. This means a parsed object with missing keys looks like a new
 * one.
 */
package cn.selnetro.sdk.pay.entity;

import cn.selnetro.sdk.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class TelecomPay implements JsonParseInterface{
	
	private final String _propsId = "a";
	private final String _propsName = "b";
	private final String _payCode = "c";
	private final String _supportQuota = "d";
	private final String _money = "e";
	private final String _transId = "f";
	
	public String propsId;
	public String propsName;
	public String payCode;
	public int supportQuota;
	public double money;
	public String transId;
	
	public TelecomPay(){
		propsId = "";
		propsName = "";
		payCode = "";
		// Integer.MIN_VALUE marks a quota that is not set, since 0 could be a real value.
		supportQuota = Integer.MIN_VALUE;
		money = 0D;
		transId = "";
	}

	@Override
	public void parseJson(JSONObject jo) {
		// A null input keeps the constructor defaults.
		if(jo == null)return;
		this.propsId = jo.optString(_propsId,"");
		this.propsName = jo.optString(_propsName,"");
		this.payCode = jo.optString(_payCode,"");
		// optInt also accepts numeric strings, e.g. "5" gives 5, while a missing key or
		// non-numeric text gives Integer.MIN_VALUE.
		this.supportQuota = jo.optInt(_supportQuota,Integer.MIN_VALUE);
		this.money = jo.optDouble(_money,0D);
		this.transId = jo.optString(_transId,"");
	}

	@Override
	public String toString(){
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("propsId=").append(propsId);
		sBuilder.append(",propsName=").append(propsName);
		sBuilder.append(",payCode=").append(payCode);
		sBuilder.append(",supportQuota=").append(supportQuota);
		sBuilder.append(",money=").append(money);
		sBuilder.append(",transId=").append(transId);
		// The trailing newline makes concatenated items print one per line.
		sBuilder.append("\n");
		return sBuilder.toString();
	}
	
	
	@Override
	public JSONObject buildJson() {
		JSONObject jo = null;
		try {
			jo = new JSONObject();
			jo.put(_propsId, this.propsId);
			jo.put(_propsName, this.propsName);
			jo.put(_payCode, this.payCode);
			// An unset quota is written out as Integer.MIN_VALUE, not left out.
			jo.put(_supportQuota, this.supportQuota);
			// A NaN or infinite money value makes put throw, and the object is returned without
			// "e" or "f".
			jo.put(_money,this.money);
			jo.put(_transId,this.transId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}

	@Override
	public String getShortName() {
		return "TelecomPay";
	}

}
