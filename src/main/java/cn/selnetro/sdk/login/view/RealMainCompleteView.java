/*
 * Collects an account name, password, real name and ID number, and sends them as a
 * "user_authenticate" request. The account fields are filled from stored logins when the view is
 * built and each time it is attached: database accounts first, then local ones, and at build time
 * an older SDK record. The arrow opens a popup that merges database and local accounts without
 * repeating names; picking a row fills the fields. The delete icon saves the row's name, password
 * and position in static fields and opens a dialog, and the static deleteUser works from those
 * fields. Confirm checks the inputs and the network, then runs an async request.
 */
package cn.selnetro.sdk.login.view;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import org.json.JSONException;
import org.json.JSONObject;

public class RealMainCompleteView extends BaseView implements AdapterView.OnItemClickListener {
	/**
	 * Static and set to the most recently constructed view, so code holding no reference can still
	 * reach it.
	 */
	public static RealMainCompleteView instance ;
	Context mContext;
	IActivityManager activityMgr;
	private TextView ok_btn;
	private ImageView cancle_btn;
	/**
	 * Static, which lets the static deleteUser read and set it; each construction replaces it in
	 * initView with the newest view's field.
	 */
	private static EditText real_user_name;
	private static EditText real_password;
	private EditText real_people_name;
	private EditText real_people_idcardnum;
	String bind_acount = "";// 绑定的账号
	String ucode = "";
	SdkAsyncTask<String> realSyncTask = null;
	private ImageView acctDownIV;

	/**
	 * Rows of the account popup, cleared and rebuilt in place on every arrow click; onItemClick
	 * indexes into it by list position.
	 */
	private ArrayList<Account> acctArray = new ArrayList<Account>();
	private ArrayList<DBHelper.SDK_ACCOUNT> db_valid_accts = new ArrayList<DBHelper.SDK_ACCOUNT>();
	ArrayList<AccountHelper.Local_Account> local_valid_accts = new ArrayList<AccountHelper.Local_Account>();
	private AccountShowAdapter adapter = null;
	private PopupWindow popupWindow = null;
	private ListView popListView = null;
	private int width;
	private Activity ownerActivity;
	LayoutInflater inflater;
	DBHelper dbHelper;
	ClipboardManager clipboard;
	private RelativeLayout downImgLayout;
	private DeleteUserDialog deleteDialog;
	private ImageView eyeImg;

