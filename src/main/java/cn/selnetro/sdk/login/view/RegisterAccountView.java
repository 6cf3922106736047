/*
 * Registers a new account bound to a phone number, as one view in a stack run by an
 * IActivityManager. The user fills in username, password and phone, taps the send button to ask
 * the server for an SMS code through doBindCodeRequest(), then confirms to send username,
 * password, phone and code through doBindCodeRequest(int). Both requests run
 * HttpReq.doGuildRequest on an SdkAsyncTask and read a JSON reply in which requestStatus 1000
 * means success. A Timer and the handler share the countdown on the send button. A successful
 * registration saves the account and sets shared CommMessage and LoginSwitchManage state, then
 * either reports login success or opens a RealViewMust view.
 */
package cn.selnetro.sdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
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
import cn.selnetro.sdk.login.QdLoginResult;
import cn.selnetro.sdk.login.utils.AccountHelper;
import cn.selnetro.sdk.login.utils.Checker;
import cn.selnetro.sdk.login.utils.DBHelper;
import cn.selnetro.sdk.login.utils.HttpReq;
import cn.selnetro.sdk.logresult.GeneratedAccountResult;
import cn.selnetro.sdk.utils.CommMessage;
import cn.selnetro.sdk.utils.TipMessSingle;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view passes itself to setOnClickListener, so every button wired in initView, except the eye
 * icon, is routed to onClick below.
 */
public class RegisterAccountView extends BaseView {

    /**
     * 用户名输入框
     */
    private EditText bb_user_txt;
    /**
     * 密码输入框
     */
    private EditText bb_password_txt;
    /**
     * 手机号码输入框
     */
    private EditText bb_mobile_txt;
    /**
     * 验证码输入框
     */
    private EditText bb_mess_code;
    /**
     * 注册取消按钮
     */
    private ImageView registerCancelBtn;
    /**
     * 注册确定按钮
     */
    private TextView registerConfirmBtn;
    /**
     * 发送验证码按钮
     */
    private TextView mSendMess;

    String generatedAccount;
    IActivityManager activityMgr;
    private Activity ownerActivity;
    /**
     * Created in the constructor on the calling thread's Looper, so countdown messages posted from
     * the Timer thread are handled on that thread, where mSendMess may be touched.
     */
    Handler handler;

    // 业务请求异步任务
    SdkAsyncTask<String> registerAsyncTask = null;
    SdkAsyncTask<GeneratedAccountResult> getAccountAsyncTask = null;

    // 上次点击时间
    private long lastTime = 0;

    // 自动登录所需要的变量
    SdkAsyncTask<String> loginSyncTask = null;
    /**
     * Trimmed password read by both request methods; the confirm path stores this exact value in
     * the database, in the local account list and in CommMessage.
     */
    private String originalPassword;
    // 登录记住用户名和密码
    DBHelper dbHelper;
    Context mContext;
    /**
     * A new Timer is created for each successful code request; the handler cancels it when the
     * countdown message reaches 0.
     */
    Timer timer;
    private TextView guild_callcustom;
    private TextView guild_certification;
    private ImageView et_eye;

    /**
     * This constructor inflates no layout and never calls initView, so every view field and the
     * handler stay null.
     */
    public RegisterAccountView(Context context) {
        super(context);
    }

    /**
     * Resolves the layout "guild_registeraccount" by name through ResUtil. initView runs before
     * the handler is created, and the handler depends on mSendMess being bound.
     */
    public RegisterAccountView(Activity activity, IActivityManager activityManager) {
        super(activity.getBaseContext(),
                ResUtil.getLayoutId(activity.getBaseContext(), "guild_registeraccount"));
        mContext = activity.getBaseContext();
        activityMgr = activityManager;
        ownerActivity = activity;
        dbHelper = DBHelper.getInstance(mContext);
        initView();

        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // msg.what holds the seconds left. A value of 7 shows "请07秒后重试" because %02d pads
                // to two digits. At 0 the button text is restored, the button is enabled again and
                // the timer is stopped.
                if (msg.what > 0) {
                    mSendMess.setText(String.format("请%02d秒后重试",
                            msg.what));
                } else {
                    mSendMess.setText("重新获取");

                    mSendMess.setEnabled(true);
                    timer.cancel();

                }
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postInvalidate();
        // CommMessage.sifReturnLoginView is true only while this view is attached;
        // onDetachedFromWindow sets it back to false.
        CommMessage.sifReturnLoginView = true;

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CommMessage.sifReturnLoginView = false;

    }

