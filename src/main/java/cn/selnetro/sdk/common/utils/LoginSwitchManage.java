package cn.selnetro.sdk.common.utils;

/**
 * The phone-binding and real-name switches of the last login or register, worked out by
 * calculForSign from the values the server returned with it.
 */
public class LoginSwitchManage {

	private static final LoginSwitchManage instance = new LoginSwitchManage();

	/** 0 no binding, 1 binding required, 2 binding offered (may be skipped). */
	public int result_need_bind = 0;
	/** 0 no real-name step, 1 real-name required, 2 real-name offered (may be skipped). */
	public int authenticate_flag = 0;
	/** The same requirement as kept with the login (SetLoginAuMess): 0 none, 1 required, 3 offered. */
	public int result_authenticate = 0;
	/** A bound phone counts as real-name: after a phone register or a binding, no real-name step. */
	public boolean result_bind_equal_real = false;
	/** Skipping the offered real-name step is pointed out to the player with a toast. */
	public boolean result_must_ccreal = false;

	private LoginSwitchManage() {
	}

	public static LoginSwitchManage getInstance() {
		return instance;
	}

	public void clearSwitch() {
		result_need_bind = 0;
		authenticate_flag = 0;
		result_authenticate = 0;
		result_bind_equal_real = false;
		result_must_ccreal = false;
	}

	/**
	 * Sets every switch from the server's values.
	 * <ul>
	 * <li>openCellphone: 1 -> result_need_bind 1 (must bind); 2 -> result_need_bind 2 (may bind);
	 * any other value (0: the account has a phone already, or binding is off) -> 0.</li>
	 * <li>isAdult: "0" (or not a number) = no real-name on record; any other number (e.g. 1 adult,
	 * 2 minor) = verified, and then no real-name step is asked whatever openAuthenticate says.</li>
	 * <li>openAuthenticate, for a player not verified: 1 -> required; 2 -> offered;
	 * 3 -> offered, and result_must_ccreal = true (BindPhoneMustView passes (0, "0", 3) after a
	 * binding; a server should not send 3, LoginView has no screen for it);
	 * 4 -> result_bind_equal_real = true, and real-name is required only while a phone is still to be
	 * bound (openCellphone 1 or 2: reached when an offered binding is skipped), else none;
	 * any other value (0) -> none.</li>
	 * <li>required -> authenticate_flag 1, result_authenticate 1; offered -> authenticate_flag 2,
	 * result_authenticate 3; none -> both 0.</li>
	 * </ul>
	 */
	public void calculForSign(int openCellphone, String isAdult, int openAuthenticate) {
		if (openCellphone == 1 || openCellphone == 2) {
			result_need_bind = openCellphone;
		} else {
			result_need_bind = 0;
		}

		boolean verified;
		try {
			verified = Integer.parseInt(isAdult) != 0;
		} catch (NumberFormatException e) {
			verified = false;
		}

		result_bind_equal_real = openAuthenticate == 4;

		// 0 none, 1 required, 2 offered
		int level = 0;
		if (!verified) {
			if (openAuthenticate == 1) {
				level = 1;
			} else if (openAuthenticate == 2 || openAuthenticate == 3) {
				level = 2;
			} else if (openAuthenticate == 4 && result_need_bind != 0) {
				level = 1;
			}
		}
		authenticate_flag = level;
		result_authenticate = level == 2 ? 3 : level;
		result_must_ccreal = level == 2 && openAuthenticate == 3;
	}
}
