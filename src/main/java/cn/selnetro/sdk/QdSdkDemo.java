/*
 * Demo activity that drives the SDK facade QdSdkManager. onCreate initialises the SDK, passes
 * uiHandler to setLogoutListen, and binds buttons whose ids are looked up by name through ResUtil.
 * onClick compares the clicked id with those looked-up ids to start login, payment or logout. A
 * successful login hides the login button, shows the payment panel and reports a created role, and
 * a message with what 0 on uiHandler reverses this. Lifecycle events are forwarded to the manager,
 * and onDestroy ends the whole process after releasing the SDK.
 */
package cn.selnetro.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.selnetro.sdk.common.utils.Logger;
import cn.selnetro.sdk.common.utils.ResUtil;
import cn.selnetro.sdk.login.QdLoginCallback;
import cn.selnetro.sdk.login.QdLoginResult;
import cn.selnetro.sdk.pay.QdPayCallback;
import cn.selnetro.sdk.pay.entity.PayCallbackInfo;

import java.util.Properties;

/**
 * The activity is its own click listener, so every button bound in onCreate shares the single
 * onClick dispatcher.
 */
public class QdSdkDemo extends Activity implements View.OnClickListener {


	/*
	 * 界面功能仅为接口测试
	 */
	/* 开发者调用的接口* */
	/**
	 * Game ID 
	 */
	public static final String GameID = "1001";
	/**
	 * Channel ID
	 */
	public static final String ChanelID = "144";
	/**
	 * Login Key
	 */
	public static final String LoginKey = "YOUR_LOGIN_KEY";
	/**
	 * Aps ID
	 */
	public static final String AppID = "xjqy";
	/**
	 * Aps KEY
	 */
	public static final String AppKey = "";    

	/**
	 * Ditch ID
	 */
	public static final String DitchID = "1";        
	
	public static final String wxkey = "YOUR_WX_KEY";

	private Context mcontext = null;

	private TextView demoMsg;

	private Button paymentBtnTwo;// 计费按钮
	/**
	 * Container for the payment inputs and buttons. It stays hidden until login succeeds and is
	 * hidden again by showlogin.
	 */
	private LinearLayout payLL;
	private Button logoutBtn;// 注销按钮
	private Button testLoginModuleBtn;// 登录按钮
	private Button testOpenWebviewBtn;// 打开web页按钮
	private Button testQuestionBtn;
	private Button bindPhoneBtn;
	/** 支付参数 */
	private EditText moneyEt;
	private EditText propsIdEt;
	private Button paymentBtnOne;// 计费按钮
	private Button paymentBtnOneF;

