/*
 * Title-less dialog on a transparent background that shows a success message with the service
 * phone number and one confirm button. The caller supplies the button's click handler.
 * setCancelable(false) blocks back presses and outside taps, so closing it is left to code outside
 * the dialog.
 */
package cn.selnetro.sdk.pay.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.selnetro.sdk.common.utils.ResUtil;
import cn.selnetro.sdk.entity.SdkBaseInfo;
import cn.selnetro.sdk.pay.GuildPayActivity;

public class SuccessDialog extends Dialog {

    private GuildPayActivity mActivity;

    public SuccessDialog(GuildPayActivity activity, View.OnClickListener event) {
        super(activity);
        mActivity = activity;
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Must come before setContentView, or the framework throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtil.getLayoutId(activity, "guild_pay_success_dialog"));
        setCancelable(false);
        TextView textView = findViewById(ResUtil.getId(activity, "guild_paysuccess_des"));
        Button button = findViewById(ResUtil.getId(activity, "guild_paysuccess_comfirm"));
        button.setOnClickListener(event);
        // A format string from resources; its first placeholder takes the service phone number.
        String message = getContext().getResources().getString(ResUtil.getStringId(activity, "guild_pay_success"));
        String servTel = SdkBaseInfo.getServTel(mActivity.getBaseContext());

        // A null phone number is formatted as an empty string, so the text never reads "null".
        if (servTel != null)
            message = String.format(message, servTel == null ? "" : servTel);
        else
            message = String.format(message, "");

        textView.setText(message);
    }

}
