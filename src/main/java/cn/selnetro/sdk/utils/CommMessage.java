/*
 * Holds process-wide static state shared across the SDK: login and payment flags, role
 * information, cached user details and names, and the TipMessSingle texts loaded by readTip. It
 * also has small storage and network helpers. The file helpers take paths relative to the external
 * storage root, and getMacFile builds such a path under docdir. createDownloadTask renames
 * finished downloads into the app's DCIM folder, and DoFilePostRequest uploads one file as
 * multipart form data. Every field is static, so any write is seen by all callers in the process.
 */
package cn.selnetro.sdk.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.WindowManager;

import cn.selnetro.sdk.common.utils.Logger;
import cn.selnetro.sdk.login.LoginViewDialog;
import cn.selnetro.sdk.login.QdLoginCallback;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommMessage {
	
	public static File sQuitDialogImageFile;
	public static File sFloatFile;
	/**
	 * Integer flags that all start at 1. Nothing in this file reads them.
	 */
	public static int yinlianpan=1;
	public static int zhifubaopay=1;
	public static int weixinpay=1;
	public static int apid=1;
	public static int caifutongpay=1;
	public static int shenzhoufupay=1;
	public static boolean OpenLoginSwitch=false;
	public static boolean sShowquickregister=true;
	public static boolean sBindAndReal=false;
	public static boolean sifLoginViewNow=false;
	public static boolean sifReturnLoginView=false;
	public static boolean sifRealReturnLoginView=false;
	public static boolean sShowlogo = true;
	/**
	 * Starts true.
	 */
	public static boolean isChangingAccount = true;//是否是切换后登录
	/**
	 * Filled by role name, role id, server name and server id under QdSdkManager keys.
	 * WeixinPayView.payResult reads these four values when reporting an order.
	 */
	public static HashMap<String, String> mapRoleInformation=new HashMap<String, String>();//关联角色对应的区服
	public static List<String> sFindPhoneList;
	public static WindowManager.LayoutParams turnWindowParams;
	public static LoginViewDialog loginViewDialog;
	/**
	 * Read through getcanAutoLogin, which consumes it.
	 */
	public static boolean canAutoLogin = true;
	public static String currentUserName = "";//登录用户名
	public static String currentPassword = "";//登录密码
	public static String currentRealmainUserName = "";
	public static String currentRealmainPassword = "";

	/**
	 * Returns true only once: the first call clears the flag, so later calls return false until
	 * canAutoLogin is set back to true.
	 */
	public static boolean getcanAutoLogin() {
		if(canAutoLogin){
			canAutoLogin = false;
			return true;
		}
		return false;
	}
	private static String _system = "";
	/**
	 * Read and written only through GetPayFlag and SetPayFlag.
	 */
	private static boolean wechatPayFlag =false;

	/** mac设备名文件名 **/
	private static String deviceMacFile = "signalmess.log";

	public static String sFindPass;
	public static String sFindPhone;
	public static String sFindUser;
	public static String sFindCode;
	public static String sOnekeyUs;
	public static String sOnekeyPw;
	public static String sOnekeyPass;
	public static String quitimgurl="";
	public static String quitwebsite="";
	public static boolean isCustomDialog = false;
	/**
	 * A null or empty argument leaves the current name unchanged. "abc" gives
	 * "abc_signalmess.log".
	 */
	public static void setMacFile(String macfile)
	{
		if (macfile==null||macfile.equals(""))
		{
		}
		else {
			deviceMacFile=macfile+"_signalmess.log";
		}
	}

	/**
	 * Returns a path relative to the storage root, for use with WriteM_MD or getFileMess. After
	 * setMacFile("abc"), it returns "/Android/data/code/systemMess/abc_signalmess.log".
	 */
	public static String getMacFile()
	{
		if (deviceMacFile==null||deviceMacFile.equals(""))
		{
			return docdir+"signalmess.log";
		}
		else {
			return docdir+deviceMacFile;
		}
	}

	public static QdLoginCallback loginCallback;

	private static String registerWay="0";
	public static void setRegisterWay(String way){
		registerWay = way;
	}
	/**
	 * Never returns null: a null value is reported as an empty string.
	 */
	public static String getRegisterWay(){
		if(registerWay == null){
			return "";
		}else
			return registerWay;
	}

	private static boolean selectbind=false;
	public static void SetSelectBind(boolean bind){
		selectbind = bind;
	}
	public static boolean GetSelectBind(){
		return selectbind;
	}

	private static String realtype="";
	public static void setRealType(String type){
		realtype = type;
	}
	/**
	 * A null type is returned as an empty string.
	 */
	public static String getRealType(){
		if(realtype == null)
			return "";
		else
			return realtype;
	}

	/**
	 * Returns _system, or an empty string when it is null.
	 */
	public static String GetSystemType() {
		if (_system != null) {
			return _system;
		}
		else
			return "";
	}
	
	public static boolean GetPayFlag(){
		return wechatPayFlag;
	}

	public static void SetPayFlag(boolean flag){
		wechatPayFlag = flag;
	}

	private static String cmCert = "";
	public static void setCmCert(String cert){
		cmCert = cert;
	}
	public static String getCmCert(){
		return cmCert;
	}


	/**
	 * Relative folder that getMacFile prefixes. It starts with a slash because the callers append
	 * it directly to the storage root path.
	 */
	private final static String docdir = "/Android/data/code/systemMess/";

	/**
	 * 把相关String数据写到本地文件中去
	 * @param path 相对sdcard根目录的文件路径
	 * @param data 要写入的数据
	 */
	public static void WriteM_MD(String path,String data){
		// Replaces the whole file with data, encoded as UTF-8. Any earlier content is lost.
		FileOutputStream fos = null;
		try {
			// Nothing is written when external storage is not mounted.
			if (!android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
				Logger.print_red("Sd Card is not present");
				return;
			}

			File destFile = new File(Environment
					.getExternalStorageDirectory().getAbsoluteFile()
					+ path);
			File parent = destFile.getParentFile();
			// Creates missing parent folders. The mkdirs result is only logged, so a failure
			// surfaces as an exception when the file is opened.
			if(!parent.exists()){
				boolean result = parent.mkdirs();
				Log.e("create", "parent.mkdirs() = " + result);
			}
			fos = new FileOutputStream(destFile);
			StringBuilder mess = new StringBuilder();
			mess.append(data);

			fos.write(mess.toString().getBytes("utf-8"));
			fos.close();
		} catch (Exception e) {
			Logger.print_red(e.getLocalizedMessage());
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Reads the file under the storage root and joins its lines with the line breaks removed. If
	 * the read fails, the data argument is returned as the default. For example, a missing file
	 * with data "x" returns "x".
	 */
	public static String getFileMess(String path, String data){
		// 打开文件
		File file = new File(Environment
				.getExternalStorageDirectory().getAbsoluteFile()
				+ path);
		BufferedReader reader=null;
		try {
			reader = new BufferedReader(new FileReader(file));
			StringBuffer sb = new StringBuffer();
			String tempString = null;
			while((tempString = reader.readLine()) != null){
				sb.append(tempString);
			}
			data=sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (reader != null) {
				reader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	public static void readTip(String mess) {
		JSONObject json;
		try {
			// The tip texts sit in a JSON string under "notice" inside the outer object, so it is
			// parsed a second time.
			json = new JSONObject(mess);
			String notice = json.getString("notice");
			json = new JSONObject(notice);
			// Each field is looked up by a numeric key with getString. The first missing key
			// throws, which leaves the fields assigned before it updated and the rest unchanged.
			TipMessSingle.one_usernil = json.getString("2018");
			TipMessSingle.one_passnil = json.getString("2029");
			
			TipMessSingle.two_mobilenil = json.getString("2006");
			TipMessSingle.two_passnil = json.getString("2028");
			TipMessSingle.two_usernil = json.getString("2054");
			TipMessSingle.two_success = json.getString("2052");
			
			TipMessSingle.three_usernil = json.getString("2016");
			TipMessSingle.three_passnil = json.getString("2027");
			TipMessSingle.three_mobilenil = json.getString("2005");
			TipMessSingle.three_success = json.getString("2055");
			TipMessSingle.four_usernil = json.getString("2019");
			TipMessSingle.four_passnil = json.getString("2032");
			TipMessSingle.four_noragree = json.getString("2057");
			
			TipMessSingle.five_mobilenil = json.getString("2004");
			TipMessSingle.five_passnil = json.getString("2026");
			TipMessSingle.five_codenil = json.getString("2012");
			
			TipMessSingle.six_namenil = json.getString("2037");
			TipMessSingle.six_numbernil = json.getString("2040");
			TipMessSingle.six_success = json.getString("2056");
			
			TipMessSingle.seven_in = json.getString("2048");
			TipMessSingle.seven_cancle = json.getString("2049");
			TipMessSingle.seven_usernil = json.getString("2043");
			TipMessSingle.seven_passnil = json.getString("2025");
			TipMessSingle.seven_mobilenil = json.getString("2003");
			TipMessSingle.seven_success= json.getString("2010");
			
			TipMessSingle.eight_usernil = json.getString("2015");
			TipMessSingle.eight_passnil = json.getString("2024");
			TipMessSingle.eight_mobilenil = json.getString("2002");
			TipMessSingle.eight_mrcanclenil = json.getString("2050");
			TipMessSingle.eight_success = json.getString("2053");
			
			TipMessSingle.nine_cancle = json.getString("2051");
			TipMessSingle.nine_namenil = json.getString("2036");
			TipMessSingle.nine_numbernil = json.getString("2039");
			TipMessSingle.nine_usernil = json.getString("2014");
			TipMessSingle.nine_passnil = json.getString("2023");
			TipMessSingle.nine_success = json.getString("2052");
	         
	         TipMessSingle.ten_networkerr = json.getString("2046");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	protected static BaseDownloadTask createDownloadTask(Context context, String url, final String outpngname) {
		// Files land in the app's external DCIM folder.
		final String path = context.getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath();  //应用外部存储的DCIM目录
		// FileDownloader is given the path as a directory, so the library names the file itself.
		// completed() then renames it to outpngname.
		return FileDownloader.getImpl()
				.create(url)
				.setPath(path, true)
				.setCallbackProgressTimes(300)
				.setMinIntervalUpdateSpeed(400)
				.setListener(new FileDownloadSampleListener() {

					@Override
					protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
						super.pending(task, soFarBytes, totalBytes);
					}

					@Override
					protected void completed(BaseDownloadTask task) {
						super.completed(task);
						String newpath = path + File.separator + outpngname;
						// 下载完成后重命名为目标文件名
						File source = new File(task.getTargetFilePath());
						File newFile = new File(newpath);
						// The result of renameTo is not checked.
						source.renameTo(newFile);
					}
				});

	}


	/**
	 * Returns an app folder path that always ends in "/". It returns an empty string for a null
	 * context or when the chosen folder is unavailable.
	 */
	public static String GetSdcardRootPath(Context context)
	{
		//检查状态
		if (null == context)
			return "";
		//检查状态
		String appFilePath = "";
		String storageState = Environment.getExternalStorageState();
		// Read-only external storage also selects the external app folder. Any other state falls
		// back to internal storage.
		if (Environment.MEDIA_MOUNTED.equals(storageState)
				|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(storageState)) {
			File file = context.getExternalFilesDir(null);
			if (null == file)
				return "";

			appFilePath = file.getAbsolutePath();

		} else {
			File file = context.getFilesDir();
			if (null == file)
				return "";

			appFilePath = file.getAbsolutePath();
		}
		if (!appFilePath.endsWith("/")) {
			appFilePath += "/";
		}

		return appFilePath;
	}


	/**
	 * 发送post 文件请求
	 *
	 * @param params
	 *            ：post的参数.没有可以不传.含义：Map中的key，就是post请求的key, Map中的value,就是post请求的value
	 * @param file
	 *            : 要上传的文件
	 * @param url
	 *            : 地址
	 * @param BOUNDARY
	 *            : multipart分隔符
	 * @param paramsName
	 *            : 文件参数名
	 * @param fileName
	 *            ：文件名
	 */
	public static void DoFilePostRequest(Map<String, String> params,
										 File file, String url, String BOUNDARY, String paramsName,
										 String fileName) {
		// Sends one multipart POST that holds the form fields first and the file last. The reply
		// is only logged, and every error is caught and printed.
		HttpURLConnection con = null;
		try {
			URL realUrl = new URL(url);
			con = (HttpURLConnection) realUrl.openConnection();
			// Connecting may take up to 5 seconds and reading the reply up to 30 seconds.
			con.setConnectTimeout(5 * 1000);
			con.setReadTimeout(30 * 1000);
			con.setDoOutput(true);
			con.setDoInput(true);// 允许输入
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("User-Agent",
					"Mozilla/5.0 (Windows; U; Windows NT 6.1; zh-CN; rv:1.9.2.6)");
			con.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + BOUNDARY);

			OutputStream os = new DataOutputStream(con.getOutputStream());
			if (params != null) {
				// 这一段就是用来写其它的post参数的
				StringBuffer formFields = new StringBuffer();
				// Each field becomes its own part, and an entry with a null value is skipped. The
				// bytes use the platform's default charset.
				for (Map.Entry<String, String> entry : params.entrySet()) {
					String key = entry.getKey();
					String value = entry.getValue();
					if (value == null)
						continue;
					formFields.append("\r\n");
					formFields.append("--");
					formFields.append(BOUNDARY);
					formFields.append("\r\n");
					formFields.append("Content-Disposition: form-data; name=\"" + key
							+ "\"\r\n\r\n");
					formFields.append(value);
				}
				os.write(formFields.toString().getBytes()); // 写入os
			}
			StringBuffer fileHeader = new StringBuffer();
			fileHeader.append("\r\n");
			fileHeader.append("--");
			fileHeader.append(BOUNDARY);
			fileHeader.append("\r\n");
			fileHeader.append("Content-Disposition: form-data; name=\"" + paramsName
					+ "\"; filename=\"" + fileName + "\"\r\n");
			// Every file part is labelled with this fixed content type, whatever the file holds.
			fileHeader.append("Content-Type:txt/plain\r\n\r\n");
			// 写到os中
			os.write(fileHeader.toString().getBytes());
			// 关键是这一段了，这一段是向os里写入file的字节
			DataInputStream is = new DataInputStream(new FileInputStream(file));
			// Copies the file in 1024-byte blocks. The input stream is closed even if a read
			// fails.
			byte[] chunk = new byte[1024];
			int len = 0;
			try {
				while ((len = is.read(chunk)) != -1) {
					os.write(chunk, 0, len);
				}
			} finally {
				is.close();
			}
			// The closing boundary, with its trailing "--", ends the multipart body.
			os.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes());
			os.flush();
			os.close();
			os = null;
			// 读取内容
			StringBuffer buffer = new StringBuffer();
			// Reading the response is what completes the request. The reply lines are collected
			// only to be logged.
			BufferedReader in = new BufferedReader(new InputStreamReader(
					con.getInputStream()));
			String line = null;
			while ((line = in.readLine()) != null) {
				buffer.append(line).append("\n"); // 从返回结果中获取 crashSign
			}
			Log.e("CrashSign", "return crash sign is:" + buffer.toString());
			in.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The connection is always released, including after an error.
			if (con != null) {
				con.disconnect();
			}
		}
	}
}
