/*
 * Single entry point for the game: init or initWithChannelId must run first, since it saves the
 * game id, login key and channel id in GuildConfigIni, hands the context to GuildBaseInfo, Req,
 * QdServiceSdk and DBHelper, starts the log and reconciles device identifiers. Pay, login, logout,
 * server binding, role statistics, web view and the waiting dialog then rely on that state. Much
 * of the state is static (mcontext, logoutHandler, waitingDialog) or lives in CommMessage, so
 * every caller shares it. initIdentifiers keeps a MAC and an IMEI value in a database row, in a
 * helper file and in GuildBaseInfo's key/value store.
 */
package cn.selnetro.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import cn.selnetro.sdk.baseview.DialogView;
import cn.selnetro.sdk.common.utils.NetworkImpl;
import cn.selnetro.sdk.configini.GuildConfigIni;
import cn.selnetro.sdk.entity.GuildBaseInfo;
import cn.selnetro.sdk.log.QdJvLog;
import cn.selnetro.sdk.login.LoginDialogInit;
import cn.selnetro.sdk.login.QdLoginCallback;
import cn.selnetro.sdk.login.ServerBindMobileActivity;
import cn.selnetro.sdk.login.utils.DBHelper;
import cn.selnetro.sdk.login.utils.MobileSignHelper;
import cn.selnetro.sdk.login.utils.Req;
import cn.selnetro.sdk.openwebview.OpenWebView;
import cn.selnetro.sdk.pay.GuildPayActivity;
import cn.selnetro.sdk.pay.QdPayCallback;
import cn.selnetro.sdk.utils.CommMessage;
import cn.selnetro.sdk.utils.TipMessSingle;

import com.guild.service.QdServiceSdk;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * SDK控制类
 */
public class QdSdkManager{
    /**
     * Holds the dialog from the latest StartAnimating; a second StartAnimating replaces the
     * reference, so StopAnimating can only cancel the newest one.
     */
    private static Dialog waitingDialog;
    /**
     * These key strings are read from the role Bundle in rolestatis and reused as keys in
     * CommMessage.mapRoleInformation.
     */
    public static String ROLE_ID = "roleId";
    public static String ROLE_LEVEL = "roleLevel";
    public static String ROLE_NAME = "rolename";
    public static String SEVER_ID = "serverId";
    public static String SEVER_NAME = "serverName";
    /**
     * Supplied by the game through setLogoutListen; while it is null, logout does nothing at all.
     */
    private static Handler logoutHandler;
    /**
     * 客服服务SDK核心类对象声明
     */
    public QdServiceSdk serviceSDK;
    //注册回调监听
    public QdRegisterCallback registerCallback = null;
    /**
     * Null until init or initWithChannelId runs; initIdentifiers dereferences it, so it must not
     * run earlier.
     */
    private DBHelper dbHelper;
    
    /**
     * Context from the most recent init call, shared statically with initIdentifiers.
     */
    public static Context mcontext;

    /**
     * The holder class is loaded on the first call, so the single instance is created lazily and
     * exactly once by JVM class initialisation.
     */
    public static QdSdkManager getInstance() {
        return QdSdkManagerHolder.instance;
    }

    private static class QdSdkManagerHolder {
        private static QdSdkManager instance = new QdSdkManager();
    }

