/*
 * Shows a titled page in a WebView and reports its outcome through a Handler set by start. start
 * stores the handler and message code in static fields before launching, and onCreate passes them
 * to a PayCbJsInterface registered as QdazzleSdk, through which the page posts its result and
 * closes the screen. Pressing back posts a cancelled message with the same code instead. When a
 * handler is present, the web bar is hidden.
 */
package cn.selnetro.sdk.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selnetro.sdk.baseview.DialogView;
import cn.selnetro.sdk.common.utils.ResUtil;
import cn.selnetro.sdk.entity.DevBase;

public class WebViewActivity extends Activity implements View.OnClickListener {

	private static String URL = "url";
	private static String TITLE = "title";
	private LinearLayout guildlogobarLl;
	private LinearLayout guildPayWebbar;
	String url;
	WebView webView;
	private TextView titleTv;// 标题
	private ImageView backIv;// 返回键
	private Dialog dialog;
	/**
	 * Static so start can set them before onCreate reads them; a later start call replaces them
	 * for every instance.
	 */
	static Handler handler;
	static int what;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResUtil.getLayoutId(WebViewActivity.this,
				"guild_pay_web_activity"));
		guildlogobarLl = findViewById(ResUtil.getId(
				WebViewActivity.this, "guild_logo_bar"));
		guildPayWebbar = findViewById(ResUtil.getId(
				WebViewActivity.this, "guild_pay_web_bar"));
		titleTv = findViewById(ResUtil.getId(WebViewActivity.this,
				"guild_pay_title"));
		backIv = findViewById(ResUtil.getId(WebViewActivity.this,
				"guild_pay_back"));
		if (DevBase.DevEnv.LOGO == 0) {
			guildlogobarLl.setVisibility(View.GONE);
		}
		// The web bar is hidden whenever a handler is set, and left as the layout declares when it
		// is null.
		if (handler != null) {
			guildPayWebbar.setVisibility(View.GONE);
		}
		backIv.setOnClickListener(this);
		webView = findViewById(ResUtil.getId(WebViewActivity.this,
				"guild_pay_wv"));
		Intent intent = getIntent();
		url = intent.getStringExtra(URL);
		titleTv.setText(intent.getStringExtra(TITLE));
		initView();
		// Shown after the load starts and cancelled in onPageFinished; cancelling it by hand
		// finishes the activity.
		dialog = DialogView.showWaitingDialog(this,
				new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});
	}

	private void initView() {
		// Cache, app cache, database and DOM storage are all turned off, so each load fetches the
		// page again and keeps no web storage between visits.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setDatabaseEnabled(false);
		webView.getSettings().setDomStorageEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8"); // 设置默认为utf-8
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 滚动条覆盖在内容之上
		webView.loadUrl(url);
		// The bridge captures the handler and what values current at this point, so a later start
		// call does not redirect this page's result.
		webView.addJavascriptInterface(new PayCbJsInterface(this, handler, what), "QdazzleSdk");
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				DialogView.cancelDialog(dialog);
			}
		});

	}

	@Override
	public void onBackPressed() {
		if (handler != null) {
			// The message uses the same what code as the page callback, with the localized
			// cancelled text as its obj.
			Message msg = handler.obtainMessage();
			msg.what = what;
			msg.obj = getResources()
					.getString(
							ResUtil.getStringId(WebViewActivity.this,
									"guild_operate_cancelled"));
			handler.sendMessage(msg);
			finish();
		}
		finish();
	}

	/**
	 * This screen must be launched through this method, since onCreate and the bridge read the
	 * static handler it sets; FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
	 */
	public static void start(Context context, Handler handler, int what, String url, String title) {
		WebViewActivity.handler = handler;
		WebViewActivity.what = what;
		Intent intent = new Intent();
		intent.putExtra(URL, url);
		intent.putExtra(TITLE, title);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, WebViewActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResUtil.getId(WebViewActivity.this, "guild_pay_back")) {
			onBackPressed();
		}
	}

}