    /**
     * Finds every child by resource name through ResUtil, so the names used here must match ids in
     * the layout and the ones compared in onClick.
     */
    private void initView() {

        mSendMess = this.findViewById(ResUtil.getId(mContext, "bb_code_send"));
        mSendMess.setOnClickListener(this);
        mSendMess.setClickable(true);

        registerConfirmBtn = this.findViewById(ResUtil.getId(mContext, "bb_register_confirm"));//确定在这里
        registerConfirmBtn.setOnClickListener(this);
        registerCancelBtn = this.findViewById(ResUtil.getId(mContext, "bb_register_cancle"));
        registerCancelBtn.setOnClickListener(this);

        bb_user_txt = this.findViewById(ResUtil.getId(mContext, "et_account"));//账号
        bb_user_txt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        bb_user_txt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Strips every character that is not an ASCII letter or digit, so "ab_c 1" becomes
                // "abc1". Writing the filtered text back fires this listener again, but the second
                // pass finds nothing to remove, which stops the loop.
                String content = bb_user_txt.getText().toString();
                Pattern pattern = Pattern.compile("[^a-zA-Z0-9]");
                String filterContent = pattern.matcher(content).replaceAll("").trim();

                if (!content.equals(filterContent)) {
                    bb_user_txt.setText(filterContent);
                    // Puts the cursor at the end, because setText would otherwise leave it at the
                    // start.
                    bb_user_txt.setSelection(filterContent.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        bb_password_txt = this.findViewById(ResUtil.getId(mContext, "et_pass"));//密码
        bb_password_txt.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        bb_password_txt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same letters-and-digits filter as the username field, applied to the password.
                String content = bb_password_txt.getText().toString();
                Pattern pattern = Pattern.compile("[^a-zA-Z0-9]");
                String filterContent = pattern.matcher(content).replaceAll("").trim();

                if (!content.equals(filterContent)) {
                    bb_password_txt.setText(filterContent);
                    bb_password_txt.setSelection(filterContent.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        bb_mobile_txt = this.findViewById(ResUtil.getId(mContext, "et_phone"));
        bb_mess_code = this.findViewById(ResUtil.getId(mContext, "et_iden"));

        guild_callcustom = findViewById(ResUtil.getId(mContext, "guild_callcustom"));
        guild_certification = findViewById(ResUtil.getId(mContext, "guild_certification"));
        guild_callcustom.setOnClickListener(this);
        guild_certification.setOnClickListener(this);
        et_eye = findViewById(ResUtil.getId(mContext, "et_eye"));
        // The eye has its own listener, so the click throttle in onClick does not apply to it.
        et_eye.setSelected(true);//选中表示密码隐藏，首次点击显示密码
        et_eye.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the selected state and swaps both the icon and the input type,
                // which shows or masks the password.
                if (et_eye.isSelected()) {
                    et_eye.setSelected(false);
                    et_eye.setBackgroundResource(ResUtil.getDrawableId(mContext, "guild_eye_off"));
                    bb_password_txt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    et_eye.setSelected(true);
                    et_eye.setBackgroundResource(ResUtil.getDrawableId(mContext, "guild_eye_on"));
                    bb_password_txt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
    }

    /**
     * One 1500 ms window shared by all buttons that go through onClick.
     */
    private static final long MIN_CLICK_INTERVAL = 1500;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        long intervalTime = currentTime - lastTime;
        // A rejected click also moves lastTime, so a run of quick taps keeps extending the block.
        // With taps at 0, 1000 and 2000 ms, the second is only 1000 ms after the first and the
        // third only 1000 ms after the second, so both are dropped.
        if (intervalTime < MIN_CLICK_INTERVAL) {
            lastTime = currentTime;
            return;
        }
        lastTime = currentTime;

        int id = v.getId();
        if (id == ResUtil.getId(mContext, "bb_register_confirm")) {
            // The argument only picks the overload that submits the registration with the SMS
            // code; its value is not read.
            doBindCodeRequest(1);
        } else if (id == ResUtil.getId(mContext, "bb_register_cancle")) {
            activityMgr.NewpopViewFromStack();
            activityMgr.pushViewToStack((new LoginView(ownerActivity, activityMgr)));
        } else if (id == ResUtil.getId(mContext, "bb_code_send")) {
            doBindCodeRequest();
        } else if (id == ResUtil.getId(mContext, "guild_callcustom")) {
            // 返回已有账号登录
            activityMgr.popViewFromStack();
            // Going back to login uses popViewFromStack, while cancel and the quick-register link
            // use NewpopViewFromStack before pushing the next view.
            activityMgr.pushViewToStack(new LoginView(ownerActivity, activityMgr));
        } else if (id == ResUtil.getId(mContext, "guild_certification")) {
            // 跳转到快速注册
            activityMgr.NewpopViewFromStack();
            activityMgr.pushViewToStack(new QuickRegisterView(ownerActivity, activityMgr));
        }
    }

    /**
     * Cancels each task that has been assigned; a null task is skipped.
     */
    @Override
    public void stopSyncTask(boolean mayInterruptIfRunning) {
        if (registerAsyncTask != null)
            registerAsyncTask.cancel(mayInterruptIfRunning);

        if (getAccountAsyncTask != null)
            getAccountAsyncTask.cancel(mayInterruptIfRunning);

        if (registerPhoneAsyncTask != null)
            registerPhoneAsyncTask.cancel(mayInterruptIfRunning);

    }


    /**
     * Both request methods store their task here, so each new request replaces the reference and
     * stopSyncTask can cancel only the latest one.
     */
    SdkAsyncTask<String> registerPhoneAsyncTask;

    /**
     * Asks the server to send an SMS code. Checks run in this order: username, password, phone
     * number, network. The first failure shows a toast and stops, and a bad username is reported
     * by the final else.
     */
    public void doBindCodeRequest() {
        final String username = bb_user_txt.getText().toString().trim();
        final String phoneNum = bb_mobile_txt.getText().toString().trim();
        originalPassword = bb_password_txt.getText().toString().trim();

        if (Checker.checkUsername(username, getContext()).equals(Checker.IS_OK)) {
            if (!Checker.checkPassword(originalPassword, getContext())
                    .equals(Checker.IS_OK)) {
                Toast.makeText(getContext(), TipMessSingle.five_passnil,
                        Toast.LENGTH_LONG).show();
                return;
            }
            if (!Checker.checkPhoneNumber(phoneNum, mContext)
                    .equals(Checker.IS_OK)) {
                Toast.makeText(mContext,
                        TipMessSingle.five_mobilenil, Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            if (!NetworkImpl.isNetworkConnected(getContext())) {
                Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
                return;
            }
            // Builds the request with the action "registerBindAccount"; a null map means the
            // parameters could not be built, and nothing is sent.
            final Map<String, String> regMap = GuildBaseInfo.getInstance().getRegisterSmsCodeParamsGuide
                    (getContext(), phoneNum, "registerBindAccount");
            if (regMap == null) {
                Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();
                return;
            }

            registerPhoneAsyncTask = new SdkAsyncTask<String>() {

                @Override
                protected void onCancelled() {

                }

                @Override
                protected String doInBackground() {
                    return HttpReq.doGuildRequest(regMap);
                }

                @Override
                protected void onPostExecute(String result) {
                    Log.e("action", "action" + result);
                    // A null reply from doGuildRequest is reported as a network error.
                    if (result == null) {
                        Toast.makeText(mContext, TipMessSingle.ten_networkerr,
                                Toast.LENGTH_LONG).show();

                    } else {
                        try {
                            JSONObject jsonResult = new JSONObject(result);
                            int requestStatus = jsonResult
                                    .getInt("requestStatus");
                            // Any status other than 1000 shows the server's own "message" text.
                            if (requestStatus != 1000) {
                                String errorToShow = jsonResult
                                        .getString("message");
                                Toast.makeText(mContext, errorToShow,
                                        Toast.LENGTH_LONG).show();
                            } else {
                                String data = jsonResult.getString("data");
                                // If "data" is missing or is not a JSON object, this throws and
                                // the catch below shows its fixed toast instead of starting the
                                // countdown.
                                JSONObject json = new JSONObject(data);
                                Toast.makeText(mContext,
                                        "获取成功，验证码有效时间为1小时", Toast.LENGTH_LONG).show();
                                Log.e("regiscode", "regiscode received");
                                // Keeps the send button disabled until the handler gets the 0
                                // message.
                                mSendMess.setEnabled(false);
                                timer = new Timer();

                                TimerTask timerTask = new TimerTask() {
                                    // The counter starts at 55 and drops by one per tick. The
                                    // first tick fires at once and then one fires every 1000 ms,
                                    // so the handler sees 55 down to 0 over about 55 seconds.
                                    int i = 55;

                                    @Override
                                    public void run() {
                                        Message msg = new Message();
                                        msg.what = i--;

                                        handler.sendMessage(msg);
                                    }
                                };


                                timer.schedule(timerTask, 0, 1000);


                            }
                        } catch (JSONException e) {
                            // Any JSONException, such as a missing requestStatus or a malformed
                            // body, ends here.
                            Toast.makeText(mContext, "注册已达到上限", Toast.LENGTH_LONG)
                                    .show();
                            Log.d("BindPhone", "registed phone returns error msg");
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public Activity getOwnerActivity() {
                    return ownerActivity;
                }

            };
            registerPhoneAsyncTask.execute();
        } else {
            Toast.makeText(getContext(), TipMessSingle.four_usernil,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Replaced on each successful registration with the reply's openAuthenticate value, then
     * passed to calculForSign.
     */
    private int save_intauthenticate = 0;//是否要实名认证0是不需要1是必须实名认证

    /**
     * 首次登录获取验证码后向服务器发起的注册请求
     */
    public void doBindCodeRequest(final int mode) {
        // Submits the registration. Checks run in this order: username, password, non-empty code,
        // network. The phone number is sent as typed, without checkPhoneNumber.
        final String username = bb_user_txt.getText().toString().trim();
        final String phoneNum = bb_mobile_txt.getText().toString().trim();
        final String codestr = bb_mess_code.getText().toString().trim();
        originalPassword = bb_password_txt.getText().toString().trim();

        if (Checker.checkUsername(username, getContext()).equals(Checker.IS_OK)) {
            if (!Checker.checkPassword(originalPassword, getContext())
                    .equals(Checker.IS_OK)) {
                Toast.makeText(getContext(), TipMessSingle.five_passnil,
                        Toast.LENGTH_LONG).show();
                return;
            }
            if (codestr == null || codestr.equals("")) {
                Toast.makeText(mContext,
                        TipMessSingle.five_codenil, Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            if (!NetworkImpl.isNetworkConnected(getContext())) {
                Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
                return;
            }

            // Uses the action "register_bind_cellphone" and sends phone, password, code and
            // username in one request.
            final Map<String, String> regMap = GuildBaseInfo.getInstance().getQuickRegisterParamsGuild(
                    getContext(), phoneNum, originalPassword, codestr,
                    "register_bind_cellphone", username);
            if (regMap == null) {
                Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();
                return;
            }

            registerPhoneAsyncTask = new SdkAsyncTask<String>() {

                @Override
                protected void onCancelled() {

                }

                @Override
                protected String doInBackground() {
                    return HttpReq.doGuildRequest(regMap);
                }

                @Override
                protected void onPostExecute(String result) {
                    if (result == null) {
                        // Turning null into "" lets the single check below cover both a failed
                        // request and an empty reply.
                        result = "";
                    }

                    if (result == null || result.equals("")) {
                        Toast.makeText(mContext, TipMessSingle.ten_networkerr,
                                Toast.LENGTH_LONG).show();

                    } else {
                        try {
                            Log.e("action", "action" + result);
                            JSONObject jsonResult = new JSONObject(result);
                            int requestStatus = jsonResult
                                    .getInt("requestStatus");
                            if (requestStatus != 1000) {
                                String errorToShow = jsonResult
                                        .getString("message").trim();
                                Toast.makeText(mContext, errorToShow,
                                        Toast.LENGTH_LONG).show();
                            } else {
                                String data = jsonResult.getString("data");
                                JSONObject json = new JSONObject(data);

                                // optString and optInt return "" or 0 for a missing field, so an
                                // absent openAuthenticate becomes "0" and save_intauthenticate
                                // becomes 0.
                                String resultUserId = json.optString("userId");
                                String resultUserName = json
                                        .optString("username");
                                String resultLoginTicket = json
                                        .optString("loginTicket");
                                String resultLoginTime = json.optInt("loginTime")
                                        + "";

                                String openPhoneFlag = json.optInt("openCellphone")
                                        + "";
                                String resultIsAdult = json.optInt("isAdult") + "";

                                String resultAuthenticate = json.optInt("openAuthenticate") + "";
                                //获取实名认证标记位
                                save_intauthenticate = Integer.valueOf(resultAuthenticate);
                                CommMessage.setCmCert(resultIsAdult);

                                // The switches are cleared and then recomputed before the branch
                                // below reads result_bind_equal_real, result_authenticate and
                                // authenticate_flag from the same singleton, so this step must
                                // come first.
                                LoginSwitchManage.getInstance().clearSwitch();//清空登录开关信息
                                LoginSwitchManage.getInstance().calculForSign(Integer.valueOf(openPhoneFlag), resultIsAdult, save_intauthenticate);


                                // 保存用户名和密码
                                DBHelper.SDK_ACCOUNT account = new DBHelper.SDK_ACCOUNT();
                                // Marks the saved account for auto login.
                                account.auto_login = 1;
                                account.user_name = resultUserName;
                                account.user_password = originalPassword;
                                account.is_valid = AccountHelper.ACCOUNT_VALID;
                                account.user_id = resultUserId;

                                AccountHelper.Local_Account account_local = new AccountHelper.Local_Account();
                                account_local.username = resultUserName;
                                account_local.password = originalPassword;
                                account_local.isValid = AccountHelper.ACCOUNT_VALID;
                                AccountHelper
                                        .updateLocalAccounts(account_local);

                                // Updates an existing row or inserts a new one, so registering the
                                // same account twice does not add a second database record.
                                if (dbHelper.isAccountPresent(account)) {
                                    dbHelper.updateAccount(account);
                                } else {
                                    dbHelper.insertNewAccount(account);
                                }

                                // Login result with a fixed "0" in its fifth argument and the
                                // phone flag from the reply.
                                QdLoginResult loginResult = new QdLoginResult(
                                        resultUserId, resultUserName, resultLoginTicket,
                                        resultLoginTime, "0", openPhoneFlag);
                                Log.e("registerusename", "registerusename" + resultUserName);
                                CommMessage.currentUserName = resultUserName;
                                CommMessage.currentPassword = originalPassword;
                                CommMessage.setRealType("register");

                                GuildBaseInfo.getInstance()
                                        .SetLoginAuMess(resultUserName,
                                                originalPassword,
                                                LoginSwitchManage.getInstance().result_authenticate + "");
                                GuildBaseInfo.setAcctsInfo(resultUserName, resultUserId, originalPassword);//设置当前用户
                                // Reports the registration to the SDK manager with 0 and the type
                                // "mobile".
                                QdSdkManager.getInstance().CallRegister(0, "mobile");
                                //登录状态
                                if (LoginSwitchManage.getInstance().result_bind_equal_real || LoginSwitchManage.getInstance().result_authenticate == 0) {
                                    // Registration counts as login: the listener is told and the
                                    // dialog or activity closes, and no real-name view is shown.
                                    activityMgr.notifyLoginSuccess(loginResult);
                                    activityMgr.finishDialogOrActivity();
                                    return;
                                }

                                // Otherwise a RealViewMust view is pushed; its third argument is
                                // false when authenticate_flag is 1 and true in every other case.
                                if (LoginSwitchManage.getInstance().authenticate_flag == 1) {
                                    //如果配置是必须实名认证界面，就进入必须实名
                                    activityMgr.pushViewToStack(new RealViewMust(ownerActivity, activityMgr, false));
                                } else {//否则进入建议实名认证
                                    activityMgr.pushViewToStack(new RealViewMust(ownerActivity, activityMgr, true));
                                }
                            }
                        } catch (JSONException e) {
                            Toast.makeText(mContext, "注册已达到上限", Toast.LENGTH_LONG)
                                    .show();
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public Activity getOwnerActivity() {
                    return ownerActivity;
                }

            };
            registerPhoneAsyncTask.execute();
        } else {
            Toast.makeText(getContext(), TipMessSingle.four_usernil,
                    Toast.LENGTH_LONG).show();
        }
    }
 

}