    /**
     * 功能描述:调用支付<br />
     * 
     * @param ctx  上下文
     * @param productName  商品名称
     * @param productPrice 商品价格
     * @param productOrderNo 游戏订单号
     * @param extraInfo    扩展信息，支付透传参数
     * @param callback  支付回调
     */
    public void pay(Context ctx, String productName, int productPrice, String productOrderNo, String extraInfo,
                    QdPayCallback callback) {
    	//支付前检查网络
    	if (!NetworkImpl.isNetworkConnected(ctx)) {
            // With no network only a toast is shown; the pay callback is not invoked on this path.
            Toast.makeText(ctx, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
            return;
        }else{
        	GuildPayActivity.start(ctx, productName, productPrice, productOrderNo, extraInfo, callback);
        }
    }
   /**
    * 调用SDK登陆方法
    * 
    * @param context 上下文
    * @param callback 登陆回调
    */
    public void login(Activity context, final QdLoginCallback callback) {
    	Log.e("managerlogin", "managerlogin");
        // A null context or callback returns silently, without calling back.
        if (null == context) {
            return;
        }
        if (null == callback) {
            return;
        }
        // Cleared on every call that gets past the null checks, even when no dialog is opened
        // below.
        CommMessage.isChangingAccount=false;
        // An existing login dialog blocks a new one, so repeated calls while it is showing do
        // nothing.
        if(CommMessage.loginViewDialog == null) {
			new LoginDialogInit().init(context,false,callback);
		}
    }
    
    /**
     * SDK中的注销接口
     */
    public void logout(Context context) {
    	// The message (what = 0) is queued to the game's handler, so the game handles it later on
    	// that handler's looper, after the stored one-key credentials and current user
    	// name/password below are cleared.
    	if(logoutHandler != null){
        	logoutHandler.sendEmptyMessage(0);
        	CommMessage.sOnekeyUs = null;
    		CommMessage.sOnekeyPw = null;
    		CommMessage.sOnekeyPass = null;
    		//万一主动去注销
    		CommMessage.currentUserName="";
    		CommMessage.currentPassword="";
    		Log.e("qdsdkmanagerlogout", "qdsdkmanagerlogout");
    	}        
    }
    /**
     * 游戏方设置一个用于通知其注销操作的对象
     * @param handle
     * @param context
     */
    public void setLogoutListen(Handler handle, Context context){
        // A null handler is rejected with a toast and any handler registered earlier stays in
        // place.
        if (handle == null) {
            Toast.makeText(context, "注销对象不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        QdSdkManager.logoutHandler = handle;
    }  
    /**
     * 服务器绑定
     * @param context
     * @param callback
     */
    public void SelecServerAction(Context context,final QdLoginCallback callback){
    	if (null == context) {
            return;
        }

        if (null == callback) {
            return;
        }
        // CommMessage.GetSelectBind decides the path; when true, the bind activity receives the
        // callback and reports through it later.
        if (CommMessage.GetSelectBind()) {
        	Log.e("managerstartserverbind", "managerstartserverbind");
			ServerBindMobileActivity.start(context,callback);
		}
		else {
			// If binding is not selected, the callback fires at once with CAN_SELECT, an empty
			// message and null data.
			callback.callback(QdLoginCallback.CAN_SELECT, "", null);
        }
    	
    }

    /**
     * SDK初始化接口
     * 
     * @param context
     *            上下文对象
     * @param pgameid
     *            平台分配的GAMEID
     * @param ploginkey
     *            登录秘钥
     * @param pdock
     *            dock地址
     * @param pgameserverid
     *            平台能识别到的游戏区服
     * @param puseTestEnv
     *            使用测试环境
     */

    public void init(Context context, String pgameid, String ploginkey, String pdock, String pgameserverid,
                     boolean puseTestEnv, QdRegisterCallback callback) {
    	// Config is initialised before the game id and key are stored and before channelid is read
    	// back below.
    	GuildConfigIni.initParams();
        // 保存gameid
        GuildConfigIni.setParams("gameid", pgameid);
        // 保存loginkey
        GuildConfigIni.setParams("loginkey", ploginkey);
        
        // Here the channel id is whatever GuildConfigIni holds, unlike initWithChannelId, which
        // stores its own argument.
        String channelidStr = GuildConfigIni.getParams().get("channelid");
        // 设置应用上下文
        mcontext = context;
        // Req keeps its own static copy of the same context.
        Req.context = context;
        // 游戏基础信息初始化
        GuildBaseInfo.getInstance().init(context, pgameid, channelidStr, ploginkey, pdock, pgameserverid, puseTestEnv);
        CommMessage.setMacFile(mcontext.getPackageName());
        
        //客服SDK初始化
        serviceSDK = new QdServiceSdk();
        serviceSDK.initCore(mcontext, pgameid, channelidStr);
        
        // dbHelper must be set before initIdentifiers runs two lines below.
        dbHelper = DBHelper.getInstance(mcontext);
        this.registerCallback = callback;
        //启动日志
        if (!QdJvLog.Initial(mcontext)) {
            // A log start-up failure is only logged; initialisation continues.
            Log.e("qdsdk", "Failed to initial QdJvLog.");
        }
        initIdentifiers();
      
        // After the first pass, a null, empty or "default" value in either logmac or logmacfile
        // triggers one more full pass, which reads the MAC and IMEI again and re-checks the
        // database and file.
        String macaddress = GuildBaseInfo.getInstance().getDeviceSignWithK("logmac");
        String macaddressfile = GuildBaseInfo.getInstance().getDeviceSignWithK("logmacfile");
       //有一个标记是无效的即重新生成
    	if (macaddress == null || macaddressfile ==null || macaddress.equals("") || macaddress.equals("default") || macaddressfile.equals("") || macaddressfile.equals("default")) {
    		initIdentifiers();
		}     
        
    }

    /**
     * SDK初始化接口
     * 
     * @param context  上下文对象
     * @param pgameid  平台分配的GAMEID
     * @param channelid  负载渠道id
     * @param ploginkey  登录秘钥
     * @param pdock  dock地址
     * @param pgameserverid  平台能识别到的游戏区服
     * @param puseTestEnv  使用测试环境
     */

    public void initWithChannelId(Context context, String pgameid, String channelid,String ploginkey, String pdock, String pgameserverid,
                     boolean puseTestEnv, QdRegisterCallback callback) {
        
        
        // 配置信息初始化
        GuildConfigIni.initParams();
        // 保存gameid channelid
        GuildConfigIni.setParams("gameid", pgameid);
        // Apart from taking the channel id from this argument, the sequence is the same as in
        // init.
        GuildConfigIni.setParams("channelid", channelid);
        // 保存loginkey
        GuildConfigIni.setParams("loginkey", ploginkey);

        // 设置应用上下文
        mcontext = context;
        Req.context = context;
        // 游戏基础信息初始化
        GuildBaseInfo.getInstance().init(context, pgameid, channelid, ploginkey, pdock, pgameserverid, puseTestEnv);
        CommMessage.setMacFile(mcontext.getPackageName());
        
        //客服SDK初始化
        serviceSDK = new QdServiceSdk();
        serviceSDK.initCore(mcontext, pgameid, channelid);
        
        dbHelper = DBHelper.getInstance(mcontext);
        this.registerCallback = callback;
        //启动日志
        if (!QdJvLog.Initial(mcontext)) {
            Log.e("qdsdk", "Failed to initial QdJvLog.");
        }
        initIdentifiers();
      
        String macaddress = GuildBaseInfo.getInstance().getDeviceSignWithK("logmac");
        String macaddressfile = GuildBaseInfo.getInstance().getDeviceSignWithK("logmacfile");
       //有一个标记是无效的即重新生成
    	if (macaddress == null || macaddressfile ==null || macaddress.equals("") || macaddress.equals("default") || macaddressfile.equals("") || macaddressfile.equals("default")) {
    		initIdentifiers();
		}     
        
    }
    
    /**
     * Runs the same two-stage rule for the MAC and then the IMEI: a stored value and its time are
     * kept unless the value is null, empty or "default". In that case the freshly read value is
     * stored with the current time, and GuildBaseInfo receives whichever value wins.
     */
    private void initIdentifiers() {
    	  //获取时间
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // One timestamp (yyyy-MM-dd HH:mm:ss) is taken per call, so every freshly written value in
        // this pass gets the same creation time.
        String date = sDateFormat.format(new Date());
        String macaddress = GuildBaseInfo.getInstance().getLocalMacAddress(mcontext);
        // With no valid row, a new row with id 1 is inserted; otherwise the row is updated only
        // when its value is null, empty or "default".
        if (dbHelper.isValidSign()) {
            String tmpmob = dbHelper.getMobileSign();
            if (tmpmob == null || tmpmob.equals("default") || tmpmob.equals("")) {
                //用最新的值重新生成
                GuildBaseInfo.getInstance().setDeviceSignWithKV("logmac",macaddress);
                GuildBaseInfo.getInstance().setDeviceSignWithKV("logmacctime",date);
                dbHelper.updateMobilesign(macaddress, date);
            }else{
                String tmpmobtime = dbHelper.getMacCtime();
                GuildBaseInfo.getInstance().setDeviceSignWithKV("logmacctime",tmpmobtime);
                GuildBaseInfo.getInstance().setDeviceSignWithKV("logmac",tmpmob);
            }
            
        }else{
            //用最新的值生成
            GuildBaseInfo.getInstance().setDeviceSignWithKV("logmac",macaddress);
            GuildBaseInfo.getInstance().setDeviceSignWithKV("logmacctime",date);
            dbHelper.insertMobileSign(1, macaddress, date);
        }
        
        //将值写入到自定义文件中
        String mobilesigntext = MobileSignHelper.getMobileSigntext();
        // The file value is checked apart from the database value, so logmac and logmacfile can
        // end up holding different identifiers.
        if (mobilesigntext == null || mobilesigntext.equals("") || mobilesigntext.equals("default")) {
            GuildBaseInfo.getInstance().setDeviceSignWithKV("logmacfile",macaddress);
            GuildBaseInfo.getInstance().setDeviceSignWithKV("logmacfilectime",date);
        	MobileSignHelper.updateMobileSign(macaddress, date);
        }else{
            String filectime = MobileSignHelper.getMobileSignctime();
            GuildBaseInfo.getInstance().setDeviceSignWithKV("logmacfile",mobilesigntext);
            GuildBaseInfo.getInstance().setDeviceSignWithKV("logmacfilectime",filectime);
        }
        
        //for the imei
        String imeistr = GuildBaseInfo.getInstance().getIMEI(mcontext);
        // The IMEI follows the same database rules, under the logimei/logimeictime keys.
        if (dbHelper.isvalidimei()) {
        	String tmpimei = dbHelper.getdbimei();
            if (tmpimei == null || tmpimei.equals("default") || tmpimei.equals("")) {
                //用最新的值重新生成
                GuildBaseInfo.getInstance().setDeviceSignWithKV("logimei",imeistr);
                GuildBaseInfo.getInstance().setDeviceSignWithKV("logimeictime",date);
                dbHelper.updatedbimei(imeistr, date);
            }else{
                String tmpimeitime = dbHelper.getimeiCtime();
                GuildBaseInfo.getInstance().setDeviceSignWithKV("logimei",tmpimei);
                GuildBaseInfo.getInstance().setDeviceSignWithKV("logimeictime",tmpimeitime);
            }
		}else{
			//用最新的值生成
            GuildBaseInfo.getInstance().setDeviceSignWithKV("logimei",imeistr);
            GuildBaseInfo.getInstance().setDeviceSignWithKV("logimeictime",date);
            dbHelper.insertImei(1, imeistr, date);
		}
        String imeifiletext = MobileSignHelper.getImeitext();
        // The file copy of the IMEI goes under logfileimei/logfileimeictime, independent of the
        // database copy.
        if (imeifiletext == null || imeifiletext.equals("") || imeifiletext.equals("default")) {
            GuildBaseInfo.getInstance().setDeviceSignWithKV("logfileimei",imeistr);
            GuildBaseInfo.getInstance().setDeviceSignWithKV("logfileimeictime",date);
        	MobileSignHelper.updateMobileimei(imeistr, date);
        }else{
            String filectime = MobileSignHelper.getImeictime();
            GuildBaseInfo.getInstance().setDeviceSignWithKV("logfileimei",imeifiletext);
            GuildBaseInfo.getInstance().setDeviceSignWithKV("logfileimeictime",filectime);
        }
    }
    /**
     * 角色统计入口
     * 
     * @param ctx 上下文
     * @param info 角色信息（区服id、区服名、角色id、角色名）
     * @param event 统计事件，为空串时不发送统计
     */
    public void rolestatis(Context ctx,Bundle info,String event) {
		// info must not be null. Keys missing from the Bundle are stored as null, and the map is
		// updated even when no event is sent.
		CommMessage.mapRoleInformation.put(SEVER_ID, info.getString(SEVER_ID));
		CommMessage.mapRoleInformation.put(SEVER_NAME, info.getString(SEVER_NAME));
		CommMessage.mapRoleInformation.put(ROLE_ID, info.getString(ROLE_ID));
		CommMessage.mapRoleInformation.put(ROLE_NAME, info.getString(ROLE_NAME));
    	
    	// Only the empty string suppresses sending; a null event passes this check, since
    	// "".equals(null) is false.
    	if (!"".equals(event)) {
    		RoleStatis.sendStatis(ctx, info, event);
		}
    }

    public void StartAnimating(Activity context) {
    	waitingDialog = DialogView.showWaitingDialog(context);
    }

    public void StopAnimating(Context context) {
    	// The context argument is ignored; the dialog stored by the last StartAnimating is
    	// cancelled.
    	DialogView.cancelDialog(waitingDialog);
    }

    public void Ondestroy() {
        // The log is closed first, because killing the process ends everything after it.
        QdJvLog.Destroy();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    
    public void onResume() {
    	Log.e("qdsdkmanagerresume", "qdsdkmanagerresume");
    	IntentFilter filter=new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
	    filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
	    filter.addDataScheme("package");
    }
    
    public void onPause() {
    	
    }
    
    public String getCmCertStatus() {
        return CommMessage.getCmCert();
    }
    
    //开放sdk自带webview
    public void showWebView(Context ctx, String url, Map<String, String> param) {
        // Logs the URL and parameters before the network check; a null map is logged as an empty
        // string.
        Log.d("CommMessage", "OpenWebView:"+url+",params:"+(param==null?"":param.toString()));
        if (!NetworkImpl.isNetworkConnected(ctx)) {
            Toast.makeText(ctx, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
            return;
        }else{
        	OpenWebView.start(ctx, url, param);
        }
    }

    /**
     * Forwards to the callback given to init; without init, or with a null callback, the result is
     * dropped.
     */
    public void CallRegister(int flag,String message) {
    	if (registerCallback != null) {
    		registerCallback.callback(flag, message);
		}
    }

}
