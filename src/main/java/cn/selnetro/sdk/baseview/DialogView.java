package cn.selnetro.sdk.baseview;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.selnetro.sdk.common.utils.ResUtil;

/**
 * 等待框：与LoginViewDialog的等待框使用同一套布局、样式和旋转动画。
 */
public class DialogView {

	public static Dialog showWaitingDialog(Activity activity) {
		return showWaitingDialog(activity, null);
	}

	/**
	 * Shows a waiting dialog over the activity. Back cancels it, and then the listener (if any)
	 * is called.
	 */
	public static Dialog showWaitingDialog(Activity activity, DialogInterface.OnCancelListener listener) {
		View waiting_layout = LayoutInflater.from(activity).inflate(
				ResUtil.getLayoutId(activity, "guild_waiting_dialog"), null);
		ImageView rotate_anim_img = waiting_layout.findViewById(
				ResUtil.getId(activity, "guild_waiting_img"));
		rotate_anim_img.startAnimation(AnimationUtils.loadAnimation(activity,
				ResUtil.getAnimId(activity, "guild_waiting_anim")));
		Dialog dialog = new Dialog(activity, ResUtil.getStyleId(activity, "guild_waiting_dialog"));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(waiting_layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		dialog.setCancelable(true);
		if (listener != null) {
			dialog.setOnCancelListener(listener);
		}
		dialog.show();
		return dialog;
	}

	public static void cancelDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
