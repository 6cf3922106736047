package cn.selnetro.sdk.pay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import cn.selnetro.sdk.common.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Script bridge for WebViewActivity. Each callback posts a message with the given what to the
 * handler, then closes that activity.
 */
public class PayCbJsInterface {
	Handler handler;
	int what;
	WebViewActivity act;
	public PayCbJsInterface(WebViewActivity act ,Handler handler, int what) {
		this.handler = handler;
		this.what = what;
		this.act =act;
	}

	@JavascriptInterface
	public void callback(String resultCode, String resultDes) {
		Logger.print_red("JS callback", "js call back executed");
		// Script calls arrive on a WebView thread, not the UI thread. The Handler delivers the
		// result on its own thread; a null handler means no result is reported.
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = what;
			Bundle b = new Bundle();
			try {
				// UTF-8 is always supported, so in practice the catch is not reached.
				b.putString("resultDes", URLDecoder.decode(resultDes, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				Logger.print_red("trans code", "trans form error");
			}
			b.putString("resultCode", resultCode);
			msg.setData(b);
			handler.sendMessage(msg);
		}
		act.finish();
	}

	@JavascriptInterface
	public void callback(String result) {
		Logger.print_red("JS callback", "js call back executed");
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = what;
			msg.obj = result;
			handler.sendMessage(msg);
		}
		act.finish();
	}

}
