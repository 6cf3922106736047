package cn.selnetro.sdk.config;

/**
 * 支付接口地址。
 */
public class RequestURL {

	public enum RID {
		GET_PAYLIST("http://register.platform.example/api/pay/list"),
		GET_CHARGE("http://register.platform.example/api/pay/charge");

		private final String payUrl;

		RID(String payUrl) {
			this.payUrl = payUrl;
		}

		public String getPayUrl() {
			return payUrl;
		}
	}
}
