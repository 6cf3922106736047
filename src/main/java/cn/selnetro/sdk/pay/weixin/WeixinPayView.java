/*
 * Runs the WeChat payment step of the pay screen. A click on the confirm button is debounced,
 * checks that the WeChat client is present, builds order parameters from the activity's cppayment
 * and sends them to the server through HttpReq. GuildBaseInfo.wxorMiniProPayType then decides how
 * the reply is used: either an H5 page opens in PayWebView, or a mini-program payment starts
 * through PayPlugin. payResult turns a result string into a PayCallbackInfo for the activity and
 * reports a paid order with role data taken from CommMessage.mapRoleInformation.
 */
package cn.selnetro.sdk.pay.weixin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.selnetro.sdk.QdSdkManager;
import cn.selnetro.sdk.common.utils.Logger;
import cn.selnetro.sdk.common.utils.ResUtil;
import cn.selnetro.sdk.common.utils.SdkAsyncTask;
import cn.selnetro.sdk.entity.GuildBaseInfo;
import cn.selnetro.sdk.login.utils.HttpReq;
import cn.selnetro.sdk.pay.GuildPayActivity;
import cn.selnetro.sdk.pay.PayWebView;
import cn.selnetro.sdk.pay.entity.Pay;
import cn.selnetro.sdk.pay.entity.PayCallbackInfo;
import cn.selnetro.sdk.pay.entity.PaymentId;
import cn.selnetro.sdk.pay.utils.PayResultReturnThread;
import cn.selnetro.sdk.pay.view.PayDetailView;
import cn.selnetro.sdk.utils.CommMessage;
import cn.selnetro.sdk.utils.TipMessSingle;

import com.swiftfintech.pay.MainApplication;
import com.swiftfintech.pay.activity.PayPlugin;
import com.swiftfintech.pay.bean.RequestMsg;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//微信支付
public class WeixinPayView extends PayDetailView implements View.OnClickListener{
	/**
	 * Log tag used by payResult.
	 */
	String TAG="WeixinPayView";
	/**
	 * Same object as the inherited activity, kept with its concrete type so cppayment and finish()
	 * can be reached.
	 */
	private GuildPayActivity payactivity;
	/**
	 * Time in milliseconds of the last accepted click. It starts at 0, so the first click always
	 * passes the debounce check.
	 */
	private long lasttime = 0;
	public WeixinPayView(GuildPayActivity activity, int paymentId) {
		super(activity, paymentId);
		payactivity=activity;
	}

