/*
 * Shows a payment page in a WebView, loading the URL passed in the launching intent. When the
 * intent's pay type is 2, each http navigation goes to the Alipay SDK's
 * PayTask.payInterceptorWithUrl. If the SDK takes the URL, its callback loads any return URL and
 * closes the activity; if not, the WebView loads the URL itself. The WebView is released in
 * onDestroy.
 */
package cn.selnetro.sdk.pay.ali;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.selnetro.sdk.common.utils.ResUtil;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;

public class AlipayHFiveActivity extends Activity {
    private WebView aliwebview;
    /**
     * Compared with the callback's result code; a match is only logged.
     */
    private static final String ALIPAY_SUC = "9000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(getBaseContext(), "guild_alipayactivity"));

        Intent intent = getIntent();
        final String url = intent.getStringExtra("url");
        // Defaults to 0 when the extra is absent, and only the value 2 installs the intercepting
        // client below.
        final int paytype = intent.getIntExtra("paytype", 0);
        aliwebview = findViewById(ResUtil.getId(getBaseContext(), "aliwebview"));

        Log.d("AlipayHFiveActivity", "AlipayHFiveActivityopen");
        WebSettings webSettings = aliwebview.getSettings();
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Raises the minimum font size 8 points above the WebView's current minimum.
        webSettings.setMinimumFontSize(webSettings.getMinimumFontSize() + 8);
        webSettings.setAllowFileAccess(false);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        aliwebview.setVerticalScrollbarOverlay(true);

        // For any other pay type no client is set, so navigations keep the WebView's default
        // handling.
        if (paytype == 2) {
            aliwebview.setWebViewClient(new MyWebViewClient());
        }
        aliwebview.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and the reset at the end make a second teardown a no-op.
        if (aliwebview != null) {
            // Child views are removed before destroy() so that the WebView is empty when it is
            // released.
            aliwebview.removeAllViews();
            try {
                aliwebview.destroy();
            } catch (Throwable ignored) {
            }
            aliwebview = null;
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String requestUrl) {
            Log.d("AlipayHFiveActivity", "AlipayHFiveActivityshouldOverrideUrlLoading");
            // Any URL starting with "http" passes, which covers "https" too; other schemes fall
            // through and return true, which cancels the load.
            if (requestUrl.startsWith("http") || requestUrl.startsWith("https")) {
                PayTask task = new PayTask(AlipayHFiveActivity.this);
                // The return value reports whether the SDK took over the URL; when it did, the
                // callback below reports the outcome.
                boolean isIntercepted = task.payInterceptorWithUrl(requestUrl, true, new H5PayCallback() {
                    @Override
                    public void onPayResult(H5PayResultModel result) {
                        final String url = result.getReturnUrl();

                        // An empty return URL skips the reload, but the activity still finishes.
                        if (!TextUtils.isEmpty(url)) {
                            // WebView calls must run on the UI thread, so the load is posted there
                            // instead of being made directly in the callback.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    view.loadUrl(url);
                                    Log.d("AlipayHFiveActivity", "AlipayHFiveActivitynotload");
                                }
                            });
                        }
                        //quit
                        finish();
                        // finish() only schedules the close, so the callback goes on to read the
                        // result code.
                        String codeStr = result.getResultCode();
                        if (ALIPAY_SUC.equals(codeStr)) {
                            Log.d("AlipaySUC", "AlipaySUC");
                        }
                    }
                });
                // The SDK did not take the URL, so the WebView loads it here; returning true keeps
                // the WebView from loading it a second time.
                if (!isIntercepted) {
                    view.loadUrl(requestUrl);
                }
                return true;
            }
            return true;
        }
    }
}
