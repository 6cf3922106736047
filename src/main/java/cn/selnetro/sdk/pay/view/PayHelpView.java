/*
 * View that renders the activity's helpInfo string as HTML in one TextView. PayListView shows it
 * when the stored last-used payment id matches no entry in the list.
 */
package cn.selnetro.sdk.pay.view;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.selnetro.sdk.common.utils.ResUtil;
import cn.selnetro.sdk.pay.ChargeAbstractView;
import cn.selnetro.sdk.pay.GuildPayActivity;

public class PayHelpView extends ChargeAbstractView {

    protected GuildPayActivity activity;
    protected TextView payHelpTv;

    public PayHelpView(GuildPayActivity act) {
        super();
        this.activity = act;
    }


    @Override
    public View createView() {
        View view = LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity, "guild_pay_help_view"), null);
        payHelpTv = view.findViewById(ResUtil.getId(activity, "guild_pay_help"));
        // A null helpInfo becomes empty text, so fromHtml never gets null.
        payHelpTv.setText((Html.fromHtml(activity.helpInfo != null ? activity.helpInfo : "")));
        activityCreated();
        return view;
    }

    @Override
    public void activityCreated() {
    }

}
