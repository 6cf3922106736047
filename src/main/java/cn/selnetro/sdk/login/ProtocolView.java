/*
 * Opens a protocol page by handing its address and title straight to PayWebView.start, adding
 * nothing.
 */
package cn.selnetro.sdk.login;

import android.content.Context;

import cn.selnetro.sdk.pay.PayWebView;

/**
 * 用户协议页面：在SDK的网页界面中打开协议地址。
 */
public class ProtocolView {

	public static void start(Context context, String url, String title) {
		PayWebView.start(context, url, title);
	}
}
