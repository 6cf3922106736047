/*
 * Stores string values as keys of one JSON object in a file on external storage; the device id is
 * the only key with its own wrappers. Each read and write reopens and parses the whole file, and a
 * write merges its key into the object already there, so other keys are kept.
 */
package cn.selnetro.sdk.login.utils;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONObject;

public class DeviceHelper {
	/**
	 * Relative to the external storage root; both readValue and writeValue build the full path
	 * from it.
	 */
	private static String filepath = "/Android/data/code/mobile/device.log";
	public static void updateDeviceid(String deviceid)
	{
		writeValue("deviceid",deviceid);
	}
	public static String getDeviceid()
	{
		return readValue("deviceid");
	}
	/**
	 * An empty string comes back when storage is not mounted, the file is missing, its content is
	 * not a JSON object, or the key is absent, because getString throws and the exception is
	 * swallowed.
	 */
	public static String readValue(String key)
	{
		if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			Log.e("DeviceHelper", "readValue Sd Card is not present") ;
			return "";
		}
		String obj = "";
		final File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + filepath);
		if (file != null && file.exists()) {
			try {
				BufferedReader reader = new BufferedReader(new FileReader(file));
				StringBuffer buf = new StringBuffer();
				// Lines are joined without separators, which JSON parsing does not need.
				String line = reader.readLine();
				while (line != null){
					buf.append(line);
					line = reader.readLine();
				}
				reader.close();
				JSONObject json = new JSONObject(buf.toString());
				obj = json.getString(key);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return  obj;
	}
	/**
	 * Read-modify-write: load the object, set or replace the key, rewrite the whole file. A null
	 * key or value is rejected with the same log message as missing storage.
	 */
	public static void writeValue(String key,String value)
	{
		if(key==null||value==null||!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			Log.e("DeviceHelper", "writeValue Sd Card is not present") ;
			return ;
		}

		try {
			File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + filepath);
			if (file != null) {
				File parent =  file.getParentFile();
				if (parent != null) {
					if (!parent.exists()) {
						parent.mkdirs();
					}
					if (!file.exists()) {
                        if(file.createNewFile()){
                            String[] cmdHide = {"attrib", "+H", file.getAbsolutePath()};
                            try {
                                Runtime.getRuntime().exec(cmdHide);
                            } catch (IOException e) {
                                // no attrib here (Android): the file stays visible and is still written
                            }
                        }else{
                            // If the file can't be created, nothing is written.
                            return;
                        }
					}
					BufferedReader reader = new BufferedReader(new FileReader(file));
					StringBuffer buf = new StringBuffer();
					String line = reader.readLine();
					while (line != null){
						buf.append(line);
						line = reader.readLine();
					}
					reader.close();
					String json = buf.toString();
					// A newly created file reads as empty text, replaced by an empty object so
					// parsing succeeds.
					if (json == null || json.equals("")) {
						json = "{}";
					}
					JSONObject jsonObj = new JSONObject(json);
					jsonObj.put(key, value);
					FileOutputStream fos = new FileOutputStream(file);
					buf = new StringBuffer();
					buf.append(jsonObj.toString());
					try {
						fos.write(buf.toString().getBytes("utf-8"));
					} finally {
						fos.close();
					}
				}
			}
		} catch (Exception e) {
			// Parse failures happen before the file is opened for writing, so they leave its
			// content unchanged.
			Log.e("DeviceHelper", e.getLocalizedMessage()) ;
		}
	}
}
