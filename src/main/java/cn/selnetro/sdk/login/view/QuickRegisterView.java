/*
 * Shows a phone-number registration form where the user enters a phone, an alphanumeric-only
 * password and an SMS code, requests the code, and then registers. Every click first passes a
 * 1.5-second debounce in onClick, which then either navigates the shared IActivityManager view
 * stack or calls doBindCodeRequest. doBindCodeRequest checks the input and sends the request on an
 * SdkAsyncTask. A successful code request starts a Timer whose ticks reach the Handler built in
 * the constructor, which counts down the resend button. A successful registration stores the
 * account, then reports login or pushes a real-name view.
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
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A view placed on the IActivityManager stack; its layout comes from the "guild_quickregister"
 * resource, and all its clicks go through onClick below.
 */
public class QuickRegisterView extends BaseView {

    /**
     * stopSyncTask cancels these tasks, along with registerPhoneAsyncTask and
     * needPhoneRegisterTask, whenever they are non-null.
     */
    SdkAsyncTask<String> registerAsyncTask = null;
    SdkAsyncTask<GeneratedAccountResult> getAccountAsyncTask = null;
    SdkAsyncTask<String> loginSyncTask = null;

    private Context mContext;
    private ImageView registerCancelBtn;
    private TextView registerConfirmBtn;
    private TextView guild_haveaccount;
    private EditText mobile_phone_input;
    private EditText mobile_password_input;
    private EditText mobile_mess_input;
    /**
     * Resend-code button; it is disabled while the countdown runs and re-enabled when the handler
     * receives a count of 0.
     */
    private TextView mSendMess;
    private ImageView eyeimg;
    /**
     * Created again for each successful code request and cancelled by the handler when the count
     * reaches 0.
     */
    Timer timer;
    String generatedAccount;

    private Activity ownerActivity;
    IActivityManager activityMgr;
    /**
     * Width of the view in dp; the height is WRAP_CONTENT, so the layout decides it.
     */
    public static final int REGISTER_VIEW_WIDHT_IN_DIP = 440;
    public static final int REGISTER_VIEW_HEIGHT_IN_DIP = FrameLayout.LayoutParams.WRAP_CONTENT;
    private TextView userRegisterBtn;
    DBHelper dbHelper;
    SdkAsyncTask<String> needPhoneRegisterTask;

    public QuickRegisterView(Context context) {
        super(context);
    }

