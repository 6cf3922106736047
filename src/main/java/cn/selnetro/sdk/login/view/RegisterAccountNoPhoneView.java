/*
 * Shows a sign-up form for an account without a phone number, with user name and password fields
 * that drop any non-alphanumeric character as it is typed, a show/hide password toggle, and
 * buttons that swap views through the IActivityManager view stack. On confirm the inputs are
 * checked locally, a register request runs in an SdkAsyncTask, and its JSON reply drives the rest.
 * A success stores the credentials via DBHelper and AccountHelper and fills shared state in
 * CommMessage, GuildBaseInfo and LoginSwitchManage. It then opens a phone-binding or real-name
 * view, or reports login success and closes. While the view is attached a static CommMessage flag
 * is held true, and stopSyncTask cancels any pending request.
 */
package cn.selnetro.sdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.selnetro.sdk.QdSdkManager;
import cn.selnetro.sdk.baseview.BaseView;
import cn.selnetro.sdk.baseview.IActivityManager;
import cn.selnetro.sdk.common.utils.LoginSwitchManage;
import cn.selnetro.sdk.common.utils.NetworkImpl;
import cn.selnetro.sdk.common.utils.ResUtil;
import cn.selnetro.sdk.common.utils.SdkAsyncTask;
import cn.selnetro.sdk.entity.GuildBaseInfo;
import cn.selnetro.sdk.login.ProtocolView;
import cn.selnetro.sdk.login.QdLoginResult;
import cn.selnetro.sdk.login.utils.AccountHelper;
import cn.selnetro.sdk.login.utils.Checker;
import cn.selnetro.sdk.login.utils.DBHelper;
import cn.selnetro.sdk.login.utils.HttpReq;
import cn.selnetro.sdk.logresult.GeneratedAccountResult;
import cn.selnetro.sdk.utils.CommMessage;
import cn.selnetro.sdk.utils.TipMessSingle;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 无手机号注册账号页面
 */
public class RegisterAccountNoPhoneView extends BaseView {
	public static final int REGISTER_VIEW_WIDHT_IN_DIP = 440;
	
	public static final int REGISTER_VIEW_HEIGHT_IN_DIP = -2;

	private TextView mobileRegisterBtn;
	private TextView registerConfirmBtn;
	private ImageView registerCancelBtn;

	private EditText normal_username_input;
	private EditText normal_password_input;

	private TextView guild_hadaccount_tologin;

	private ImageView guild_passseen;

	private DBHelper dbHelper;

	private SdkAsyncTask<String> registerAsyncTask =  null;
	private SdkAsyncTask<GeneratedAccountResult> getAccountAsyncTask = null;
	private long lastTime = 0;

	private IActivityManager activityMgr;
	
	private Context mContext;
	
	private Activity ownerActivity;

	/**
	 * Layout inflation and mContext both use the activity's base context, while ownerActivity
	 * itself is kept for the async task and for the views pushed later; initView must run after
	 * super has inflated the layout, since every findViewById depends on it.
	 */
	public RegisterAccountNoPhoneView(Activity activity, IActivityManager mgr) {
		super(activity.getBaseContext(), ResUtil.getLayoutId(
				activity.getBaseContext(),"guild_registeraccountnophone"));
		mContext = activity.getBaseContext();
		activityMgr = mgr;
		ownerActivity=activity;
		dbHelper = DBHelper.getInstance(mContext);
		initView();
	}

