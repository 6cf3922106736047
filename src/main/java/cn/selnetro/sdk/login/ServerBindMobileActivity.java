/*
 * Shows a screen that binds a phone number to a stored or one-key account. It does this in two
 * server requests: the first asks for a verification code, and the second sends that code to
 * complete the binding. The static start method must run first, because it sets the shared context
 * and callback that onCreate, initView and onClick read. Both buttons go through
 * doBindCodeRequest, which builds the parameters, posts them on an SdkAsyncTask and parses the
 * JSON reply. A successful code request starts a Timer, and its ticks reach the Handler made in
 * onCreate, which counts the resend button down and re-enables the inputs at zero.
 */
package cn.selnetro.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.selnetro.sdk.common.utils.Md5;
import cn.selnetro.sdk.common.utils.NetworkImpl;
import cn.selnetro.sdk.common.utils.ResUtil;
import cn.selnetro.sdk.common.utils.SdkAsyncTask;
import cn.selnetro.sdk.entity.GuildBaseInfo;
import cn.selnetro.sdk.login.utils.DBHelper;
import cn.selnetro.sdk.login.utils.HttpReq;
import cn.selnetro.sdk.utils.CommMessage;
import cn.selnetro.sdk.utils.TipMessSingle;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机页面
 */
public class ServerBindMobileActivity extends Activity implements View.OnClickListener {

	// 输入帐号
	private EditText bind_user_name_input;
	// 密码
	private EditText bind_password;

	// 手机号
	private EditText bind_phone_input;
	// 验证码
	private EditText bind_code_input;
	private TextView confirmBtn;
	private TextView cancelBtn;
	private Button sendCodeBtn;

