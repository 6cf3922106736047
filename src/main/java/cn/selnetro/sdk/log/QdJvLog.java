/*
 * Static logging entry points backed by one shared JavaLog instance. Each level method writes
 * through that instance to the log file, then echoes the returned line to logcat. Initial must run
 * before any level method, because all of them use sm_LoggerInstance; Destroy closes the file and
 * resets the field.
 */
package cn.selnetro.sdk.log;

import android.content.Context;
import android.util.Log;

public class QdJvLog {

	static JavaLog sm_LoggerInstance = null;
	static public String debug(String tag, String info) {
		String result = sm_LoggerInstance.debug(tag, info);
		Log.d(tag, result);
		return result;
	};
	static public String info(String tag, String info) {
		String result = sm_LoggerInstance.info(tag, info);
		Log.i(tag, result);
		return result;
	};
	/**
	 * notice has no logcat counterpart and goes out as info; crit, alert and fatal all go out as
	 * error.
	 */
	static public String notice(String tag, String info) {
		String result = sm_LoggerInstance.notice(tag, info);
		Log.i(tag, result);
		return result;
	};
	static public String warning(String tag, String info) {
		String result = sm_LoggerInstance.warning(tag, info);
		Log.w(tag, result);
		return result;
	};
	static public String error(String tag, String info) {
		String result = sm_LoggerInstance.error(tag, info);
		Log.e(tag, result);
		return result;
	};
	static public String crit(String tag, String info) {
		String result = sm_LoggerInstance.crit(tag, info);
		Log.e(tag, result);
		return result;
	};
	static public String alert(String tag, String info) {
		String result = sm_LoggerInstance.alert(tag, info);
		Log.e(tag, result);
		return result;
	};
	static public String fatal(String tag, String info) {
		String result = sm_LoggerInstance.fatal(tag, info);
		Log.e(tag, result);
		return result;
	};
	
	/**
	 * 初始化函数
	 * @param context
	 * @return boolean, true: 创建日志成功，  false：创建失败
	 */
	public static boolean Initial(Context context)
	{
		JavaLog.InitContext(context);
		
		String categoryName = "";  //初始化时不需要给出
		
		// One SampleJavaLogHelper serves as stream, names and layout, because it implements all
		// three interfaces.
		SampleJavaLogHelper logger = new SampleJavaLogHelper();
		boolean result = logger.create(
				categoryName,
				"guild_sdk.log", 
				logger, logger, logger 
				);
		// Assigned whether or not create succeeded; only the return value tells the caller about
		// failure.
		sm_LoggerInstance = logger;
		return result;
	}
	
	/**
	 * 销毁函数
	 */
	public static void Destroy()
	{
		// A second Destroy call does nothing, because the field is already null.
		if (sm_LoggerInstance != null)
		{
			sm_LoggerInstance.destroy();
			sm_LoggerInstance = null;
		}
	}
}
