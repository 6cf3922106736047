package cn.selnetro.sdk.crash;

import android.util.Log;

/**
 * 关键流程记录：把请求与结果这类关键行写入系统日志（logcat），标签为QCCrux。
 */
public class QCCrashLogPrint {

	private static final String TAG = "QCCrux";

	private static final QCCrashLogPrint instance = new QCCrashLogPrint();

	public static QCCrashLogPrint getInstance() {
		return instance;
	}

	public void printCrux(String line) {
		Log.i(TAG, line == null ? "null" : line);
	}
}
