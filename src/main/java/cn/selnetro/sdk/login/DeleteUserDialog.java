/*
 * Confirmation dialog for deleting a stored user name, where `which` picks one of three login
 * screens (0, 1 or 3). The chosen screen supplies the name to show, read from its static field,
 * and on confirm the dialog calls that screen's static deleteUser with its static instance. Both
 * buttons close the dialog through cancel(), so the cancel listener runs after either choice and
 * sets LoginView.auto_cancel.
 */
package cn.selnetro.sdk.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selnetro.sdk.common.utils.ResUtil;
import cn.selnetro.sdk.login.view.FindPassMain;
import cn.selnetro.sdk.login.view.LoginView;
import cn.selnetro.sdk.login.view.RealMainCompleteView;

public class DeleteUserDialog extends Dialog {
	
	private Context mcontext ;
	public View mainView;
	public Button cancelBt;
	public Button confirmBt;
	private TextView username ;
	public ImageView senconTx ;
	
	/**
	 * Any `which` other than 0, 1 or 3 leaves the layout's own text in the name field, and
	 * confirming then only closes the dialog.
	 */
	public DeleteUserDialog(Context context,int which) {
		super(context, ResUtil.getStyleId(context, "guild_download_dialog"));
		
		this.mcontext = context;
		this.mainView = LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "guild_delete_sure"), null);
		
		this.mainView.setBackgroundResource(ResUtil.getDrawableId(context, "guild_pay_dailog_shape"));
		setContentView(this.mainView);
		
		// The name is copied once, here, so the screen's static name field must be set before the
		// dialog is constructed.
		username = findViewById(ResUtil.getId(mcontext, "guild_delete_user"));
		switch (which) {
		case 0:
			username.setText(LoginView.staticdeleteusername);
			break;
		case 1:
			username.setText(FindPassMain.staticdeleteusername);
			break;
		case 3:
			username.setText(RealMainCompleteView.staticdeleteusername);
			break;
		default:
			break;
		}
		cancelBt = findViewById(ResUtil.getId(context, "guild_delete_cancel_btn"));
		cancelBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeleteUserDialog.this.cancel();
			}
		});
		
		confirmBt = findViewById(ResUtil.getId(context, "guild_delete_confirm_btn"));
		confirmBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the same codes as the switch above, so the deleted user is the one whose
				// name was displayed.
				if (which == 0) {
					LoginView.deleteUser( LoginView.instance);
				}else if (which == 1) {
					FindPassMain.deleteUser( FindPassMain.instance);
				}else if (which == 3) {
					RealMainCompleteView.deleteUser( RealMainCompleteView.instance);
				}
				// Deletion runs before cancel(), so the cancel listener below fires only after the
				// screen has handled the delete.
				DeleteUserDialog.this.cancel();
			}
		});
		
		// cancel() from both buttons and the back key reaches this listener; a plain dismiss()
		// would not.
		setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				LoginView.auto_cancel = true;
			}
		});

	}
	
}
