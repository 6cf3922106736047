/*
 * Stand-in for outside code that cannot be had: the WeChat mini-program payment plugin
 * (com.swiftfintech.pay) is served by no registry. The payment request the SDK fills in.
 */
package com.swiftfintech.pay.bean;

public class RequestMsg {

	private String tokenId;
	private String appId;
	private String miniProgramId;
	private int miniProgramType;
	private String tradeType;

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setMiniProgramId(String miniProgramId) {
		this.miniProgramId = miniProgramId;
	}

	public void setMiniProgramType(int miniProgramType) {
		this.miniProgramType = miniProgramType;
	}

	public void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}

	@Override
	public String toString() {
		return "RequestMsg{tokenId=" + tokenId + ", appId=" + appId + ", miniProgramId=" + miniProgramId
				+ ", miniProgramType=" + miniProgramType + ", tradeType=" + tradeType + "}";
	}
}