	/**
	 * This constructor does not call initView, so the widget fields, activityMgr and dbHelper stay
	 * unset.
	 */
	public RegisterAccountNoPhoneView(Context context) {
		super(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		postInvalidate();
		// The static flag is true only between attach and detach of this view, so other code can
		// tell this screen is showing.
		CommMessage.sifReturnLoginView = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		CommMessage.sifReturnLoginView = false;
	}

	private void initView() {

		mobileRegisterBtn = this.findViewById(ResUtil.getId(mContext,"guild_mobile_regist1"));
		mobileRegisterBtn.setOnClickListener(this);
		
		registerConfirmBtn = this.findViewById(ResUtil.getId(mContext,"guild_login_confirm_me"));
		registerConfirmBtn.setOnClickListener(this);

		registerCancelBtn = this.findViewById(ResUtil.getId(mContext,"guild_login_cancle_me"));
		registerCancelBtn.setOnClickListener(this);

		normal_username_input = this.findViewById(ResUtil.getId(mContext,"guild_login_username_et"));
		normal_username_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		normal_username_input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		// Filtering happens in onTextChanged: for input "ab-c 1" the regex leaves "abc1", which is
		// written back with the cursor moved to index 4. The setText call fires this listener
		// again, but the text is then already clean, so the equality check stops any further
		// rewrite.
		normal_username_input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String username_et = normal_username_input.getText().toString();
				String pattenst = "[^a-zA-Z0-9]"; 
				Pattern pa = Pattern.compile(pattenst);  
				Matcher matcher = pa.matcher(username_et);  
				String result = matcher.replaceAll("").trim(); 
				if (!username_et.equals(result)) {
					normal_username_input.setText(result);
					int index = result.length();
					normal_username_input.setSelection(index);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {			
			}
		});
		
		normal_password_input = this.findViewById(ResUtil.getId(mContext,"guild_normal_regist_mess"));
		normal_password_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		// Same filter as the user name field, so a password can only hold ASCII letters and
		// digits.
		normal_password_input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String password_et = normal_password_input.getText().toString();
				String pattenst = "[^a-zA-Z0-9]"; 
				Pattern pa = Pattern.compile(pattenst);  
				Matcher matcher = pa.matcher(password_et);  
				String result = matcher.replaceAll("").trim(); 
				if (!password_et.equals(result)) {
					normal_password_input.setText(result);
					int index = result.length();
					normal_password_input.setSelection(index);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {			
			}
		});

		guild_hadaccount_tologin = this.findViewById(ResUtil.getId(mContext,"guild_hadaccount_tologin"));
		guild_hadaccount_tologin.setOnClickListener(this);

