/*
 * Keeps a small key-value store as one JSON object in a file on external storage, at the relative
 * path from CommMessage.getMacFile(). The named setters and getters all go through writeValue or
 * readValue, which reread the whole file on every call, so nothing is cached between calls.
 * writeValue merges one key into the stored object and rewrites the file. readValue gives an empty
 * string when the file, the key or valid JSON is missing. The MAC and IMEI helpers store each
 * value next to a matching time key.
 */
package cn.selnetro.sdk.login.utils;

import android.os.Environment;
import android.util.Log;

import cn.selnetro.sdk.common.utils.Logger;
import cn.selnetro.sdk.utils.CommMessage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;

import org.json.JSONObject;

public class MobileSignHelper {
	
	
	public static void updateKeyValue(String key,String value){
		writeValue(key,value);
	}
	
	public static String getValueForKey(String key){
		return readValue(key);
	}
	
	
	/**
	 * Two separate writes, and each one rereads and rewrites the file. Because writeValue swallows
	 * errors, the mac can be stored while its time is not.
	 */
	public static void updateMobileSign(String mac,String macCtime){
		writeValue("devicemac",mac);
		writeValue("macctime",macCtime);
	}
	
	public static void updateMobileimei(String imei,String imeiCtime){
		writeValue("deviceimei",imei);
		writeValue("imeictime",imeiCtime);
	}
	
	
	public static String getMobileSigntext(){
		return readValue("devicemac");
	}
	
	public static String getMobileSignctime(){
		return readValue("macctime");
	}
	
	public static String getImeitext(){
		return readValue("deviceimei");
	}
	
	public static String getImeictime(){
		return readValue("imeictime");
	}

	/**
	 * Lines are joined without separators before parsing. An absent or unreadable file, invalid
	 * JSON, or a missing key (getString throws) all end in the empty-string return.
	 */
	public static String readValue(String key){
	    String name = CommMessage.getMacFile();
		// The name is appended straight to the storage root's absolute path, so it must begin with
		// a separator to land inside that directory.
		File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile()+name);
		if (file.exists()) {
			BufferedReader br;
			try {
				br = new BufferedReader(new FileReader(file));
				StringBuffer cBuf = new StringBuffer();
				String contentStr = br.readLine();
				while(contentStr!=null){
					cBuf.append(contentStr);
					contentStr = br.readLine();
				}
				br.close();
				JSONObject json;
				json = new JSONObject(cBuf.toString());
				return json.getString(key);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "";
	}
	
	
	
	
 /**
  * Does nothing when storage isn't mounted or either argument is null. Otherwise it creates any
  * missing folders and the file, treats empty contents as {}, puts the key (replacing an earlier
  * value) and rewrites the whole object as UTF-8. Failures are only logged, so callers get no
  * signal.
  */
 public static void writeValue(String key, String value) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Logger.print_red("Sd Card is not present");
			return;
		}
		if (key != null && value != null) {
			StringBuffer cBuf;
			try {
				String name = CommMessage.getMacFile();
				File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile()+name);
				File parent = file.getParentFile();
				if(!parent.exists()){
					boolean resultParent = parent.mkdirs();
					Log.e("create","parent.mkdirs() = "+resultParent);
				}
				boolean isCreate = true;
				if (!file.exists()){
					isCreate = file.createNewFile();
				}
				// isCreate is false only when createNewFile returned false, for example if the
				// file appeared between the check and the call; the write is then skipped.
				if(isCreate){
				BufferedReader br = new BufferedReader(new FileReader(file));
				cBuf = new StringBuffer();
				String contentStr = br.readLine();
				while(contentStr!=null){
					cBuf.append(contentStr);
					contentStr = br.readLine();
				}
				br.close();
				String str = cBuf.toString();
				if (str == null || str.equals("")) {
					str = "{}";
				}
				JSONObject json = new JSONObject(str);

				json.put(key, value);

				// Opening this stream truncates the file, so the old contents must be fully read
				// and merged before this point.
				FileOutputStream os = new FileOutputStream(file);
				StringBuffer sBuf = new StringBuffer();
				sBuf.append(json.toString());

				try {
					os.write(sBuf.toString().getBytes("utf-8"));
				} finally {
					os.close();
				}
				}
			} catch (Exception e) {				
				Logger.print_red(e.getLocalizedMessage());
			}
		}
	}
	

}
