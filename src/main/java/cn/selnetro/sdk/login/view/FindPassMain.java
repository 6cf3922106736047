/*
 * Shows a phone-number form that requests an SMS code and then submits the phone number and code
 * to fetch the usernames bound to that number. On success it stores the phone, the code and the
 * username list in CommMessage static fields, and it replaces itself on the view stack with
 * AccountListViewNew. Both requests run through SdkAsyncTask, with a waiting dialog opened and
 * closed via activityMgr, and both count a response as successful only when requestStatus is 1000.
 * A shared Timer and Handler drive a 55-second countdown on the send-code button. The class also
 * keeps a saved-account dropdown that merges database and local-file accounts. Static fields carry
 * the chosen or deleted account between the row delete button, the static deleteUser and other
 * views.
 */
package cn.selnetro.sdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.selnetro.sdk.QdSdkManager;
import cn.selnetro.sdk.baseview.BaseView;
import cn.selnetro.sdk.baseview.IActivityManager;
import cn.selnetro.sdk.common.utils.NetworkImpl;
import cn.selnetro.sdk.common.utils.ResUtil;
import cn.selnetro.sdk.common.utils.SdkAsyncTask;
import cn.selnetro.sdk.entity.GuildBaseInfo;
import cn.selnetro.sdk.login.DeleteUserDialog;
import cn.selnetro.sdk.login.utils.AccountHelper;
import cn.selnetro.sdk.login.utils.DBHelper;
import cn.selnetro.sdk.login.utils.HttpReq;
import cn.selnetro.sdk.utils.CommMessage;
import cn.selnetro.sdk.utils.TipMessSingle;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过手机号和验证码找回账号的界面。
 */
public class FindPassMain extends BaseView implements AdapterView.OnItemClickListener {

	/**
	 * Base context of the owner activity, used for every ResUtil name lookup and every toast in
	 * this view.
	 */
	Context mContext;
	// 取消
	private ImageView cancelBtn;
	// 获取验证码
	private TextView sendCodeBtn;
	// 确认按钮
	private TextView confirmBtn;
	// 联系客服
	private TextView mWebus;
	// 上层界面栈的操作方法实现
	IActivityManager activityMgr;

	/**
	 * Returned from each task's getOwnerActivity and passed to AccountListViewNew on success.
	 */
	private Activity ownerActivity;
	String bind_acount = "";
	/**
	 * Trimmed code text captured when confirm is tapped; requestAccountList sends this field
	 * rather than re-reading the input, and on success copies it to CommMessage.sFindCode.
	 */
	String ucode = "";
	/**
	 * Holds the most recent request; each send-code or confirm tap overwrites it with a new task.
	 */
	SdkAsyncTask<String> findAccountTask = null;

	private RelativeLayout downImgLayout;
	private Button acctDownIV;

	/**
	 * Dropdown rows rebuilt by popupWindowInit; the adapter holds this same list object, so
	 * changes here show in the popup after notifyDataSetChanged.
	 */
	private ArrayList<Account> acctArray = new ArrayList<Account>();
	private ArrayList<DBHelper.SDK_ACCOUNT> db_valid_accts = new ArrayList<DBHelper.SDK_ACCOUNT>();
	ArrayList<AccountHelper.Local_Account> local_valid_accts = new ArrayList<AccountHelper.Local_Account>();
	private AccountShowAdapter adapter = null;
	private PopupWindow popupWindow = null;
	private ListView popListView = null;
	private int width;


	DBHelper dbHelper;
	LayoutInflater inflater;
	/**
	 * Password shared across views; set by initAccount, updateAccount, onItemClick, the row delete
	 * button and deleteUser.
	 */
	public static String staticpassword = "";
	private static String temppass;
	public static String staticusername;
	public static String staticdeleteusername;
	/**
	 * Starts as "0" in the constructor and later holds the row position string parsed from a
	 * delete button's tag.
	 */
	public static String savepoint;
	private DeleteUserDialog deleteDialog;
	/**
	 * Points at the most recently constructed view, set at the end of the constructor.
	 */
	public static FindPassMain instance;

