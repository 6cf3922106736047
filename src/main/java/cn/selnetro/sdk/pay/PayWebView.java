/*
 * Shows a payment page in a WebView with JavaScript and DOM storage enabled, hands weixin wap pay
 * links to the system, and lets the page close the activity. After each page loads, onPageFinished
 * defines a script function doCallback that steps back one history entry and calls finish on the
 * WEB_CLOSE_OBECT bridge, which finishes the instance held in the static field. File uploads from
 * the page go through one pending ValueCallback: a chooser overload stores it and opens a picker,
 * and onActivityResult answers it with a file Uri or null and then clears it.
 */
package cn.selnetro.sdk.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import cn.selnetro.sdk.FileUtils;
import cn.selnetro.sdk.baseview.DialogView;
import cn.selnetro.sdk.common.utils.ResUtil;

import java.io.File;

public class PayWebView extends Activity implements View.OnClickListener {

	/**
	 * Extra key shared by start, which writes the URL, and onCreate, which reads it.
	 */
	private static String URL = "url";
	String url;
	/**
	 * Points at the latest instance so the script bridge can finish it. JSInterface clears it
	 * after finishing, and so does that instance's onDestroy.
	 */
	public static PayWebView instance = null;
	WebView webView;
	private Button backBt;// 返回键
    private final static int FILE_CHOOSER_REQUEST_CODE = 1;
	/**
	 * The page's pending upload callback; at most one is kept, and each stored callback is
	 * answered once, with null on any failure, and then cleared.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResUtil.getLayoutId(this,
				"guild_newweb_pay_activity"));
		backBt = findViewById(ResUtil.getId(this,
				"guild_newpay_back"));
		backBt.setOnClickListener(this);
		webView = findViewById(ResUtil.getId(this, "guild_new_pay_wv"));
		url = getIntent().getStringExtra(URL);
		// initView loads url, so the extra is read first; the waiting dialog shown next is
		// cancelled in onPageFinished, and cancelling it by hand finishes the activity.
		initView();
		dialog = DialogView.showWaitingDialog(this,
				new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});
		// Set once setup is done; a newer PayWebView overwrites it, so the bridge finishes
		// whichever instance started last.
		instance =this;
		Log.e("paywebviewonCreate","paywebviewonCreate");
	}

	public void initView() {
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.loadUrl(url);
		// Pages reach this bridge as WEB_CLOSE_OBECT; the script injected in onPageFinished calls
		// its finish method.
		webView.addJavascriptInterface(new JSInterface(),
				"WEB_CLOSE_OBECT");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.e("test==", url);

				// 微信支付链接交给系统打开
				if (url.startsWith("weixin://wap/pay?")) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
					return true;
				}

				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Log.e("haha", "shenmea");

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				DialogView.cancelDialog(dialog);
				// Runs on every finished load, so doCallback is redefined for each page; only the
				// page itself calls it.
				webView.loadUrl("javascript:function doCallback(){"
						+ "window.history.go(-1);"
						+ "WEB_CLOSE_OBECT.finish();" + "}");
			}  
		}); 
		webView.setWebChromeClient(new WebChromeClient(){
			// No onShowFileChooser is overridden, so these openFileChooser hooks are the only
			// upload path. Each one first answers a still-pending callback with null, so only the
			// newest request stays open, then opens a chooser for openable content.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				Log.i("UPFILE", "in openFile Uri Callback");
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
				}
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				PayWebView.this.startActivityForResult(Intent.createChooser(i, "File Chooser"),FILE_CHOOSER_REQUEST_CODE);
			}

			public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
				Log.i("UPFILE", "in openFile Uri Callback has accept Type"+acceptType);
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
				}
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType(TextUtils.isEmpty(acceptType)? "*/*" : acceptType);
				PayWebView.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_REQUEST_CODE);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,String capture) {
				Log.i("UPFILE", "in openFile Uri Callback has accept Type"+acceptType+"has capture"+capture);
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
				}
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType(TextUtils.isEmpty(acceptType)? "*/*" : acceptType);
				PayWebView.this.startActivityForResult(Intent.createChooser(i, "File Chooser"),FILE_CHOOSER_REQUEST_CODE);
			}
		});
	}

	public class JSInterface {
		@JavascriptInterface
		public void finish() {
			Log.e("cloasepay","yes");
			// instance is nulled after finishing, so a repeated call from the page does nothing.
			if(instance!=null){
				instance.finish();
				instance =null;
			}
		}
	}

	@Override
	public void onBackPressed() {
			finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only while it still points here, so destroying an older instance does not drop a
		// newer one.
		if (instance == this) {
			instance = null;
		}
	}

	public static void start(Context context, String url, String title) {
		Intent intent = new Intent();
		intent.putExtra(URL, url);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, PayWebView.class);
		context.startActivity(intent);
	}

	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		 super.onActivityResult(requestCode, resultCode, intent);
		 // Every exit below answers mUploadMessage once and clears it, so the next chooser starts
		 // with no pending callback.
		 if (requestCode == FILE_CHOOSER_REQUEST_CODE)
	        {
	            if (null == mUploadMessage) return;
	            // A cancelled pick or a missing intent counts as no file and sends null.
	            Uri result = intent == null || resultCode != RESULT_OK ? null    : intent.getData();
	            if (result ==null){
	            	mUploadMessage.onReceiveValue(null);
	            	mUploadMessage = null;
	            	return;
	            }
	            Log.i("UPFILE", "onActivityResult"+result.toString());
	            // The picked content Uri is resolved to a path and rebuilt as a file Uri from that
	            // path; an empty path sends null instead.
	            String filePath = FileUtils.getPath(this, result);
	            if (TextUtils.isEmpty(filePath)) {
	            	mUploadMessage.onReceiveValue(null);
	            	mUploadMessage = null;
	            	return ;
	            }
	            Uri newUri = Uri.fromFile(new File(filePath));
	            Log.i("UPFILE", "onActivityResult after parser uri:"+newUri.toString());
	            mUploadMessage.onReceiveValue(newUri);
	            mUploadMessage = null;
	            
	        }
	}

	 @Override
	public void onClick(View v) {
		if (v.getId() == ResUtil.getId(this, "guild_newpay_back")) {
			onBackPressed();
		}
	}

}
