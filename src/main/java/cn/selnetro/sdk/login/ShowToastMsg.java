/*
 * Shows a toast built from the guild_loginsuctoast layout, placed near the top of the screen, with
 * the last eight characters of its text in black.
 */
package cn.selnetro.sdk.login;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.selnetro.sdk.common.utils.ResUtil;

public  class ShowToastMsg {
	Context mContext;
	 ShowToastMsg(){
		Log.e("toast","new a ShowToastMsg Class");
		 
	}

	public void show(final Context mContext, final String msg) {
		
		this.mContext = mContext;
		View layout = LayoutInflater.from(this.mContext).inflate(
				ResUtil.getLayoutId(this.mContext, "guild_loginsuctoast"), null);
		SpannableString css = new SpannableString(msg);
		// 最后8个字符显示为黑色
		css.setSpan(new ForegroundColorSpan(Color.BLACK), Math.max(0, css.length() - 8),
				css.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);		
		Toast toast = new Toast(this.mContext);
		toast.setView(layout);

		TextView tv = layout.findViewById(ResUtil.getId(
				this.mContext, "TextViewInfo"));
		// Anchored to the top, offset 10 pixels down.
		toast.setGravity(Gravity.TOP, 0, 10);
		tv.setText(css);
		toast.show();
		
		
	}
	
}
