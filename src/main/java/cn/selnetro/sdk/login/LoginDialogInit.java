/*
 * Opens the login dialog at most once at a time, using the reference kept in CommMessage. If that
 * dialog is already showing, it logs and returns; otherwise it builds a LoginViewDialog, registers
 * it globally and shows it.
 */
package cn.selnetro.sdk.login;

import android.app.Activity;
import android.util.Log;

import cn.selnetro.sdk.common.utils.ResUtil;
import cn.selnetro.sdk.login.utils.DBHelper;
import cn.selnetro.sdk.utils.CommMessage;

public class LoginDialogInit {
	private Activity mActivity;
	DBHelper dbHelper;
	
	public void init(Activity activity,boolean isChannelLogin,QdLoginCallback callback){
		
		mActivity = activity;
		dbHelper = DBHelper.getInstance(mActivity);
		
		// The reference is cleared by LoginViewDialog.dismissDialog, which is what lets a later
		// call open a new dialog.
		if(CommMessage.loginViewDialog!=null && CommMessage.loginViewDialog.isShowing()){
			Log.e("logindialoginitpro", "logindialoginitpro");
        	return;
        }
		LoginViewDialog loginViewDialog = new LoginViewDialog(mActivity,ResUtil.getStyleId(mActivity,"guild_waiting_dialog"),mActivity,callback); 
		CommMessage.loginViewDialog = loginViewDialog;
		loginViewDialog.show();
	}
}
