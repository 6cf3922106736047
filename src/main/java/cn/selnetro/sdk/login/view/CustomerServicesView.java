package cn.selnetro.sdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selnetro.sdk.baseview.BaseView;
import cn.selnetro.sdk.baseview.IActivityManager;
import cn.selnetro.sdk.common.utils.ResUtil;
import cn.selnetro.sdk.common.utils.ResourceUtil;
import cn.selnetro.sdk.entity.DevBase;
import cn.selnetro.sdk.entity.SdkBaseInfo;
import cn.selnetro.sdk.login.LoginViewDialog;

public class CustomerServicesView extends BaseView {
	private TextView hotlineTv;
	private TextView qqTv;
	Context mContext;
	IActivityManager mActivityManager;
	LinearLayout copyrightLayout;

	public CustomerServicesView(Activity ownerActivity,
			IActivityManager mActivityManager) {
		super(ownerActivity.getBaseContext(),
				ResUtil.getLayoutId(ownerActivity.getBaseContext(),
						"guild_customer_services_view"));
		mContext = ownerActivity.getBaseContext();
		this.mActivityManager = mActivityManager;
		initView();
	}

	@Override
	protected void onAttachedToWindow() {
		// Title changes happen only when the manager is a LoginViewDialog, and
		// onDetachedFromWindow reverses them, so the two stay paired.
		if (mActivityManager instanceof LoginViewDialog) {
			((LoginViewDialog) mActivityManager).showTitleBar(true);
			((LoginViewDialog) mActivityManager).setTitleDesc(View.VISIBLE,ResourceUtil.getStringFromRes(getContext(),ResUtil.getStringId(mContext, "guild_login_contactus_tv1")));
		}
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mActivityManager instanceof LoginViewDialog) {
			((LoginViewDialog) mActivityManager).showTitleBar(false);
			((LoginViewDialog) mActivityManager).setTitleDesc(View.GONE, "");
		}
		super.onDetachedFromWindow();
	}

	private void initView() {
		hotlineTv = findViewById(ResUtil.getId(mContext, "guild_s_hotline_tv"));
		qqTv = findViewById(ResUtil.getId(mContext,"guild_s_qq_tv"));
		// Both lines are cleared first, so a null or empty value leaves the line blank.
		hotlineTv.setText("");
		qqTv.setText("");

		String qq = SdkBaseInfo.getServQQ(mContext);
		String hotline = SdkBaseInfo.getServTel(mContext);
		if (hotline != null && !"".equals(hotline)) {
			// String.replace swaps every literal "x" in the template for the value, so the
			// template should contain "x" only where the value goes.
			hotlineTv.setText(ResourceUtil.getStringFromRes(getContext(),
					ResUtil.getStringId(mContext, "guild_hotline")).replace("x", hotline));
		}
		if (qq != null && !"".equals(qq)) {
			qqTv.setText(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "guild_qq")).replace("x", qq));
		}
		copyrightLayout = findViewById(ResUtil.getId(mContext, "guild_s_4"));
		if (DevBase.DevEnv.LOGO == 0) {
			copyrightLayout.setVisibility(View.GONE);
		} else {
			copyrightLayout.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void onClick(View v) {
		
	}
}
