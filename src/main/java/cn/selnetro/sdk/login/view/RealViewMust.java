/*
 * Shows a real-name verification form inside the SDK login flow and takes a name and ID number
 * from the user. It validates both fields, then submits them through an SdkAsyncTask HTTP request.
 * After a verified response it either reports to the static callback or logs in with credentials
 * held by GuildBaseInfo. Cancel either logs in at once (canSkip) or replaces this view with a
 * LoginView. State is shared through statics here and CommMessage flags, and only the activity
 * constructor builds the widgets that the click handlers use.
 */
package cn.selnetro.sdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import cn.selnetro.sdk.login.LoginViewDialog;
import cn.selnetro.sdk.login.QdLoginCallback;
import cn.selnetro.sdk.login.QdLoginResult;
import cn.selnetro.sdk.login.utils.Checker;
import cn.selnetro.sdk.login.utils.HttpReq;
import cn.selnetro.sdk.utils.CommMessage;
import cn.selnetro.sdk.utils.TipMessSingle;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RealViewMust extends BaseView {

	IActivityManager activityMgr;
	private ImageView cancelBtn;
	/**
	 * Static, so every instance shares it and the latest activity constructor overwrites it; async
	 * result handlers read it for toasts and request parameters.
	 */
	static Context mContext;
	private EditText idNumberEt, realNameEt;
	private TextView okBtn;
	private RelativeLayout bottomLayoutnomust;
	private TextView guild_webus; //在线客服
	/**
	 * Holds the current verification submit task; each submit replaces it.
	 */
	private SdkAsyncTask<String> realSyncTask = null;
	private Activity ownerActivity;
	/**
	 * Static and read in two places: when non-null, startRealRequest forces pageType to "gameReal"
	 * and doWhenPassRequest reports to it instead of logging in.
	 */
	private static QdLoginCallback callback;
	private boolean canSkip;//实名可跳过：取消时直接登录

	public RealViewMust(Activity activity, IActivityManager iActivityManager, boolean canSkip) {
		// The layout is looked up by resource name through ResUtil, using the activity's base
		// context rather than the activity itself.
		super(activity.getBaseContext(), ResUtil.getLayoutId(activity.getBaseContext(), "guild_real_view_must"));
		mContext = activity.getBaseContext();
		activityMgr = iActivityManager;
		ownerActivity = activity;
		this.canSkip = canSkip;
		this.initView();
		// Set on every construction through the activity constructor; the shared flag is not reset
		// anywhere in this class.
		CommMessage.sBindAndReal = true;
	}

	/**
	 * Does not run initView and leaves activityMgr, ownerActivity and every widget field unset, so
	 * only the activity constructor yields a working form.
	 */
	public RealViewMust(Context context) {
		super(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		postInvalidate();
		// The flag is true only while this view is attached, and onDetachedFromWindow sets it back
		// to false.
		CommMessage.sifReturnLoginView = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		CommMessage.sifReturnLoginView = false;
	}

	/**
	 * Shared by startLogin and startLoginOneKey; starting either login replaces the reference.
	 */
	private SdkAsyncTask<String> loginSyncTask = null;

	private void initView() {

		realNameEt = findViewById(ResUtil.getId(mContext, "guild_real_name"));
		realNameEt.setInputType(InputType.TYPE_CLASS_TEXT);

		idNumberEt = findViewById(ResUtil.getId(mContext, "guild_real_iden"));

		okBtn = findViewById(ResUtil.getId(mContext, "cc_real_confirm"));
		okBtn.setOnClickListener(this);

		cancelBtn = findViewById(ResUtil.getId(mContext, "cancle_new_real_cc"));
		cancelBtn.setOnClickListener(this);

		bottomLayoutnomust = findViewById(ResUtil.getId(mContext, "bottomlayout"));
		bottomLayoutnomust.setVisibility(View.VISIBLE);

		guild_webus = findViewById(ResUtil.getId(mContext, "guild_webus"));
		guild_webus.setOnClickListener(this);

		// Logs the one-key user name that startLoginOneKey later prefers over the stored name.
		Log.e("onekeyuserafter", "onekeyuserafter" + CommMessage.sOnekeyUs);

	}

	@Override
	public void onClick(View v) {

		// Ids are resolved by name on each click and compared with the clicked view's id.
		if (v.getId() == ResUtil.getId(mContext, "cc_real_confirm")) {
			startRealRequest();
		} else if (v.getId() == ResUtil.getId(mContext, "guild_webus")) {
			//客服按钮
			QdSdkManager.getInstance().serviceSDK.startChatPage(RealViewMust.this.getContext());
		} else if (v.getId() == ResUtil.getId(mContext, "cancle_new_real_cc")) {//取消
			// With canSkip, cancel does not go back to the login view. It logs in with the
			// stored credentials instead. If none are stored, the owner activity is finished.
			if (canSkip) {
				// The cancel tip is shown only when the LoginSwitchManage switch
				// result_must_ccreal is on; the login below runs either way.
				if (LoginSwitchManage.getInstance().result_must_ccreal) {
					Toast.makeText(mContext, TipMessSingle.nine_cancle, Toast.LENGTH_LONG).show();
				}
				Map<String, String> map = GuildBaseInfo.getInstance().GetLoginAuMess();
				if (map == null) {
					Toast.makeText(mContext, "信息为空", Toast.LENGTH_LONG).show();
					// The stored login map is cleared before finishing, so no credentials are left
					// behind when no login is possible.
					GuildBaseInfo.getInstance().clearLogMap();
					ownerActivity.finish();
					return;
				}

				String uname = map.get("plat_user_name");
				String relpass = map.get("password");

				// Clearing happens after uname and relpass were copied out, so the one-key login
				// below still gets them.
				GuildBaseInfo.getInstance().clearLogMap();

				startLoginOneKey(uname, relpass);
				Log.e("realuser", "realuser" + uname);

			} else {
				Log.e("clickcancle_new_real_cc", "clickcancle_new_real_cc");
				// Auto login is switched off before this view is popped and a fresh LoginView is
				// pushed.
				CommMessage.canAutoLogin = false;
				activityMgr.NewpopViewFromStack();
				activityMgr.pushViewToStack(new LoginView(ownerActivity, activityMgr));
				Toast.makeText(mContext, TipMessSingle.nine_cancle, Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * 开始提交实名信息
	 */
	public void commitPeopleMessage(String userName, String password, String realName, String idNumber) {

		// Builds the "user_authenticate" request from the entered identity plus the account
		// credentials; a null map means the parameters could not be built, and nothing is sent.
		final Map<String, String> regMap = GuildBaseInfo.getInstance().getRealParamGuild(RealViewMust.mContext, realName, idNumber, userName, password, "user_authenticate");

		if (regMap == null) {
			Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();
			return;
		}
		realSyncTask = new SdkAsyncTask<String>() {

			@Override
			protected String doInBackground() {
				return HttpReq.doGuildRequest(regMap);
			}

			@Override
			protected void onPostExecute(String result) {

				// The waiting dialog opened in commitPeopleMessage is closed first, whatever the
				// outcome.
				activityMgr.cancelWaitingDialog();

				Log.e("realmustcommitrst", "realmustcommitrst:" + result);
				// A null response becomes empty and so takes the network-error branch.
				if (result == null) {
					result = "";
				}

				String message = null, data = null;
				// Stays 0 unless parsed, and 0 falls into the default case.
				int requestStatus = 0;
				if (result != null && !result.equals("")) {
					try {
						JSONObject json = new JSONObject(result);
						requestStatus = json.getInt("requestStatus");
						message = json.getString("message");

						// The server message is shown for every parsed response, success included.
						Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
						switch (requestStatus) {
							// 1000 marks success. The "data" field is itself a JSON string; optInt
							// yields 0 when cellphoneStatus is absent, so the stored certificate
							// status becomes "0".
							case 1000:
								data = json.getString("data");
								JSONObject dataJson = new JSONObject(data);
								int cellphoneStatus = dataJson.optInt("cellphoneStatus");
								CommMessage.setCmCert("" + cellphoneStatus);

								doWhenPassRequest();// 实名成功后要做的事

								break;
							default:
								break;
						}
					} catch (JSONException e) {
						Log.d("BindPhone", "registed phone returns error msg");
						e.printStackTrace();
					}
				} else {
					Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
				}

			}

			@Override
			protected void onCancelled() {
			}

			@Override
			public Activity getOwnerActivity() {
				return RealViewMust.this.ownerActivity;
			}
		};
		// The task starts before the dialog is shown; onPostExecute is what closes it.
		realSyncTask.execute();

		activityMgr.showWaitingDialog();
	}

	/*
	 * 校验输入的姓名与身份证号，并提交实名信息
	 */
	public void startRealRequest() {
		String realName = realNameEt.getText().toString().trim();
		String idNumber = idNumberEt.getText().toString().trim();
		String uname = "";
		String relpass = "";
		// The page type from CommMessage chooses where the account credentials come from.
		String pageType = CommMessage.getRealType();
		if (callback != null) {
			pageType = "gameReal";
		}

		// Both checks run up front, but the name error is reported first; for example, an empty
		// name with a bad ID shows only the name tip.
		boolean nameValid = Checker.checkRealName(realName);
		boolean idValid = Checker.checkIdCardNumber(idNumber);

		if (!nameValid) {
			Toast.makeText(RealViewMust.mContext, TipMessSingle.nine_namenil, Toast.LENGTH_LONG).show();
			return;
		}

		if (!idValid) {
			Toast.makeText(RealViewMust.mContext, TipMessSingle.nine_numbernil, Toast.LENGTH_LONG).show();
			return;
		}

		// "login" and "register" read the stored login map, and "gameReal" reads the GuildBaseInfo
		// account getters. Any other type, or a null map, leaves uname and relpass as empty
		// strings.
		if (pageType.equals("login") || pageType.equals("register")) {
			Map<String, String> map = GuildBaseInfo.getInstance().GetLoginAuMess();
			if (map != null) {
				uname = map.get("plat_user_name");
				relpass = map.get("password");
				Log.e("realusernameMessReal", "realusernameMessReal" + uname);
			}
		} else if (pageType.equals("gameReal")) {
			uname = GuildBaseInfo.getInstance().getYuanpfusername();
			relpass = GuildBaseInfo.getInstance().getYuanpassword();
			Log.e("realusernamegameReal", "realusernamegameReal" + uname);
		}

		// The network check comes after input validation, so invalid input is reported even when
		// offline.
		if (!NetworkImpl.isNetworkConnected(mContext)) {
			Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
			return;
		}

		commitPeopleMessage(uname, relpass, realName, idNumber);
	}

	private void doWhenPassRequest() {
		Log.d("realviewmust_dowhenpass", "realviewmust_dowhenpass");

		QdLoginResult result = null;

		// In callback mode the view only pops itself. No login is made, and the result argument is
		// always null. GET_ANTI_SIGN_SUCCESS is passed with the phone certificate status string.
		if (callback != null) {
			String cm = CommMessage.getCmCert();
			callback.callback(QdLoginCallback.GET_ANTI_SIGN_SUCCESS, cm, result);
			activityMgr.NewpopViewFromStack();
			return;
		}
		// Without a callback, a login happens only if stored credentials exist. The map is cleared
		// before the request, and if it is null the view simply stays shown.
		Map<String, String> map = GuildBaseInfo.getInstance().GetLoginAuMess();
		if (map != null) {
			String uname = map.get("plat_user_name");
			String relpass = map.get("password");
			GuildBaseInfo.getInstance().clearLogMap();

			startLogin(uname, relpass);

		}

	}

	private void startLogin(final String uname, final String relpass) {

		// Uses the same "login" parameter builder as the one-key path, with the stored name
		// unchanged.
		final Map<String, String> params = GuildBaseInfo.getInstance().getOneKeyMaybeNoPassParamGuild(mContext, uname, relpass, "login");

		if (params == null) {
			Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_LONG).show();
			return;
		}
		loginSyncTask = new SdkAsyncTask<String>() {

			@Override
			protected String doInBackground() {
				return HttpReq.doGuildRequest(params);
			}

			@Override
			protected void onPostExecute(String result) {
				// the response carries the login ticket, so its body is not logged
				Log.e("realviewstartrst", "realviewstartrst" + (result != null));
				JSONObject json = null;
				JSONObject dataJson = null;
				String userId = "";
				String data = "";

				activityMgr.cancelWaitingDialog();
				if (result == null) {
					result = "";
				}
				// Success needs requestStatus 1000 and a non-empty "data" string. Empty data
				// returns silently and leaves this view shown.
				if (result != null && !"".equals(result)) {
					try {
						json = new JSONObject(result);
						int code = json.getInt("requestStatus");
						switch (code) {
							case 1000://1000 登录成功
								data = json.getString("data");
								if (data.equals("")) {
									return;
								}
								dataJson = new JSONObject(data);
								if (dataJson != null) {
									userId = dataJson.optString("userId");
									String loginTicket = dataJson.optString("loginTicket");
									// getInt throws when loginTime is missing or not a number; the
									// catch below then only logs it, and no success is reported.
									String loginTime = "" + dataJson.getInt("loginTime");
									// The result carries the login name passed in plus the fixed
									// values "0" and "".
									QdLoginResult loginResult = new QdLoginResult(userId, uname, loginTicket, loginTime, "0", "");

									//调用登录成功接口
									if (activityMgr instanceof LoginViewDialog) {
										LoginViewDialog activity = (LoginViewDialog) activityMgr;
										activity.staticnotifyLoginSuccess(loginResult, mContext);
									}
									activityMgr.finishDialogOrActivity();
								}

								break;
							default:
								// Any code other than 1000 shows the server's message and keeps
								// this view open.
								Toast.makeText(mContext, json.getString("message"), Toast.LENGTH_LONG).show();
								break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
				}

			}

			@Override
			protected void onCancelled() {
			}

			@Override
			public Activity getOwnerActivity() {
				return RealViewMust.this.ownerActivity;
			}
		};
		loginSyncTask.execute();
		activityMgr.showWaitingDialog();
	}

	/**
	 * 一键登录
	 */
	private void startLoginOneKey(String uName, String pwd) {
		String uname = uName;
		String relpass = pwd;

		// A stored one-key user name, when set, replaces the given name; the password is still the
		// one passed in.
		if (CommMessage.sOnekeyUs != null) {
			uname = CommMessage.sOnekeyUs;
		}

		final Map<String, String> params = GuildBaseInfo.getInstance().getOneKeyMaybeNoPassParamGuild(mContext, uname, relpass, "login");

		// the parameters carry the password, so only their presence is logged
		Log.e("realmustparams", "realmustparams" + (params != null));

		if (params == null) {
			Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_LONG).show();
			return;
		}

		// The final copy lets the task report the name actually used; for example, with sOnekeyUs
		// set, the result carries that name, not uName.
		final String loginName = uname;
		loginSyncTask = new SdkAsyncTask<String>() {

			@Override
			protected String doInBackground() {
				return HttpReq.doGuildRequest(params);
			}

			@Override
			protected void onPostExecute(String result) {

				activityMgr.cancelWaitingDialog();
				if (result == null) {
					result = "";
				}
				JSONObject json = null;
				JSONObject dataJson = null;
				String userId = "";

				if (result != null && !"".equals(result)) {
					try {
						// the response carries the login ticket, so its body is not logged
						Log.e("realviewmustrst", "realviewmustrst" + result.length());
						json = new JSONObject(result);
						int code = json.getInt("requestStatus");
						switch (code) {
							case 1000:

								String data = json.getString("data");
								// An absent or empty "data" string ends handling silently, with no
								// toast or dialog change beyond the closed waiting dialog.
								if (data == null || data.equals("")) {
									return;
								}
								dataJson = new JSONObject(data);
								if (dataJson != null) {
									userId = dataJson.optString("userId");
									String loginTicket = dataJson.optString("loginTicket");
									String loginTime = "" + dataJson.getInt("loginTime");
									QdLoginResult loginResult = new QdLoginResult(userId, loginName, loginTicket, loginTime, "0", "");

									//调用登录成功接口
									if (activityMgr instanceof LoginViewDialog) {
										LoginViewDialog activity = (LoginViewDialog) activityMgr;
										activity.staticnotifyLoginSuccess(loginResult, mContext);
									}

									activityMgr.finishDialogOrActivity();
								}

								break;
							default:
								Toast.makeText(mContext, json.getString("message"), Toast.LENGTH_LONG).show();
								break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// This network-error toast is short, while the other handlers use the long
					// duration.
					Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			protected void onCancelled() {
			}

			@Override
			public Activity getOwnerActivity() {
				return RealViewMust.this.ownerActivity;
			}
		};
		// The request runs before the waiting dialog is shown, and onPostExecute closes that
		// dialog first.
		loginSyncTask.execute();
		activityMgr.showWaitingDialog();
	}

}
