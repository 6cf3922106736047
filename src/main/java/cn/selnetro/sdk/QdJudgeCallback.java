/*
 * Callback that receives a result code, such as SUCCEEDED or USER_QUIT, together with the channel
 * switch values.
 */
package cn.selnetro.sdk;

/**
 * 渠道差异开关
 * 
 */
 public interface QdJudgeCallback {
	// 成功回调码
	int SUCCEEDED = 0;
	// 取消回调，用户取消或失败
	int USER_QUIT = -2;
	// 成功信息返回
	public final static String SUCCEEDED_DES = "success";
	// 取消信息
	public final static String USER_QUIT_DES = "quit";

void callback(int resultCode,QdChannelSwitchResult result);
 }
