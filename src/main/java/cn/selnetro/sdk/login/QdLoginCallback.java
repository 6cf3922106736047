/*
 * Contract through which the login dialog reports to the host: a state code from these constants,
 * its description, and result data, which is null on quit.
 */
package cn.selnetro.sdk.login;

/**
 * 
 * 登录回调类
 */

public interface QdLoginCallback {

	//用户成功完成登录
	public static int SUCCEEDED = 0;
	public static String SUCCEEDED_DES = "success";
	//用户退出登录界面
	public static int USER_QUIT = -2;
	public static String USER_QUIT_DES = "quit";
	public static int CAN_SELECT = 11;
	public static int CAN_NOT_SELECT = 12;
	
	public static int GET_ANTI_SIGN_SUCCESS = 13;
	/**
	 * 登录回调接口
	 * @param stateCode
	 * @param description
	 */
	public void callback(int stateCode, String description,QdLoginResult data);
	
	
	
	
}