	/**
	 * Passed to setLogoutListen in onCreate, where a what value of 0 resets the screen to the
	 * logged-out layout. Returning false means the Handler's own handleMessage also runs.
	 */
	public Handler uiHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				showlogin();

			}
			return false;
		}
	});

	/**
	 * Touches views, so it must run on the UI thread. uiHandler is created while the activity is
	 * constructed, so it dispatches on that thread's looper.
	 */
	public void showlogin() {
		testLoginModuleBtn.setVisibility(View.VISIBLE);
		payLL.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**
		 * 加载布局文件
		 */
		setContentView(ResUtil.getLayoutId(getBaseContext(), "guild_demo"));
		mcontext = getBaseContext();
		/**
		 * SDK初始化，尽早调用
		 */
		QdSdkManager.getInstance().initWithChannelId(QdSdkDemo.this, GameID, ChanelID, LoginKey, GameID, AppKey, true, new QdRegisterCallback() {

			@Override
			public void callback(int resultCode, String msg) {
			}
		});

		/*
		 * 定义注销的监听
		 */
		QdSdkManager.getInstance().setLogoutListen(uiHandler,getBaseContext());

		// Every view is found by resource name through ResUtil, not by generated ids. These names
		// must match the views in the guild_demo layout loaded above.
		demoMsg = findViewById(ResUtil.getId(getBaseContext(), "DemoMsg"));
		// 登陆模块按钮
		testLoginModuleBtn = findViewById(ResUtil.getId(getBaseContext(), "testLoginModuleBtn"));
		testLoginModuleBtn.setOnClickListener(this);
		testLoginModuleBtn.setVisibility(View.VISIBLE);
		testLoginModuleBtn.setText("登录");

		// 打开web页按钮
		testOpenWebviewBtn = findViewById(ResUtil.getId(getBaseContext(), "testOpenWebviewBtn"));
		testOpenWebviewBtn.setOnClickListener(this);
		testOpenWebviewBtn.setVisibility(View.VISIBLE);

		testQuestionBtn = findViewById(ResUtil.getId(getBaseContext(), "TestQuestionModule"));
		testQuestionBtn.setOnClickListener(this);
		testQuestionBtn.setVisibility(View.VISIBLE);

		payLL = findViewById(ResUtil.getId(getBaseContext(), "guild_demo_pay"));
		// The payment panel starts hidden, and only the login success callback shows it.
		payLL.setVisibility(View.GONE);
		/* 支付参数 */
		moneyEt = findViewById(ResUtil.getId(getBaseContext(), "guild_demo_money"));
		propsIdEt = findViewById(ResUtil.getId(getBaseContext(), "guild_demo_propsid"));

		// 一级计费
		paymentBtnOne = findViewById(ResUtil.getId(getBaseContext(), "paymentBtnOne"));
		paymentBtnOne.setOnClickListener(this);
		paymentBtnOneF = findViewById(ResUtil.getId(getBaseContext(), "paymentBtnOneF"));
		paymentBtnOneF.setOnClickListener(this);
		// 二级计费
		paymentBtnTwo = findViewById(ResUtil.getId(getBaseContext(), "paymentBtnTwo"));
		paymentBtnTwo.setOnClickListener(this);
		paymentBtnTwo.setVisibility(View.GONE);
		
		logoutBtn = findViewById(ResUtil.getId(getBaseContext(), "user_logout"));
		logoutBtn.setOnClickListener(this);
		bindPhoneBtn = findViewById(ResUtil.getId(getBaseContext(), "bindMBtn"));
		bindPhoneBtn.setOnClickListener(this);

	}


	/**
	 * Replaces the default back behaviour with a confirmation dialog, because super is not called.
	 * Only the positive button finishes the activity, while cancelling or the negative button
	 * leaves it open.
	 */
	@Override
	public void onBackPressed() {
		new AlertDialog.Builder(this).setMessage("确定退出？").setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Finishing leads to onDestroy, which also kills the process.
				QdSdkDemo.this.finish();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}

	/**
	 * Ids resolved at runtime by name are not compile-time constants, so they cannot be switch
	 * cases. Each click therefore walks this if-else chain, looking up every id again.
	 */
	@Override
	public void onClick(View v) {
		int clickId = v.getId();
		if (clickId == ResUtil.getId(getBaseContext(), "testLoginModuleBtn")) {
			
		        // 运行环境信息
		        Properties prop = System.getProperties();    
		          
		          // Dumps JVM and OS system properties to standard output before the login call.
		          // The output is diagnostic only, and the login call below does not depend on it.
		          System.out.println("Java的运行环境版本：" + prop.getProperty("java.version"));  
		          System.out.println("Java的运行环境供应商：" + prop.getProperty("java.vendor"));  
		          System.out.println("Java供应商的URL：" + prop.getProperty("java.vendor.url"));  
		          System.out.println("Java的安装路径：" + prop.getProperty("java.home"));  
		          System.out.println("Java的虚拟机规范版本：" + prop.getProperty("java.vm.specification.version"));  
		          System.out.println("Java的虚拟机规范供应商：" + prop.getProperty("java.vm.specification.vendor"));  
		          System.out.println("Java的虚拟机规范名称：" + prop.getProperty("java.vm.specification.name"));  
		          System.out.println("Java的虚拟机实现版本：" + prop.getProperty("java.vm.version"));  
		          System.out.println("Java的虚拟机实现供应商：" + prop.getProperty("java.vm.vendor"));  
		          System.out.println("Java的虚拟机实现名称：" + prop.getProperty("java.vm.name"));  
		          System.out.println("Java运行时环境规范版本：" + prop.getProperty("java.specification.version"));  
		          System.out.println("Java运行时环境规范供应商：" + prop.getProperty("java.specification.vendor"));  
		          System.out.println("Java运行时环境规范名称：" + prop.getProperty("java.specification.name"));  
		          System.out.println("Java的类格式版本号：" + prop.getProperty("java.class.version"));  
		          System.out.println("Java的类路径：" + prop.getProperty("java.class.path"));  
		          System.out.println("加载库时搜索的路径列表：" + prop.getProperty("java.library.path"));  
		          System.out.println("默认的临时文件路径：" + prop.getProperty("java.io.tmpdir"));  
		          System.out.println("一个或多个扩展目录的路径：" + prop.getProperty("java.ext.dirs"));  
		          System.out.println("操作系统的名称：" + prop.getProperty("os.name"));  
		          System.out.println("操作系统的构架：" + prop.getProperty("os.arch"));  
		          System.out.println("操作系统的版本：" + prop.getProperty("os.version"));  
		          System.out.println("文件分隔符：" + prop.getProperty("file.separator"));  
		          System.out.println("总：" + prop.keySet().toString());
			
			// The login outcome arrives through QdLoginCallback. The success branch updates views
			// directly, while the quit branch goes through showToastMsg, which posts to the UI
			// thread.
			QdSdkManager.getInstance().login(this, new QdLoginCallback() {

				@Override
				public void callback(int resultCode, String startType,
						QdLoginResult result) {
					// Any code other than SUCCEEDED and USER_QUIT falls through with no action.
					if (resultCode == QdLoginCallback.SUCCEEDED) {

						// Switches to the logged-in layout. showlogin later shows the login button
						// and hides the panel again, but it leaves demoMsg hidden.
						testLoginModuleBtn.setVisibility(View.GONE);
						demoMsg.setVisibility(View.GONE);
						payLL.setVisibility(View.VISIBLE);
						
						// Role data goes in a Bundle keyed by QdSdkManager constants, and all
						// values here are fixed sample strings.
						Bundle requestData = new Bundle();

						requestData.putString(QdSdkManager.SEVER_ID, "2");
						requestData.putString(QdSdkManager.SEVER_NAME, "123");
						requestData.putString(QdSdkManager.ROLE_ID, "12321");
						requestData.putString(QdSdkManager.ROLE_NAME, "sad");
						requestData.putString(QdSdkManager.ROLE_LEVEL, "1");

						// Reports the sample role with the create-role action after each
						// successful login.
						QdSdkManager.getInstance().rolestatis(QdSdkDemo.this,
								requestData, RoleStatis.AC_CREATE_ROLE);

					} else if (resultCode == QdLoginCallback.USER_QUIT) {
						// Logs the start type that came with the quit code, then tells the user
						// through a toast.
						Logger.e("guild_sdk_login_user_quit", startType);
						showToastMsg("Demo: " + "退出登录模块");
					}
				}
			});
			
		} else if (clickId == ResUtil.getId(getBaseContext(), "paymentBtnOne") || clickId == ResUtil.getId(getBaseContext(), "paymentBtnOneF")) {
			// Both one-tier payment buttons share this input parsing, but only paymentBtnOne sends
			// a pay request.
			String propsId = propsIdEt.getText().toString();
			String money = moneyEt.getText().toString();
			boolean propsIdEmpty = "".equals(propsId);
			
			// Amount defaults to 0 when the field is empty, so "" gives 0 and "6" gives 6. Text
			// such as "6a", or a value outside int range, makes parseInt throw
			// NumberFormatException, which nothing here catches.
			int amount = 0;
			if (!"".equals(money)) {
				amount = Integer.parseInt(money);
			}
			if (clickId == ResUtil.getId(getBaseContext(), "paymentBtnOne")) {
		        // Passes the product id, the integer amount, a currency label and a fixed string
		        // argument. The result comes back through onPayFinish.
		        QdSdkManager.getInstance().pay(getBaseContext(), propsId,amount,"元宝","6185fad94325b6715f2e9bdf1b5e28e3", new  QdPayCallback() {

						@Override
						public void onPayFinish(PayCallbackInfo info) {
							// Shows the callback info's string form, using the activity as the
							// toast context rather than the base context given to pay.
							Toast.makeText(QdSdkDemo.this, info.toString(), Toast.LENGTH_SHORT).show();
						}
					});
			} else if (clickId == ResUtil.getId(getBaseContext(), "paymentBtnOneF")) {
			}
		
		} else if (clickId == ResUtil.getId(getBaseContext(), "paymentBtnTwo")) {

		} else if (clickId == ResUtil.getId(getBaseContext(), "user_logout")) {
			Log.e("logout", "logout logout");
			// This branch changes no views itself. The logged-out layout comes back only through a
			// what 0 message on uiHandler.
			QdSdkManager.getInstance().logout(getBaseContext());
		} else if (clickId == ResUtil.getId(QdSdkDemo.this, "guild_fcmStats_btn")) {
			// Toasts the status string returned by getCmCertStatus.
			Toast.makeText(QdSdkDemo.this, QdSdkManager.getInstance().getCmCertStatus(), Toast.LENGTH_SHORT).show();
		} else if (clickId == ResUtil.getId(QdSdkDemo.this, "guild_request_cmCert_btn")) {

		} else if (clickId == ResUtil.getId(QdSdkDemo.this, "bindMBtn")) {

		} else if (clickId == ResUtil.getId(QdSdkDemo.this, "TestQuestionModule")) {

		} else if (clickId == ResUtil.getId(QdSdkDemo.this, "testOpenWebviewBtn")) {
			Log.e("webservice", "webservice");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("qdsdkdemoresume", "qdsdkdemoresume");
		// Forwards the resume event to the SDK after the framework call.
		QdSdkManager.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		// Android requires super.onPause, and it runs here before the SDK is notified.
		super.onPause();
		QdSdkManager.getInstance().onPause();
		Log.e("qdsdkdemo_pause", "qdsdkdemo_pause");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.e("qdsdkdemo_restart", "qdsdkdemo_restart");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("qdsdkdemo_destroy", "qdsdkdemo_destroy");
		// Releases the SDK before the process is killed on the next line, because nothing after
		// that line runs.
		QdSdkManager.getInstance().Ondestroy();
		// Ends the whole process, not just this activity, so any other component in the same
		// process stops too.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Posts the toast through runOnUiThread so that callbacks on other threads can use it. On the
	 * UI thread it runs at once.
	 */
	public void showToastMsg(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(QdSdkDemo.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

}