	private EditText phone_input;
	private EditText code_input;

	/**
	 * Set to 1 when the delete button on row 1 is tapped and to 0 for any other row; deleteUser
	 * uses it to pick which remaining row supplies the new password.
	 */
	private static int currentpostion;


	/**
	 * 构造函数
	 * @param ownerActivity
	 * @param activityMgr
	 */
	public FindPassMain(Activity ownerActivity, IActivityManager activityMgr) {
		// The layout is resolved by name at runtime, and the activity's base context is used for
		// both inflation and lookups.
		super(ownerActivity.getBaseContext(), ResUtil.getLayoutId(ownerActivity.getBaseContext(), "guild_findccount"));
		mContext = ownerActivity.getBaseContext();

		this.activityMgr = activityMgr;
		this.ownerActivity = ownerActivity;
		inflater = LayoutInflater.from(getContext());
		dbHelper = DBHelper.getInstance(getContext());
		// initView binds the input fields and buttons, so it runs before anything else in the view
		// reads them.
		initView();
		savepoint = "0";
		instance = this;

		try {
			// A failure while reading stored accounts is printed and swallowed, so the view is
			// still built.
			initAccount();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * @Name: initAccount
	 * @Description:初始化用户列表
	 */
	private void initAccount() {
		// Picks the password by priority: the first DB account, else the last local-file account,
		// else the old-SDK account, else an empty string. Example: with the DB empty and local
		// accounts [a, b], staticpassword becomes b's password.
		db_valid_accts = dbHelper.getAllValidAccounts();
		local_valid_accts = AccountHelper.getLocalAccountsAsArrayList(true);
		AccountHelper.Local_Account oldSdkAccount = AccountHelper.getLatestLoginAccountFromOldSdk();

		if(db_valid_accts.size() > 0){
			DBHelper.SDK_ACCOUNT account = db_valid_accts.get(0);
			staticpassword = account.user_password;
		}else if(local_valid_accts.size() > 0){
			AccountHelper.Local_Account local_account = local_valid_accts.get(local_valid_accts.size()-1);
			staticpassword = local_account.password;
		}else if(oldSdkAccount.username != null && !"".equals(oldSdkAccount.username)){
			oldSdkAccount.last_login_time = System.currentTimeMillis();
			oldSdkAccount.isValid = AccountHelper.ACCOUNT_VALID;
			AccountHelper.updateLocalAccounts(oldSdkAccount);
			staticpassword = oldSdkAccount.password;
		}else{
			staticpassword = "";
		}
	}
	/**
	 * 添加到窗口时调用
	 *
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Refreshes the shared password each time the view is attached, so returning to this view
		// picks up accounts changed elsewhere.
		postInvalidate();
		updateAccount();
	}
	/**
	 * Uses a different priority from initAccount: an explicit user choice from LoginView wins,
	 * then the first DB account, then the last local account. When none exist, staticpassword and
	 * temppass are left as they were rather than cleared.
	 */
	private void updateAccount(){
		db_valid_accts = dbHelper.getAllValidAccounts();

		/**
		 * 判断用户是否在切换用户以后使用
		 */
		if(LoginView.chooseCurrentUser){
			staticpassword = CommMessage.currentPassword;
			temppass = CommMessage.currentPassword;
		}
		/**
		 * 判断数据库中有无用户
		 */
		else if (db_valid_accts.size() > 0) {
			DBHelper.SDK_ACCOUNT account = db_valid_accts.get(0);
			staticpassword = account.user_password;
			temppass = account.user_password;
		}else{
			local_valid_accts = AccountHelper.getLocalAccountsAsArrayList(true);
			if(local_valid_accts.size() > 0){
				AccountHelper.Local_Account account = local_valid_accts.get(local_valid_accts.size()-1);
				staticpassword = account.password;
				temppass = account.password;
			}
		}


	}
	/**
	 * 从窗口移除时调用
	 *
	 */
	@Override
	protected void onDetachedFromWindow() {

		super.onDetachedFromWindow();

	}

	private void initView() {
		phone_input = findViewById(ResUtil.getId(mContext, "guild_findpass_main_phone"));
		// IME_FLAG_NO_EXTRACT_UI keeps the keyboard from switching to the full-screen extract
		// editor, for example in landscape.
		phone_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		code_input = findViewById(ResUtil.getId(mContext, "guild_findpass_main_mess"));
		code_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);


		confirmBtn = findViewById(ResUtil.getId(mContext, "guild_findpass_main_confirm"));
		// Every clickable widget is routed to this view's onClick, which tells them apart by
		// resource id.
		confirmBtn.setOnClickListener(this);

		cancelBtn = findViewById(ResUtil.getId(mContext, "guild_findpass_main_cancle"));
		cancelBtn.setOnClickListener(this);

		sendCodeBtn = findViewById(ResUtil.getId(mContext, "guild_findpass_main_send_mess"));
		sendCodeBtn.setOnClickListener(this);
		sendCodeBtn.setClickable(true);


		mWebus = findViewById(ResUtil.getId(mContext, "guild_webus"));
		mWebus.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		// Ids are compared against ResUtil lookups by name on each click, because resources are
		// resolved at runtime.
		if (id == ResUtil.getId(mContext, "guild_webus")) {
			QdSdkManager.getInstance().serviceSDK.startChatPage(getContext());

		}
		else if (id == ResUtil.getId(mContext, "guild_findpass_main_send_mess")) {
			requestSmsCode();
		}
		else if (id == ResUtil.getId(mContext, "guild_findpass_main_confirm")) {
			// The code is captured before the request because requestAccountList reads ucode; flag
			// 1 makes it reject an empty code.
			ucode = code_input.getText().toString().trim();
			requestAccountList(1);
		}
		else if (id == ResUtil.getId(mContext, "guild_findpass_main_cancle")) {
			// Cancel just pops this view off the stack.
			activityMgr.NewpopViewFromStack();
		}
		else if(id == ResUtil.getId(mContext, "guild_login_down")){
			// The list is rebuilt on every tap. The popup opens only when it is hidden and has
			// rows; otherwise it is dismissed.
			popupWindowInit();
			if(!popupWindow.isShowing() && acctArray.size() != 0){
				popupWindowShow();
			}else{
				popupWindow.dismiss();
			}
		}
	}


	private void popupWindowShow(){
		RelativeLayout userRela = findViewById(ResUtil.getId(mContext, "guild_login_user_layout"));
		if (acctDownIV != null) {
			acctDownIV.setBackgroundResource(ResUtil.getDrawableId(mContext, "guild_arrow_down_sel"));
		}
		// Anchors the popup under the user layout, shifted up 2 px, after switching the arrow to
		// its selected drawable.
		popupWindow.showAsDropDown(userRela,0,-2);
	}

	private void popupWindowInit() {
		View parent = findViewById(ResUtil.getId(mContext, "guild_login_user_layout"));
		// The popup's width comes from the anchor layout but is applied only when the popup is
		// first created below, because later calls reuse the existing window.
		width = parent.getWidth();

		acctArray.clear();

		/** DB中的用户 */
		db_valid_accts = dbHelper.getAllValidAccounts();
		/** 本地文件中的用户 */
		local_valid_accts = AccountHelper.getLocalAccountsAsArrayList(true);
		/**
		 * 数据库中有用户
		 */
		boolean hasDbAccounts = false;
		if (db_valid_accts.size() > 0) {
			downImgLayout.setClickable(true);
			hasDbAccounts = true;
			for(int i = 0; i < db_valid_accts.size(); i++){
				DBHelper.SDK_ACCOUNT account = db_valid_accts.get(i);
				acctArray.add(new Account(account.user_name, account.user_password, 1));
			}
		}else{
			downImgLayout.setClickable(false);
		}

		/**
		 * 本地文件中有用户
		 */
		if (local_valid_accts.size() > 0) {
			downImgLayout.setClickable(true);
			for(int i = 0; i < local_valid_accts.size(); i++){
				AccountHelper.Local_Account account = local_valid_accts.get(i);
				// The inner loop ends with j equal to the DB count only when no DB username
				// matches. Example: DB [a, b] and local [b, c] give acctArray [a, b, c].
				int j = 0;
				for(j = 0; j < db_valid_accts.size(); j++){
					if(db_valid_accts.get(j).user_name.equals(account.username)){
						break;
					}
				}
				if(j == db_valid_accts.size()){
					acctArray.add(new Account(account.username, account.password, 1));
				}
			}
		}else{
			if(!hasDbAccounts)	downImgLayout.setClickable(false);
		}

		// The adapter is created once; later calls point it at acctArray again.
		if(adapter == null){
			adapter = new AccountShowAdapter(acctArray);
		}else{
			adapter.setAdapterObj(acctArray);
		}

		if(popListView == null){
			popListView = new ListView(mContext);
		}
		popListView.setDivider(getResources().getDrawable(ResUtil.getDrawableId(mContext, "guild_img_line")));
		//listview的背景色
		popListView.setCacheColorHint(0xffefeee8);
		//listview的item点击事件
		popListView.setOnItemClickListener(this);
		popListView.setAdapter(adapter);
		if (popupWindow == null) {
			// Created once as focusable with wrap-content height, then reused on every later call.
			popupWindow = new PopupWindow(popListView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		}

		//focusable为true是才可以把popwindow消除掉
		popupWindow.setFocusable(true);

		//true时点击popwindow之外的地方popwindow可以自行消除
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(ResUtil.getDrawableId(mContext, "guild_input_down")));//下拉列表的背景色
		//设置popwindow消除时的事件
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
			@Override
			public void onDismiss() {
				if (acctDownIV != null) {
					acctDownIV.setBackgroundResource(ResUtil.getDrawableId(mContext, "guild_arrow_down"));
				}
			}
		});
	}

	public void requestSmsCode() {
		String uphone = phone_input.getText().toString().trim();

		// Checks run in order: empty phone, then no network, then missing parameters. Each failure
		// shows a toast and returns before any task is created.
		if (uphone == null || uphone.equals("")) {
			Toast.makeText(mContext, TipMessSingle.two_mobilenil, Toast.LENGTH_LONG).show();
			return;
		}

		// 判断网络
		if (!NetworkImpl.isNetworkConnected(getContext())) {
			Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
			return;
		}

		// 传入参数
		final Map<String, String> regMap = GuildBaseInfo.getInstance().getRegisterSmsCodeParamsGuide(getContext(), uphone, "cellphoneUserList");
		// A null parameter map stops the request with a toast.
		if (regMap == null) {
			Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();
			return;
		}

		findAccountTask = new SdkAsyncTask<String>() {

			@Override
			protected String doInBackground() {
				return HttpReq.doGuildRequest(regMap);
			}

			@Override
			protected void onCancelled() {


			}

			@Override
			protected void onPostExecute(String ret) {
				// The waiting dialog is closed first, so it disappears on every outcome, including
				// errors.
				activityMgr.cancelWaitingDialog();
				Log.e("findpassmainret", "findpassmainret");
				// A null result is turned into an empty string, so one check covers both cases.
				if (ret == null) {
					ret = "";
				}
				if (ret.equals("")) {
					Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
					return;
				}

				try {
					JSONObject jsobj_contents = new JSONObject(ret);
					// requestStatus

					int requestStatus = jsobj_contents.getInt("requestStatus");
					if ( requestStatus != 1000) {
						Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
						return;
					}

					String jsstr_data = jsobj_contents.optString("data").trim();
					// data must parse as a JSON object; if it does not, the catch shows the
					// network error and no countdown starts.
					JSONObject jsobj_data = new JSONObject(jsstr_data);
					Log.e("findpasssfindmes", "findpasssfindmes");

					Toast.makeText(mContext, "获取成功，验证码有效时间为1小时", Toast.LENGTH_LONG).show();
					sendCodeBtn.setEnabled(false);

					// Cancelling the old timer keeps only one countdown running when the button is
					// pressed again.
					if (timer != null) timer.cancel();
					timer = new Timer();

					TimerTask task = new TimerTask() {
						// Posts what = 55, 54, …, 0, one per second starting immediately, so the
						// handler sees 56 messages over about 55 seconds.
						int i = 55;

						@Override
						public void run() {
							// 需要做的事:发送消息
							Message message = new Message();
							message.what = i--;
							handler.sendMessage(message);

						}
					};

					timer.schedule(task, 0, 1000);

				} catch (JSONException e) {
					Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
					Log.d("BindPhone", "Server returns error msg");
					e.printStackTrace();
					return;
				}

			}

			@Override
			public Activity getOwnerActivity() {
				return ownerActivity;
			}
		};

		findAccountTask.execute();
		// The waiting dialog is shown after the task starts and is closed in onPostExecute.
		activityMgr.showWaitingDialog();
	}

	/**
	 * Shared by both requests; each new countdown cancels and replaces it.
	 */
	Timer timer;

	/**
	 * Bound to the Looper of the thread that constructs this view. TimerTask runs on the Timer's
	 * own thread, so button updates are routed through here instead of being made from the timer.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what > 0) {

				// %02d pads to two digits, for example 5 shows as "05".
				sendCodeBtn.setText(String.format("请%02d秒后重试", msg.what));
			} else {
				sendCodeBtn.setText("重新获取");
				sendCodeBtn.setEnabled(true);

				// Cancelling at zero stops further ticks; the button text stays at the retry
				// label.
				timer.cancel();

			}

		}

	};

	public void requestAccountList(int flag) {
		String uphone = phone_input.getText().toString().trim();

		// The code check, which applies only when flag is 1, uses the raw input text and runs
		// before the phone check.
		if (code_input.getText().toString().equals("") && flag == 1) {

			Toast.makeText(mContext, TipMessSingle.two_codenil, Toast.LENGTH_LONG).show();
			return;
		}
		// 验证手机号码
		if (uphone == null || uphone.equals("")) {
			Toast.makeText(mContext, TipMessSingle.two_mobilenil, Toast.LENGTH_LONG).show();
			return;
		}

		// 判断网络
		if (!NetworkImpl.isNetworkConnected(getContext())) {
			Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
			return;
		}

		// 传入参数
		final Map<String, String> regMap = GuildBaseInfo.getInstance().getFindPassParamsGuild(getContext(), uphone, ucode,
				"cellphone_user_list");
		if (regMap == null) {
			Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();

			return;
		}

		findAccountTask = new SdkAsyncTask<String>() {

			@Override
			protected String doInBackground() {
				Log.e("FindPasssParam", "FindPasssParam");
				return HttpReq.doGuildRequest(regMap);
			}

			@Override
			protected void onCancelled() {


			}

			@Override
			protected void onPostExecute(String ret) {

				activityMgr.cancelWaitingDialog();
				// Same empty-result and status handling as requestSmsCode, except that a non-1000
				// status shows the server's message field.
				Log.e("FindPasssrst", "FindPasssrst" + ret);
				if (ret == null) {
					ret = "";
				}

				if (ret.equals("")) {
					Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
					return;
				}

				try {

					JSONObject jobj = new JSONObject(ret);

					if ( jobj.getInt("requestStatus") != 1000 ) {
						String errorMessage = jobj.getString("message");
						Toast.makeText(mContext, errorMessage, Toast.LENGTH_LONG).show();
						return;
					}

					/** 请求服务器成功后*/
					String dataStr = jobj.getString("data");
					JSONObject jsobj_data = new JSONObject(dataStr);
					String usernameList = jsobj_data.getString("usernameList");

					// Phone, code and a fresh list are left in CommMessage static fields so they
					// outlive this view once it leaves the stack.
					CommMessage.sFindPhone = uphone;
					CommMessage.sFindCode = ucode;
					CommMessage.sFindPhoneList = new ArrayList<String>();

					/** 把返回的用户名数组转换为列表 */
					fillFindPhoneList(usernameList);


					// This view is popped before AccountListViewNew is pushed with the same phone
					// number.
					activityMgr.NewpopViewFromStack();
					activityMgr.pushViewToStack(new AccountListViewNew(ownerActivity, activityMgr, uphone));

					// The countdown also starts after a successful lookup, using the same shared
					// timer and handler.
					sendCodeBtn.setEnabled(false);

					if (timer != null) timer.cancel();
					timer = new Timer();

					TimerTask task = new TimerTask() {
						int i = 55;

						@Override
						public void run() {
							// 需要做的事:发送消息
							Message message = new Message();
							message.what = i--;
							handler.sendMessage(message);

						}
					};

					timer.schedule(task, 0, 1000);

				} catch (JSONException e) {
					Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
					Log.d("BindPhone", "Server returns error msg");
					e.printStackTrace();
					return;
				}

			}

			@Override
			public Activity getOwnerActivity() {
				return ownerActivity;
			}
		};

		findAccountTask.execute();
		activityMgr.showWaitingDialog();
	}




	/**
	 * 把JSON数组形式的用户名列表填入 CommMessage.sFindPhoneList
	 * @param usernameList
	 * @return
	 */
	private ArrayList<String> fillFindPhoneList(String usernameList) throws JSONException{
		// Replaces the shared list again, then appends each array element's toString, so numeric
		// entries become their string forms. The returned list is that same static list.
		CommMessage.sFindPhoneList = new ArrayList<>();

		/** 创建一个数组类型来进行操作*/
		JSONArray tmpJsArr = new JSONArray(usernameList);

		for(int i =0;i<tmpJsArr.length();i++){
			Log.e("FindPassList", "FindPassList"+tmpJsArr.get(i).toString());
			CommMessage.sFindPhoneList.add(tmpJsArr.get(i).toString());
		}

		return (ArrayList<String>) CommMessage.sFindPhoneList;
	}



	//popWindow点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Copies the chosen row into the shared password and CommMessage fields and sets
		// LoginView.chooseCurrentUser, so the next updateAccount takes
		// CommMessage.currentPassword.
		Account account = acctArray.get(position);
		String user_name = account.user_name;
		staticpassword = account.user_password;
		temppass = account.user_password;
		LoginView.chooseCurrentUser = true;
		CommMessage.currentUserName = user_name;
		CommMessage.currentPassword  = staticpassword;
		popupWindow.dismiss();

	}
	/**
	 * 删除用户
	 * @param view
	 */
	public static void deleteUser(FindPassMain view) {
		// Relies on staticusername, staticpassword, savepoint and currentpostion, all set by a
		// row's delete button just before the dialog is shown.
		if(view == null){
			return;
		}
		if(null != view.acctArray){
			//删除数据库
			AccountHelper.Local_Account account = new AccountHelper.Local_Account(staticusername, staticpassword, 0);
			view.acctArray.remove(savepoint);
			if (!view.acctArray.isEmpty()) {

				//当当前用户是最后一个时
				if(view.acctArray.size() == 1){
					temppass = "";
					LoginView.editclear();
					view.dbHelper.setAccountInvalid(staticusername);

					AccountHelper.updateLocalAccounts(account);
					view.popupWindow.dismiss();
					view.adapter.notifyDataSetChanged();

					CommMessage.currentPassword = "";
					CommMessage.currentUserName = "";
					return;
				}

				// Chooses the replacement password. Example: rows [a, b, c] and a delete on b
				// (currentpostion 1) give a's password; a delete on c (currentpostion 0) gives
				// b's.
				Account tempAcct = view.acctArray.get(1);

				if(currentpostion == 1){
					tempAcct = view.acctArray.get(0);
				}

				// 更改界面显示的用户名密码
				staticpassword = tempAcct.user_password;
				temppass = tempAcct.user_password;
			} else {
				staticpassword = "";
				temppass = "";
			}

			// The deleted account is marked invalid in the DB and written to the local file, and
			// the popup is closed and refreshed.
			view.dbHelper.setAccountInvalid(staticusername);

			AccountHelper.updateLocalAccounts(account);
			view.popupWindow.dismiss();
			view.adapter.notifyDataSetChanged();

			// Updated after the invalidation; it is empty when the list was empty.
			CommMessage.currentPassword = temppass;
		}
	}


	/**
	 * Caches a row's views in its tag, so recycled rows skip findViewById.
	 */
	private class ViewHolder{
		TextView account;
		RelativeLayout delete;
	}

	private class Account{
		String user_name;
		String user_password;
		/**
		 * popupWindowInit always builds rows with 1 here.
		 */
		int is_valid;
		public Account(String user_name, String user_password, int is_valid){
			this.user_name = user_name;
			this.user_password = user_password;
			this.is_valid = is_valid;
		}
	}

	public class AccountShowAdapter extends BaseAdapter{
		ArrayList<Account> array;
		public AccountShowAdapter(ArrayList<Account> array){
			this.array = array;
		}

		/**
		 * Replaces the list reference without notifying, so callers refresh the list themselves.
		 */
		public void setAdapterObj(ArrayList<Account> array){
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
			ViewHolder holder;
			String account_name = array.get(position).user_name;
			/**
			 * 判断convertView是否为空
			 */
			if(convertView == null){
				convertView = inflater.inflate(ResUtil.getLayoutId(mContext, "guild_account_list_item"), null);
				holder = new ViewHolder();
				holder.account = convertView.findViewById(ResUtil.getId(mContext, "guild_account_name"));
				holder.delete = convertView.findViewById(ResUtil.getId(mContext, "guild_account_dele"));
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			holder.account.setText(account_name);
			// Packs name, password and position into one comma-joined tag, for example
			// "alice,pw1,2", which the click handler splits apart again.
			String str = account_name + "," + array.get(position).user_password + "," + position;
			holder.delete.setTag(str);
			holder.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (v != null) {
						String arrayValue = v.getTag().toString();
						String deleteUserName = "";
						String deletePassword = "";
						String positionTag = "0";
						// Parts past the third are ignored; a missing part keeps its default, with
						// "0" for the position.
						String[] values = arrayValue.split(",");
						for (int i = 0; i < values.length; i++) {
							if (i == 0) {
								deleteUserName = values[i];
							} else if (i == 1) {
								deletePassword = values[i];
							} else if (i == 2) {
								positionTag = values[i];
							}
						}
						staticdeleteusername = deleteUserName;
						savepoint = positionTag;
						staticusername = deleteUserName;
						staticpassword = deletePassword;
					}
					// activityMgr is cast to Activity for the dialog, so this requires the manager
					// to be an Activity.
					deleteDialog = new DeleteUserDialog((Activity)activityMgr, 1);
					deleteDialog.show();

					// Uses the captured adapter position, not the tag, to set currentpostion.
					if(position == 1){
						currentpostion = 1;
					}else{
						currentpostion = 0;
					}
				}
			});
			return convertView;
		}

	}

}
