/*
 * List of payment methods taken from activity.chargeLists. createView inflates the layout and
 * makes a blank spacer as tall as the screen. activityCreated then binds the adapter and
 * preselects the method PayUtil stored as last used. Picking a row builds AlipayView or
 * WeixinPayView for the matching id and hands it to activity.replaceRight. Other ids only move the
 * highlight. selectPosition is shared by the click path and the adapter, which draws that row as
 * selected. When the stored id matches no row, PayHelpView is shown instead.
 */
package cn.selnetro.sdk.pay.view;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.selnetro.sdk.common.utils.DimensionUtil;
import cn.selnetro.sdk.common.utils.ResUtil;
import cn.selnetro.sdk.entity.DevBase;
import cn.selnetro.sdk.pay.ChargeAbstractView;
import cn.selnetro.sdk.pay.GuildPayActivity;
import cn.selnetro.sdk.pay.ali.AlipayView;
import cn.selnetro.sdk.pay.entity.ChargeListsResult;
import cn.selnetro.sdk.pay.entity.PaymentId;
import cn.selnetro.sdk.pay.utils.PayUtil;
import cn.selnetro.sdk.pay.weixin.WeixinPayView;

public class PayListView extends ChargeAbstractView {

    GuildPayActivity activity;
    View view;
    ListView listView;
    PaymentListAdapter adapter;
    /**
     * Read once at construction; used for the spacer and to fit the rows on screen.
     */
    int screenHeight;
    /**
     * Stays -1 until setRight runs, so no row is highlighted before a choice.
     */
    private int selectPosition = -1;//用于记录点击事件.
    int payCount = 0;

    public PayListView(GuildPayActivity activity) {
        this.activity = activity;
        DisplayMetrics d = new DisplayMetrics();
        // Measured once here, so later changes to the display size do not update screenHeight.
        activity.getWindowManager().getDefaultDisplay().getMetrics(d);
        this.screenHeight = d.heightPixels;
    }

