/*
 * Drives the SDK's three web pages through Robolectric: the browser page opened by showWebView,
 * PayWebView and WebViewActivity. Each test starts the demo, asks the SDK to open a page, then
 * builds the Activity from the Intent the SDK started, because Robolectric records started
 * Activities instead of launching them. Page behaviour is checked through the WebView's shadow
 * (loaded URL, history, call counters, listeners), through the JavaScript interfaces the page
 * registered, and through whether the Activity is finishing.
 */
package cn.selnetro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import cn.selnetro.sdk.common.utils.ResUtil;
import cn.selnetro.sdk.openwebview.OpenWebView;
import cn.selnetro.sdk.pay.PayCbJsInterface;
import cn.selnetro.sdk.pay.PayWebView;
import cn.selnetro.sdk.pay.WebViewActivity;
import cn.selnetro.sdk.utils.TipMessSingle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {

	/**
	 * Served by the test server; showWebView appends its parameters as a query string, so the
	 * first test expects this URL followed by ?a=1&b=2.
	 */
	private static final String PAGE = "http://register.platform.example/standin/page";

	/** Starts the Activity the SDK asked for, as the system would. */
	private static <T extends Activity> T open(QdSdkDemo demo, Class<T> type) {
		// getNextStartedActivity removes the Intent it returns, so each SDK start can be opened
		// once; a second call with nothing started gets null and fails on getComponent.
		Intent intent = shadowOf(demo.getApplication()).getNextStartedActivity();
		// Checks the target class first, then builds the Activity with that same Intent so the
		// page receives the extras the SDK put there.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Finds the WebView by resource name through ResUtil, the same way the page's layout ids are
	 * looked up everywhere here, and returns its shadow for inspecting loads and listeners.
	 */
	private static ShadowWebView web(Activity a, String id) {
		return shadowOf((WebView) a.findViewById(ResUtil.getId(a, id)));
	}

	@Test
	public void showWebViewOpensPageWithWorkingButtonsAndDownloads() {
		QdSdkDemo demo = TestSupport.startDemo();
		// LinkedHashMap keeps insertion order, which is what lets the loaded URL be compared with
		// the exact string ending a=1&b=2.
		Map<String, String> params = new LinkedHashMap<>();
		params.put("a", "1");
		params.put("b", "2");
		ConnectivityManager cm = (ConnectivityManager) demo.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network, showWebView must toast the network error and start nothing; the
		// saved network info is put back afterwards so the second call goes through.
		shadowOf(cm).setActiveNetworkInfo(null);
		QdSdkManager.getInstance().showWebView(demo, PAGE, params);
		assertEquals(TipMessSingle.ten_networkerr, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(demo.getApplication()).peekNextStartedActivity());
		shadowOf(cm).setActiveNetworkInfo(online);

		QdSdkManager.getInstance().showWebView(demo, PAGE, params);
		OpenWebView page = open(demo, OpenWebView.class);
		ShadowWebView wv = web(page, "web_show_view");
		assertEquals(PAGE + "?a=1&b=2", wv.getLastLoadedUrl());
		// The first close click leaves the page open; only the close after the steps below
		// finishes it and destroys the WebView.
		page.findViewById(ResUtil.getId(page, "close_web_btn")).performClick();
		assertFalse(page.isFinishing());

		// Gives the WebView two history entries and reports the second one finished, as a real
		// load would, before the navigation buttons are pressed.
		wv.pushEntryToHistory(PAGE);
		wv.pushEntryToHistory(PAGE + "/next");
		wv.getWebViewClient().onPageFinished(page.findViewById(ResUtil.getId(page, "web_show_view")), PAGE + "/next");
		for (String id : new String[] {"rush_web_btn", "backward_web_btn", "forward_web_btn"}) {
			page.findViewById(ResUtil.getId(page, id)).performClick();
		}
		// Each button was clicked once, so reload, back and forward must each be counted exactly
		// once.
		assertEquals(1, wv.getReloadInvocations());
		assertEquals(1, wv.getGoBackInvocations());
		assertEquals(1, wv.getGoForwardInvocations());

		// Hands the page's download listener an APK link; it must become one DownloadManager
		// request whose destination ends in Download/game.apk.
		wv.getDownloadListener().onDownloadStart("http://register.platform.example/files/game.apk", "", "", "", 0);
		DownloadManager dm = (DownloadManager) demo.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager sdm = shadowOf(dm);
		assertEquals(1, sdm.getRequestCount());
		DownloadManager.Request request = sdm.getRequest(0);
		String dest = shadowOf(request).getDestination().getPath();
		assertTrue(dest, dest.endsWith("/Download/game.apk"));

		page.findViewById(ResUtil.getId(page, "close_web_btn")).performClick();
		assertTrue(page.isFinishing());
		assertTrue(wv.wasDestroyCalled());
	}

	@Test
	public void payWebViewClosesByBackButtonAndScriptBridge() {
		QdSdkDemo demo = TestSupport.startDemo();
		// start only fires the Intent; open builds the page from it.
		PayWebView.start(demo, PAGE, "pay");
		PayWebView page = open(demo, PayWebView.class);
		ShadowWebView wv = web(page, "guild_new_pay_wv");
		assertEquals(PAGE, wv.getLastLoadedUrl());
		// A loading dialog is showing until the page reports onPageFinished, which must dismiss
		// it.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		wv.getWebViewClient().onPageFinished(page.findViewById(ResUtil.getId(page, "guild_new_pay_wv")), PAGE);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		page.findViewById(ResUtil.getId(page, "guild_newpay_back")).performClick();
		assertTrue(page.isFinishing());

		PayWebView.start(demo, PAGE, "pay");
		// WEB_CLOSE_OBECT is the name the page registers its JSInterface under; calling finish()
		// on it, as page script would, must close the page.
		page = open(demo, PayWebView.class);
		((PayWebView.JSInterface) web(page, "guild_new_pay_wv").getJavascriptInterface("WEB_CLOSE_OBECT")).finish();
		assertTrue(page.isFinishing());
	}

	@Test
	public void webViewActivitySendsPageResultAndBackToHandler() {
		QdSdkDemo demo = TestSupport.startDemo();
		List<Message> got = new ArrayList<>();
		// Message.obtain(m) copies each message, because the Looper recycles the original once the
		// callback returns.
		Handler handler = new Handler(Looper.getMainLooper(), m -> got.add(Message.obtain(m)));
		// The what value 7 tags this request, so its reply is told apart from the later ones sent
		// with 8 and 9.
		WebViewActivity.start(demo, handler, 7, PAGE, "title");
		WebViewActivity page = open(demo, WebViewActivity.class);
		assertEquals(PAGE, web(page, "guild_pay_wv").getLastLoadedUrl());
		((PayCbJsInterface) web(page, "guild_pay_wv").getJavascriptInterface("QdazzleSdk")).callback("0", "%E6%88%90%E5%8A%9F");
		// The script bridge's callback posts to the handler, so the main looper is idled until one
		// message arrives; its Bundle must carry the result code and the percent-encoded
		// description already decoded.
		TestSupport.waitFor(() -> got.size() == 1);
		assertEquals(7, got.get(0).what);
		assertEquals("0", got.get(0).getData().getString("resultCode"));
		assertEquals("成功", got.get(0).getData().getString("resultDes"));
		assertTrue(page.isFinishing());

		WebViewActivity.start(demo, handler, 8, PAGE, "title");
		page = open(demo, WebViewActivity.class);
		// Back reports a cancel instead of a page result: the message's obj holds the cancel text
		// and the page finishes.
		page.onBackPressed();
		TestSupport.waitFor(() -> got.size() == 2);
		assertEquals(8, got.get(1).what);
		assertEquals("操作已取消", got.get(1).obj);
		assertTrue(page.isFinishing());

		// no handler: the page's result closes the page and reports nothing
		WebViewActivity.start(demo, null, 9, PAGE, "title");
		page = open(demo, WebViewActivity.class);
		((PayCbJsInterface) web(page, "guild_pay_wv").getJavascriptInterface("QdazzleSdk")).callback("0", "ok");
		assertTrue(page.isFinishing());
	}
}
