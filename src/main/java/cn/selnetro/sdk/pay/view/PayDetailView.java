/*
 * Abstract base for a payment-detail view shown by GuildPayActivity. createView inflates the
 * layout and picks the entry in activity.chargeLists whose payment id matches. It then takes
 * activity.cppayment and runs init, which binds every widget and fixes which sections show. Last
 * it calls the activityCreated hook, so subclasses find all protected fields bound. Helper methods
 * read the card-type and amount inputs, show error toasts and open the amount picker.
 */
package cn.selnetro.sdk.pay.view;

import android.app.Dialog;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selnetro.sdk.common.utils.ResUtil;
import cn.selnetro.sdk.entity.DevBase;
import cn.selnetro.sdk.entity.GuildBaseInfo;
import cn.selnetro.sdk.entity.SdkBaseInfo;
import cn.selnetro.sdk.pay.ChargeAbstractView;
import cn.selnetro.sdk.pay.GuildPayActivity;
import cn.selnetro.sdk.pay.entity.ChargeListsResult;
import cn.selnetro.sdk.pay.entity.Cppayment;
import cn.selnetro.sdk.pay.utils.PayUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class PayDetailView extends ChargeAbstractView {

    /**
     * Supplies chargeLists, cppayment, resources and the base context used throughout.
     */
    protected GuildPayActivity activity;
    /**
     * Matched against each charge entry's payment id in createView.
     */
    protected int paymentId;
    /**
     * Stays null when no entry in chargeLists matches paymentId.
     */
    protected ChargeListsResult chargeItem;
    /**
     * Must be non-null before createView, because init reads its money value.
     */
    protected Cppayment cppayment;
    /**
     * Root view from createView. init finds every widget inside it, so init only works after
     * inflation.
     */
    protected View view;
    protected LinearLayout baseInfoLayout;
    protected RelativeLayout moneyLayout;
    protected LinearLayout cardLayout;
    protected LinearLayout smsChannelLayout;
    protected LinearLayout smsPayInfoLayout;
    protected LinearLayout payConfirmLayout;
    protected TextView username;
    protected TextView usernameVal;
    protected TextView detailCardType;
    protected TextView detailMoney;
    protected TextView detailMoneyType;
    protected TextView cardNum;
    protected TextView cardPwd;
    protected Dialog dialog;
    protected Button detailConfirmBt;
    protected LinearLayout userserviceLl;
    protected TextView userserviceTv;
    protected TextView detailHelp;
    protected EditText detailCardTypeEt;
    protected EditText detailMoneyTypeEt;
    protected EditText cardNumEt;
    protected EditText cardPwdEt;
    //弹出列表显示对应的图标
    protected ImageView cardTypeIb;
    protected ImageView cardMoneyIb;

    public PayDetailView(GuildPayActivity act, int paymentId) {
        super();
        this.activity = act;
        this.paymentId = paymentId;
    }


    @Override
    public View createView() {
        // Inflated with a null parent, so layout params from the root XML are not applied against
        // a container.
        view = LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity, "guild_pay_paydetail_view"), null);
        // Takes the first non-null entry whose payment id matches. If none matches, chargeItem
        // keeps its previous value, which is null on first creation.
        for (ChargeListsResult item : activity.chargeLists) {
            if (item == null)
                continue;
            if (item.getPaymentId() == paymentId) {
                chargeItem = item;
                break;
            }
        }
        // Read on each createView, so later changes to activity.cppayment show only when the view
        // is rebuilt.
        cppayment = activity.cppayment;
        // init runs before activityCreated so the subclass hook finds every widget bound.
        init();
        activityCreated();
        return view;
    }


    private void init() {
        baseInfoLayout = view.findViewById(ResUtil.getId(activity, "guild_pay_baseInfo"));
        moneyLayout = view.findViewById(ResUtil.getId(activity, "guild_pay_money_layout"));
        cardLayout = view.findViewById(ResUtil.getId(activity, "guild_pay_card_layout"));
        smsChannelLayout = view.findViewById(ResUtil.getId(activity, "guild_sms_channel_layout"));
        smsPayInfoLayout = view.findViewById(ResUtil.getId(activity, "guild_sms_pay_info_layout"));
        payConfirmLayout = view.findViewById(ResUtil.getId(activity, "guild_paydetail_confirm_layout"));

        username = view.findViewById(ResUtil.getId(activity, "guild_pay_usernameTex"));
        usernameVal = view.findViewById(ResUtil.getId(activity, "guild_paydetail_username"));

        // Read from the GuildBaseInfo singleton once, when the view is built.
        usernameVal.setText(GuildBaseInfo.getInstance().getUserName());

        detailMoney = view.findViewById(ResUtil.getId(activity, "guild_paydetail_money"));

        detailCardTypeEt = view.findViewById(ResUtil.getId(activity, "guild_paydetail_cardtype"));
        // Disabled, so the card type cannot be typed and changes only from code.
        detailCardTypeEt.setEnabled(false);
        cardTypeIb = view.findViewById(ResUtil.getId(activity, "guild_chargecard"));
        // The hint comes from a string resource whose id is looked up by name at runtime.
        detailCardTypeEt.setHint(activity.getResources().getString(ResUtil.getStringId(activity, "guild_pay_cardtype")));

        detailMoneyTypeEt = view.findViewById(ResUtil.getId(activity, "guild_paydetail_cardmoney"));
        cardMoneyIb = view.findViewById(ResUtil.getId(activity, "guild_cardmoney"));
        detailMoneyTypeEt.setEnabled(false);
        detailMoneyTypeEt.setHint(activity.getResources().getString(ResUtil.getStringId(activity, "guild_pay_cardmoneytype")));

        cardNum = view.findViewById(ResUtil.getId(activity, "guild_pay_cardnum"));
        cardNumEt = view.findViewById(ResUtil.getId(activity, "guild_pay_cardnumEt"));
        //添加焦点改变监听
        cardNumEt.setOnFocusChangeListener(mOnFocusChangeListener);

        cardPwd = view.findViewById(ResUtil.getId(activity, "guild_pay_cardpwd"));
        cardPwdEt = view.findViewById(ResUtil.getId(activity, "guild_pay_cardpwdEt"));
        //添加焦点改变监听
        cardPwdEt.setOnFocusChangeListener(mOnFocusChangeListener);
        detailConfirmBt = view.findViewById(ResUtil.getId(activity, "guild_paydetail_confirm"));

        userserviceLl = view.findViewById(ResUtil.getId(activity, "guild_paydetail_userservice_ll"));

        userserviceTv = view.findViewById(ResUtil.getId(activity, "guild_paydetail_userservice_tv"));
        // 添加下划线
        userserviceTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        detailHelp = view.findViewById(ResUtil.getId(activity, "guild_paydetail_help"));
        /*
         * 显示固定布局
         */
        smsChannelLayout.setVisibility(View.GONE);
        smsPayInfoLayout.setVisibility(View.GONE);
        cardLayout.setVisibility(View.GONE);
        moneyLayout.setVisibility(View.VISIBLE);
        payConfirmLayout.setVisibility(View.VISIBLE);
        // A money value of 6 is shown as 6元.
        detailMoney.setText(String.valueOf(cppayment.getMoney()) + "元");
        String userServiceUrl = SdkBaseInfo.getUserAgreementUrl(activity.getBaseContext());
        // Hides the agreement row when LOGO is 0 or the agreement URL is null or empty.
        if (DevBase.DevEnv.LOGO == 0 || userServiceUrl == null || userServiceUrl.length() == 0) {
            userserviceLl.setVisibility(View.GONE);
        }
        userserviceTv.setOnClickListener(mOnClickListener);
        userserviceLl.setVisibility(View.GONE);//不显示用户协议

    }

    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            view.getId();
        }
    };

    /**
     * Looks up the agreement text's id by name on every click and compares it with the clicked
     * view's id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == ResUtil.getId(activity, "guild_paydetail_userservice_tv")) {
                SdkBaseInfo.getUserAgreementUrl(activity.getBaseContext());
            }

        }
    };


    /**
     * 描述：获取用户选择的充值类型
     */
    protected String getInputCardType() {
        // Maps the card-type text to a code: 移动 gives "0", 联通 gives "1", and anything else, even
        // empty text, gives "2".
        String type = detailCardTypeEt.getText().toString();
        if (type.equals("移动")) {
            type = "0";
        } else if (type.equals("联通")) {
            type = "1";
        } else {
            type = "2";
        }
        return type;
    }

    /**
     * 描述：获取用户选择的充值金额
     */
    protected String getInputCardMoney() {
        // Returns the raw text, which may be empty; nothing here checks it.
        return detailMoneyTypeEt.getText().toString();
    }

    /**
     * 描述：输入界面输入错误提醒
     */
    protected void showfailInfo(String mess) {
        // Shown as a short toast through PayUtil.
        PayUtil.toast(activity, mess);
    }

    /*
     * 点击弹出窗口
     */
    protected void selectAmount() {
        List<String> payNOList = new ArrayList<String>();
        // An empty list shows the not-selected message and opens no dialog.
        if (payNOList.size() == 0) {
            showfailInfo(activity.getResources().getString(ResUtil.getStringId(activity, "guild_pay_amount_not_select")));
            return;
        }
        // The dialog writes the chosen amount into detailMoney, which meets its TextView cast.
        AmountDialogHelper amountHelper = new AmountDialogHelper(activity, payNOList, detailMoney);
        amountHelper.show();
    }


}
