/*
 * Keeps local login data in one SQLite database, reached through the shared instance from
 * getInstance. It holds an account table and single-value tables for an IMEI with its time, a
 * mobile sign, the sign's time and an Android ID. Account rows are found by user name after
 * passing it through SE.DO_ENCRYPT_BASE64, the same form SDK_ACCOUNT.toContentValues stores, so
 * every lookup, update and delete encodes names that way. The IMEI, sign and Android ID each get a
 * row-count check, an insert that creates the row, and a getter and update that touch only the row
 * whose _id is 1.
 */
package cn.selnetro.sdk.login.utils;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import cn.selnetro.sdk.common.utils.Logger;
import cn.selnetro.sdk.common.utils.SE;

import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper{
	/**
	 * Raising DB_VERSION above the stored version makes SQLiteOpenHelper call onUpgrade, which
	 * here only reruns the create-if-not-exists statements.
	 */
	private static final String CMGE_DB = "Guild_sdk";
	private static final int DB_VERSION = 29;
	public static final String TABLE_NAME = "native";
	public static final String USERID = "user_id";
	public static final String USERNAME = "user_name";
	public static final String PASSWORDMD = "user_passwordmd";
	public static final String PASSWORD = "user_password";
	public static final String AUTOLOGIN = "auto_login";
	public static final String VALID = "is_valid";
	public static final String LASTLOGINTIME = "last_login_time";
	/**
	 * NumberSig and ANumberSig both name the _id key column; every single-value getter and update
	 * addresses the row where it equals 1.
	 */
	public static final String NumberSig = "_id";
	public static final String Table_Sign = "only_mobile_table_new";
	public static final String timekey = "ctime";
	public static final String Mac_timetable = "mac_create_time";
	public static final String AndroidId_Table = "only_androidid_table";
	public static final String androidIdKey = "android_id";
	public static final String ANumberSig = "_id";
	public static final String Imei_table="imei_table";
	public static final String imeikey="imei";
	/**
	 * Same column name as timekey; the IMEI table keeps its time beside the value, while the
	 * sign's time lives in the separate Mac time table.
	 */
	public static final String ctimekey="ctime";
	public static final String mobileSignKey="mobile_sign";

	public static final String ServerKey_table = "serverkey_table";
	public static final String sOnlyServerKey = "only_server_key";

	/**
	 * The database file is not opened here; SQLiteOpenHelper creates or upgrades it on the first
	 * getWritableDatabase call made by a method below.
	 */
	public DBHelper(Context c) {
		super(c, CMGE_DB, null, DB_VERSION);
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Last login time holds milliseconds and is the sort key for both account lists; the name
		// column has no unique constraint, so two inserts with one name give two rows that
		// name-based updates and deletes hit together.
		db.execSQL("create table if not exists "+TABLE_NAME+" ( "
				+ "_id integer primary key autoincrement , "+
				USERID + " varchar(100),"+
				USERNAME + " varchar(100),"+
				PASSWORD + " varchar(100),"+
				VALID + " integer, "+
				AUTOLOGIN + " integer, "+
				LASTLOGINTIME + " integer);");

		// Keyed by an explicit integer _id: the sign and Android ID inserts pass the caller's
		// index, while the IMEI insert leaves _id to SQLite.
		db.execSQL("create table if not exists  "+Table_Sign+"  (  "+NumberSig+" integer primary key , "+mobileSignKey+" varchar(100) );");
		db.execSQL("create table if not exists  "+Mac_timetable+"  (  "+NumberSig+" integer primary key , "+timekey+" varchar(100) );");
		db.execSQL("create table if not exists  "+AndroidId_Table+"  (  "+ANumberSig+" integer primary key , "+androidIdKey+" varchar(100) );");
		db.execSQL("create table if not exists  "+Imei_table+"  (  "+NumberSig+" integer primary key , "+imeikey+" varchar(100) ,"+ctimekey+" varchar(100));");
	}



	/**
	 * True once the IMEI table has any row, whatever its _id, so a row under an _id other than 1
	 * counts here yet stays invisible to getdbimei.
	 */
	public boolean isvalidimei() {
		SQLiteDatabase db = getWritableDatabase();
		Cursor c = db.query(Imei_table, null, null, null, null, null, null);
		try {
			return c.getCount() >= 1;
		} finally {
			c.close();
		}
	}
	/**
	 * Reads the imei column of row 1; an empty string comes back when that row is absent or
	 * reading throws, and the finally block closes the cursor on every path.
	 */
	public String getdbimei() {
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.query(Imei_table, null, NumberSig + "=?",
				new String[] { "1" }, null, null, null);
		if(cursor != null)
		{
			try {
				if(cursor.moveToFirst()){
					return cursor.getString(cursor.getColumnIndex(imeikey));
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			} finally {
				cursor.close();
			}

		}	
		return "";
	}
	/**
	 * Same lookup as getdbimei, returning the time column of row 1.
	 */
	public String getimeiCtime() {
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.query(Imei_table, null, NumberSig + "=?",
				new String[] { "1" }, null, null, null);
		if(cursor != null)
		{
			try {
				if(cursor.moveToFirst()){
					return cursor.getString(cursor.getColumnIndex(ctimekey));
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			} finally {
				cursor.close();
			}

		}	
		return "";
	}
	/**
	 * Only rewrites an existing row 1, so it changes nothing before insertImei has created that
	 * row; unlike the insert, only the IMEI is checked, so a null or empty ctime is still written.
	 */
	public void updatedbimei(String imei, String ctime) {
		if(imei==null||imei.equals("")){
			return;
		}
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(imeikey, imei);
		cv.put(ctimekey, ctime);
		try{
			int nUpdate = db.update(Imei_table, cv, NumberSig + "=?",
					new String[] { "1" });
			if ( nUpdate > 0) {
				Logger.print_red("DBHelper.updatedbimei(...)", "update a record");
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Both values must be non-empty; _id is left to SQLite, so in an empty table the row gets 1,
	 * the row the getters read, and a second insert would get 2. insert returns -1 on failure,
	 * which the check below treats as nothing written.
	 */
	public void insertImei(int index,String imei, String ctime) {
		if(imei==null||imei.equals("")||ctime==null||ctime.equals("")){
			return;
		}
		SQLiteDatabase db = getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put(imeikey, imei);
		cv.put(ctimekey, ctime);
		try {
			if(db.insert(Imei_table, null, cv)<=0){
				return;
			}
			Logger.e("DBHelper", "DBHelper.insertImei() - " + cv.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same row-count test as isvalidimei, for the sign table.
	 */
	public boolean isValidSign() {
		SQLiteDatabase db = getWritableDatabase();
		Cursor c = db.query(Table_Sign, null, null, null, null, null, null);
		try {
			return c.getCount() >= 1;
		} finally {
			c.close();
		}
	}

	/**
	 * The time is written to the Mac time table under the same index only after the sign insert
	 * succeeds, keeping the two tables paired by _id. An index already in use makes insert return
	 * -1 and skips the time. The getters read only _id 1, so a value stored under another index is
	 * not returned by getMobileSign or getMacCtime.
	 */
	public void insertMobileSign(int index,String sign, String ctime) {
		if(sign==null||sign.equals("")||ctime==null||ctime.equals("")){
			return;
		}
		SQLiteDatabase db = getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put(mobileSignKey, sign);
		cv.put(NumberSig, index);
		try {
			if(db.insert(Table_Sign, null, cv)<=0){
				return;
			}
			Logger.e("DBHelper", "DBHelper.insertMobileSign() - " + cv.toString());
			ContentValues tv = new ContentValues();
			tv.put(timekey, ctime);
			tv.put(NumberSig, index);
			db.insert(Mac_timetable, null, tv);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sign from row 1, or an empty string when absent or on error.
	 */
	public String getMobileSign() {
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.query(Table_Sign, null, NumberSig + "=?",
				new String[] { "1" }, null, null, null);
		if(cursor != null)
		{
			try {
				if(cursor.moveToFirst()){
					return cursor.getString(cursor.getColumnIndex(mobileSignKey));
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			} finally {
				cursor.close();
			}

		}	
		return "";
	}

	/**
	 * Time paired with the sign, read from row 1 of the Mac time table.
	 */
	public String getMacCtime() {
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.query(Mac_timetable, null, NumberSig + "=?",
				new String[] { "1" }, null, null, null);
		if(cursor != null)
		{
			try {
				if(cursor.moveToFirst()){
					return cursor.getString(cursor.getColumnIndex(timekey));
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			} finally {
				cursor.close();
			}

		}	
		return "";
	}

	/**
	 * The time row is updated only when sign row 1 existed; if the sign row exists but its time
	 * row does not, the time update matches nothing and no row is added.
	 */
	public void updateMobilesign(String sign, String ctime) {
		if(sign==null||sign.equals("")||ctime==null||ctime.equals("")){
			return;
		}
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(mobileSignKey, sign);
		try{
			int nUpdate = db.update(Table_Sign, cv, NumberSig + "=?",
					new String[] { "1" });
			if ( nUpdate > 0) {
				Logger.print_red("DBHelper.updateMobilesign(...)", "update a record");
				ContentValues tv = new ContentValues();
				tv.put(timekey, ctime);
				db.update(Mac_timetable, tv, NumberSig + "=?",
						new String[] { "1" });
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	public boolean isValidAndroidId() {
		SQLiteDatabase db = getWritableDatabase();
		Cursor c = db.query(AndroidId_Table, null, null, null, null, null, null);
		try {
			return c.getCount() >= 1;
		} finally {
			c.close();
		}
	}

	/**
	 * True only when a row was added; an index already in use makes insert return -1, and both
	 * that and an exception give false.
	 */
	public boolean insertAndroidId(int index,String id) {
		if(id==null||id.equals("")){
			return false;
		}
		SQLiteDatabase db = getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put(androidIdKey, id);
		cv.put(ANumberSig, index);
		try {
			if(db.insert(AndroidId_Table, null, cv)>0){
				Logger.e("DBHelper", "DBHelper.insetAndroidId() - " + cv.toString());
				return true;
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * Unlike the other getters, an exception falls through to the final return, giving the same
	 * empty-string result.
	 */
	public String getAndroidid() {
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.query(AndroidId_Table, null, ANumberSig + "=?",
				new String[] { "1" }, null, null, null);
		if(cursor != null)
		{
			try {
				if(cursor.moveToFirst()){
					return cursor.getString(cursor.getColumnIndex(androidIdKey));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}	
		return "";
	}

	/**
	 * False when row 1 does not exist yet, which insertAndroidId creates when given index 1; true
	 * once that row is rewritten.
	 */
	public boolean updateAndroid(String idandroid) {
		if(idandroid==null||idandroid.equals("")){
			return false;
		}
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(androidIdKey, idandroid);
		try{
			int nUpdate = db.update(AndroidId_Table, cv, ANumberSig + "=?",
					new String[] { "1" });
			if ( nUpdate > 0) {
				Logger.print_red("DBHelper.updateAndroid(...)", "update a record");
				return true;
			}
			return false;
		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	private static DBHelper mInstance = null;
	/**
	 * Synchronized so concurrent first calls build only one helper; the first caller's Context is
	 * kept for the process and later ones are ignored.
	 */
	public static synchronized DBHelper getInstance(Context context) {
		if ( mInstance == null )
			mInstance = new DBHelper(context);
		return mInstance;
	}

	/**
	 * Each statement in onCreate is create-if-not-exists, so existing tables keep their columns
	 * and rows and only missing tables are added.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}


	/**
	 * Returns every account, valid or not, most recent login first; each row goes through
	 * buildSdkAccountFromCursor, and an empty table gives an empty list, not null.
	 */
	public synchronized ArrayList<SDK_ACCOUNT> getAllAccounts() {
		ArrayList<SDK_ACCOUNT> array = new ArrayList<SDK_ACCOUNT>();
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, LASTLOGINTIME + " desc");
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				SDK_ACCOUNT account = SDK_ACCOUNT.buildSdkAccountFromCursor(cursor);
		     	if (account != null) {
		     		Logger.print_red("DBHelper.getAllAccounts() - ", account.toString());
		     		array.add(account);
		     	}
				cursor.moveToNext();
			}
		}
		cursor.close();
		return array;
	}


	/**
	 * Flags matching rows as invalid without deleting them, so getAllAccounts still lists them
	 * while getAllValidAccounts skips them. Returns rows changed: 0 when no name matches, -1 for a
	 * null or empty name or an exception.
	 */
	public synchronized int setAccountInvalid(String username){
		int nUpdate = -1;
		if (username != null && !"".equals(username)) {
			try {
				String un = SE.DO_ENCRYPT_BASE64(username);
				ContentValues cv = new ContentValues();
				cv.put(VALID, 0);
				SQLiteDatabase db = getWritableDatabase();
				nUpdate = db.update(TABLE_NAME, cv, USERNAME + "=?", new String[] { un });
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return nUpdate;
	}

	/**
	 * Same walk as getAllAccounts, limited to rows with is_valid = 1.
	 */
	public synchronized ArrayList<SDK_ACCOUNT> getAllValidAccounts() {
		ArrayList<SDK_ACCOUNT> array = new ArrayList<SDK_ACCOUNT>();
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null, VALID + "=1", null, null, null, LASTLOGINTIME + " desc");
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				SDK_ACCOUNT account = SDK_ACCOUNT.buildSdkAccountFromCursor(cursor);
		     	if (account != null) {
		     		array.add(account);
		     	}
				cursor.moveToNext();
			}
		}
		cursor.close();
		return array;
	}

	/**
	 * Three outcomes: null for a null or empty name, a default SDK_ACCOUNT (empty strings, both
	 * flags 1, time 0) when no row matches, or the first matching row decoded. Unlike
	 * buildSdkAccountFromCursor, a stored password reading "null" is not cleared here.
	 */
	public synchronized SDK_ACCOUNT getAccountByName(String un) {
		SDK_ACCOUNT account = new SDK_ACCOUNT();
		if (un != null && !"".equals(un)) {
			un = SE.DO_ENCRYPT_BASE64(un);
			SQLiteDatabase db = getWritableDatabase();
			Cursor cursor = db.query(TABLE_NAME, null, USERNAME + "=?", new String[] { un }, null, null, null);
	    	if (cursor != null && cursor.moveToFirst()) {
				account.auto_login = cursor.getInt(cursor.getColumnIndex(AUTOLOGIN));
				account.is_valid = cursor.getInt(cursor.getColumnIndex(VALID));
				account.last_login_time = cursor.getLong(cursor.getColumnIndex(LASTLOGINTIME));
				account.user_id = cursor.getString(cursor.getColumnIndex(USERID));
				account.user_name = SE.DO_DECRYPT_BASE64(cursor.getString(cursor.getColumnIndex(USERNAME)));
				account.user_password = SE.DO_DECRYPT_BASE64(cursor.getString(cursor.getColumnIndex(PASSWORD)));
			}
			if (cursor != null) {
				cursor.close();
			}
			return account;
		}
		return null;
	}

	/**
	 * True when at least one row holds the encoded name; the password is never compared with the
	 * stored one.
	 */
	@SuppressLint("DefaultLocale")
	public synchronized boolean isAccountPresent(SDK_ACCOUNT acc) {

		// Empty password: only the name is checked, so a name-only account still counts as
		// present, where the isEmpty test below would reject it.
		if(acc != null && "".equals(acc.user_password)){
			String un = SE.DO_ENCRYPT_BASE64(acc.user_name);
			SQLiteDatabase db = getWritableDatabase();
			Cursor cursor = db.query(TABLE_NAME, null, USERNAME + "=?", new String[] { un }, null, null, null);
			if (cursor.getCount() < 1) {
				cursor.close();
				return false;
			} else {
				cursor.close();
				return true;
			}
		}
		if(acc == null || acc.isEmpty()){
			return false;
		}
		String un = SE.DO_ENCRYPT_BASE64(acc.user_name);
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null, USERNAME + "=?", new String[] { un }, null, null, null);
		if (cursor.getCount() < 1) {
			Logger.e("ssssss", "false");
			cursor.close();
			return false;
		} else {
			Logger.e("ssssss", "true");
			cursor.close();
			return true;
		}

	}

	/**
	 * Accounts with an empty name or password give -1; otherwise the new rowid, or -1 on failure.
	 * An existing name is not checked here; isAccountPresent is the check for that.
	 */
	public synchronized long insertNewAccount(SDK_ACCOUNT account) {
		long rowid = -1;
		if (account == null || account.isEmpty()) {
			return rowid;
		}
		SQLiteDatabase db = getWritableDatabase();
		try {
			rowid = db.insert(TABLE_NAME, null, account.toContentValues());
			if (rowid > 0) {
				Logger.e("DBHelper", "DBHelper.insertNewAccount() - " + account.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowid;
	}

	/**
	 * Rows are matched by encoded name and every column is rewritten from toContentValues;
	 * last_login_time becomes the current time when the account holds 0. Returns rows changed, or
	 * -1 for null or failure.
	 */
	public synchronized int updateAccount(SDK_ACCOUNT acc) {
		if (acc == null) {
			return -1;
		}
		// Empty-account branch; acc itself is modified when its password is filled in from the
		// stored row.
		if (acc.isEmpty()) {

			int nUpdate = -1;
			String un = acc.user_name;
			un = SE.DO_ENCRYPT_BASE64(un);
			Log.e("isaccmovetofirst","isaccmovetofirst"+acc.user_name);
			SQLiteDatabase db = getWritableDatabase();
			Cursor cursor = db.query(TABLE_NAME, null, USERNAME + "=?", new String[] { un }, null, null, null);
			// keep the stored password when none is given
			if(cursor.moveToFirst() && "".equals(acc.user_password)){
				// Decoded here because toContentValues encodes it again, so the stored value
				// round-trips unchanged.
				String pa= SE.DO_DECRYPT_BASE64(cursor.getString(cursor.getColumnIndex(PASSWORD)));
				Log.e("oldpass","oldpass");
				acc.user_password = pa;
			}
			cursor.close();
			try {
				nUpdate = db.update(TABLE_NAME, acc.toContentValues(), USERNAME + "=?",
						new String[] { un });
				if (nUpdate > 0) {
					Logger.print_red("DBHelper.updateAccount(...)", "update a record");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return nUpdate;
		}
		// Non-empty account: a plain overwrite of the matching row's columns.
		int nUpdate = -1;
		String un = acc.user_name;
		un = SE.DO_ENCRYPT_BASE64(un);
		SQLiteDatabase db = getWritableDatabase();
		try {
			nUpdate = db.update(TABLE_NAME, acc.toContentValues(), USERNAME + "=?",
					new String[] { un });
			if (nUpdate > 0) {
				Logger.print_red("DBHelper.updateAccount(...)", "update a record");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nUpdate;
	}


	/**
	 * Removes every row with the encoded name; false for a null or empty name or when nothing
	 * matched.
	 */
	public synchronized boolean deleteAccountByUsername(String username) {
		boolean blDeleted = false;
		if (username != null && !"".equals(username)) {
			String un = SE.DO_ENCRYPT_BASE64(username);
			SQLiteDatabase db = getWritableDatabase();
			if (db.delete(TABLE_NAME, USERNAME + "=?", new String[] { un }) > 0) {
				blDeleted = true;
			}
		}
		return blDeleted;
	}

    /**
     * Clears only the account table, leaving the device-value tables; false when it was already
     * empty.
     */
    public synchronized boolean deleteAllAccounts() {
		boolean blDeleted = false;
		SQLiteDatabase db = getWritableDatabase();
		if (db.delete(TABLE_NAME, null, null) > 0) {
			blDeleted = true;
		}
		return blDeleted;
	}

	/**
	 * Holds one account with decoded values; encoding happens only in toContentValues and decoding
	 * in buildSdkAccountFromCursor. A last_login_time of 0 means not set.
	 */
	public static class SDK_ACCOUNT {
		public String user_id = "";
		public String user_name = "";
		public String user_password = "";
		public int is_valid = 1;
		public int auto_login = 1;
		public long last_login_time = 0;

		/**
		 * _id is never put, so SQLite assigns it on insert and an update leaves it as is; a time
		 * of 0 is replaced by the current time, so writing a default account stamps it as just
		 * used.
		 */
		public ContentValues toContentValues() {
			ContentValues cv = new ContentValues();
			cv.put(USERID, user_id);
			cv.put(USERNAME, SE.DO_ENCRYPT_BASE64(user_name));
			cv.put(PASSWORD, SE.DO_ENCRYPT_BASE64(user_password));
			cv.put(VALID, is_valid);
			cv.put(AUTOLOGIN, auto_login);
			if (last_login_time == 0) {
				cv.put(LASTLOGINTIME, System.currentTimeMillis());
			} else {
				cv.put(LASTLOGINTIME, last_login_time);
			}
			return cv;
		}

		/**
		 * Reads the cursor's current row without moving it, so callers advance it; a null cursor
		 * or one past the end gives null.
		 */
		public static SDK_ACCOUNT buildSdkAccountFromCursor(Cursor cursor) {
			SDK_ACCOUNT account = null;
			if (cursor == null || cursor.isAfterLast()) {
				return null;
			}
			account = new SDK_ACCOUNT();
			account.user_id = cursor.getString(cursor.getColumnIndex(USERID));
			account.user_name = SE.DO_DECRYPT_BASE64(cursor.getString(cursor.getColumnIndex(USERNAME)));
			account.user_password = SE.DO_DECRYPT_BASE64(cursor.getString(cursor.getColumnIndex(PASSWORD)));
			// A decoded password of "null", with or without surrounding spaces, becomes an empty
			// string, so isEmpty then reports the account as empty.
			if(account.user_password.trim().equals("null")){
				account.user_password = "";
			}
			account.is_valid = cursor.getInt(cursor.getColumnIndex(VALID));
			account.auto_login = cursor.getInt(cursor.getColumnIndex(AUTOLOGIN));
			account.last_login_time = cursor.getLong(cursor.getColumnIndex(LASTLOGINTIME));
			return account;
		}

		/**
		 * The password is shown only as *** when set, so log calls that print accounts do not
		 * write it.
		 */
		public String toString() {
			return 	"user_id=" + user_id + " user_name=" + user_name + " user_password=" + ("".equals(user_password) ? "" : "***")  +
					" auto_login=" + auto_login + " is_valid=" + is_valid + 
					" last_login_time=" + last_login_time + "\n";
		}

		/**
		 * True when either name or password is an empty string; a null field does not count as
		 * empty here.
		 */
		public boolean isEmpty() {
			if ("".equals(this.user_name) || "".equals(this.user_password)) {
				return true;
			}
			return false;
		}
	}
}
