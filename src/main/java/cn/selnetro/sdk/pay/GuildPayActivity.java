/*
 * Runs the recharge screen. start stores the caller's listener and context in static fields and
 * launches this activity. onCreate copies the intent extras into a Cppayment and a ChargeStyle,
 * and getChargeLists turns the enabled pay methods into entries, inflates the layout and puts a
 * PayListView in the left pane. replaceRight swaps the ChargeAbstractView in the right pane and
 * remembers it as mCurrentView, which onActivityResult later hands a WeixinPayView result to.
 * callback shows a SuccessDialog whose button notifies the static listener and closes the screen.
 */
package cn.selnetro.sdk.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.selnetro.sdk.baseview.DialogView;
import cn.selnetro.sdk.common.utils.ResUtil;
import cn.selnetro.sdk.entity.DevBase;
import cn.selnetro.sdk.entity.GuildBaseInfo;
import cn.selnetro.sdk.pay.entity.ChargeListsResult;
import cn.selnetro.sdk.pay.entity.ChargeStyle;
import cn.selnetro.sdk.pay.entity.Cppayment;
import cn.selnetro.sdk.pay.entity.PayCallbackInfo;
import cn.selnetro.sdk.pay.entity.PaymentId;
import cn.selnetro.sdk.pay.view.PayDetailView;
import cn.selnetro.sdk.pay.view.PayListView;
import cn.selnetro.sdk.pay.view.SuccessDialog;
import cn.selnetro.sdk.pay.weixin.WeixinPayView;
import cn.selnetro.sdk.utils.CommMessage;

public class GuildPayActivity extends Activity implements View.OnClickListener {

	public static final String EXTRA_PROPSID = "propsId";
	public static final String EXTRA_MONEY = "money";
	public static final String EXTRA_ITEM_DESC = "item_desc";
	public static final String EXTRA_EXT = "ext";
	public static final String EXTRA_CALLBACKINFO = "callBackInfo";
	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_LISTENER = "listener";
	public static final String EXTRA_SERVERID = "serverId";
	public static final String EXTRA_SERVER = "server";
	public static final String EXTRA_ROLEID = "roleId";
	public static final String EXTRA_ROLE = "role";
	public static final String EXTRA_CHARGERESOURCE = "chargeSource";

	public Dialog dialog;
	/**
	 * Static so start can set it before the activity exists; each start call replaces it for every
	 * later instance, and it may stay null, which callback checks before use.
	 */
	private static QdPayCallback listener;
	public Cppayment cppayment;
	public ChargeListsResult[] chargeLists;
	public String helpInfo;
	private TextView titleTv;// 标题
	private ImageView backIv;// 返回键
	public static Context startContext;
	/**
	 * Integer.MIN_VALUE marks that no type extra was passed; start never puts one, so launches
	 * through start keep this value.
	 */
	int type = Integer.MIN_VALUE;
	private Context mContext;
	private LinearLayout guildlogobarLl;
	private ChargeStyle chargeStyle;
	protected ChargeAbstractView mCurrentView;
	private LinearLayout leftLl;
	private LinearLayout rightLl;

	SuccessDialog successDialog;
	/**
	 * 获取PowerManager实例
	 */
	PowerManager powerManager = null;
	/**
	 * WakeLock实例
	 */
	PowerManager.WakeLock wakeLock = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;
		Intent intent = getIntent();
		chargeStyle = new ChargeStyle();
		cppayment = new Cppayment();

		// A missing money extra reads as 0 and missing string extras read as null; start puts none
		// of the server, role, type or source extras, so those stay at their defaults.
		int money = intent.getIntExtra(EXTRA_MONEY, 0);
		cppayment.setMoney(money);
		cppayment.setTitleStr("充值");
		cppayment.setCallBackInfo(intent.getStringExtra(EXTRA_CALLBACKINFO));
		cppayment.setItem_desc(intent.getStringExtra(EXTRA_ITEM_DESC));
		cppayment.setExt(intent.getStringExtra(EXTRA_EXT));
		cppayment.setPropsId(intent.getStringExtra(EXTRA_PROPSID));
		type = intent.getIntExtra(EXTRA_TYPE, Integer.MIN_VALUE);
		chargeStyle.setServerId(intent.getStringExtra(EXTRA_SERVERID));
		chargeStyle.setRoleId(intent.getStringExtra(EXTRA_ROLEID));
		chargeStyle.setChargeSource(intent.getIntExtra(EXTRA_CHARGERESOURCE, 0));
		// cppayment must be filled first, because getChargeLists copies its money, ext, item
		// description, props id and title into each entry and also builds the whole view.
		getChargeLists();

		powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		// FULL_WAKE_LOCK keeps the screen lit; it is acquired in onResume and released in onPause,
		// so it is held only while this screen is in the foreground.
		wakeLock = this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK,
				"M_Lock");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Called from getChargeLists, so leftLl and rightLl exist only after that call; replaceRight
	 * needs rightLl to be set.
	 */
	private void initView() {
		setContentView(ResUtil.getLayoutId(mContext, "guild_pay_activity"));
		guildlogobarLl = findViewById(ResUtil
				.getId(mContext, "guild_logo_bar"));
		titleTv = findViewById(ResUtil
				.getId(mContext, "guild_pay_title"));
		titleTv.setText(cppayment.getTitleStr());

		backIv = findViewById(ResUtil
				.getId(mContext, "guild_pay_back"));
		leftLl = findViewById(ResUtil.getId(mContext, "left"));
		rightLl = findViewById(ResUtil.getId(mContext, "right"));
		// A LOGO value of 0 hides the logo bar; any other value leaves it as the layout declares.
		if (DevBase.DevEnv.LOGO == 0) {
			guildlogobarLl.setVisibility(View.GONE);
		}
		backIv.setOnClickListener(this);// 返回键
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		wakeLock.release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		wakeLock.acquire();
	}

	/**
	 * The click listener runs after show, so it can read the successDialog field; if creating or
	 * showing the dialog throws, the exception is dropped and the listener is never told.
	 */
	public void callback(final PayCallbackInfo callBack) {
		DialogView.cancelDialog(dialog);
		try {
			successDialog = new SuccessDialog(this, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					successDialog.cancel();
					if (listener != null)
						listener.onPayFinish(callBack);
					finish();
				}
			});
			successDialog.show();
		} catch (Exception e) {
		}
	}

	public void getChargeLists() {
		int size = 0;
		ChargeListsResult weixinChargeListsResult = null;
		ChargeListsResult zhifubaoChargeListsResult = null;
		// Values 1 and 2 both enable the weixin entry, while zhifubao is enabled only by 1.
		if (CommMessage.weixinpay == 1 || CommMessage.weixinpay == 2) {
			weixinChargeListsResult = new ChargeListsResult();
			weixinChargeListsResult.setPaymentId(PaymentId.WEIXIN_ID);
			weixinChargeListsResult.setPaymentName("微信");
			weixinChargeListsResult.setExt(cppayment.getExt());
			weixinChargeListsResult.setItem_desc(cppayment.getItem_desc());
			weixinChargeListsResult.setMoney(cppayment.getMoney());
			weixinChargeListsResult.setPropsId(cppayment.getPropsId());
			weixinChargeListsResult.setTitle(cppayment.getTitleStr());
			size++;
		}
		if (CommMessage.zhifubaopay == 1) {
			zhifubaoChargeListsResult = new ChargeListsResult();
			zhifubaoChargeListsResult.setPaymentId(PaymentId.ALIPAY_ID);
			zhifubaoChargeListsResult.setPaymentName("支付宝");
			zhifubaoChargeListsResult.setExt(cppayment.getExt());
			zhifubaoChargeListsResult.setItem_desc(cppayment.getItem_desc());
			zhifubaoChargeListsResult.setMoney(cppayment.getMoney());
			zhifubaoChargeListsResult.setPropsId(cppayment.getPropsId());
			zhifubaoChargeListsResult.setTitle(cppayment.getTitleStr());
			size++;
		}

		// Slots fill in a fixed order, weixin first and then zhifubao, with each local nulled once
		// placed. Example: weixinpay 2 and zhifubaopay 1 give size 2 and [weixin, zhifubao];
		// weixinpay 0 and zhifubaopay 1 give size 1 and [zhifubao]; neither enabled gives an empty
		// array.
		ChargeListsResult[] chargeLists = new ChargeListsResult[size];
		for (int i = 0; i < size; i++) {
			if (weixinChargeListsResult != null) {
				chargeLists[i] = weixinChargeListsResult;
				weixinChargeListsResult = null;
			} else if (zhifubaoChargeListsResult != null) {
				chargeLists[i] = zhifubaoChargeListsResult;
				zhifubaoChargeListsResult = null;
			}
		}
		this.chargeLists = chargeLists;
		// initView must run before the PayListView is added, because leftLl is only looked up
		// there.
		initView();
		PayListView view = new PayListView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		leftLl.addView(view.createView(), params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		Log.e("wxpayresult", "wxpayresult");
		if (data == null)
			return;
		// Request code 10 closes the screen without reading the result extras.
		if (requestCode == 10) {
			finish();
			return;
		}
		String result = data.getExtras().getString("resultCode");
		// A success code, matched ignoring case, finishes only when wxorMiniProPayType is 1;
		// finish does not return, so the code below still forwards the result to the current view.
		if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("success")) {
			if (GuildBaseInfo.wxorMiniProPayType == 1) {
				Toast.makeText(mContext, "支付成功", Toast.LENGTH_LONG).show();
				finish();
			}
		}
		PayDetailView payDetailView = null;
		try {
			// mCurrentView may be any ChargeAbstractView; one that is not a PayDetailView makes
			// this cast throw, which is caught and leaves payDetailView null, so nothing is
			// forwarded.
			payDetailView = (PayDetailView) mCurrentView;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (payDetailView != null && payDetailView instanceof WeixinPayView) {
			String payResultCode = data.getExtras().getString("resultCode");
			((WeixinPayView) payDetailView).payResult(payResultCode);
		}
	}

	/**
	 * The right pane holds one view at a time: earlier ones are removed, and the new one becomes
	 * mCurrentView so onActivityResult can route a pay result to it.
	 */
	public void replaceRight(ChargeAbstractView newView) {
		mCurrentView = newView;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		rightLl.removeAllViews();
		rightLl.addView(newView.createView(), params);
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context launch this screen. The listener and
	 * context go into static fields rather than the intent, so any instance opened afterwards
	 * shares them.
	 */
	public static void start(Context context, String propsId, int money,
			String itemDesc, String ext, QdPayCallback listener) {
		startContext = context;
		Intent intent = new Intent();
		GuildPayActivity.listener = listener;
		intent.putExtra(EXTRA_PROPSID, propsId);
		intent.putExtra(EXTRA_MONEY, money);
		intent.putExtra(EXTRA_ITEM_DESC, itemDesc);
		intent.putExtra(EXTRA_EXT, ext);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, GuildPayActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Only the back image registers this activity as its click listener; the id check treats
		// that view like the system back key.
		if (v.getId() == ResUtil.getId(mContext, "guild_pay_back")) {
			onBackPressed();
		}
	}

}