	SdkAsyncTask<String> bindPhoneAsyncTask = null;
	String ucode = "";
	/**
	 * Static so that start can hand it over before the activity exists; each start call replaces
	 * it.
	 */
	private static QdLoginCallback loginCallback;
	/**
	 * Set by start and used for layout, id lookups and toasts instead of the activity itself.
	 */
	static Context mContext;
	/**
	 * Created in onCreate; it receives countdown values from the timer thread so that the button
	 * is updated on the main thread.
	 */
	Handler handler;
	Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResUtil.getLayoutId(mContext, "guild_bindphone_main"));
		// A message with what above 0 shows the remaining seconds, and what 0 ends the countdown.
		// With countdown starting at 55, the first tick shows 55 and the 56th tick, carrying 0,
		// restores the button and account fields.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what > 0) {
					sendCodeBtn.setText(String.format("请%02d秒后重试", msg.what));
				} else {
					sendCodeBtn.setText("重新获取");
					sendCodeBtn.setEnabled(true);
					// 释放timer
					timer.cancel();
					bind_user_name_input.setEnabled(true);
					bind_password.setEnabled(true);
				}
			}
		};
		initView();
		setFinishOnTouchOutside(false);
	}

	private void initView() {
		bind_user_name_input = findViewById(ResUtil.getId(mContext, "guild_bindmobile_main_user"));
		bind_user_name_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		bind_phone_input = findViewById(ResUtil.getId(mContext, "guild_bindmobile_mobile_main"));
		bind_phone_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		bind_code_input = findViewById(ResUtil.getId(mContext, "guild_bindmobile_mess_main"));
		bind_code_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		bind_password = findViewById(ResUtil.getId(mContext, "guild_mobile_login_password_main"));
		bind_password.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		confirmBtn = findViewById(ResUtil.getId(mContext, "guild_bindmobile_confirm_main"));
		confirmBtn.setOnClickListener(this);
		cancelBtn = findViewById(ResUtil
				.getId(mContext, "guild_bindmobile_cancle_main"));
		cancelBtn.setOnClickListener(this);
		sendCodeBtn = findViewById(ResUtil
				.getId(mContext, "guild_bindmobile_send_message_main"));
		sendCodeBtn.setOnClickListener(this);
		sendCodeBtn.setClickable(true);
		// The account fields start disabled, so the prefilled values are shown but cannot be
		// edited.
		bind_user_name_input.setEnabled(false);
		bind_password.setEnabled(false);
		bind_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// Prefills the fields from the first stored account; one-key credentials below override it
		// when present, and sOnekeyPass takes precedence over sOnekeyPw.
		if (DBHelper.getInstance(mContext).getAllAccounts().size() > 0) {
			bind_user_name_input.setText(DBHelper.getInstance(mContext)
					.getAllAccounts().get(0).user_name);
			bind_password.setText(DBHelper.getInstance(mContext)
					.getAllAccounts().get(0).user_password);
		}
		if (CommMessage.sOnekeyPass != null) { 
			bind_user_name_input.setText(CommMessage.sOnekeyUs);
			bind_password.setText(CommMessage.sOnekeyPass);
		} else if (CommMessage.sOnekeyPw != null) {
			bind_user_name_input.setText(CommMessage.sOnekeyUs);
			bind_password.setText(CommMessage.sOnekeyPw);
		}

	}

	@Override
	public void onClick(View v) {
		// Compares the clicked view against ids looked up by resource name on each click.
		int btn = v.getId();
		if (btn == ResUtil.getId(mContext, "guild_bindmobile_send_message_main")) {
			// 发送验证码
			doBindCodeRequest(0);
		} else if (btn == ResUtil.getId(mContext, "guild_bindmobile_confirm_main")) {
			// 发送验证码且绑定号码
			ucode = bind_code_input.getText().toString().trim();
			doBindCodeRequest(1);
		} else if (btn == ResUtil.getId(mContext, "guild_bindmobile_cancle_main")) {
			// 取消绑定
			Toast.makeText(mContext, "尊敬的用户，为了保护您的账号安全，请绑定手机",
					Toast.LENGTH_LONG).show();

			// Without a callback the toast still shows, but the screen stays open.
			if (loginCallback != null) {
				loginCallback.callback(QdLoginCallback.CAN_NOT_SELECT, "",
						null);
				gotoBack();
			}
		}
	}

	/**
	 * Refilled from the input fields at the start of each request.
	 */
	String BindUserName;
	String BindUserPassword;

	/**
	 * 该方法用于向服务器发送手机号以请求验证码或者手机号验证码同时发送以绑定手机号码
	 * 
	 * @param type
	 *            0代表发送手机号请求验证码，其他值代表发送手机号验证码
	 */
	public void doBindCodeRequest(final int type) {
		// Only the account and phone number must be non-empty; the password is not checked.
		BindUserName = bind_user_name_input.getText().toString().trim();
		BindUserPassword = bind_password.getText().toString().trim();
		String BindUserPhoneNumber = bind_phone_input.getText().toString()
				.trim();
		Map<String, String> regMap = null;
		if (BindUserName == null || BindUserName.equals("")) {
			Toast.makeText(mContext, "账号不合法", Toast.LENGTH_LONG).show();
			return;
		}
		if (BindUserPhoneNumber == null || BindUserPhoneNumber.equals("")) {
			Toast.makeText(mContext, "手机号不合法", Toast.LENGTH_LONG).show();
			return;
		}

		if (!NetworkImpl.isNetworkConnected(mContext)) {
			Toast.makeText(mContext, "当前网络无连接", Toast.LENGTH_LONG).show();
			return;
		}

		// The password argument is the hashed sOnekeyPass if set, otherwise the hashed field
		// password when sOnekeyPw is null, otherwise sOnekeyPw unchanged. Type 0 passes get_code
		// and bind_account with no code; any other type passes bind_account, null and ucode.
		if (type == 0) {
			if (CommMessage.sOnekeyPass != null) { 
				regMap = GuildBaseInfo.getInstance().buildServerBindParams(
						mContext,
						BindUserName,
						BindUserPhoneNumber,
						Md5.md5Digest(CommMessage.sOnekeyPass),
						"get_code",
						"bind_account", null);
			}else if (CommMessage.sOnekeyPw == null) {
				regMap = GuildBaseInfo.getInstance().buildServerBindParams(
						mContext,
						BindUserName,
						BindUserPhoneNumber,
						Md5.md5Digest(BindUserPassword),
						"get_code",
						"bind_account", null);
			} else {
				regMap = GuildBaseInfo.getInstance().buildServerBindParams(
						mContext,
						BindUserName,
						BindUserPhoneNumber,
						CommMessage.sOnekeyPw,
						"get_code",
						"bind_account", null);
			}
		} else {
			if (CommMessage.sOnekeyPass != null) { 
				regMap = GuildBaseInfo.getInstance().buildServerBindParams(
						mContext,
						BindUserName,
						BindUserPhoneNumber,
						Md5.md5Digest(CommMessage.sOnekeyPass),
						"bind_account",
						null,
						ucode);
			}else if (CommMessage.sOnekeyPw == null) {
				regMap = GuildBaseInfo.getInstance().buildServerBindParams(
						mContext, BindUserName, BindUserPhoneNumber,
						Md5.md5Digest(BindUserPassword),
						"bind_account", null, ucode);
			} else {
				regMap = GuildBaseInfo.getInstance().buildServerBindParams(
						mContext, BindUserName, BindUserPhoneNumber,
						CommMessage.sOnekeyPw,
						"bind_account", null, ucode);
			}
		}
		// A null map from buildServerBindParams stops the request with a toast and sends nothing.
		if (regMap == null) {
			Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();
			return;
		}

		// Copied into a final local so the anonymous task can read it.
		final Map<String, String> map = regMap;
		bindPhoneAsyncTask = new SdkAsyncTask<String>() {
			@Override
			protected String doInBackground() {
				return HttpReq.doBindPhoneMainRequest(map);
			}

			@Override
			protected void onPostExecute(String result) {
				// A null or empty reply is ignored without any message.
				if (result == null) {
					result = "";
				}
				if (result != null && !result.equals("")) {
					try {
						JSONObject msg = new JSONObject(result);
						// The reply must carry an int code and a string message; a missing key
						// throws JSONException and shows the network-error toast.
						int code = msg.getInt("code");
						String returnMessage = msg.getString("message").trim();
						Log.e("testSDKnew===", "returnMessage:"
								+ returnMessage);
						if (code == 0) {
							// The literal bind_success ends the flow: it reports success and
							// closes the screen only if a callback is set.
							if (returnMessage.equals("bind_success")) {
								Toast.makeText(mContext, "绑定成功",
										Toast.LENGTH_LONG).show();
								if (loginCallback != null) {
									loginCallback.callback(
											QdLoginCallback.CAN_SELECT, "",
											null);
									gotoBack();
								}
							} else {
								// Any other message with code 0 must itself be JSON. Its msg_cn is
								// shown, or a default one-hour-validity toast appears when it is
								// absent.
								JSONObject sdkMIsg = new JSONObject(
										returnMessage);
								String sdkMsg = sdkMIsg.optString("msg_cn");
								if (sdkMsg == null || sdkMsg.equals("")) {
									Toast.makeText(mContext, "获取成功，验证码有效时间为1小时",	Toast.LENGTH_LONG).show();
								}else {
									Toast.makeText(mContext, sdkMsg, Toast.LENGTH_LONG).show();
								}
								// Locks the account fields and the resend button until the
								// countdown handler restores them.
								bind_user_name_input.setEnabled(false);
								bind_password.setEnabled(false);
								sendCodeBtn.setEnabled(false);
								// 先停掉还在倒计时的旧 timer
								if (timer != null) {
									timer.cancel();
								}
								timer = new Timer();
								TimerTask t = new TimerTask() {
									// Each new task holds its own counter, so every countdown
									// restarts at 55.
									int countdown = 55;

									@Override
									public void run() {
										Message msg = new Message();
										msg.what = countdown--;
										handler.sendMessage(msg);
									}
								};
								// The first tick fires immediately, then one follows each second.
								timer.schedule(t, 0, 1000);
							}
						} else {
							// A non-zero code reads msg_cn at the top level, unlike code 0, where
							// it sits inside message.
							String errorMsg = msg.getString("msg_cn");
							Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
						Log.d("BindPhone", "Server returns error msg");
						e.printStackTrace();
						return;
					}
				}
			}

			@Override
			protected void onCancelled() {
			}

			@Override
			public Activity getOwnerActivity() {
				return ServerBindMobileActivity.this;
			}
		};
		bindPhoneAsyncTask.execute();
	}

	// 销毁当前对话框
	public void gotoBack() {
		onBackPressed();
	}

	public static void start(Context context, QdLoginCallback loginCallback) {
		// A null context or callback makes the call a no-op and keeps any earlier static values.
		if (context == null || loginCallback == null) {
			return;
		}
		mContext = context;
		ServerBindMobileActivity.loginCallback = loginCallback;
		Intent intent = new Intent(context, ServerBindMobileActivity.class);
		// The new-task flag lets a context that is not an activity start this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}
