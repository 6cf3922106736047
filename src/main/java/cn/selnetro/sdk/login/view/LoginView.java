/*
 * Runs the SDK's account login screen. The constructor finds the input views and fills username
 * and password from the newest valid database account, else the newest file account, else an
 * account from AccountHelper.getLatestLoginAccountFromOldSdk; it may also start login at once.
 * startLogin and onekeyregister each send a request on an SdkAsyncTask and, when the JSON reply
 * carries status 1000, save the account through DBHelper and AccountHelper. They then route
 * through activityMgr to phone binding, real-name entry or login success. A popup merges database
 * and file accounts, and its delete buttons hand name, password and row to the static deleteUser
 * through static fields.
 */
package cn.selnetro.sdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import cn.selnetro.sdk.entity.DevBase;
import cn.selnetro.sdk.entity.GuildBaseInfo;
import cn.selnetro.sdk.login.DeleteUserDialog;
import cn.selnetro.sdk.login.QdLoginResult;
import cn.selnetro.sdk.login.utils.AccountHelper;
import cn.selnetro.sdk.login.utils.DBHelper;
import cn.selnetro.sdk.login.utils.HttpReq;
import cn.selnetro.sdk.utils.CommMessage;
import cn.selnetro.sdk.utils.TipMessSingle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginView extends BaseView implements AdapterView.OnItemClickListener{

    public static final int LOGIN_VIEW_HEIGHT_IN_DIP = -2;

    public static final int LOGIN_VIEW_WIDTH_IN_DIP = 440;

    private Context mContext;

    IActivityManager activityMgr;

    /**
     * Static so that the static deleteUser and editclear can reach them; every LoginView built
     * runs initView and replaces both, so these always point at the fields of the latest instance.
     */
    private static EditText usernameEt;
    private static EditText passwordEt;
    /**
     * Filled by a row's delete button from its tag; deleteUser reads them to build the local
     * record it marks with validity 0.
     */
    public static String staticusername;
    public static String staticpassword;
    /**
     * Written by the delete button together with staticusername, from the same first tag part.
     */
    public static String staticdeleteusername;


    private TextView zhuceTv;

    private TextView realNameTv;
    private LinearLayout acctDownLayout;
    private ImageView onekeyBt;
    private ImageView guild_customserver;
    private TextView guild_oneregister;
    private TextView findPassTv;
    private ImageView guide_passseen;
    private ImageView guild_login_down_img;
    private TextView loginSubmitBt;
    private SdkAsyncTask<String> loginSyncTask;
    private SdkAsyncTask<String> onekeySyncTask;
    /**
     * Set in the constructor, so it holds the most recently built login view.
     */
    public static LoginView instance;
    private Activity ownerActivity;

    private PopupWindow popupWindow = null;
    private ListView popListView = null;
    private int width;
    private AccountShowAdapter adapter = null;
    /**
     * The same list object is handed to AccountShowAdapter, so after popupWindowInit or deleteUser
     * changes it, notifyDataSetChanged shows the change.
     */
    public ArrayList<Account> acctArray = new ArrayList<Account>();
    LayoutInflater inflater;
    DBHelper dbHelper;
    /**
     * Row position of the last pressed delete button, kept as text from the tag; the constructor
     * resets it to "0".
     */
    public static String savepoint;
    /**
     * 1 when the deleted row was row 1, otherwise 0; deleteUser uses it to choose which remaining
     * row refills the fields.
     */
    private static int currentpostion;
    public static boolean auto_cancel;

    ArrayList<DBHelper.SDK_ACCOUNT> db_valid_accts = new ArrayList<DBHelper.SDK_ACCOUNT>();
    ArrayList<AccountHelper.Local_Account> local_valid_accts = new ArrayList<AccountHelper.Local_Account>();

    AsyncTask<Integer, Integer, Integer> autoSyncTask;
    /**
     * Set to true once the user picks a row in the account popup.
     */
    public static Boolean chooseCurrentUser = false;

    DeleteUserDialog deleteDialog;
    /**
     * Time in milliseconds of the last accepted login click, used by onClick for its 2000 ms
     * debounce; starting at 0 lets the first click through.
     */
    private long lastLoginClick = 0;
    /**
     * 登陆界面
     */
	public LoginView(Activity ownerActivity, IActivityManager activityMgr) {
		// The "guild_login" layout id is looked up by name through ResUtil. initView must run
		// before initAccount, because initAccount writes the edit fields and may call startLogin,
		// which reads them and touches onekeyBt.
		super(ownerActivity.getBaseContext(), ResUtil.getLayoutId(ownerActivity.getBaseContext(), "guild_login"));
        instance=this;
        mContext = ownerActivity.getBaseContext();
		this.activityMgr = activityMgr;
        this.ownerActivity = ownerActivity;
        inflater = LayoutInflater.from(getContext());
        dbHelper = DBHelper.getInstance(getContext());
        // mContext is first the base context and is then replaced by the activity itself, so the
        // ResUtil lookups and Toasts from here on use the activity.
        mContext=ownerActivity;
        savepoint="0";
		initView();
        // Any exception from reading stored accounts is printed and swallowed so the screen still
        // appears with empty or partial fields.
        try {
			initAccount();
		} catch (Exception e) {
			e.printStackTrace();
		}
        // Runs last. Its UI update is posted, so a password from the reset flow overwrites
        // whatever initAccount filled in.
        judgeIfResetPassword();
    }
	
	public LoginView(Context context) {
		super(context);
	}
	
    @Override
    protected void onAttachedToWindow() {
        // Reattaching happens when the user comes back from a view pushed on top, so the fields
        // are refilled from the store through updateAccount.
        Log.e("isacccurr","isacccurr"+usernameEt.getText().toString());
        updateAccount();

        activityMgr.showTitleBar(false);
        activityMgr.showLogoBar(View.GONE);
        Log.e("loginviewclean","loginviewclean");
        // The one-key register credentials are cleared on every attach, so a later view never sees
        // values left from an earlier registration.
        CommMessage.sOnekeyUs = null;
        CommMessage.sOnekeyPass = null;
        CommMessage.sOnekeyPw = null;

        // Stays true only while this view is attached; onDetachedFromWindow sets it back to false.
        CommMessage.sifLoginViewNow=true;

        // Both bars are hidden first. Only when DevEnv.LOGO is 0 does LOGO_BAR decide: 1 shows the
        // logo and title bars, 0 hides them, and any other value leaves them hidden.
        if (DevBase.DevEnv.LOGO == 0) {
            if (DevBase.DevEnv.LOGO_BAR == 1) {
                activityMgr.showLogoBar(View.VISIBLE);
                activityMgr.showTitleBar(true);

            } else if (DevBase.DevEnv.LOGO_BAR == 0) {
                activityMgr.showLogoBar(View.GONE);
                activityMgr.showTitleBar(false);
            }
        }
        postInvalidate();
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // On leaving, the title bar stays hidden and the logo bar is shown again; the attach flag
        // is cleared after the superclass call.
        activityMgr.showTitleBar(false);
        activityMgr.showLogoBar(View.VISIBLE);
        super.onDetachedFromWindow();
        CommMessage.sifLoginViewNow=false;
    }

    /**
     * Every view is looked up by resource name through ResUtil and wired here; clicks on most of
     * them go to this class's onClick, which tells them apart by id.
     */
    private void initView() {
        usernameEt = findViewById(ResUtil.getId(mContext,"guild_login_username_et"));
        usernameEt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // Lets the keyboard offer an email layout for the username; the next two calls move focus
        // on to the password field.
        usernameEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        usernameEt.setNextFocusForwardId(ResUtil.getId(mContext,"guild_login_password_et"));
        usernameEt.setNextFocusDownId(ResUtil.getId(mContext,"guild_login_password_et"));

        passwordEt = findViewById(ResUtil.getId(mContext,"guild_login_password_et"));
        passwordEt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        findPassTv = findViewById(ResUtil.getId(mContext,"guild_pass_down"));
        findPassTv.setSelected(false);
        // The password starts hidden, which matches guide_passseen starting out selected.
        passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        findPassTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Find-password opens FindPassMain on the activity manager's view stack instead of
                // being handled in onClick.
                activityMgr.pushViewToStack(new FindPassMain(ownerActivity,
                        activityMgr));
            }
        });


        zhuceTv = findViewById(ResUtil.getId(mContext,"new_user_zhuce"));
        zhuceTv.setOnClickListener(this);
        realNameTv = findViewById(ResUtil.getId(mContext,"find_main_password"));
        realNameTv.setOnClickListener(this);

        acctDownLayout = findViewById(ResUtil.getId(mContext,"guild_login_down"));
        acctDownLayout.setOnClickListener(this);
        loginSubmitBt = findViewById(ResUtil.getId(mContext,"guild_login_submit_bt"));
        loginSubmitBt.setOnClickListener(this);

        guild_login_down_img = findViewById(ResUtil.getId(mContext,"guild_login_down_img"));
        // The one-key button gets a click listener only in initAccount, and only when no stored
        // account of any kind is found.
        onekeyBt = findViewById(ResUtil.getId(mContext,"guild_login_onekey_game"));

        guild_customserver = findViewById(ResUtil.getId(mContext,"guild_customserver"));
        guild_customserver.setOnClickListener(this);
        guild_oneregister = findViewById(ResUtil.getId(mContext,"guild_oneregister"));
        guild_oneregister.setOnClickListener(this);
        guide_passseen = findViewById(ResUtil.getId(mContext,"guide_passseen"));
        guide_passseen.setSelected(true);//选中表示密码隐藏，首次点击显示密码
        guide_passseen.setOnClickListener(this);
    }
    /*
     *跳转回来的登录界面的自动填充逻辑
     */
    private void updateAccount(){
        // The database list is taken to be newest first (index 0), while the file list is taken to
        // be newest last. Example: a file list of three accounts fills the fields from index 2.
        db_valid_accts = dbHelper.getAllValidAccounts();
        if (db_valid_accts.size() > 0) {
            DBHelper.SDK_ACCOUNT lastest_account = db_valid_accts.get(0);
            usernameEt.setText(lastest_account.user_name);
            passwordEt.setText(lastest_account.user_password);
        } else {
            // 如果数据库里面找不到自动登录的账号 ， 那么在文件里面找一下
            local_valid_accts = AccountHelper
                    .getLocalAccountsAsArrayList(true);
            if (local_valid_accts.size() > 0) {
                AccountHelper.Local_Account local_account = local_valid_accts.get(local_valid_accts.size() - 1);
                usernameEt.setText(local_account.username);
                passwordEt.setText(local_account.password);
                Log.e("isacccurr4","isacccurr4"+usernameEt.getText().toString());
            }
        }

        // A non-empty CommMessage.currentUserName, set after a login, a popup pick or a delete,
        // wins over both stores.
        if (!CommMessage.currentUserName.equals("")) {
            usernameEt.setText(CommMessage.currentUserName);
            passwordEt.setText(CommMessage.currentPassword);
            Log.e("isacccurr5","isacccurr5"+usernameEt.getText().toString());
        }
    }
    /*
     *登录界面的自动登录和自动填充
     */
    private void initAccount() {

        // Same lookup order as updateAccount, but only the database branch can start an automatic
        // login, and a final fallback reads the older account source.
        db_valid_accts = dbHelper.getAllValidAccounts();
        if (db_valid_accts.size() > 0) {
            DBHelper.SDK_ACCOUNT lastest_account = db_valid_accts.get(0);
            usernameEt.setText(lastest_account.user_name);
            passwordEt.setText(lastest_account.user_password);

            // Auto-login needs a non-blank stored name and password, no account change under way
            // (CommMessage.isChangingAccount false) and CommMessage.getcanAutoLogin() true;
            // otherwise the fields are only filled.
            if (!"".equals(lastest_account.user_name.trim()) && !CommMessage.isChangingAccount
                    && !"".equals(lastest_account.user_password.trim())&&CommMessage.getcanAutoLogin()) {
                startLogin();
            }
        } else {

            // 如果数据库里面找不到自动登录的账号 ， 那么在文件里面找一下
            local_valid_accts = AccountHelper
                    .getLocalAccountsAsArrayList(true);
            if (local_valid_accts.size() > 0) {
                AccountHelper.Local_Account local_account = local_valid_accts
                        .get(local_valid_accts.size() - 1);
                usernameEt.setText(local_account.username);
                passwordEt.setText(local_account.password);
            } else {
                // 如果本地文件也找不到 ， 尝试去过去老版本文件找最近登陆成功的账号

                AccountHelper.Local_Account account = AccountHelper
                        .getLatestLoginAccountFromOldSdk();

                // The older account is used only if both name and password are non-null and
                // non-empty.
                if (account.username != null
                        && !"".equals(account.username)
                        && account.password != null
                        && !"".equals(account.password)) {

                    // The account is stamped with the current time and marked valid before it is
                    // written, so later reads of the local file list it as a valid account.
                    account.last_login_time = System.currentTimeMillis();
                    account.isValid =AccountHelper.ACCOUNT_VALID;
                    // 把老版本账号信息写到新的账号文件里面
                    AccountHelper.updateLocalAccounts(account);

                    usernameEt.setText(account.username);
                    passwordEt.setText(account.password);
                } else {
                    // 默认清空账号和密码
                    usernameEt.setText("");
                    passwordEt.setText("");
                    // When no account exists anywhere, the one-key button is enabled and given
                    // focus so it is the first thing the user can act on.
                    onekeyBt.setOnClickListener(this);
                    onekeyBt.setFocusable(true);
                    onekeyBt.setFocusableInTouchMode(true);
                    onekeyBt.requestFocus();
                    onekeyBt.requestFocusFromTouch();
                }
            }
        }
    }

    private void startLogin() {

        // Both values are trimmed before the checks and are also what gets stored, so leading or
        // trailing spaces never reach the server or the saved records.
        final String uname = usernameEt.getText().toString().trim();
        final String upass = passwordEt.getText().toString().trim();

        // 校验基础参数是否正确
        if (uname == null || "".equals(uname)) {
            Toast.makeText(mContext, TipMessSingle.one_usernil,
                    Toast.LENGTH_LONG).show();
            return;
        }
        if (upass == null || "".equals(upass)) {
            Toast.makeText(mContext, TipMessSingle.one_passnil,
                    Toast.LENGTH_LONG).show();
            return;
        }
        // Checked before the request parameters are built, so offline users get the network toast
        // and no task is created.
        if (!NetworkImpl.isNetworkConnected(getContext())) {
            Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG)
                    .show();
            return;
        }
        // buildParamsGuild can return null; in that case a toast is shown and nothing is sent.
        final Map params = GuildBaseInfo.getInstance().buildParamsGuild(getContext(), uname, upass);
        if (params == null) {
            Toast.makeText(getContext(), "传入参数有误...", Toast.LENGTH_LONG).show();
            return;
        }

        // 网络请求耗时操作
        loginSyncTask = new SdkAsyncTask<String>() {

            @Override
            protected String doInBackground() {
                Log.e("loginnewparam","loginnewparam"+params.keySet());
                return HttpReq.doGuildRequest(params);
            }
            @Override
            protected void onPostExecute(String s) {
                // The waiting dialog shown in startLogin is closed first, so every exit path below
                // leaves it dismissed.
                activityMgr.cancelWaitingDialog();
                Log.e("loginnewrst","loginnewrst"+(s == null ? 0 : s.length()));
                // 返回数据为空
                if (s == null) {
                    s = "";
                }

                // 网络异常 服务器忙碌
                if ("".equals(s)) {
                    Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG)
                            .show();
                    return;
                }

                try {
                    JSONObject rstjson = new JSONObject(s);

                    int requestStatus = rstjson.getInt("requestStatus");
                    // Any status other than 1000 shows the server's "message" text and stops. A
                    // reply lacking "requestStatus" or "message" throws JSONException and ends in
                    // the catch instead.
                    if (requestStatus != 1000) {
                        Toast.makeText(mContext, rstjson.getString("message"),
                                Toast.LENGTH_LONG).show();
                        return;
                    }

                    String data = rstjson.getString("data");
                    JSONObject dataJson = new JSONObject(data);
                    if (data != null && !data.equals("")) {
                        String guildid = dataJson.optString("userId");
                        String loginTicket = dataJson.optString("loginTicket");
                        // Unlike the other data fields read with opt methods, loginTime uses
                        // getInt, so a missing or non-integer value throws and the user sees the
                        // network error toast.
                        String loginTime = dataJson.getInt("loginTime") + "";
                        int openCellPhone = dataJson.optInt("openCellphone");
                        String go_cert = dataJson.optInt("isAdult") +"";
                        CommMessage.setCmCert(go_cert);
                        int openauthenticate=dataJson.optInt("openAuthenticate");

                        // The switch state is cleared before calculForSign, so result_need_bind,
                        // result_authenticate and authenticate_flag come from this reply alone.
                        LoginSwitchManage.getInstance().clearSwitch();
                        LoginSwitchManage.getInstance().calculForSign(openCellPhone, go_cert,openauthenticate);

                        // 将帐号存入数据库
                        DBHelper.SDK_ACCOUNT account = new DBHelper.SDK_ACCOUNT();
                        account.auto_login = 1;
                        account.user_name = uname;
                        account.user_password = upass;
                        account.is_valid =AccountHelper.ACCOUNT_VALID;
                        account.user_id = guildid;
                        // 将帐号写入本地账号记录
                        AccountHelper.Local_Account ac = new AccountHelper.Local_Account();
                        ac.username = uname;
                        ac.password = upass;
                        ac.isValid =AccountHelper.ACCOUNT_VALID;
                        // A matching record also goes to the local account file, which is the
                        // fallback that initAccount and updateAccount read when the database has
                        // no valid account.
                        AccountHelper.updateLocalAccounts(ac);
                        // 保存帐号信息到 数据库
                        if (dbHelper.isAccountPresent(account)) {
                            Log.e("isacc", "isaccupdate" + account.user_name);
                            dbHelper.updateAccount(account);
                        } else {
                            Log.e("isacc", "isaccinsert");
                            dbHelper.insertNewAccount(account);
                        }

                        QdLoginResult loginResult = new QdLoginResult(guildid, uname, loginTicket, loginTime, "",openCellPhone+"");
                        // The raw field text is kept here, not the trimmed uname and upass, so
                        // surrounding spaces would survive in CommMessage.
                        CommMessage.currentUserName = usernameEt.getText().toString();
                        CommMessage.currentPassword = passwordEt.getText().toString();
                        GuildBaseInfo.getInstance().SetLoginAuMess(uname,upass,LoginSwitchManage.getInstance().result_authenticate+"");
                        GuildBaseInfo.setAcctsInfo(uname, guildid,upass);
                        CommMessage.setRealType("login");
                        Log.e("loginuser","loginuser"+uname);

                        // Routing after login: need_bind 1 opens BindPhoneMustView with true and
                        // need_bind 2 with false. Otherwise an authenticate_flag of 0 reports
                        // success and closes the dialog, and a non-zero flag opens RealViewMust
                        // with false for openAuthenticate 1 or true for 2. Any other value pushes
                        // nothing.
                        if (LoginSwitchManage.getInstance().result_need_bind == 1) {
                            if(LoginSwitchManage.getInstance().result_authenticate!=0){Log.e("loginviewneedbind1","loginviewneedbind1");}
                            // Only this branch hands the username to later views through
                            // CommMessage.sOnekeyUs.
                            CommMessage.sOnekeyUs = usernameEt.getText().toString().trim();
                            activityMgr.pushViewToStack(new BindPhoneMustView(
                                    ownerActivity, activityMgr, true,loginResult,upass));
                        } else if (LoginSwitchManage.getInstance().result_need_bind == 2) {
                            Log.e("loginviewneedbind3","loginviewneedbind3");
                            if(LoginSwitchManage.getInstance().result_authenticate!=0){Log.e("loginviewneedbind4","loginviewneedbind4");}
                            activityMgr.pushViewToStack(new BindPhoneMustView(
                                    ownerActivity, activityMgr, false,loginResult,upass));
                        } else {Log.e("loginviewneedbind5","loginviewneedbind5");
                            if (LoginSwitchManage.getInstance().authenticate_flag==0) {

                                activityMgr.notifyLoginSuccess(loginResult);
                                activityMgr.finishDialogOrActivity();
                            } else {
                                if(openauthenticate==1){ activityMgr.pushViewToStack(new RealViewMust(
                                        ownerActivity, activityMgr, false));}
                                else if(openauthenticate==2){activityMgr.pushViewToStack(new RealViewMust(
                                        ownerActivity, activityMgr, true));}
                            }
                        }
                    }

                } catch (JSONException e) {
                    // Malformed JSON is reported to the user as a network error.
                    Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            }
            @Override
            public Activity getOwnerActivity() {
                return ownerActivity;
            }

            @Override
            protected void onCancelled() {

            }
        };
        // The task is started first and the waiting dialog shown after; onPostExecute closes it
        // again.
        loginSyncTask.execute();
        activityMgr.showWaitingDialog();

    }
    /**
     * One row of the account popup. popupWindowInit builds every row with is_valid set to 1.
     */
    class Account{
        String user_name;
        String user_password;
        int  is_valid;
        public Account(String name,String pass,int is_valid){
            this.user_name=name;
            this.user_password=pass;
            this.is_valid=is_valid;
        }
    }

    /**
     * Holds a reference to the list it is given, not a copy, so changes to acctArray show after
     * notifyDataSetChanged; setAdapterObj swaps in another list.
     */
    public class AccountShowAdapter extends BaseAdapter {
        ArrayList<Account> array;

        public AccountShowAdapter(ArrayList<Account> array) {
            this.array = array;
        }


        public void setAdapterObj(ArrayList<Account> array) {
            this.array = array;
        }

        @Override
        public int getCount() {
            return array.size();
        }

        @Override
        public Object getItem(int position) {
            return array.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            String u_name = array.get(position).user_name;
            String u_pass = array.get(position).user_password;

            ViewHolder holder = null;
            // Row views are recycled: a new row inflates the item layout and stores its children
            // in a ViewHolder tag, while a reused row reads the holder back.
            if (convertView == null) {
                convertView = inflater.inflate(ResUtil.getLayoutId(mContext, "guild_account_list_item"), null);
                holder = new ViewHolder();
                holder.account = convertView.findViewById(ResUtil.getId(mContext, "guild_account_name"));
                holder.delete = convertView.findViewById(ResUtil.getId(mContext, "guild_account_dele"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.account.setText(u_name);
            // 删除按钮的tag格式：用户名,密码,位置
            String tag = u_name + "," + u_pass + "," + position;
            holder.delete.setTag(tag);
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (v != null) {
                        String tag = v.getTag().toString();
                        String positionTag = "0";
                        String deleteusername = "";
                        // Parts are mapped by index, and absent parts keep their defaults.
                        // Example: the tag "abc,123,2" gives name "abc", password "123" and
                        // savepoint "2", while a tag with only two parts leaves savepoint at "0".
                        String[] parts = tag.split(",");
                        String deletepassword = "";
                        for (int i = 0; i < parts.length; i++) {
                            if (i == 0) {
                                deleteusername = parts[i];
                            } else if (i == 1) {
                                deletepassword = parts[i];
                            } else if (i == 2) {
                                positionTag = parts[i];
                            }
                        }

                        staticdeleteusername = deleteusername;
                        savepoint = positionTag;
                        staticusername = deleteusername;
                        staticpassword = deletepassword;
                    }

                    // The confirmation dialog is built with the owner activity and shown; the row
                    // index is then reduced to 1 or 0 for deleteUser's choice of replacement.
                    deleteDialog = new DeleteUserDialog(ownerActivity, 0);
                    deleteDialog.show();
                    if (position == 1) {

                        currentpostion = 1;
                    } else {
                        currentpostion = 0;

                    }


                }
            });
            return convertView;
        }
    }

    private class ViewHolder {
        TextView account;
        RelativeLayout delete;
    }

    /**
     * Static so that code without a reference to this view's fields can trigger it; it returns at
     * once if the view or its account list is null.
     */
    public static void deleteUser(LoginView loginView) {
        if (loginView == null) {
            return;
        }

        ArrayList<Account> acctArray=loginView.acctArray;
        DBHelper dbHelper =loginView.dbHelper;
        PopupWindow popupWindow=loginView.popupWindow;

        if (acctArray == null) {
            return;
        }

            // The record for the deleted account is built with validity 0 and, once written, marks
            // that name invalid in the local file.
            AccountHelper.Local_Account local_acct = new AccountHelper.Local_Account(staticusername,
                    staticpassword, 0);

            acctArray.remove(savepoint);
            if (!acctArray.isEmpty()) {
                // With a single row left, the fields and CommMessage's current account are
                // cleared, the account is invalidated in both stores, and the method returns
                // early.
                if (acctArray.size() == 1) {
                    //如果全部删光，用editext清空
                    usernameEt.setText("");
                    passwordEt.setText("");
                    dbHelper.setAccountInvalid(staticusername);
                    AccountHelper.updateLocalAccounts(local_acct);
                    popupWindow.dismiss();
                    loginView.adapter.notifyDataSetChanged();
                    CommMessage.currentUserName = "";
                    CommMessage.currentPassword = "";
                    return;
                }
                // The fields are refilled from row 1, or from row 0 when the deleted row was 1.
                // Example: with rows A, B, C, deleting A (position 0) shows B and deleting B
                // (position 1) shows A.
                Account localaccount = acctArray.get(1);
                if (currentpostion == 1) {
                    localaccount = acctArray.get(0);
                }
                String un = localaccount.user_name;
                String pw = localaccount.user_password;
                usernameEt.setText(un);
                passwordEt.setText(pw);
            }else{
                //如果全部删光，用editext清空
                usernameEt.setText("");
                passwordEt.setText("");
            }


            // The deleted name is invalidated in the database and in the file, so neither store
            // offers it again when popupWindowInit rebuilds the list.
            dbHelper.setAccountInvalid(staticusername);
            AccountHelper.updateLocalAccounts(local_acct);
            popupWindow.dismiss();
            loginView.adapter.notifyDataSetChanged();

            // CommMessage's current account is set to whatever the fields now show, which
            // updateAccount will prefer on the next attach.
            CommMessage.currentUserName = usernameEt.getText().toString();
            CommMessage.currentPassword = passwordEt.getText().toString();

    }

    @Override
    public void stopSyncTask(boolean mayInterruptIfRunning) {
        // Cancels whichever of the two request tasks has been created; mayInterruptIfRunning is
        // passed on unchanged.
        if (loginSyncTask != null) {
            loginSyncTask.cancel(mayInterruptIfRunning);
        }
        if (onekeySyncTask != null) {
            onekeySyncTask.cancel(mayInterruptIfRunning);
        }
    }
    /* 防抖点击事件 */
    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        int id = v.getId();
        // Resource ids are resolved by name at run time through ResUtil, so each branch compares
        // against a lookup instead of a constant.
        if (id == ResUtil.getId(mContext, "guild_login_submit_bt")) {
            // Example: clicks at 1000 ms and 2500 ms are 1500 ms apart, so the second is ignored;
            // a third click at 3100 ms is 2100 ms after the last accepted one and starts a login.
            if ((now - lastLoginClick) > 2000) { // 防抖时间
                lastLoginClick = now;// 防抖重置
                startLogin();
            }

        } else if (id == ResUtil.getId(mContext, "new_user_zhuce")) {

            try {
                // This button starts one-key registration, not a view; an IOException is only
                // printed.
                onekeyregister();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else if (id == ResUtil.getId(mContext, "guild_login_down")) {
            // The list is rebuilt on every tap. The popup closes if it is already showing or there
            // are no accounts, so a second tap acts as a toggle.
            popupWindowInit();
            if (popupWindow.isShowing() || acctArray.size() == 0) {
                popupWindow.dismiss();
            } else {
                popupWindowShow();
            }

        } else if (id ==ResUtil.getId(mContext, "find_main_password")) {
            activityMgr.pushViewToStack(new RealMainCompleteView(
                    ownerActivity, activityMgr));

        } else if (id == ResUtil.getId(mContext, "guild_customserver")) {

            // Opens the customer-service chat page through QdSdkManager's serviceSDK.
            QdSdkManager.getInstance().serviceSDK.startChatPage(getContext());

        } else if (id == ResUtil.getId(mContext, "guild_oneregister")) {
            activityMgr.pushViewToStack(new QuickRegisterView(
                    ownerActivity, activityMgr));
        }else if(id==ResUtil.getId(mContext,"guide_passseen")){
            // Selected means hidden: a tap on a selected icon clears it, sets the "guild_eye_off"
            // background and shows the password as plain text, and the next tap restores the
            // hidden state.
            if(guide_passseen.isSelected()){
                guide_passseen.setSelected(false);
                guide_passseen.setBackgroundResource(ResUtil.getDrawableId(mContext, "guild_eye_off"));
                passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }else{
                guide_passseen.setSelected(true);
                guide_passseen.setBackgroundResource(ResUtil.getDrawableId(mContext, "guild_eye_on"));
                passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        }
    }

    private void onekeyregister() throws IOException{
        // Builds the one-key registration parameters for "quick_register"; regMap is used in Log
        // before any null check, so the builder must return a map.
        final Map regMap=GuildBaseInfo.getInstance().OneKeyRegisterParamsGuild(mContext, "quick_register");
        Log.e("mainviewquickregiterparam","mainviewquickregiterparam"+regMap.toString());
        onekeySyncTask = new SdkAsyncTask<String>() {

            @Override
            protected String doInBackground() {
                // 请求服务器数据
                return HttpReq.doGuildRequest(regMap);
            }

            @Override
            protected void onPostExecute(String result) {
                activityMgr.cancelWaitingDialog();
                // A null or empty reply closes the dialog and shows the network error toast.
                if (result == null || result.equals("")) {

                    Toast.makeText(mContext, TipMessSingle.ten_networkerr,
                            Toast.LENGTH_LONG).show();

                    return;
                }

                try {
                    Log.e("startquickregrst","startquickregrst:"+result.length());
                    JSONObject jObject = new JSONObject(result);

                    int status = jObject.getInt("requestStatus");
                    // 注册成功
                    if (status == 1000) {
                        String data=jObject.getString("data");
                        if(data==null||data.equals("")){
                            return;
                        }
                        JSONObject dataJson = new JSONObject(data);

                        if (dataJson != null) {
                            String guild_id = dataJson.optString("userId");
                            String loginTicket = dataJson.optString("loginTicket");
                            String login_time = dataJson.getInt("loginTime") + "";
                            String usernow = dataJson.optString("username");
                            String cpassword="";
                            // The server's uniqueId is saved to storage before the account fields
                            // are read.
                            writeSDCard(dataJson.optString("uniqueId"));
                            CommMessage.sOnekeyUs =usernow;
                            // sOnekeyPw takes the server's "password". When a non-empty
                            // "sourcePassword" is present, it becomes the stored password, is
                            // moved to sOnekeyPass and is shown in a toast, while sOnekeyPw is
                            // emptied. Without it, cpassword stays "" and the accounts are saved
                            // with an empty password.
                            CommMessage.sOnekeyPw=dataJson.optString("password");
                            if(dataJson.has("sourcePassword")&&!"".equals(dataJson.get("sourcePassword"))){
                                cpassword=dataJson.optString("sourcePassword");
                                CommMessage.sOnekeyPw="";
                                CommMessage.sOnekeyPass=cpassword;
                                Toast.makeText(mContext, "首次注册，密码：" + cpassword,
                                        Toast.LENGTH_LONG).show();
                            }

                            // openCellphone and isAdult use getInt here, where startLogin uses
                            // optInt, so a reply missing either ends in the JSONException catch.
                            int openCellPhone = dataJson.getInt("openCellphone");
                            String go_cert = dataJson.getInt("isAdult") + "";
                            CommMessage.setCmCert(go_cert);
                            int openauthenticate=dataJson.optInt("openAuthenticate");
                            GuildBaseInfo.getInstance().setYuanUP(usernow, cpassword);
                            LoginSwitchManage.getInstance().clearSwitch();
                            LoginSwitchManage.getInstance().calculForSign(openCellPhone, go_cert,openauthenticate);
                            DBHelper.SDK_ACCOUNT account = new DBHelper.SDK_ACCOUNT();
                            account.auto_login = 1;
                            account.user_name = usernow;
                            account.user_password = cpassword;
                            account.is_valid = AccountHelper.ACCOUNT_VALID;
                            account.user_id = guild_id;
                            AccountHelper.Local_Account ac = new AccountHelper.Local_Account();
                            ac.username = usernow;
                            ac.password = cpassword;
                            ac.isValid =AccountHelper.ACCOUNT_VALID;
                            AccountHelper.updateLocalAccounts(ac);
                            GuildBaseInfo.setAcctsInfo(usernow, guild_id,cpassword);
                            if (dbHelper. isAccountPresent(account)) {
                                Log.e("isacc", "isaccupdate" + account.user_name);
                                dbHelper.updateAccount(account);
                            } else {
                                Log.e("isacc", "isaccinsert");
                                dbHelper.insertNewAccount(account);
                            }

                            // 更新本地账号记录
                            AccountHelper.updateLocalAccounts(new AccountHelper.Local_Account(
                                    usernow, cpassword, AccountHelper.ACCOUNT_VALID,
                                    System.currentTimeMillis()));

                            QdLoginResult loginResult = new QdLoginResult(guild_id, usernow, loginTicket, login_time, "0",openCellPhone+"");
                            GuildBaseInfo.getInstance().SetLoginAuMess(usernow,cpassword,LoginSwitchManage.getInstance().result_authenticate+"");

                            // The real-name type is set to "register" and the registration is
                            // reported through CallRegister before any navigation.
                            CommMessage.setRealType("register");

                            QdSdkManager.getInstance().CallRegister(0, "mobile");

                            // The routing matches startLogin, except that direct success sets the
                            // real-name type back to "login" and the real-name path sets
                            // sifRealReturnLoginView first.
                            if (LoginSwitchManage.getInstance().result_need_bind == 1) {
                                activityMgr.pushViewToStack(new BindPhoneMustView(
                                        ownerActivity, activityMgr, true,loginResult,cpassword));
                            } else if (LoginSwitchManage.getInstance().result_need_bind == 2) {
                                activityMgr.pushViewToStack(new BindPhoneMustView(
                                        ownerActivity, activityMgr, false,loginResult,cpassword));
                            } else {
                                if (LoginSwitchManage.getInstance().authenticate_flag==0){
                                    CommMessage.setRealType("login");
                                    activityMgr.notifyLoginSuccess(loginResult);
                                    activityMgr.finishDialogOrActivity();
                                }else{
                                    CommMessage.sifRealReturnLoginView = true;
                                    if(openauthenticate==1){ activityMgr.pushViewToStack(new RealViewMust(
                                            ownerActivity, activityMgr, false));}
                                    else if(openauthenticate==2){activityMgr.pushViewToStack(new RealViewMust(
                                            ownerActivity, activityMgr, true));}
                                }

                            }
                        }

                    } else {
                        Toast.makeText(mContext, jObject.getString("message"),
                                Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            }

            @Override
            public Activity getOwnerActivity() {
                return ownerActivity;
            }

            @Override
            protected void onCancelled() {
            }
        };
        onekeySyncTask.execute();
        activityMgr.showWaitingDialog();
    }

    private void popupWindowInit() {
        // Reads the anchor's current width, which is 0 if the layout has not been measured yet.
        width = findViewById(ResUtil.getId(mContext, "guild_popwindow")).getWidth();
        // Rebuild order: all database accounts first, then file accounts whose name is not in the
        // database. Example: database a, b and file b, c give the rows a, b, c.
        acctArray.clear();
        db_valid_accts = dbHelper.getAllValidAccounts();
        local_valid_accts = AccountHelper.getLocalAccountsAsArrayList(true);

        if (db_valid_accts.size() > 0) {
            for (int i = 0; i < db_valid_accts.size(); i++) {
                DBHelper.SDK_ACCOUNT sacct = db_valid_accts.get(i);
                acctArray.add(new Account(sacct.user_name, sacct.user_password,1));
            }

        }
        if (local_valid_accts.size() > 0) {
            for (int i = 0; i < local_valid_accts.size(); i++) {
                AccountHelper.Local_Account lc = local_valid_accts
                        .get(i);
                // 跳过数据库里面已有的同名账号
                int j = 0;
                // Linear search over the database names; j reaching the list size means no match,
                // and only then is the file account added.
                while (j < db_valid_accts.size()) {
                    if (db_valid_accts.get(j).user_name
                            .equals(lc.username)) {
                        break;
                    }
                    j++;
                }

                if (j == db_valid_accts.size()) {
                    acctArray.add(new Account(lc.username,lc.password,1));
                }
            }

        }

        // The adapter, list view and popup are created once and reused; later calls only refresh
        // their data and settings.
        if(adapter==null){
            adapter =new AccountShowAdapter(acctArray);
        }else{
            adapter.setAdapterObj(acctArray);
        }
        if (popListView == null) {
            popListView = new ListView(mContext);
        }
        popListView
                .setDivider(getResources().getDrawable(ResUtil.getDrawableId(mContext, "guild_img_line")));
        popListView.setCacheColorHint(0xFF909090);
        popListView.setOnItemClickListener(this);
        popListView.setAdapter(adapter);

        // The width is taken only when the popup is first created, so a width measured on later
        // calls does not resize it.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popListView, width,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(ResUtil.getDrawableId(mContext, "guild_input_down")));
        // Closing the popup in any way resets the arrow image to its normal drawable.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

                if (acctDownLayout != null) {
                    guild_login_down_img
                            .setBackgroundResource(ResUtil.getDrawableId(mContext, "guild_arrow_down"));
                }
            }
        });
    }

    /**
     * Marks the arrow as open and drops the popup 30 pixels below the "guild_popwindow" layout,
     * which also gave the popup its width.
     */
    public void popupWindowShow() {
        RelativeLayout parent = this
                .findViewById(ResUtil.getId(mContext, "guild_popwindow"));
        if (acctDownLayout != null) {
            guild_login_down_img
                    .setBackgroundResource(ResUtil.getDrawableId(mContext, "guild_arrow_down_sel"));
        }
        popupWindow.showAsDropDown(parent, 0, 30);
    }
    /**
     * The picked row fills both fields and becomes the current account in CommMessage, in both the
     * current and realmain slots, before the popup closes.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        Account acc = acctArray.get(position);
        String name = acc.user_name;
        String pass = acc.user_password;
        usernameEt.setText(name);
        passwordEt.setText(pass);
        CommMessage.currentUserName = name;
        CommMessage.currentPassword = pass;
        CommMessage.currentRealmainUserName = name;
        CommMessage.currentRealmainPassword = pass;
        chooseCurrentUser = true;
        popupWindow.dismiss();

    }
    /**
     * Static, so it clears the fields of the most recently built login view.
     */
    public static void editclear(){
        usernameEt.setText("");
        passwordEt.setText("");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the whole dialog or activity instead of popping a view, and returns false;
        // other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.e("loginview-keyback","loginview-keyback");
            activityMgr.finishDialogOrActivity();
            return false;
        } else {
            Log.e("loginview_keyback","loginview_keyback");
            return super.onKeyDown(keyCode, event);
        }
    }
    private void judgeIfResetPassword() {
        // Runs only when CommMessage.sFindPass is set, and at most once per value, because both
        // values are nulled after use.
        if (CommMessage.sFindPass != null) {

            Log.e("loginviewreset","loginviewreset");
            Thread thread = new Thread() {
                @Override
                public void run() {
                        // The thread only posts work to the UI thread, where the fields are set
                        // and the account is written to the local file as valid.
                        ownerActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                usernameEt.setText(CommMessage.sFindUser);
                                passwordEt.setText(CommMessage.sFindPass);
                                AccountHelper.Local_Account account = new AccountHelper.Local_Account();
                                account.username = CommMessage.sFindUser;
                                account.password = CommMessage.sFindPass;
                                account.isValid = AccountHelper.ACCOUNT_VALID;
                                AccountHelper.updateLocalAccounts(account);
                                CommMessage.sFindPass = null;
                                CommMessage.sFindUser = null;
                            }
                        });

                }
            };
            thread.start();
        }
    }

    private void writeSDCard(String uniqueId) {
        // The file under external storage is written only when the storage is mounted; an existing
        // file is overwritten.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Log.e("onekeyregisterwriuniq","onekeyregisterwriuniq"+uniqueId);
            try {
                createGuildDir();
                String uniqFilePath=Environment.getExternalStorageDirectory().getCanonicalPath()+"/guild/guilduniq";
                FileOutputStream out = new FileOutputStream(uniqFilePath);
                out.write(uniqueId.getBytes());
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The id is always saved to private SharedPreferences too, whether or not the external
        // write worked; commit writes it synchronously.
        SharedPreferences sp = mContext.getSharedPreferences("guilduniq", Context.MODE_PRIVATE);
        sp.edit().putString("uniqueId", uniqueId).commit();

    }

    /***
     * 创建存储目录
     */
    private void createGuildDir() {

        try {
            // Creates the "guild" folder under external storage if it is missing, so writeSDCard
            // can open its file there; an IOException is only printed.
            String path=Environment.getExternalStorageDirectory().getCanonicalPath()+"/guild";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }


        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
