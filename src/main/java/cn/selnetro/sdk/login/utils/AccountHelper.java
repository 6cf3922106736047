package cn.selnetro.sdk.login.utils;

import cn.selnetro.sdk.QdSdkManager;

import java.util.ArrayList;

/**
 * 本地账号记录，保存在DBHelper的账号表里（账号名按表的编码方式存放，以账号名区分）。
 * DBHelper must already exist (QdSdkManager init or the login views create it); otherwise it is
 * created from QdSdkManager.mcontext.
 */
public class AccountHelper {

	/** Same value as DBHelper's is_valid for a usable account. */
	public static final int ACCOUNT_VALID = 1;

	public static class Local_Account {
		public String username = "";
		public String password = "";
		public int isValid = 0;
		public long last_login_time = 0;

		public Local_Account() {
		}

		public Local_Account(String username, String password, int isValid) {
			this.username = username;
			this.password = password;
			this.isValid = isValid;
		}

		public Local_Account(String username, String password, int isValid, long last_login_time) {
			this(username, password, isValid);
			this.last_login_time = last_login_time;
		}
	}

	private static DBHelper db() {
		return DBHelper.getInstance(QdSdkManager.mcontext);
	}

	/**
	 * Accounts oldest first, so the last entry is the most recently used one.
	 */
	public static ArrayList<Local_Account> getLocalAccountsAsArrayList(boolean validOnly) {
		ArrayList<DBHelper.SDK_ACCOUNT> rows = validOnly ? db().getAllValidAccounts() : db().getAllAccounts();
		ArrayList<Local_Account> list = new ArrayList<Local_Account>();
		// DBHelper gives the newest first.
		for (int i = rows.size() - 1; i >= 0; i--) {
			DBHelper.SDK_ACCOUNT row = rows.get(i);
			list.add(new Local_Account(row.user_name, row.user_password, row.is_valid, row.last_login_time));
		}
		return list;
	}

	/**
	 * Inserts the account, or updates the stored one of the same name (its user id is kept; an
	 * empty password keeps the stored password). A last_login_time of 0 stores the current time.
	 */
	public static void updateLocalAccounts(Local_Account account) {
		if (account == null || account.username == null || "".equals(account.username)) {
			return;
		}
		DBHelper dbHelper = db();
		DBHelper.SDK_ACCOUNT stored = dbHelper.getAccountByName(account.username);
		boolean present = stored != null && !"".equals(stored.user_name);

		DBHelper.SDK_ACCOUNT row = present ? stored : new DBHelper.SDK_ACCOUNT();
		row.user_name = account.username;
		row.user_password = account.password == null ? "" : account.password;
		row.is_valid = account.isValid;
		row.last_login_time = account.last_login_time;
		if (present) {
			dbHelper.updateAccount(row);
		} else {
			dbHelper.insertNewAccount(row);
		}
	}

	/**
	 * The most recently used valid account that has both a name and a password, as kept by earlier
	 * runs of the SDK. Never null: with no such account the name and password are empty.
	 */
	public static Local_Account getLatestLoginAccountFromOldSdk() {
		for (DBHelper.SDK_ACCOUNT row : db().getAllValidAccounts()) {
			if (!"".equals(row.user_name) && !"".equals(row.user_password)) {
				return new Local_Account(row.user_name, row.user_password, row.is_valid, row.last_login_time);
			}
		}
		return new Local_Account();
	}
}
