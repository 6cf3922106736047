/*
 * Runs the phone-binding screen shown after login. The user types a phone number, asks for an SMS
 * code through getCodeRequest, then confirms so that doBindRequest sends number, code and mPass.
 * On success the stored loginResultSucc is reported, or a RealViewMust screen is pushed, depending
 * on LoginSwitchManage flags. Cancel returns to LoginView when binding is forced; otherwise it
 * goes to real-name entry or logs in again through startLogin. Network calls run in SdkAsyncTask,
 * and the resend countdown runs on a Timer that posts ticks to handler.
 */
package cn.selnetro.sdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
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
import cn.selnetro.sdk.login.LoginViewDialog;
import cn.selnetro.sdk.login.QdLoginResult;
import cn.selnetro.sdk.login.utils.AccountHelper;
import cn.selnetro.sdk.login.utils.Checker;
import cn.selnetro.sdk.login.utils.DBHelper;
import cn.selnetro.sdk.login.utils.HttpReq;
import cn.selnetro.sdk.utils.CommMessage;
import cn.selnetro.sdk.utils.TipMessSingle;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneMustView extends BaseView {
    String bind_acount = "";
    /**
     * Holds the trimmed SMS code. onClick sets it just before doBindRequest reads it, so it stays
     * empty until the first confirm.
     */
    String ucode = "";
    /**
     * Shared by the SMS-code request and the bind request; each call replaces the reference with a
     * new task.
     */
    SdkAsyncTask<String> bindPhoneAsyncTask = null;
    private EditText bind_phone_input;
    private EditText bind_code_input;
    private TextView confirmBtn, guild_webus;
    private ImageView cancelBtn;
    /**
     * true是强制绑定,false是动态绑定
     */
    private boolean isMustBind;
    /**
     * Filled by initAccount from dbHelper; its first element takes priority when username is
     * chosen.
     */
    private ArrayList<DBHelper.SDK_ACCOUNT> db_valid_accts = new ArrayList<DBHelper.SDK_ACCOUNT>();
    /**
     * Filled by initAccount; its last element is used only when the database list is empty.
     */
    ArrayList<AccountHelper.Local_Account> local_valid_accts = new ArrayList<AccountHelper.Local_Account>();
    private SdkAsyncTask<String> loginSyncTask = null;
    Context mContext;
    DBHelper dbHelper;
    QdLoginResult loginResultSucc; //绑定完成了，返回值用他
    /**
     * initAccount sets username. mPass comes from the constructor and is sent with both the
     * SMS-code request and the bind request.
     */
    private String username, mPass;
    Handler handler;
    private TextView sendCodeBtn;
    /**
     * A new Timer is created for each successful SMS-code response, and handler cancels it when
     * the countdown reaches zero.
     */
    Timer timer;
    IActivityManager activityMgr;
    private Activity ownerActivity;
    LayoutInflater inflater;

    /**
     * mustBind sets isMustBind and picks the cancel behaviour. loginResult is handed on once
     * binding succeeds. password is sent with both the SMS-code and the bind requests.
     */
    public BindPhoneMustView(Activity ownerActivity, IActivityManager activityMgr, boolean mustBind, QdLoginResult loginResult, String password) {
        // The layout is looked up by its resource name at runtime through ResUtil, not through a
        // generated R constant.
        super(ownerActivity.getBaseContext(), ResUtil.getLayoutId(ownerActivity.getBaseContext(), "guild_bindphone_must"));
        if (mustBind) {
            Toast.makeText(ownerActivity.getBaseContext(), TipMessSingle.seven_in, Toast.LENGTH_LONG).show();
        }
        mContext = ownerActivity.getBaseContext();
        isMustBind = mustBind;
        loginResultSucc = loginResult;
        mPass = password;
        // The no-arg Handler binds to the constructing thread's Looper. TimerTask runs on the
        // Timer thread, so countdown ticks are posted here and sendCodeBtn is only touched on this
        // thread.
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                // msg.what carries the seconds left, so a tick of 5 shows "请05秒后重试".
                if (msg.what > 0) {
                    sendCodeBtn.setText(String.format("请%02d秒后重试", msg.what));
                } else {
                    // A tick of 0 re-enables the button and cancels the timer, so no further ticks
                    // arrive.
                    sendCodeBtn.setText("重新获取");
                    sendCodeBtn.setEnabled(true);
                    timer.cancel();
                }

            }
        };
        this.activityMgr = activityMgr;
        this.ownerActivity = ownerActivity;
        inflater = LayoutInflater.from(getContext());

        // dbHelper must be assigned before initAccount runs, because initAccount reads it.
        dbHelper = DBHelper.getInstance(mContext);

        // initView reads isMustBind and activityMgr, so both are assigned above before this call.
        initView();
        // Any exception from initAccount is printed and swallowed, so the view is still built when
        // the account lookup fails.
        try {
            initAccount();
        } catch (Exception e) {
            e.printStackTrace();
        }
        CommMessage.sBindAndReal = false;//重置
    }

    /**
     * 初始化账号相关
     */
    private void initAccount() {
        //数据库里的有效账号
        db_valid_accts = dbHelper.getAllValidAccounts();
        //本地保存的账号
        local_valid_accts = AccountHelper.getLocalAccountsAsArrayList(true);
        AccountHelper.Local_Account oldSdkAccount = AccountHelper.getLatestLoginAccountFromOldSdk();
        // Picks username in priority order: the first database account, else the last local
        // account. When neither list has entries, username stays unset.
        if (db_valid_accts.size() > 0) {//数据库有数据
            username = db_valid_accts.get(0).user_name;

        } else if (local_valid_accts.size() > 0) {//数据库无数据，本地有数据
            username = local_valid_accts.get(local_valid_accts.size() - 1).username;

        } else {//都无数据，使用老版本保存的数据
            // Only when both username and password are non-empty is the old account stamped with
            // the current time, marked valid and saved through updateLocalAccounts. username is
            // not set in this branch.
            if (null != oldSdkAccount.username && !"".equals(oldSdkAccount.username)
                    && null != oldSdkAccount.password && !"".equals(oldSdkAccount.password)) {
                oldSdkAccount.last_login_time = System.currentTimeMillis();
                oldSdkAccount.isValid = AccountHelper.ACCOUNT_VALID;
                AccountHelper.updateLocalAccounts(oldSdkAccount);

            }

        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //刷新界面
        postInvalidate();
    }

    /**
     * Binds the widgets by resource name. The four clickable views all route to this class's
     * onClick.
     */
    private void initView() {

        bind_phone_input = findViewById(ResUtil.getId(mContext, "guild_bindmobile_mobile_main"));//手机号
        // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from opening its full-screen extract editor,
        // for example in landscape.
        bind_phone_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        bind_code_input = findViewById(ResUtil.getId(mContext, "guild_bindmobile_mess_main"));//验证码
        bind_code_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        confirmBtn = findViewById(ResUtil.getId(mContext, "guild_bindmobile_confirm_main"));//确定按钮
        confirmBtn.setOnClickListener(this);

        cancelBtn = findViewById(ResUtil.getId(mContext, "guild_bindmobile_cancle_main"));//取消按钮
        cancelBtn.setOnClickListener(this);
        guild_webus = findViewById(ResUtil.getId(mContext, "guild_webus"));//客服
        guild_webus.setOnClickListener(this);
        sendCodeBtn = findViewById(ResUtil.getId(mContext, "guild_bindmobile_send_message_main"));//获取短信验证码
        sendCodeBtn.setOnClickListener(this);
        sendCodeBtn.setClickable(true);
        // When binding is forced, activityMgr is told to enter bind mode; this depends on
        // activityMgr having been assigned in the constructor.
        if (isMustBind) {
            activityMgr.setMessBind(true);//强制绑定
        }

    }

    @Override
    public void onClick(View v) {
        // Each click compares ids against runtime name lookups, because the ids come from ResUtil
        // and not from constants.
        int id = v.getId();
        if (id == ResUtil.getId(mContext, "guild_bindmobile_send_message_main")) {//获取验证码
            getCodeRequest();

        } else if (id == ResUtil.getId(mContext, "guild_bindmobile_confirm_main")) {//确定按钮
            // The code is read at confirm time, so doBindRequest sends whatever is in the field at
            // that moment.
            ucode = bind_code_input.getText().toString().trim();
            doBindRequest(1);

        } else if (id == ResUtil.getId(mContext, "guild_webus")) {//客服
            QdSdkManager.getInstance().serviceSDK.startChatPage(getContext());

        } else if (id == ResUtil.getId(mContext, "guild_bindmobile_cancle_main")) {//取消绑定
            if (isMustBind) {//强制绑定,返回登录界面
                // When binding is forced, cancel clears the login map, pops this view and pushes a
                // fresh LoginView.
                GuildBaseInfo.getInstance().clearLogMap();
                Toast.makeText(mContext, TipMessSingle.seven_cancle, Toast.LENGTH_LONG).show();
                activityMgr.NewpopViewFromStack();
                activityMgr.pushViewToStack(new LoginView(ownerActivity, activityMgr));
            } else {
                // authenticate_flag 1 opens RealViewMust with false and 2 opens it with true. Any
                // other value logs in again with the stored credentials.
                if (LoginSwitchManage.getInstance().authenticate_flag == 1) {//进入实名
                    Toast.makeText(mContext, TipMessSingle.nine_namenil, Toast.LENGTH_LONG).show();
                    activityMgr.pushViewToStack(new RealViewMust(ownerActivity, activityMgr, false));
                } else if (LoginSwitchManage.getInstance().authenticate_flag == 2) {
                    Toast.makeText(mContext, TipMessSingle.nine_namenil, Toast.LENGTH_LONG).show();
                    activityMgr.pushViewToStack(new RealViewMust(ownerActivity, activityMgr, true));
                } else {
                    // The credentials are read from the map keys "plat_user_name" and "password".
                    Map<String, String> loginAuMess = GuildBaseInfo.getInstance().GetLoginAuMess();
                    //默认是登录完成
                    startLogin(loginAuMess.get("plat_user_name"), loginAuMess.get("password"));
                    // startLogin returns as soon as its task starts, so the dialog is closed
                    // without waiting for the login result.
                    activityMgr.finishDialogOrActivity();
                }
            }
        }

    }

    /**
     * 重新获取验证码
     */
    public void getCodeRequest() {
        String umobile = bind_phone_input.getText().toString().trim();
        //检查手机格式
        if (!Checker.checkPhoneNumber(umobile, mContext).equals(Checker.IS_OK)) {
            Toast.makeText(mContext, TipMessSingle.three_mobilenil, Toast.LENGTH_SHORT).show();
            return;
        }
        // Builds the SMS request for the "bindAccount" purpose from the one-key user and mPass. A
        // null map means the parameters could not be built.
        final Map<String, String> regMap = GuildBaseInfo.getInstance().getSmscodeParamsWithPassGuide(getContext(), umobile, "bindAccount", CommMessage.sOnekeyUs,mPass);
        if (regMap == null) {
            Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();
            return;
        }
        bindPhoneAsyncTask = new SdkAsyncTask<String>() {

            @Override
            protected String doInBackground() {
                // Runs off the UI thread and returns the raw response text, or null.
                return HttpReq.doGuildRequest(regMap);
            }


            @Override
            protected void onPostExecute(String result) {
                // The waiting dialog opened after execute is dismissed first, whatever the
                // response.
                activityMgr.cancelWaitingDialog();
                // A null response is treated like an empty one and shows the network error toast.
                if (result == null)
                    result = "";
                if (result.equals("")) {//null
                    Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
                } else {

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int requestStatus = jsonObject.getInt("requestStatus");
                        // Status 1000 means success. Any other status shows the server's message
                        // field.
                        if (requestStatus == 1000) {
                            String data = jsonObject.getString("data").trim();
                            // 校验返回数据格式，验证码本身不写入日志
                            new JSONObject(data);
                            Toast.makeText(mContext, "获取成功，验证码有效时间为1小时", Toast.LENGTH_LONG).show();
                            // The button stays disabled until handler receives the tick of 0.
                            sendCodeBtn.setEnabled(false);
                            timer = new Timer();
                            TimerTask task = new TimerTask() {
                                // The countdown starts at 55. With schedule(task, 0, 1000), ticks
                                // 55, 54 and so on are sent one second apart, and 0 arrives after
                                // about 55 s.
                                int i = 55;

                                public void run() {
                                    Message message = new Message();
                                    // Post-decrement sends the current value and then lowers it,
                                    // so the first message is 55.
                                    message.what = (i--);
                                    handler.sendMessage(message);
                                }

                            };
                            timer.schedule(task, 0, 1000);

                        } else {
                            Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        // A non-JSON body or a missing requestStatus or data field lands here and
                        // shows the network error toast.
                        Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
                        Log.d("BindPhone", "Server returns error msg");
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected void onCancelled() {

            }

            @Override
            public Activity getOwnerActivity() {
                return ownerActivity;
            }
        };
        // The task starts before the waiting dialog is shown; onPostExecute is the only place here
        // that dismisses it.
        bindPhoneAsyncTask.execute();
        activityMgr.showWaitingDialog();
    }

    /**
     * 默认绑定
     * 绑定账号
     */
    public void doBindRequest(int type) {
        // Checks the phone format and then network connectivity. Either failure shows a toast and
        // returns without a request.
        String umobile = bind_phone_input.getText().toString().trim();
        //检查手机格式
        if (!Checker.checkPhoneNumber(umobile, mContext).equals(Checker.IS_OK)) {
            Toast.makeText(mContext, TipMessSingle.three_mobilenil, Toast.LENGTH_SHORT).show();
            return;
        }
        //检测网络连接
        if (!NetworkImpl.isNetworkConnected(getContext())) {
            Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
            return;
        }
        // Bind parameters use the action "user_bind_cellphone" and include the ucode captured in
        // onClick.
        final Map<String, String> regMap = GuildBaseInfo.getInstance().buildgetBindParamsMain(getContext(), CommMessage.sOnekeyUs, umobile, mPass, "user_bind_cellphone", ucode);
        if (regMap == null) {
            Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();
            return;
        }
        bindPhoneAsyncTask = new SdkAsyncTask<String>() {

            @Override
            protected String doInBackground() {
                return HttpReq.doGuildRequest(regMap);
            }

            @Override
            protected void onCancelled() {

            }

            @Override
            public Activity getOwnerActivity() {
                return ownerActivity;
            }


            @Override
            protected void onPostExecute(String result) {
                activityMgr.cancelWaitingDialog();

                Log.e("bindphonerst===", "bindphonerst:" + result);

                if (result == null)
                    result = "";
                if (result.equals("")) {//null
                    Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
                } else {

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The server message is shown before the status is checked, so it appears
                        // on both success and failure.
                        Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        int requestStatus = jsonObject.getInt("requestStatus");
                        if (requestStatus == 1000) {
                            Log.e("Binddata", "Binddata" + jsonObject.getString("data"));
                            // When result_bind_equal_real is set, the login is reported and the
                            // dialog closed without a real-name step. If loginResultSucc is null,
                            // nothing further happens and this view stays.
                            if (LoginSwitchManage.getInstance().result_bind_equal_real) {
                                Log.e("bindphonemanag", "bindphonemanag");
                                if (null != loginResultSucc) {
                                    Log.e("bindphonesucc", "bindphonesucc");
                                    activityMgr.notifyLoginSuccess(loginResultSucc);
                                    activityMgr.finishDialogOrActivity();
                                }
                            } else {
                                Log.e("bindphonemanag1", "bindphonemanag1");
                                // authenticate_flag 0 finishes like the branch above, 1 pushes
                                // RealViewMust with false, and any other value runs calculForSign
                                // and then pushes RealViewMust with true.
                                if (LoginSwitchManage.getInstance().authenticate_flag == 0) {//不需要跳转到实名
                                    Log.e("bindphonemanag2", "bindphonemanag2");
                                    if (null != loginResultSucc) {
                                        Log.e("bindphonemanag3", "bindphonemanag3");
                                        activityMgr.notifyLoginSuccess(loginResultSucc);
                                        activityMgr.finishDialogOrActivity();
                                    }
                                } else if (LoginSwitchManage.getInstance().authenticate_flag == 1) {
                                    activityMgr.pushViewToStack(new RealViewMust(ownerActivity, activityMgr, false));
                                } else {
                                    LoginSwitchManage.getInstance().calculForSign(0, "0", 3);
                                    activityMgr.pushViewToStack(new RealViewMust(ownerActivity, activityMgr, true));
                                }
                            }
                        }

                    } catch (JSONException e) {
                        Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
                        Log.d("BindPhone", "Server returns error msg");
                        e.printStackTrace();
                    }
                }
            }
        };

        bindPhoneAsyncTask.execute();
        activityMgr.showWaitingDialog();
    }

    /**
     * 自动登录请求
     *
     * @param userName
     * @param passWord
     */
    private void startLogin(final String userName, final String passWord) {
        // Builds "login" parameters from the given name and password. A null map ends the attempt
        // with a toast before any task is created.
        final Map<String, String> params = GuildBaseInfo.getInstance().getOneKeyMaybeNoPassParamGuild(mContext, userName, passWord, "login");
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
                activityMgr.cancelWaitingDialog();
                if (result == null)//返回为null时按空处理
                    result = "";

                if (result == null || "".equals(result)) {//null
                    Toast.makeText(mContext, "当前网络无连接", Toast.LENGTH_LONG).show();
                } else {//真实登录

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int requestStatus = jsonObject.getInt("requestStatus");

                        // On status 1000, data is parsed as JSON. userId, loginTicket and
                        // loginTime are read with optString, so a missing key gives an empty
                        // string. They are wrapped in a QdLoginResult that is passed to
                        // LoginViewDialog.staticnotifyLoginSuccess.
                        if (requestStatus == 1000) {//成功

                            final String dat = jsonObject.getString("data");
                            final JSONObject obj = new JSONObject(dat);
                            if (null != obj) {//获取用户数据
                                String id = obj.optString("userId");
                                String tk = obj.optString("loginTicket");
                                String tm = obj.optString("loginTime");
                                QdLoginResult loginResult = new QdLoginResult(id, userName, tk, tm, "0", "0");
                                LoginViewDialog.staticnotifyLoginSuccess(loginResult, mContext);
                            }
                        } else {//数据失败
                            // Any status other than 1000 shows the server's message and reports no
                            // login.
                            Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_LONG).show();

                        }

                    } catch (JSONException e) {
                        // A malformed body or data field shows the network error toast instead.
                        Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }

                }
            }

            protected void onCancelled() {

            }

            @Override
            public Activity getOwnerActivity() {
                return ownerActivity;
            }
        };
        // Same ordering as the other requests: start the task, then show the waiting dialog that
        // onPostExecute dismisses.
        loginSyncTask.execute();
        activityMgr.showWaitingDialog();
    }

}
