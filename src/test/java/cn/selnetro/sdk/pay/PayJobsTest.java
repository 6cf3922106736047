/*
 * Runs payments from the demo under Robolectric. Each test logs in by one-key registration, opens
 * GuildPayActivity from the demo's pay button or from QdSdkManager.pay, and then checks three
 * things: which pane or activity starts, the toasts shown, and what reaches the game callback and
 * the server. Started activities are read from the shadows as intents and then built with
 * Robolectric, because the shadows only record the start. Two static switches are set by tests and
 * reset after each one: the mini-program pay type and PayPlugin's paid answer.
 */
package cn.selnetro.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.selnetro.sdk.QdSdkDemo;
import cn.selnetro.sdk.QdSdkManager;
import cn.selnetro.sdk.TestSupport;
import cn.selnetro.sdk.common.utils.ResUtil;
import cn.selnetro.sdk.entity.GuildBaseInfo;
import cn.selnetro.sdk.pay.ali.AlipayHFiveActivity;
import cn.selnetro.sdk.pay.ali.AlipayView;
import cn.selnetro.sdk.pay.entity.PayCallbackInfo;
import cn.selnetro.sdk.pay.view.SuccessDialog;
import cn.selnetro.sdk.pay.weixin.WeixinPayView;
import cn.selnetro.sdk.utils.TipMessSingle;