	@Override
	public void activityCreated() {
		// Only the confirm button is registered with this listener here.
		detailConfirmBt.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		long curtime = System.currentTimeMillis();
		// A click within 1500 ms of the last accepted one is dropped, and lasttime is left
		// unchanged. For example, if a click is accepted at 10000, a click at 11400 is ignored
		// (1400 < 1500), and one at 11600 is accepted.
		if (curtime - lasttime < 1500) { // in_valid click
			return;
		}

		lasttime = curtime;
		int id = v.getId();
		if(id==ResUtil.getId(activity, "guild_paydetail_confirm")){
			Log.e("wxpaybtn","wxpaybtn");

			// The installed-package scan runs first. If it misses, the storage-directory check
			// decides. Only results 1 and 3 block payment, so result 2 (a data folder exists) lets
			// the order continue.
			if(!isWeixinAvilible(activity.getBaseContext(), "com.tencent.mm")){
				int ret = isInstanllWeixin(activity.getBaseContext(), "com.tencent.mm");
				if(ret==1 || ret==3){
					Toast.makeText(payactivity.getBaseContext(), "您的手机没有安装微信，请安装后进行支付", Toast.LENGTH_LONG).show();
					return;
				}
			}

			// The amount times 100 is turned into a string. An integer amount of 6 becomes "600".
			String sFee=""+payactivity.cppayment.getMoney()*100;
			String ext = payactivity.cppayment.getExt();
			String item_desc = payactivity.cppayment.getItem_desc();
			//这里需要根据后台返回的wxorMiniProPayType的值去判断是使用哪种支付方式
			String paytype = "weixinWap";
			// A value of 1 requests a mini-program order. Any other value keeps the H5 "weixinWap"
			// type.
			if(GuildBaseInfo.wxorMiniProPayType == 1){
				paytype = "miniPrograms";
			}
			// Declared final because the background task reads it.
			final Map<String, String> map = GuildBaseInfo.getInstance().getPayParamsGuide(payactivity, sFee,item_desc, ext,paytype);

			Log.d("payAsyncTaskbef", "payAsyncTaskbef"+map.toString());
			new SdkAsyncTask<String>() {
				@Override
				protected String doInBackground() {
					Log.d("wxpayAsyncTaskmap", "wxpayAsyncTaskmap"+map.toString());
					return HttpReq.doGuildRequest(map);
				}

				@Override
				protected void onPostExecute(String rst) {
					Log.d("wxpayAsyncTaskrst", "wxpayAsyncTaskrst"+rst);
					// A null reply is treated as a network failure. Its text comes from
					// TipMessSingle, which CommMessage.readTip fills from the server's notice
					// table.
					if(rst==null){
						Toast.makeText(payactivity, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
						return;
					}
					try {
						String msg="";
						JSONObject jsonObj=new JSONObject(rst);
						JSONObject jdata;
						int iret = jsonObj.getInt("requestStatus");
						// Only requestStatus 1000 counts as success. Any other status shows the
						// server's "message" field instead.
						if (iret == 1000) {
							msg=jsonObj.getString("data").trim();
							JSONObject wxmsg=null;
							Log.d("payAsyncTaskmsg", "payAsyncTaskmsg"+msg);
							// A value of 0 takes the H5 branch. Any other value takes the
							// mini-program branch.
							if(GuildBaseInfo.wxorMiniProPayType == 0){
								wxmsg=new JSONObject(msg);
								String chargeInfo=wxmsg.getString("chargeInfo");

								//通过WebView加载H5微信支付
								payactivity.finish();
								// The pay activity is finished before the H5 page is started with
								// it as context.
								PayWebView.start(payactivity,chargeInfo,"");
							}else{

								Log.d("payAsyncTask minipro", "payAsyncTask minipro"+msg);
								jdata=new JSONObject(msg);
								// optInt returns 0 when "status" is missing, so a reply without it
								// is reported as an order failure.
								int orderStatus= jdata.optInt("status");
								if(orderStatus==0){
									Toast.makeText(payactivity, "下单失败", Toast.LENGTH_LONG).show();
									return;
								}else{
									// optString gives an empty string for any missing field, so
									// the request is still sent with blanks.
									String tokenId=jdata.optString("tokenId");
									String appId=jdata.optString("appId");
									String miniProgramId=jdata.optString("miniProgramId");
									int miniProgramType=jdata.optInt("miniProgramType");

									Log.d("payAsyncTask minipro", "payAsyncTask minipro"+msg);
									Log.d("payAsyncTask minipro", "payAsyncTask minipro"+tokenId);
									Log.d("payAsyncTask minipro", "payAsyncTask minipro"+appId);
									Log.d("payAsyncTask minipro", "payAsyncTask minipro"+miniProgramId);
									Log.d("payAsyncTask minipro", "payAsyncTask minipro"+miniProgramType);

									//直接启动jar包的支付调用
									RequestMsg requestMsg = new RequestMsg();
									requestMsg.setTokenId(tokenId);
									requestMsg.setAppId(appId);
									requestMsg.setMiniProgramId(miniProgramId);
									requestMsg.setMiniProgramType(miniProgramType);
									requestMsg.setTradeType(MainApplication.PAY_MINI_PROGRAM);
									// The mini-program payment is handed to PayPlugin with the
									// trade type set above.
									PayPlugin.unifiedH5Pay(payactivity, requestMsg);
									Log.d("payTask mini after jar", "payTask mini after jar");
								}

							}
						}else{
							Toast.makeText(payactivity, jsonObj.getString("message"), Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						// A malformed reply is only logged, and no message is shown to the user.
						Log.d("BindPhone", "Server returns error msg");
						e.printStackTrace();
					}
				}

				@Override
				protected void onCancelled() {
				}

				@Override
				public Activity getOwnerActivity() {
					return payactivity;
				}
			}.execute();

		}else if(id==ResUtil.getId(activity, "guild_pay_chargemoney")){
			// Only reached if this listener is also set on the charge-amount view, which
			// activityCreated does not do.
			selectAmount();
		}
	}

	/**
	 * 判断用户是否安装微信客户端
	 */
	public static boolean isWeixinAvilible(Context context,String packageName) {
		// Scans the installed-package list and returns true on the first exact name match. A null
		// list gives false.
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if ( pn.equals(packageName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**1:no install wechat
	 * 2:install wechat
	 * 3:no found wechat path
	 */
	public static int isInstanllWeixin(Context context,String packageName){
		// sd卡未挂载时，未找到微信目录按3处理
		int notFound = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? 1 : 3;
		// The check looks for a directory named after the package under <external
		// root>/Android/data/.
		String _rootPath = Environment.getExternalStorageDirectory().getAbsoluteFile().toString();
		String _dataDirPath = _rootPath+"/Android/data/";
		File destDir = new File(_dataDirPath);
		File[] allFiles = destDir.listFiles();
		// An empty or unreadable data directory gives 3, whatever the mount state.
		if (allFiles == null || allFiles.length == 0) {
			return 3;
		}
		for(int i=0;i<allFiles.length;i++){
			if(allFiles[i].isDirectory()){
				String _filename = allFiles[i].getName();
				if(_filename!=null)
					if(_filename.equals(packageName))
						return 2;
			}
		}
		// No matching directory gives 1 when storage is mounted and 3 otherwise. For example, with
		// storage mounted and no "com.tencent.mm" folder, the result is 1.
		return notFound;
	}

	/**
	 * 处理微信支付结果
	 * @param info 支付结果
	 */
	public void payResult(String info) {
		Logger.e(TAG, info);
		boolean paid=false;
		// Only "success", in any letter case, counts as paid. Null, empty or any other text takes
		// the failure path.
		if(!TextUtils.isEmpty(info)&&info.equalsIgnoreCase("success")){
			paid=true;
		}
		if (paid) { // 支付成功的操作
			PayCallbackInfo cbi = new PayCallbackInfo();
			cbi.statusCode = 0;
			cbi.money = cppayment.getMoney();
			cbi.desc = activity.getResources().getString(ResUtil.getStringId(activity, "guild_pay_success_des"));
			// The caller is told of success before the order report is sent.
			activity.callback(cbi);
			Pay pay = new Pay();
			pay.setMoney(cppayment.getMoney());
			pay.setPaymentId(PaymentId.WEIXIN_ID);
			// Role and server fields come from CommMessage.mapRoleInformation under QdSdkManager
			// keys. A missing key leaves that field null.
			pay.setRole(CommMessage.mapRoleInformation.get(QdSdkManager.ROLE_NAME));
			pay.setRoleId(CommMessage.mapRoleInformation.get(QdSdkManager.ROLE_ID));
			pay.setServer(CommMessage.mapRoleInformation.get(QdSdkManager.SEVER_NAME));
			pay.setServerId(CommMessage.mapRoleInformation.get(QdSdkManager.SEVER_ID));
			pay.setCallBackInfo(cppayment.getExt());
			// The paid order is reported on its own thread, with the payment id fixed to WEIXIN_ID
			// and the order's ext as callback info.
			new PayResultReturnThread(activity, pay, null).start();
		}else{
			showfailInfo(activity.getResources().getString(ResUtil.getStringId(activity, "guild_pay_fail")));	
		}
	}
}
