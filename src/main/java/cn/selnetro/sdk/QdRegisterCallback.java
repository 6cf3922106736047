/*
 * Callback for registration outcomes that receives a result code such as SUCCEEDED or USER_QUIT
 * and a start type such as BY_PHONE.
 */
package cn.selnetro.sdk;

/**
 * 注册接口回调 
 * 
 */
public interface QdRegisterCallback { 
	// 注册成功回调码
	int SUCCEEDED = 0;
	// 取消注册回调码，用户取消或失败
	int USER_QUIT = -2;
	//注册成功信息返回
	final static String SUCCEEDED_DES = "success";
	//取消注册信息
	final static String USER_QUIT_DES = "quit";
	//手机注册
	final static String BY_PHONE = "mobile";

	public void callback(final int resultCode, final String startType);

}