import com.swiftfintech.pay.activity.PayPlugin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Payment jobs D3, P1..P5: from the demo's pay button through GuildPayActivity to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

	/**
	 * Order pages are /standin/pay/SO followed by digits. The dots are escaped so they match only
	 * literal dots.
	 */
	private static final String ORDER_URL = "http://register\\.platform\\.example/standin/pay/SO\\d+";

	/**
	 * Runs after every test, failing ones included, so switches that p4 sets do not leak into
	 * later tests.
	 */
	@After
	public void resetStatics() {
		GuildBaseInfo.wxorMiniProPayType = 0;
		PayPlugin.answerPaidForTests = false;
	}

	@Test
	public void d3_demoPayButtonOpensPayScreen() {
		// The amount 25 and props id P25 are typed into the demo. The item description is not
		// typed, yet 元宝 is expected in the extras.
		QdSdkDemo demo = loggedInDemo();
		((TextView) TestSupport.view(demo, "guild_demo_money")).setText("25");
		((TextView) TestSupport.view(demo, "guild_demo_propsid")).setText("P25");
		TestSupport.view(demo, "paymentBtnOne").performClick();
		// The pay button only records the start, so the test checks the intent's extras instead of
		// running the activity.
		Intent started = shadowOf(demo.getApplication()).getNextStartedActivity();
		assertEquals(GuildPayActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(25, started.getIntExtra(GuildPayActivity.EXTRA_MONEY, 0));
		assertEquals("P25", started.getStringExtra(GuildPayActivity.EXTRA_PROPSID));
		assertEquals("元宝", started.getStringExtra(GuildPayActivity.EXTRA_ITEM_DESC));
	}

	@Test
	public void p1_payListShowsBothOpensAlipayFirstAndSwapsPane() {
		GuildPayActivity pay = openPay(loggedInDemo());
		// Row 0 is WeChat and row 1 is Alipay, yet the pane shown first is Alipay's.
		ListView list = (ListView) pay.findViewById(ResUtil.getId(pay, "guild_paylist"));
		assertEquals("微信", rowText(pay, list, 0));
		assertEquals("支付宝", rowText(pay, list, 1));
		assertTrue(pay.mCurrentView instanceof AlipayView);
		// Selects row 0 by position. No row view is needed, so null is passed.
		list.performItemClick(null, 0, 0);
		assertTrue(pay.mCurrentView instanceof WeixinPayView);
	}

	@Test
	public void p2_alipayOpensH5PageOfOrderAndPayTaskPassesItsLinks() {
		GuildPayActivity pay = openPay(loggedInDemo());
		// Confirms on the default Alipay pane.
		confirm(pay);
		Intent started = nextStarted(pay);
		assertEquals(AlipayHFiveActivity.class.getName(), started.getComponent().getClassName());
		String url = started.getStringExtra("url");
		assertTrue(url, url.matches(ORDER_URL));
		// The Alipay H5 activity is started with paytype 2.
		assertEquals(2, started.getIntExtra("paytype", 0));
		AlipayHFiveActivity ali = Robolectric.buildActivity(AlipayHFiveActivity.class, started).setup().get();
		WebView web = (WebView) ali.findViewById(ResUtil.getId(ali, "aliwebview"));
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// The WebView client claims the link (returns true) and loads it in the same WebView,
		// which is why it becomes the last loaded URL.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url + "?step=2"));
		assertEquals(url + "?step=2", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void p3_weixinH5NeedsWeixinThenOpensPayWebView() {
		QdSdkDemo demo = loggedInDemo();
		GuildPayActivity pay = openPay(demo);
		weixinRow(pay);
		confirm(pay);
		// Without a com.tencent.mm package the pay screen only toasts. peek leaves the queue
		// untouched, so nothing at all was started.
		assertEquals("您的手机没有安装微信，请安装后进行支付", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(pay).peekNextStartedActivity());

		installWeixin(demo);
		weixinRow(pay);
		confirm(pay);
		Intent started = nextStarted(pay);
		assertEquals(PayWebView.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getStringExtra("url").matches(ORDER_URL));
		// Once it hands over to PayWebView, the pay screen finishes itself.
		assertTrue(pay.isFinishing());
	}

	@Test
	public void p4_miniProgramUnpaidFailsPaidCallsGameReportsAndIsLastUsed() {
		// Type 1 selects the mini-program path. It is set before the demo starts and is reset by
		// resetStatics.
		GuildBaseInfo.wxorMiniProPayType = 1;
		QdSdkDemo demo = loggedInDemo();
		installWeixin(demo);
		// A one-element array, so the lambda can store the callback's info.
		final PayCallbackInfo[] got = new PayCallbackInfo[1];
		GuildPayActivity pay = payScreen(demo, info -> got[0] = info);
		// The expected failure text is read from the SDK's string resources, not written out.
		String fail = pay.getString(ResUtil.getStringId(pay, "guild_pay_fail"));
		weixinRow(pay);
		confirm(pay);
		// With answerPaidForTests still false, the first attempt ends in the failure toast.
		TestSupport.waitFor(() -> fail.equals(ShadowToast.getTextOfLatestToast()));

		PayPlugin.answerPaidForTests = true;
		weixinRow(pay);
		confirm(pay);
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SuccessDialog);
		// The game callback's fields are checked only after the success dialog's confirm button
		// has been clicked.
		ShadowDialog.getLatestDialog().findViewById(ResUtil.getId(pay, "guild_paysuccess_comfirm")).performClick();
		assertEquals(0, got[0].statusCode);
		assertEquals(6, got[0].money);
		assertEquals(pay.getString(ResUtil.getStringId(pay, "guild_pay_success_des")), got[0].desc);
		// Polls the server's charge record until a charge of money 6 appears, so the report is
		// sent in the background after the payment.
		TestSupport.waitFor(() -> TestSupport.standIn("charges", "").contains("{\"money\":6,\"paymentId\":5,"));
		// A fresh pay screen now opens on the WeChat pane, unlike the Alipay default in p1,
		// because WeChat was the method last used.
		assertTrue(payScreen(demo, info -> { }).mCurrentView instanceof WeixinPayView);
	}

	@Test
	public void p5_noNetworkToastsAndOpensNothing() {
		QdSdkDemo demo = loggedInDemo();
		ConnectivityManager cm = (ConnectivityManager) demo.getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network reads as no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		TestSupport.view(demo, "paymentBtnOne").performClick();
		assertEquals(TipMessSingle.ten_networkerr, ShadowToast.getTextOfLatestToast());
		// The pay button neither starts the pay screen nor does anything else beyond the network
		// toast.
		assertNull(shadowOf(demo.getApplication()).getNextStartedActivity());
	}

	/** Demo started and logged in with a one-key registered account, so the pay panel is shown. */
	private static QdSdkDemo loggedInDemo() {
		QdSdkDemo demo = TestSupport.startDemo();
		// Registration logs the demo in, and the pay panel turns visible once that has happened.
		TestSupport.view(TestSupport.clickLogin(demo), "new_user_zhuce").performClick();
		View payPanel = TestSupport.view(demo, "guild_demo_pay");
		TestSupport.waitFor(() -> payPanel.getVisibility() == View.VISIBLE);
		return demo;
	}

	private static GuildPayActivity openPay(QdSdkDemo demo) {
		((TextView) TestSupport.view(demo, "guild_demo_money")).setText("6");
		TestSupport.view(demo, "paymentBtnOne").performClick();
		Intent intent = shadowOf(demo.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(GuildPayActivity.class, intent).setup().get();
	}

	private static GuildPayActivity payScreen(QdSdkDemo demo, QdPayCallback callback) {
		// Calls pay directly instead of through the demo button, so the test supplies its own
		// callback for the amount 6.
		QdSdkManager.getInstance().pay(demo, "7", 6, "元宝", "x", callback);
		return Robolectric.buildActivity(GuildPayActivity.class,
				shadowOf(demo.getApplication()).getNextStartedActivity()).setup().get();
	}

	private static String rowText(GuildPayActivity pay, ListView list, int row) {
		// The adapter builds the row itself, with no view to reuse.
		View v = list.getAdapter().getView(row, null, list);
		return ((TextView) v.findViewById(ResUtil.getId(pay, "guild_pay_paylist_tv"))).getText().toString();
	}

	/** Clicks the WeChat row: a fresh WeChat pane. */
	private static void weixinRow(GuildPayActivity pay) {
		((ListView) pay.findViewById(ResUtil.getId(pay, "guild_paylist"))).performItemClick(null, 0, 0);
	}

	private static void confirm(GuildPayActivity pay) {
		pay.findViewById(ResUtil.getId(pay, "guild_paydetail_confirm")).performClick();
	}

	private static Intent nextStarted(GuildPayActivity pay) {
		// Confirm may start the next activity only after a background request, so this peeks until
		// it appears and then takes it.
		TestSupport.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		return shadowOf(pay).getNextStartedActivity();
	}

	/**
	 * Registering a package named com.tencent.mm is what turns p3's missing-WeChat toast into a
	 * started PayWebView.
	 */
	private static void installWeixin(Context ctx) {
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		shadowOf(ctx.getPackageManager()).installPackage(wx);
	}
}
