/*
 * Defines a small logging pipeline. PriorityNames turns a priority number into a name, PrintLayout
 * combines that name with a tag and a message into one line, and PrintStream writes the line.
 * create stores the three collaborators and opens the stream under the directory from
 * GetSdcardRootPath, which needs InitContext to have been called first. log runs the three steps
 * in order and returns the text, and destroy closes the stream and drops the collaborators, so
 * create must run again before further logging.
 */
package cn.selnetro.sdk.log;

import android.content.Context;
import android.os.Environment;

/**
 * 日志的基本框架：优先级命名、文本格式和输出分别由PriorityNames、PrintLayout、PrintStream三个接口负责，
 * 具体实现请看同级的SampleJavaLogHelper类，调用方式请参考QdJvLog类。
 * 
 * 日志文件位于应用存储目录下的qdazzle子目录。
 */
public class JavaLog {

	static interface PriorityNames {
		/**
		 * 返回日志等级对应的字符表示形式
		 * @param priorityValue
		 * @return priorityValue的字符表示形式
		 */
		public String getPriorityName(int priorityValue);
	}

	static interface PrintLayout {
		/**
		 * 返回将要写入日志中的文本
		 * @param priority	日志等级
		 * @param tag		日志标签
		 * @param msg		日志消息
		 * @return			将被写入日志的文本
		 */
		public String makePrintText(String priority, String tag, String msg);
	}

	static interface PrintStream {
		/**
		 * 将给定的日志文本写入日志
		 * @param text	将被写入的日志文本
		 * @param category	日志小分类
		 */
		public void printText(String text, String category);

		/**
		 * 负责创建日志
		 * @param fullFileName
		 */
		public boolean createStream(String fullFileName);

		/**
		 * 负责销毁日志
		 */
		public void destroyStream();
	}

	// 日志等级
	final static public int PRIORITY_NOTSET  = 800;
	/**
	 * Lower numbers are more severe, spaced by 100 from FATAL at 0 up to NOTSET at 800.
	 */
	final static public int PRIORITY_DEBUG   = 700;
	final static public int PRIORITY_INFO    = 600;
	final static public int PRIORITY_NOTICE  = 500;
	final static public int PRIORITY_WARNING = 400;
	final static public int PRIORITY_ERROR   = 300;
	final static public int PRIORITY_CRIT    = 200;
	final static public int PRIORITY_ALERT   = 100;
	final static public int PRIORITY_FATAL   = 0;	
	
	/**
	 * Package-private collaborators: set by create, nulled by destroy.
	 */
	PriorityNames m_PriorityNames;
	PrintLayout m_PrintLayout;
	PrintStream m_PrintStream;
	
	// 标签属性
	private String m_Cate = "";

	// 用于定位日志存储目录
	static private Context sm_context = null;

	/**
	 * 保存context，为之后定位存储目录准备
	 * @param context
	 */
	static public void InitContext(Context context) {
		sm_context = context;
	};

	/**
	 * Returns "" when no context was stored, in which case create uses fullFileName by itself as
	 * the path. A trailing slash is added only when it is missing, so a root of "/x/files" becomes
	 * "/x/files/qdazzle/".
	 */
	static public String GetSdcardRootPath() {
		if (null == sm_context) 
			return "";
		
		String result;

		String status = Environment.getExternalStorageState();
		// Both mounted states, including read-only, choose the app's external files directory;
		// every other state falls back to internal storage.
		if (Environment.MEDIA_MOUNTED.equals(status))
			result = sm_context.getExternalFilesDir(null).getAbsolutePath();
		else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(status))
			result = sm_context.getExternalFilesDir(null).getAbsolutePath();
		else
			result = sm_context.getFilesDir().getAbsolutePath();

		if (!result.endsWith("/"))
			result += "/";
		result += "qdazzle/";
		return result;
	}

	private boolean m_Created = false;
	/**
	 * 日志创建入口，任一传入的实例为空时创建失败.
	 * @param categoryName  
	 * @param fullFileName	日志文件名，相对于存储目录
	 * @param printStream	写入字流的实例
	 * @param priorityNames 优先级和对应命名的实例
	 * @param printLayout	写入日志的文本构造实例
	 * @return	true, 创建日志成功，		false，创建日志失败
	 */
	
	public boolean create(String categoryName, 
					String fullFileName, 
					PrintStream printStream, PriorityNames priorityNames, PrintLayout printLayout) {
		// The fields are assigned before the null check, so after a false return the instance
		// still holds whatever was passed in.
		m_Cate = categoryName;
		
		m_PriorityNames = priorityNames;
		m_PrintLayout = printLayout;
		m_PrintStream = printStream;

		if (	null == m_PriorityNames 
			|| 	null == m_PrintLayout
			|| 	null == m_PrintStream
			)
		return false;
		
		// For example, a root of ".../qdazzle/" plus "guild_sdk.log" gives
		// ".../qdazzle/guild_sdk.log".
		String fullPath = GetSdcardRootPath() + fullFileName;
		if (!m_PrintStream.createStream(fullPath)) {return false;}
	
		m_Created = true;
		return m_Created;
	}
	
	/**
	 * 销毁资源
	 */
	public void destroy() {
		if (null != m_PrintStream)
			m_PrintStream.destroyStream();
		
		m_PrintStream = null;
		m_PrintLayout = null;
		m_PriorityNames = null;
		m_Created = false;
	};	
	
	/**
	 * 产生日志
	 * @param priority 日志等级
	 * @param category 标签
	 * @param message  日志消息
	 * @return 写入日志的文本
	 */
	public String log(int priority, String category, String message) {	
		// Each call formats and writes one entry synchronously. printText always receives "" as
		// its category, so the tag reaches the output only through the layout text.
		String priorityName = m_PriorityNames.getPriorityName(priority);
		String text = m_PrintLayout.makePrintText(priorityName, category, message);
		m_PrintStream.printText(text, "");
		
		return text;
	}

	/**
	 * These wrappers differ only in the fixed priority they pass to log.
	 */
	public String debug(String category, String message) {
		return log(PRIORITY_DEBUG, category, message);
	}

	public String info(String category, String message) {
		return log(PRIORITY_INFO, category, message);
	}

	public String notice(String category, String message) {
		return log(PRIORITY_NOTICE, category, message);
	}

	public String warning(String category, String message) {
		return log(PRIORITY_WARNING, category, message);
	}

	public String error(String category, String message) {
		return log(PRIORITY_ERROR, category, message);
	}

	public String crit(String category, String message) {
		return log(PRIORITY_CRIT, category, message);
	}

	public String alert(String category, String message) {
		return log(PRIORITY_ALERT, category, message);
	}

	public String fatal(String category, String message) {
		return log(PRIORITY_FATAL, category, message);
	}
	
	// native 
	private static native boolean nativeCppLogCreate(String category);
	private static native void nativeCppLog(String priority, int priorityValue, String category, String message);
	
}
