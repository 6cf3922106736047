package cn.selnetro.sdk.pay;

import android.view.View;

/**
 * 所有支付方式的基类
 */
public abstract class ChargeAbstractView {
	/**
	 * 创建视图
	 */
	public abstract View createView();

	/**
	 * 当生成视图完成后回调
	 */
	public abstract void activityCreated();
}