		guild_passseen = this.findViewById(ResUtil.getId(mContext,"guild_passseen"));
		// Selected means the password is hidden; onClick flips this state together with the eye
		// icon and the input type.
		guild_passseen.setSelected(true);//选中表示密码隐藏，首次点击显示密码
		guild_passseen.setOnClickListener(this);
	}

	/**
	 * The checks run in order (user name, password, network, request parameters) and each failure
	 * shows a toast and returns before any task or waiting dialog is created.
	 */
	private void startToRegister() {
		String username_et = normal_username_input.getText().toString().trim();
		String password_et = normal_password_input.getText().toString().trim();

		boolean usernameResult = Checker.checkUsername(username_et, getContext()).equals(Checker.IS_OK);
		if (!usernameResult) {
				Toast.makeText(getContext(),
						TipMessSingle.four_usernil,
						Toast.LENGTH_LONG).show();
				return;
		}

		boolean passwordResult = Checker.checkPassword(password_et, getContext()).equals(Checker.IS_OK);
		if (!passwordResult) {
			Toast.makeText(getContext(), TipMessSingle.four_passnil,
					Toast.LENGTH_LONG).show();
			return;
		}

		boolean isNetworkConnected = NetworkImpl.isNetworkConnected(getContext());
		if (!isNetworkConnected) {
			Toast.makeText(getContext(),
					TipMessSingle.ten_networkerr, Toast.LENGTH_LONG)
					.show();
			return;
		}

		// The "register" argument and both trimmed inputs go into the request map built by
		// GuildBaseInfo; a null map aborts with a short toast.
		final Map<String, String> regMap = GuildBaseInfo.getInstance().getRegisterNoPhoneparamsGuild(getContext(),username_et, password_et,"register");

		if (regMap == null){
			Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();
			return;
		}
		
		registerAsyncTask = new SdkAsyncTask<String>() {
			@Override
			public Activity getOwnerActivity() {			
				return ownerActivity;
			}

			@Override
			protected String doInBackground() {			
				// The whole HTTP exchange happens here; the raw response string is handed
				// unchanged to onPostExecute.
				return HttpReq.doGuildRequest(regMap);
			}

			@Override
			protected void onPostExecute(String response) {
				// The waiting dialog opened after execute() is closed first, whatever the outcome.
				activityMgr.cancelWaitingDialog();
				
				if (response == null
						|| response.equals("")) {
					Toast.makeText(mContext, TipMessSingle.ten_networkerr,
							Toast.LENGTH_LONG).show();
				} else {
					Log.e("regisrst", "regisrst");
					try {
						JSONObject responsejson = new JSONObject(
								response);
						// getInt throws JSONException when requestStatus is missing or not
						// numeric, which lands in the catch block and shows the network error
						// toast; only 1000 counts as success, and any other code shows the
						// server's message.
						int requestStatus = responsejson
								.getInt("requestStatus");
						String message = responsejson
								.optString("message");
						if (requestStatus != 1000) {
							Toast.makeText(RegisterAccountNoPhoneView.this.getContext(), message, Toast.LENGTH_LONG).show();
						} else {
							String data_info = responsejson
									.optString("data");
							JSONObject data_info_json = new JSONObject(
									data_info);
							if (data_info_json.equals("")) {
								return;
							}
							String userId = data_info_json.optString("userId");
							String loginTicket = data_info_json.optString("loginTicket");
							// optInt returns 0 for a missing key, so a reply without loginTime or
							// isAdult yields the string "0".
							String loginTime = ""+data_info_json.optInt("loginTime");
							int openCellphone = data_info_json.optInt("openCellphone");
							String adult = ""+data_info_json.optInt("isAdult");
							CommMessage.setCmCert(adult);
							int openAuthenticate = data_info_json.optInt("openAuthenticate");
							// Switches are cleared before calculForSign so flags from an earlier
							// login cannot mix into the values computed for this account.
							LoginSwitchManage.getInstance().clearSwitch();
							LoginSwitchManage.getInstance().calculForSign(openCellphone, adult, openAuthenticate);
							
							QdSdkManager.getInstance().CallRegister(0, "mobile");
							
							//存信息
							DBHelper.SDK_ACCOUNT sdk_account = new DBHelper.SDK_ACCOUNT();
							sdk_account.auto_login = 1;
							sdk_account.user_name = username_et;
							sdk_account.user_password = password_et;
							sdk_account.is_valid = AccountHelper.ACCOUNT_VALID;
							sdk_account.user_id = userId;
							// The account row is updated when it already exists and inserted
							// otherwise, so repeating a registration with the same name keeps a
							// single row marked for auto login.
							boolean isAPresent = dbHelper.isAccountPresent(sdk_account);
							if (isAPresent) {
								dbHelper.updateAccount(sdk_account);
							}else {
								dbHelper.insertNewAccount(sdk_account);
							}
							//存了账号信息
							
							AccountHelper.Local_Account local_account_registerno = new AccountHelper.Local_Account();
							local_account_registerno.username = username_et;
							local_account_registerno.password = password_et;
							local_account_registerno.isValid = AccountHelper.ACCOUNT_VALID;
							AccountHelper.updateLocalAccounts(local_account_registerno);
							//update
							local_account_registerno = new AccountHelper.Local_Account(
				                    username_et, password_et, AccountHelper.ACCOUNT_VALID,
				                    System.currentTimeMillis());
							// The second update passes a record that also carries the current
							// time.
							AccountHelper.updateLocalAccounts(local_account_registerno);
							
							QdLoginResult qdLoginResult = new QdLoginResult(userId,
									username_et, loginTicket, loginTime,"0",""+openCellphone);
							
							CommMessage.currentUserName = username_et;
							CommMessage.currentPassword = password_et;
							
							GuildBaseInfo.getInstance().SetLoginAuMess(username_et, password_et, ""+LoginSwitchManage.getInstance().result_authenticate);
							GuildBaseInfo.setAcctsInfo(username_et, userId, password_et);
							
							// The real type stays "register" on the binding and real-name paths
							// and is changed to "login" only when login finishes right away.
							CommMessage.setRealType("register");
							
							//1-请绑定，2-请强制绑定
							if (LoginSwitchManage.getInstance().result_need_bind == 1) {
								//绑定界面	
								activityMgr.pushViewToStack(new BindPhoneMustView(ownerActivity,activityMgr, true,qdLoginResult,password_et));																								
								
							}else if (LoginSwitchManage.getInstance().result_need_bind == 2) {
								//强制绑定
								activityMgr.pushViewToStack(new BindPhoneMustView(ownerActivity,activityMgr, false,qdLoginResult,password_et));
								
							}else {
								// With no binding required and authenticate_flag 0, login succeeds
								// immediately; otherwise openAuthenticate 1 pushes RealViewMust
								// with false and 2 with true, and any other value pushes no view.
								if (LoginSwitchManage.getInstance().authenticate_flag == 0) {
									CommMessage.setRealType("login");
									activityMgr.notifyLoginSuccess(qdLoginResult);
									activityMgr.finishDialogOrActivity();
								}else {
									if (openAuthenticate == 1) {
										//强制实名制
										activityMgr.pushViewToStack(new RealViewMust(ownerActivity,activityMgr, false));
									}else if (openAuthenticate == 2) {
										//请实名制
										activityMgr.pushViewToStack(new RealViewMust(ownerActivity,activityMgr, true));
									}
								}
							}
						}
					} catch (JSONException e) {
						// A malformed reply is shown to the user as a network error, the same as
						// an empty one.
						Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				}
			}

			@Override
			protected void onCancelled(){}
		};
		// The task is started before the waiting dialog is shown, and onPostExecute relies on that
		// dialog being up when it calls cancelWaitingDialog.
		registerAsyncTask.execute();
		activityMgr.showWaitingDialog();
	}

	@Override
	public void onClick(View v) {
		// Debounce: a click within 1500 ms of the previous click is dropped, and because lastTime
		// is reset even then, a stream of taps 1 s apart is ignored until a 1.5 s gap occurs.
		long nowTime = System.currentTimeMillis();
		if (nowTime - lastTime < 1500) {
			lastTime = nowTime;
			return;
		}
		lastTime = nowTime;

		int id = v.getId();
		if  (id == ResUtil.getId(mContext, "guild_agreement")){
			ProtocolView.start(mContext, "http://sdk.example/api/protocol/register_protocol.html", "");
		}else if (id == ResUtil.getId(mContext,"guild_mobile_regist1")) {
			// The current view is taken off the stack before the phone-number register view is
			// pushed, so the two register screens replace each other rather than piling up.
			activityMgr.NewpopViewFromStack();
			activityMgr.pushViewToStack(new QuickRegisterView(ownerActivity, activityMgr));
		} else if (id == ResUtil.getId(mContext,"guild_login_confirm_me")){
			//进行注册
			startToRegister();
		}  else if (id == ResUtil.getId(mContext,"guild_login_cancle_me")) {
			Log.e("nophonecancel", "nophonecancel");
			activityMgr.NewpopViewFromStack();
			activityMgr.pushViewToStack(new LoginView(ownerActivity,activityMgr));
		} else if (id == ResUtil.getId(mContext,"guild_hadaccount_tologin")) {
			// Unlike the cancel button, this path uses popViewFromStack rather than
			// NewpopViewFromStack before pushing LoginView.
			activityMgr.popViewFromStack();
			activityMgr.pushViewToStack(new LoginView(ownerActivity,activityMgr));
		} else if (id == ResUtil.getId(mContext,"guild_passseen")) {
			// From the initial selected (hidden) state, a click shows the password in plain text
			// with the eye-off icon; the next click hides it again.
			if (guild_passseen.isSelected()) {
				guild_passseen.setSelected(false);
				guild_passseen.setBackgroundResource(ResUtil.getDrawableId(mContext,"guild_eye_off"));
				normal_password_input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			} else {
				guild_passseen.setSelected(true);
				guild_passseen.setBackgroundResource(ResUtil.getDrawableId(mContext,"guild_eye_on"));
				normal_password_input.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
		}
	}

	@Override
	public void stopSyncTask(final boolean mayInterrupt) {
		if (registerAsyncTask != null) {
			registerAsyncTask.cancel(mayInterrupt);
		}
		if (getAccountAsyncTask != null) {
			getAccountAsyncTask.cancel(mayInterrupt);
		}
	}

}