    @Override
    public View createView() {
        view = LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity, "guild_pay_paylist_view"), null);
        listView = view.findViewById(ResUtil.getId(activity, "guild_paylist"));
        TextView blank = view.findViewById(ResUtil.getId(activity, "guild_paylist_blank"));
        blank.setHeight(screenHeight);
        activityCreated();
        return view;
    }


    @Override
    public void activityCreated() {
        // The adapter keeps the activity's array itself, so chargeLists must be non-null here.
        adapter = new PaymentListAdapter(activity.chargeLists);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(mOnItemClickListener);
        // Runs after the adapter is set, because showLastCharge walks the adapter's items.
        showLastCharge();
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
            ChargeListsResult item = (ChargeListsResult) parent.getAdapter().getItem(position);
            setRight(item, position);

        }
    };


    private void setRight(ChargeListsResult item, int position) {
        ChargeAbstractView rightView = null;
        // Only the Alipay and WeChat ids build a detail view; any other id leaves rightView null.
        int paymentID = item.getPaymentId();
        switch (paymentID) {
            case PaymentId.ALIPAY_ID:
                rightView = new AlipayView(activity, paymentID);
                break;

            case PaymentId.WEIXIN_ID:
                rightView = new WeixinPayView(activity, paymentID);
                break;
            default:
                break;
        }

        // For unknown ids the right-hand view stays as it was, but the highlight below still
        // moves.
        if (rightView != null) {
            activity.replaceRight(rightView);
        }
        selectPosition = position;
        // Invalidating redraws every visible row, so both the old and the new selection update.
        adapter.notifyDataSetInvalidated();

    }

    public void showLastCharge() {
        ChargeListsResult item = null;
        int position = -1;
        int lastChargeID = PayUtil.getLastPaymentID(activity);
        // If no id matches, item ends as the last entry checked, which is why position is also
        // tested below.
        for (int i = 0; i < adapter.getCount(); i++) {
            item = (ChargeListsResult) adapter.getItem(i);
            int chargeID = item.getPaymentId();
            if (lastChargeID == chargeID) {
                position = i;
                break;
            }
        }
        // item is null only for an empty list. position stays -1 when no id matched.
        if (item == null || position == -1) {
            PayHelpView rightView = new PayHelpView(activity);
            activity.replaceRight(rightView);
            return;
        }
        // With nothing stored, the id defaults to ALIPAY_ID, so the Alipay row is preselected when
        // the list has one.
        setRight(item, position);
        return;
    }


    class PaymentListAdapter extends BaseAdapter {
        private ChargeListsResult[] chargeLists;

        public PaymentListAdapter(ChargeListsResult[] chargeLists) {
            this.chargeLists = chargeLists;
        }

        @Override
        public int getCount() {
            return chargeLists.length;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return chargeLists[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout linear = (LinearLayout) convertView;
            if (linear == null) {
                linear = (LinearLayout) LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity, "guild_pay_paylist_adaper"), null);

            }

            LinearLayout paylistLL = linear.findViewById(ResUtil.getId(activity, "guild_pay_paylist_ll"));
            LinearLayout.LayoutParams paylistLLParams = (LinearLayout.LayoutParams) paylistLL.getLayoutParams();
            // Read from the row's own layout params. A recycled row already carries the reduced
            // height, and that height passes the check below unchanged.
            int rowHeight = paylistLLParams.height;
            // Reserves 82dp below the list, or 62dp when LOGO is 0.
            int bottomHeight = DimensionUtil.dip2px(activity, 82);
            if (DevBase.DevEnv.LOGO == 0) {
                bottomHeight = DimensionUtil.dip2px(activity, 62);
            }
            // Take screenHeight 1080 px, a 164 px reserve, 200 px rows and 6 entries. 1200 > 916,
            // so with 16 px padding each row becomes (916 - 96) / 6 = 136 px.
            if ((rowHeight * chargeLists.length) > (screenHeight - bottomHeight)) {
                int bottomPad = DimensionUtil.dip2px(activity, 8);
                rowHeight = (screenHeight - bottomHeight - (bottomPad * chargeLists.length)) / chargeLists.length;
                paylistLLParams.height = rowHeight;
            }
            paylistLL.setLayoutParams(paylistLLParams);
            ImageView paylistIV = linear.findViewById(ResUtil.getId(activity, "guild_pay_paylist_iv"));
            TextView paylistTV = linear.findViewById(ResUtil.getId(activity, "guild_pay_paylist_tv"));
            ChargeListsResult item = chargeLists[position];
            // The selected row gets darker text, and the first row uses its own selected
            // background.
            if (selectPosition == position) {
                paylistTV.setTextColor(0xff434343);
                if (position == 0) {
                    linear.setBackgroundDrawable(activity.getResources().getDrawable(ResUtil.getDrawableId(activity, "guild_paylist_one_sel_bg")));
                } else {
                    linear.setBackgroundDrawable(activity.getResources().getDrawable(ResUtil.getDrawableId(activity, "guild_paylist_sel_bg")));
                }
            } else {
                linear.setBackgroundDrawable(activity.getResources().getDrawable(ResUtil.getDrawableId(activity, "guild_paylist_bg")));
                paylistTV.setTextColor(0xff8b8686);
            }
            int paymentId = item.getPaymentId();
            // Icons are set only for ids 1 and 5. Other ids clear the icon a reused row may hold.
            switch (paymentId) {
                case PaymentId.ALIPAY_ID: //支付宝
                    paylistIV.setBackgroundResource(ResUtil.getDrawableId(activity, "guild_zhifubao"));
                    break;
                case PaymentId.WEIXIN_ID: //微信
                    paylistIV.setBackgroundResource(ResUtil.getDrawableId(activity, "guild_weixin_icon"));
                    break;
                default:
                    paylistIV.setBackgroundResource(0);
                    break;
            }
            // The row label is the entry's own payment name, not a fixed string.
            paylistTV.setText(item.getPaymentName());
            return linear;
        }

    }
}
