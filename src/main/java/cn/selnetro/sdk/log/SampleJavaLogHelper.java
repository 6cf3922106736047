/*
 * Implements the three JavaLog interfaces in one class over an appending FileOutputStream. A
 * single instance can therefore be handed to create as its own stream, names and layout.
 * createStream opens the file and writes a separator. printText then appends each formatted line
 * and flushes at once, and destroyStream closes the file.
 */
package cn.selnetro.sdk.log;

import android.annotation.SuppressLint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 示例实现
 *
 */
public class SampleJavaLogHelper extends JavaLog implements JavaLog.PriorityNames, JavaLog.PrintLayout, JavaLog.PrintStream {
	private FileOutputStream m_Stream = null;
	
	@Override
	public boolean createStream(String fullFileName) {
		// A later call keeps the existing stream and ignores the new path.
		if (null != m_Stream)
			return true;
		try {
			File file = new File(fullFileName);
			if (!file.exists())
				new File(file.getParent()).mkdirs();
			// The true flag appends, so each run's entries follow earlier ones, set apart by three
			// blank lines and a dashed rule.
			m_Stream = new FileOutputStream(file, true);	
			m_Stream.write("\n\n\n".getBytes());
			m_Stream.write("------------------------------------------------------------------------------------------------------------------------------------------------------\n".getBytes());
			m_Stream.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return false;	
	}
	
	@Override
	public void destroyStream() {
		if (null == m_Stream)
			return ;
		
		try {
			m_Stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void printText(String text, String category) {
		try {
			// Encoded with the platform default charset, and flushed after every entry so the file
			// stays current.
			m_Stream.write(text.getBytes());
			m_Stream.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}
	
	@SuppressLint("SimpleDateFormat")
	@Override
	public String makePrintText(String priority, String category, String msg) {
		// Produces lines shaped as "PRIORITY yyyy-MM-dd HH:mm:ss [category]: msg". Priority names
		// are padded to seven characters, so the timestamp column lines up.
		SimpleDateFormat simpleDateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
		
		return String.format("%s %s [%s]: %s\n", priority, simpleDateformat.format(new Date()), category, msg);
	}
	
	
	@Override
	public String getPriorityName(int priorityValue) {		
		// Thresholds are tested from least severe downward, and the first one reached wins. For
		// example, 650 fails 800 and 700 but passes 600, giving "INFO   ". Anything at or above
		// 800 is "NOTSET ", and only negative values reach "UNKNOWN".
		if (priorityValue >= JavaLog.PRIORITY_NOTSET)
			return "NOTSET ";
		else if (priorityValue >= JavaLog.PRIORITY_DEBUG)
			return "DEBUG  ";
		else if (priorityValue >= JavaLog.PRIORITY_INFO)
			return "INFO   ";
		else if (priorityValue >= JavaLog.PRIORITY_NOTICE)
			return "NOTICE ";
		else if (priorityValue >= JavaLog.PRIORITY_WARNING)
			return "WARNING";
		else if (priorityValue >= JavaLog.PRIORITY_ERROR)
			return "ERROR  ";
		else if (priorityValue >= JavaLog.PRIORITY_CRIT)
			return "CRIT   ";
		else if (priorityValue >= JavaLog.PRIORITY_ALERT)
			return "ALERT  ";
		else if (priorityValue >= JavaLog.PRIORITY_FATAL)
			return "FATAL  ";
		
		return "UNKNOWN";
	}

}