	public RealMainCompleteView(Activity activity,
			IActivityManager activityMgr) {
		// initView must run before initAccount, because initAccount writes into the fields that
		// initView looks up. A failure in initAccount is only printed, so the view is still built
		// with whatever the fields already hold.
		super(activity.getBaseContext(), ResUtil.getLayoutId(
				activity.getBaseContext(), "guild_realiden"));
		this.mContext = activity.getBaseContext();
		this.activityMgr = activityMgr;
		this.ownerActivity = activity;
		inflater = LayoutInflater.from(getContext());
		dbHelper = DBHelper.getInstance(getContext());
		clipboard = (ClipboardManager) this.mContext
				.getSystemService(Context.CLIPBOARD_SERVICE);
		initView();
		savepoint = "0";  
		instance = this ;
		try {
			initAccount();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * The fields come from the first valid database account, else the last valid local account,
	 * else the old-SDK record if both its name and password are non-empty, else they are cleared.
	 */
	private void initAccount() {
		db_valid_accts = dbHelper.getAllValidAccounts();

		local_valid_accts = AccountHelper.getLocalAccountsAsArrayList(true);
		AccountHelper.Local_Account account = AccountHelper.getLatestLoginAccountFromOldSdk();
		if (db_valid_accts.size() > 0) {
			DBHelper.SDK_ACCOUNT db_account = db_valid_accts.get(0);
			real_user_name.setText(db_account.user_name);
			real_password.setText(db_account.user_password);
		} else if (local_valid_accts.size() > 0) {
			AccountHelper.Local_Account local_account = local_valid_accts.get(local_valid_accts
					.size() - 1);
			real_user_name.setText(local_account.username);
			real_password.setText(local_account.password);
		} else if (account.username != null && !"".equals(account.username)
				&& account.password != null && !"".equals(account.password)) {
			// The old-SDK record is stamped with the current time and the valid flag before it is
			// passed to updateLocalAccounts.
			account.last_login_time = System.currentTimeMillis();
			account.isValid = AccountHelper.ACCOUNT_VALID;
			AccountHelper.updateLocalAccounts(account);
			real_user_name.setText(account.username);
			real_password.setText(account.password);
		} else {
			real_user_name.setText("");
			real_password.setText("");
		}

	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		postInvalidate();
		updateAccount();
	}
	/**
	 * With LoginView.chooseCurrentUser set, the CommMessage realmain values win over stored
	 * accounts. Otherwise it uses the same database-then-local order as initAccount, but with no
	 * old-SDK fallback, and it leaves the fields as they are when no account is found.
	 */
	private void updateAccount(){
		db_valid_accts = dbHelper.getAllValidAccounts();
		if(LoginView.chooseCurrentUser){ 
			real_user_name.setText(CommMessage.currentRealmainUserName);
			real_password.setText(CommMessage.currentRealmainPassword);
		}else {
			if (db_valid_accts.size() > 0) {
				DBHelper.SDK_ACCOUNT db_account = db_valid_accts.get(0);
				real_user_name.setText(db_account.user_name);
				real_password.setText(db_account.user_password);
			}else{
				local_valid_accts = AccountHelper.getLocalAccountsAsArrayList(true);
			 if (local_valid_accts.size() > 0) {
					AccountHelper.Local_Account local_account = local_valid_accts.get(local_valid_accts.size()-1);
					real_user_name.setText(local_account.username);
					real_password.setText(local_account.password);
					}
					
			}
		}
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	private void initView() {

		real_user_name = findViewById(ResUtil.getId(mContext,
				"guild_usernmae_main_line"));
		real_user_name.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		// Shows an email-style keyboard for the account name.
		real_user_name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

		real_password = findViewById(ResUtil.getId(mContext,
				"guild_password_main_line"));
		real_password.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		eyeImg = findViewById(ResUtil.getId(mContext, "guild_real_eye_img"));

		// The icon starts selected while the password starts masked; the click handler treats
		// selected as masked.
		eyeImg.setSelected(true);
		real_password
				.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		eyeImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each click flips the selected flag. It starts selected, matching the masked
				// field, so a click on a selected icon shows the text and the next masks it.
				if (eyeImg.isSelected()) {
					eyeImg.setSelected(false);
					eyeImg.setBackgroundResource(ResUtil.getDrawableId(mContext,
							"guild_eye_off"));

					real_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					eyeImg.setSelected(true);
					eyeImg.setBackgroundResource(ResUtil.getDrawableId(mContext,
							"guild_eye_on"));

					real_password
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});

		real_people_name = findViewById(ResUtil.getId(mContext,
				"guild_real_main_line"));
		real_people_name.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		real_people_idcardnum = findViewById(ResUtil.getId(mContext,
				"guild_real_main_prople"));
		real_people_idcardnum.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		ok_btn = findViewById(ResUtil.getId(mContext,
				"guild_real_main_confirm"));
		ok_btn.setOnClickListener(this);
		cancle_btn = findViewById(ResUtil.getId(mContext,
				"guild_real_main_cancle"));
		cancle_btn.setOnClickListener(this);

		acctDownIV = findViewById(ResUtil.getId(mContext,
				"guild_login_down"));
		acctDownIV.setOnClickListener(this);
		downImgLayout = findViewById(ResUtil.getId(mContext,
				"usernamelayout"));

	}

	/**
	 * View ids are looked up by resource name on each click and compared with the clicked id.
	 */
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResUtil.getId(mContext, "guild_real_main_confirm")) {
			startRealRequest();
		} else if (id == ResUtil.getId(mContext, "guild_real_main_cancle")) {
			activityMgr.NewpopViewFromStack();
		} else if (id == ResUtil.getId(mContext, "guild_login_down")) {
			// The list is rebuilt before the check, so an empty account store only dismisses the
			// popup. With accounts present, a click toggles it open under the username row, raised
			// by two pixels.
			popupWindowInit();
			if (popupWindow.isShowing() || acctArray.size() == 0) {
				popupWindow.dismiss();
			} else {
				RelativeLayout layout = this
						.findViewById(ResUtil.getId(mContext, "usernamelayout"));
				
				popupWindow.showAsDropDown(layout, 0, -2);	
			}
		}
	}

