/*
 * Stand-in for outside code that cannot be had: the customer-service SDK (com.guild.service) is
 * served by no registry. This class only remembers the ids and tells the user which chat would
 * open; it makes no network calls.
 */
package com.guild.service;

import android.content.Context;
import android.widget.Toast;

public class QdServiceSdk {

	private String gameId;
	private String channelId;

	public void initCore(Context context, String gameId, String channelId) {
		this.gameId = gameId;
		this.channelId = channelId;
	}

	public void startChatPage(Context context) {
		String text;
		if (gameId == null) {
			text = "客服未初始化";
		} else {
			text = "在线客服（游戏 " + gameId + "，渠道 " + channelId + "）";
		}
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
