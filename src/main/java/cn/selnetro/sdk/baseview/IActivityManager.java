package cn.selnetro.sdk.baseview;

import cn.selnetro.sdk.login.QdLoginResult;

/**
 * 登录页面（BaseView）的宿主：管理页面栈、等待框、标题栏，并通知登录结果。
 */
public interface IActivityManager {

	void notifyLoginSuccess(QdLoginResult data);

	void showWaitingDialog();

	void cancelWaitingDialog();

	void showToastMsg(String msg);

	void pushViewToStack(BaseView view);

	void popViewFromStack();

	void popViewFromStackWithUpdatedContent();

	void showTitleBar(boolean visible);

	void showLogoBar(int visibility);

	void setTitleDesc(int visibility, String desc);

	void setTitleStep1Content(String text);

	void setTitleStep2Content(String text);

	void showTitleSteps(int visibility1, int visibility2);

	void showMenuItems(int visibility1, int visibility2);

	void NewpopViewFromStack();

	void setMessBind(boolean isbind);

	void finishDialogOrActivity();
}