	/**
	 * Database accounts are added in database order, then each local account whose name matches no
	 * database name. For example, database [a, b] and local [b, c] give rows [a, b, c]. The
	 * username row stays clickable if either source has accounts.
	 */
	private void popupWindowInit() {
		// getWidth is 0 if the layout has not been measured yet, and the value only counts when
		// the popup is first created.
		width = this.findViewById(ResUtil.getId(mContext, "layout")).getWidth();
		acctArray.clear();
		db_valid_accts = dbHelper.getAllValidAccounts(); 
		local_valid_accts = AccountHelper.getLocalAccountsAsArrayList(true);
		
		boolean hasDbAccounts = false;
		if (db_valid_accts.size() > 0) {
			downImgLayout.setClickable(true);
			hasDbAccounts = true;
			for(int i=0 ;i<db_valid_accts.size() ;i++){
				DBHelper.SDK_ACCOUNT db_account = db_valid_accts.get(i);
				acctArray.add(new Account(db_account.user_name,
						db_account.user_password, 1));
			}
		} else{
			downImgLayout.setClickable(false);
			hasDbAccounts = false;
		}
					
 		if (local_valid_accts.size() > 0) {
			downImgLayout.setClickable(true);
 			for(int i=0 ;i<local_valid_accts.size() ;i++){
				AccountHelper.Local_Account local_account = local_valid_accts.get(i);
 				int j=0;
 				// j reaches the database list size only when no database name equals this local
 				// name.
 				for(j=0 ;j<db_valid_accts.size() ;j++){
					if(db_valid_accts.get(j).user_name.equals(local_account.username)){
 						break;
					}
				}
 				//不存在，加到列表
				if(j == db_valid_accts.size()){
					acctArray.add(new Account(local_account.username,
							local_account.password,
							1));
				}
			}
		}else{
			if (hasDbAccounts == false) {
				downImgLayout.setClickable(false);
			}
		}
 		
		if (null == adapter) {
			adapter = new AccountShowAdapter(acctArray);
		} else {
			// acctArray is cleared in place, so the adapter already holds this same list; this
			// call and setAdapter below make the list show the new rows.
			adapter.setAdapterObj(acctArray);
		}

		if (null == popListView) {
			popListView = new ListView(mContext);
		}

		popListView.setDivider(getResources().getDrawable(
				ResUtil.getDrawableId(mContext, "guild_img_line")));
		popListView.setDividerHeight(1);
		popListView.setCacheColorHint(0xFFEFEEE8);
		popListView.setOnItemClickListener(this);
		popListView.setAdapter(adapter);

		// The popup is created once with the width from that first call; later calls only reset
		// its properties.
		if (null == popupWindow) {
			popupWindow = new PopupWindow(popListView, width,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				ResUtil.getDrawableId(mContext, "guild_input_down")));
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});

	}
			

	/**
	 * A null parameter map shows a toast and sends nothing. Otherwise the request runs in
	 * doInBackground and its reply is handled in onPostExecute.
	 */
	public void commitPeopleMessage(String accountstr,String passwordstr,String rel_name,String rel_id) {
		
		final Map regMap = GuildBaseInfo.getInstance().getRealRequestParamGuild(
				mContext, rel_name, rel_id, accountstr, passwordstr,
				"user_authenticate");

		if (regMap == null) {
			Toast.makeText(mContext, "\u4f20\u5165\u53c2\u6570\u6709\u8bef...", Toast.LENGTH_SHORT).show();
			return;
		}

		realSyncTask = new SdkAsyncTask<String>() {
			@Override
			protected String doInBackground() {
				Log.e("RealSyncTask", "RealSyncTask");
				return HttpReq.doGuildRequest(regMap);
			}

			@Override
			protected void onPostExecute(final String result) {
				Log.e("RealSyncTask", "RealSyncTask" + result);
				// A null or empty reply is reported as a network error.
				if (result == null || result.equals("")) {
					Toast.makeText(mContext, TipMessSingle.ten_networkerr,
							Toast.LENGTH_LONG).show();
				} else {
					try {
						JSONObject jsonResult = new JSONObject(result);
						// getString throws when "message" is missing, and so does a reply that is
						// not JSON. The catch then only logs, and the status check is skipped.
						Toast.makeText(mContext,
								jsonResult.getString("message"),
								Toast.LENGTH_LONG).show();

						// Only status 1000 closes the view through NewpopViewFromStack; any other
						// status just shows the message.
						if (jsonResult
								.getInt("requestStatus") == 1000) {
							Log.e("RealSyncdataStr",
									"RealSyncdataStr"
											+ jsonResult
													.optString("data"));
							activityMgr.NewpopViewFromStack();
						}
					} catch (JSONException ex) {
						Log.d("BindPhone", "registed phone returns error msg");
						ex.printStackTrace();
					}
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

		realSyncTask.execute();

	}

	/**
	 * Values are trimmed, so a name of only spaces becomes "" and fails its check. Checks run in
	 * order (account, password, real name, ID number, network), and the first one that fails shows
	 * a toast and stops.
	 */
	public void startRealRequest() {
		String accountstr = real_user_name.getText().toString().trim();
		String passwordstr = real_password.getText().toString().trim();
		String rel_name = real_people_name.getText().toString().trim();
		String rel_id = real_people_idcardnum.getText().toString().trim();

		if (accountstr == null || accountstr.equals("")) {
			Toast.makeText(mContext, TipMessSingle.one_usernil, Toast.LENGTH_LONG).show();
			return;
		}
			
		if (passwordstr == null || passwordstr.equals("")) {
			Toast.makeText(mContext, TipMessSingle.one_passnil, Toast.LENGTH_LONG).show();
			return;
		}

		if (rel_name == null || rel_name.equals("")) {
			Toast.makeText(mContext, TipMessSingle.six_namenil, Toast.LENGTH_LONG).show();
			return;
		}

		if (rel_id == null || rel_id.equals("")) {
			Toast.makeText(mContext, TipMessSingle.six_numbernil, Toast.LENGTH_LONG).show();
			return;
		}
		
		if (!NetworkImpl.isNetworkConnected(getContext())) {
			Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG)
					.show();
			return;
		}
		commitPeopleMessage(accountstr,passwordstr,rel_name,rel_id);
	}

	/**
	 * Position text of the last delete click, reset to "0" on construction.
	 */
	public static String savepoint ;
	private class ViewHolder {
		TextView account;
		RelativeLayout delete;
	}

	/**
	 * One popup row; every row built in popupWindowInit passes 1 as is_valid.
	 */
	private class Account {
		String user_name;
		String user_password;
		int is_valid;

		public Account(String user_name, String user_password, int is_valid) {
			this.user_name = user_name;
			this.user_password = user_password;
			this.is_valid = is_valid;
		}
	}

	/**
	 * Holds the caller's list itself, not a copy, so changes to acctArray show after
	 * notifyDataSetChanged.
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
		public Object getItem(int index) {
			return array.get(index);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			Log.e("position", position+"");
			String user_name = array.get(position).user_name;
			ViewHolder holder = null;
			// A recycled row reuses the holder stored in its tag and skips inflating and looking
			// up views.
			if (v == null) {
				v = inflater.inflate(ResUtil.getLayoutId(mContext,
						"guild_account_list_item"), null);
				holder = new ViewHolder();
				holder.account = v.findViewById(ResUtil.getId(
						mContext, "guild_account_name"));
				holder.delete = v.findViewById(ResUtil.getId(
						mContext, "guild_account_dele"));
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			holder.account.setText(user_name);

			// The tag has the form "name,password,position", for example "bob,pw1,2". The click
			// handler splits it on commas.
			String tag = user_name + "," + array.get(position).user_password + "," + position;

			holder.delete.setTag(tag);
			holder.delete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(v != null)
					{						
					String tag = v.getTag().toString();
						 String password ="";
						 String user ="";
						 String position = "0";
						 // Parts are taken by index as name, password and position; a missing part
						 // keeps its default of "", "" or "0".
						 String [] parts = tag.split(",");
						 	for(int i=0;i<parts.length;i++)
						 	{  
						 		if(i == 0)
						 		{
						 			 user=parts[i];
						 		}else if(i == 1)
						 		{
						 			password = parts[i];
						 		}
						 		else if( i == 2)
						 		{
						 			position = parts[i];
						 		}
						 	}
						 	staticdeleteusername = user;	
						 	savepoint = position;
						 	staticusername = user;
						 	staticpassword = password;
					}
					 deleteDialog = new DeleteUserDialog(ownerActivity, 3);
					 deleteDialog.show();
					 // position here is the getView argument captured by this listener.
					 // currentpostion becomes 1 only for the row at index 1, and deleteUser uses
					 // it to choose the replacement account.
					 if(position == 1){
						 currentpostion = 1;
					 }else{
						 currentpostion = 0;
					 }
				}
			});

			return v;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> list, View view, int position, long id) {

		Account account = acctArray.get(position);
		String user_name = account.user_name;
		String pasw = account.user_password;
		
		 real_user_name.setText(user_name);
		 real_password.setText(pasw);		 
			LoginView.chooseCurrentUser = true;
			CommMessage.currentUserName = user_name;
			CommMessage.currentPassword = pasw;
		popupWindow.dismiss();

	}
	// 第一个删除的位置
	private static int currentpostion;
	public static String staticdeleteusername;
	public static String staticusername;
	public static String staticpassword;

	/**
	 * Relies on the static fields set by the last delete click. A null view or a null list does
	 * nothing. The deleted account is marked invalid in the database and is passed to
	 * updateLocalAccounts with flag 0. Then the popup is dismissed, the list is refreshed, and the
	 * shown fields are copied into CommMessage.
	 */
	public static void deleteUser(RealMainCompleteView view) {

		if (view == null) {
			return;
		} 
		if (view.acctArray != null) {
		AccountHelper.Local_Account acc = new AccountHelper.Local_Account(staticusername,
				staticpassword, 0);
		view.acctArray.remove(savepoint);   
		String shownName = real_user_name.getText().toString().trim();
		
	// The fields change only when the deleted name is the one shown. With rows [a, b, c] and a
	// shown, deleting a at position 0 shows b, the row at index 1. Deleting b at position 1 while
	// b is shown shows a instead.
	if (shownName.equals(acc.username)) { 
				if (!view.acctArray.isEmpty()) {
					// With a single row the fields and LoginView are cleared, and the same saves
					// as the common path below are run. The CommMessage values are emptied, and
					// the method returns early.
					if(view.acctArray.size() == 1){
				String user_name = "";
				String pasw = "";
				real_user_name.setText(user_name);
				real_password.setText(pasw);		
				 
				LoginView.editclear();  
					 view.dbHelper.setAccountInvalid(staticusername);
					AccountHelper.updateLocalAccounts(acc);
					 
						view.popupWindow.dismiss();					 
						view.adapter.notifyDataSetChanged(); 
						CommMessage.currentPassword = "";
						CommMessage.currentUserName = "";
					return;  
					}
					Account account = view.acctArray.get(1);  
					if(currentpostion ==1 )
					{
						account = view.acctArray.get(0);
					}
					String user_name = account.user_name;
					String pasw = account.user_password;
					
					 real_user_name.setText(user_name);
					 real_password.setText(pasw);		 
				} else {
					// With no rows left, the shown account is cleared.
					real_user_name.setText("");
					real_password.setText("");	

				}
			}

	 view.dbHelper.setAccountInvalid(staticusername);
	 AccountHelper.updateLocalAccounts(acc);
	 
		 view.popupWindow.dismiss();					 
		 view.adapter.notifyDataSetChanged(); 
		 CommMessage.currentUserName = real_user_name.getText().toString();
		 CommMessage.currentPassword = real_password.getText().toString();
		}

	}

}