    /**
     * Receives countdown ticks posted from the Timer thread, so button text changes happen on the
     * thread that built this view.
     */
    Handler handler;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Schedules a redraw once the view is attached.
        postInvalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * The base context is used both for the view and for resource lookups. initView must run
     * first, because the handler below writes to mSendMess.
     */
    public QuickRegisterView(Activity ownerActivity, IActivityManager activityMgr) {
        super(ownerActivity.getBaseContext(), ResUtil.getLayoutId(ownerActivity.getBaseContext(), "guild_quickregister"));
        mContext = ownerActivity.getBaseContext();
        this.activityMgr = activityMgr;
        this.ownerActivity = ownerActivity;
        dbHelper = DBHelper.getInstance(mContext);
        initView();

        // 倒计时：每秒更新按钮文字，结束后恢复可点击
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int num = msg.what;
                if (num > 0) {
                    mSendMess.setText(String.format("请%02d秒后重试", num));
                } else {
                    mSendMess.setText("重新获取");
                    mSendMess.setEnabled(true);
                    timer.cancel();
                }
            }
        };

    }

    /**
     * Finds the widgets by resource name through ResUtil and sends their clicks to this view's
     * onClick.
     */
    private void initView() {
        mSendMess = findViewById(ResUtil.getId(mContext, "guild_mobile_send_message"));
        mSendMess.setOnClickListener(this);
        mSendMess.setClickable(true);

        userRegisterBtn = findViewById(ResUtil.getId(mContext, "guild_normal_regist1"));
        userRegisterBtn.setOnClickListener(this);
        registerConfirmBtn = findViewById(ResUtil.getId(mContext, "guild_login_confirm_me"));
        registerConfirmBtn.setOnClickListener(this);
        registerCancelBtn = findViewById(ResUtil.getId(mContext, "guild_login_cancle_me"));
        registerCancelBtn.setOnClickListener(this);
        guild_haveaccount = findViewById(ResUtil.getId(mContext, "guild_haveaccount"));
        guild_haveaccount.setOnClickListener(this);
        mobile_phone_input = findViewById(ResUtil.getId(mContext, "guild_mobile_regist_user"));
        // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from opening a full-screen edit box in
        // landscape.
        mobile_phone_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);// 在横屏下

        mobile_password_input = findViewById(ResUtil.getId(mContext, "guild_mobile_login_password"));
        mobile_password_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);// 在横屏下

        // Strips every character that is not an ASCII letter or digit as the user types. For
        // example, "ab#1" becomes "ab1" and the cursor moves to the end.
        mobile_password_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 正则表达式
                String content = mobile_password_input.getText().toString();
                String regEx = "[^a-zA-Z0-9]"; // 表示非字母和数字的字符
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(content);
                // 把非字母数字的字符替换成空
                String after = m.replaceAll("").trim();
                // Calling setText inside the watcher fires onTextChanged again. The second pass
                // finds no difference, so the text is not set a second time.
                if (!content.equals(after)) {
                    // 内容含非法字符时，重设为过滤后的内容
                    mobile_password_input.setText(after);
                    // 设置新的光标所在位置
                    mobile_password_input.setSelection(after.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mobile_mess_input = findViewById(ResUtil.getId(mContext, "guild_mobile_regist_mess"));
        mobile_mess_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);// 在横屏下
        eyeimg = findViewById(ResUtil.getId(mContext, "eyeimg"));
        // The selected state means the password is hidden, so the first tap on eyeimg switches it
        // to visible text.
        eyeimg.setSelected(true);//选中表示密码隐藏，首次点击显示密码
        eyeimg.setOnClickListener(this);

    }

    /**
     * Time of the most recent click, in milliseconds, used by the debounce in onClick.
     */
    private long lastTime = 0;

    @Override
    public void onClick(View v) {

        // Any click within 1500 ms of the previous one is dropped. lastTime is updated even for a
        // dropped click, so a steady stream of taps under 1.5 s apart keeps being ignored.
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastTime) < 1500L) {
            lastTime = currentTime;
            return;
        } else {
            lastTime = currentTime;
        }

        int id = v.getId();
        if (id == ResUtil.getId(mContext, "guild_normal_regist1")) {
            // The top view is popped first; checkNeedPhoneRegister then pops again and pushes the
            // right account-registration view once the server answers.
            activityMgr.popViewFromStack();
            checkNeedPhoneRegister();
        } else if (id == ResUtil.getId(mContext, "guild_login_confirm_me")) {
            // Action 1 sends the full registration (phone, password, SMS code); action 0 on the
            // resend button only asks for an SMS code.
            doBindCodeRequest(1);
        } else if (id == ResUtil.getId(mContext, "guild_login_cancle_me")) {
            activityMgr.NewpopViewFromStack();
        } else if (id == ResUtil.getId(mContext, "guild_mobile_send_message")) {
            doBindCodeRequest(0);
        } else if (id == ResUtil.getId(mContext, "guild_haveaccount")) {
            activityMgr.NewpopViewFromStack();
            activityMgr.pushViewToStack(new LoginView(ownerActivity, activityMgr));
        } else if (id == ResUtil.getId(mContext, "eyeimg")) {
            // Toggles between a visible-password and a hidden-password input type and swaps the
            // eye icon to match.
            if (eyeimg.isSelected()) {
                eyeimg.setSelected(false);
                eyeimg.setBackgroundResource(ResUtil.getDrawableId(mContext, "guild_eye_off"));
                mobile_password_input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                eyeimg.setSelected(true);
                eyeimg.setBackgroundResource(ResUtil.getDrawableId(mContext, "guild_eye_on"));
                mobile_password_input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        }

    }

    /**
     * Asks the server which account-registration screen to show and shows a waiting dialog until
     * it answers. On an empty reply, a requestStatus other than 1000, or a JSON error, the current
     * screen is not changed.
     */
    private void checkNeedPhoneRegister() {

        needPhoneRegisterTask = new SdkAsyncTask<String>() {

            @Override
            protected String doInBackground() {
                Map<String, String> regMap = GuildBaseInfo.getInstance().getNeedPhoneRegisterParamsGuide(mContext);
                Log.e("guidebindphone:", "guidebindphone:" + regMap.toString());
                return HttpReq.doGuildRequest(regMap);
            }

            @Override
            protected void onPostExecute(String result) {
                // The dialog is dismissed before any result checks, so it also closes when the
                // reply is empty or rejected.
                activityMgr.cancelWaitingDialog();

                Log.e("guidebindphonerst", "guidebindphonerst:" + result);
                if (result == null || result.equals("")) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("requestStatus") != 1000) {
                        return;
                    }
                    // The "data" field holds JSON as a string and is parsed a second time here.
                    String rst = jsonObject.optString("data").trim();
                    JSONObject json = new JSONObject(rst);
                    // optInt returns 0 when "switch_register_panel" is missing. So a reply without
                    // it leads to RegisterAccountNoPhoneView, and any non-zero value leads to
                    // RegisterAccountView.
                    int swChange = json.optInt("switch_register_panel");

                    activityMgr.NewpopViewFromStack();
                    if (swChange == 0) {
                        activityMgr.pushViewToStack(new RegisterAccountNoPhoneView(ownerActivity, activityMgr));
                    } else {
                        activityMgr.pushViewToStack(new RegisterAccountView(ownerActivity, activityMgr));
                    }

                } catch (JSONException e) {
                    Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
                    e.printStackTrace();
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

        // The task is started before the waiting dialog is shown; onPostExecute runs later, so the
        // dialog is already up when it is cancelled.
        needPhoneRegisterTask.execute();
        activityMgr.showWaitingDialog();

    }

    @Override
    public void stopSyncTask(boolean mayInterruptIfRunning) {
        if (registerAsyncTask != null)
            registerAsyncTask.cancel(mayInterruptIfRunning);
        if (getAccountAsyncTask != null)
            getAccountAsyncTask.cancel(mayInterruptIfRunning);
        if (registerPhoneAsyncTask != null)
            registerPhoneAsyncTask.cancel(mayInterruptIfRunning);
        if (needPhoneRegisterTask != null)
            needPhoneRegisterTask.cancel(mayInterruptIfRunning);

    }

    /**
     * The request task from the most recent doBindCodeRequest call; a new call replaces it.
     */
    SdkAsyncTask<String> registerPhoneAsyncTask;

    /**
     * Validates input, then sends either an SMS-code request (action 0) or a phone registration
     * (action 1). Checks run in this order: phone format, network, then for action 1 only a
     * non-empty code and a valid password. The first check that fails shows a toast and stops.
     */
    public void doBindCodeRequest(final int action) {
        String pwd = mobile_password_input.getText().toString().trim();
        final String uphone = mobile_phone_input.getText().toString().trim();
        final String smscode = mobile_mess_input.getText().toString().trim();
        if (!Checker.checkPhoneNumber(uphone, mContext).equals(Checker.IS_OK)) {
            Toast.makeText(mContext, TipMessSingle.five_mobilenil, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!NetworkImpl.isNetworkConnected(getContext())) {
            Toast.makeText(getContext(), TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
            return;
        }
        if (action == 1) {
            if (smscode.equals("")) {
                Toast.makeText(mContext, TipMessSingle.five_codenil, Toast.LENGTH_SHORT).show();
                return;
            }

            if (!Checker.checkPassword(pwd, mContext).equals(Checker.IS_OK)) {
                Toast.makeText(getContext(), TipMessSingle.five_passnil, Toast.LENGTH_LONG).show();
                return;
            }
        }

        // Action code sent with the registration parameters; the SMS request uses "register"
        // instead.
        final String action_code = "cellphone_register";

        final Map<String, String> regMap;
        if (action == 0) {
            regMap = GuildBaseInfo.getInstance().getRegisterSmsCodeParamsGuide(getContext(), uphone, "register");
        } else {
            regMap = GuildBaseInfo.getInstance().getQuickRegisterParamsGuild(getContext(), uphone, pwd, smscode, action_code, null);
        }
        // A null map from GuildBaseInfo means the parameters could not be built, so no request is
        // sent.
        if (regMap == null) {
            Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();
            return;
        }

        Log.e("registerPhoneAsyncTask:", "registerPhoneAsyncTask:");
        registerPhoneAsyncTask = new SdkAsyncTask<String>() {

            @Override
            protected String doInBackground() {

                Log.e("guidebindphone:", "guidebindphone:" + regMap.keySet());
                return HttpReq.doGuildRequest(regMap);
            }

            @Override
            protected void onPostExecute(String result) {
                Log.e("guidebindphone:", "guidebindphone:" + (result == null ? "null" : result.length()));
                // An empty or null reply is treated as a network error; any requestStatus other
                // than 1000 shows the server's "message" text.
                if (result == null || result.equals("")) {
                    Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("requestStatus") != 1000) {
                        Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (action == 0) {
                        String rst = jsonObject.optString("data").trim();
                        JSONObject json = new JSONObject(rst);
                        String smsCode = json.optString("smsCode");
                        // Only whether an smsCode is present is logged, not its value.
                        Log.e("smsCode", "smsCode" + (smsCode.length() > 0 ? " received" : " missing"));
                        Toast.makeText(mContext, "获取成功，验证码有效时间为1小时", Toast.LENGTH_LONG).show();

                        mSendMess.setEnabled(false);
                        // A new Timer fires at once and then every second. Starting from 55 it
                        // posts 55, 54, down to 0, so the button stays disabled for about 55
                        // seconds before the handler re-enables it.
                        timer = new Timer();
                        final int num = 55;
                        TimerTask timerTask = new TimerTask() {
                            int i = num;

                            @Override
                            public void run() {
                                Message message = new Message();
                                // The post-decrement sends the current value and then lowers it
                                // for the next tick.
                                message.what = i--;
                                handler.sendMessage(message);
                            }
                        };
                        timer.schedule(timerTask, 0, 1000);

                    } else {

                        // Registration succeeded. The user id, login ticket, login time and switch
                        // flags are read from the nested "data" JSON. optString and optInt give ""
                        // or 0 for missing keys.
                        String rst = jsonObject.optString("data").trim();
                        JSONObject json = new JSONObject(rst);
                        String uid = json.optString("userId");
                        String ticket = json.optString("loginTicket");
                        int loginTime = json.optInt("loginTime");
                        int openCellphone = json.optInt("openCellphone");// 手机相关开关
                        // isAdult is kept as a string, so a missing value becomes "0".
                        String isAdult = json.optInt("isAdult") + "";
                        CommMessage.setCmCert(isAdult);
                        int openAuthenticate = json.optInt("openAuthenticate");
                        // The switches are cleared before calculForSign, so result_bind_equal_real
                        // and result_authenticate below reflect only this reply.
                        LoginSwitchManage.getInstance().clearSwitch();
                        LoginSwitchManage.getInstance().calculForSign(openCellphone, isAdult, openAuthenticate);

                        // The phone number doubles as the user name. The account is saved with
                        // auto-login on, both in AccountHelper's local list and in the DBHelper
                        // table.
                        DBHelper.SDK_ACCOUNT account = new DBHelper.SDK_ACCOUNT();
                        account.auto_login = 1;
                        account.user_name = uphone;
                        account.user_password = pwd;
                        account.is_valid = AccountHelper.ACCOUNT_VALID;
                        account.user_id = "" + uid;

                        AccountHelper.Local_Account localAccount = new AccountHelper.Local_Account();
                        localAccount.username = uphone;
                        localAccount.password = pwd;
                        localAccount.isValid = AccountHelper.ACCOUNT_VALID;
                        AccountHelper.updateLocalAccounts(localAccount);

                        // Updates the row if the account already exists and inserts it otherwise,
                        // which avoids a duplicate row for the same account.
                        if (dbHelper.isAccountPresent(account))
                            dbHelper.updateAccount(account);
                        else
                            dbHelper.insertNewAccount(account);

                        QdLoginResult loginResult = new QdLoginResult(uid, uphone, ticket, "" + loginTime, "0", "" + openCellphone);
                        // The login details must be stored before the branches below, because they
                        // may finish the dialog or open the real-name view.
                        GuildBaseInfo.getInstance().SetLoginAuMess(uphone, pwd, "" + LoginSwitchManage.getInstance().result_authenticate);
                        GuildBaseInfo.setAcctsInfo(uphone, uid, pwd);
                        // When result_bind_equal_real is set, or result_authenticate is 0, login
                        // is reported and the dialog closes. Otherwise RealViewMust is pushed, and
                        // its flag is true only when result_authenticate is 3.
                        if (!LoginSwitchManage.getInstance().result_bind_equal_real)
                        {
                            if (LoginSwitchManage.getInstance().result_authenticate == 0)// 去掉实名认证
                            {
                                activityMgr.notifyLoginSuccess(loginResult);
                                activityMgr.finishDialogOrActivity();

                            } else {
                                // Tells the real-name flow that it was entered from registration.
                                CommMessage.setRealType("register");

                                if (LoginSwitchManage.getInstance().result_authenticate == 3) {
                                    activityMgr.pushViewToStack(new RealViewMust(ownerActivity, activityMgr, true));
                                } else {
                                    activityMgr.pushViewToStack(new RealViewMust(ownerActivity, activityMgr, false));
                                }

                            }
                        } else {// 去掉实名认证
                            activityMgr.notifyLoginSuccess(loginResult);
                            activityMgr.finishDialogOrActivity();
                        }
                        // Reached on every successful registration path, whichever screen follows.
                        QdSdkManager.getInstance().CallRegister(0, "mobile");

                    }
                } catch (JSONException e) {
                    Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
                    Log.d("BindPhone", "registed phone returns error msg");
                    e.printStackTrace();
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
        // Unlike checkNeedPhoneRegister, no waiting dialog is shown while this request runs.
        registerPhoneAsyncTask.execute();
    }

}
