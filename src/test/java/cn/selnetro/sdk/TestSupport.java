package cn.selnetro.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import cn.selnetro.sdk.common.utils.ResUtil;
import cn.selnetro.sdk.login.LoginViewDialog;
import cn.selnetro.sdk.login.utils.DBHelper;
import cn.selnetro.sdk.utils.CommMessage;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** Shared by the tests: the stand-in server's test endpoints, the demo's start and waiting for requests. */
public final class TestSupport {

	private TestSupport() {
	}

	/**
	 * POSTs a form to the stand-in's test endpoint ("reset", "settings", "events"), through the same
	 * proxy settings as the SDK, waiting for the server while it starts. Returns the body.
	 */
	public static String standIn(String what, String form) {
		for (int tries = 0; ; tries++) {
			try {
				HttpURLConnection c = (HttpURLConnection) new URL("http://register.platform.example/standin/" + what).openConnection();
				c.setDoOutput(true);
				try (OutputStream out = c.getOutputStream()) {
					out.write(form.getBytes(StandardCharsets.UTF_8));
				}
				try (InputStream in = c.getInputStream()) {
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					in.transferTo(body);
					return body.toString(StandardCharsets.UTF_8);
				}
			} catch (Exception e) {
				if (tries > 300) {
					throw new AssertionError("stand-in server not reachable", e);
				}
				sleep(100);
			}
		}
	}

	/** Runs the main looper until done holds: the SDK's requests finish on background threads. */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			sleep(20);
		}
	}

	/**
	 * Starts the demo on a fresh stand-in state, as the program does. The SDK's singletons that hold
	 * the previous test's context or login dialog are let go first.
	 */
	public static QdSdkDemo startDemo() {
		standIn("reset", "");
		try {
			Field db = DBHelper.class.getDeclaredField("mInstance");
			db.setAccessible(true);
			db.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		CommMessage.loginViewDialog = null;
		return Robolectric.buildActivity(QdSdkDemo.class).setup().get();
	}

	/** Clicks the demo's login button and returns the login dialog it opens. */
	public static LoginViewDialog clickLogin(QdSdkDemo demo) {
		view(demo, "testLoginModuleBtn").performClick();
		waitFor(() -> CommMessage.loginViewDialog != null);
		return CommMessage.loginViewDialog;
	}

	public static View view(QdSdkDemo demo, String id) {
		return demo.findViewById(ResUtil.getId(demo, id));
	}

	public static View view(LoginViewDialog dialog, String id) {
		return dialog.findViewById(ResUtil.getId(dialog.getContext(), id));
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * POSTs {"action":action,"data":{data}} to the stand-in's /api/user as another client would (an
	 * account made elsewhere, the SMS a player reads); returns the reply.
	 */
	public static String api(String action, String data) {
		return standIn("../api/user", "{\"action\":\"" + action + "\",\"data\":{" + data + "}}");
	}

	/** What the game's login callback got last: listenLogin() listens in on the open login dialog's callback. */
	public static final class LoginCalls {
		public int code = 99;
		public cn.selnetro.sdk.login.QdLoginResult result;
	}

	/** Records each call of the open login dialog's callback, still passing it on to the demo. */
	public static LoginCalls listenLogin() {
		LoginCalls calls = new LoginCalls();
		cn.selnetro.sdk.login.QdLoginCallback demo = CommMessage.loginCallback;
		CommMessage.loginCallback = (c, d, r) -> {
			calls.code = c;
			calls.result = r;
			demo.callback(c, d, r);
		};
		return calls;
	}

	/** The page on top of the login dialog's view stack, the one shown. */
	public static View page(LoginViewDialog dialog) {
		return ((android.view.ViewGroup) view(dialog, "guild_login_content")).getChildAt(0);
	}

	/**
	 * The SMS code of the stand-in's last reply that held one, read from the SDK's request log
	 * (logcat tag QCCrux) as a player reads the SMS on the phone.
	 */
	/** The live java.util.Timer threads, each counting down a code button. */
	public static Set<Thread> timers() {
		Set<Thread> timers = new HashSet<>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().startsWith("Timer-")) {
				timers.add(t);
			}
		}
		return timers;
	}

	public static String lastSmsCode() {
		String code = null;
		for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag("QCCrux")) {
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("smsCode\\\\?\":\\\\?\"(\\d+)").matcher(item.msg);
			while (m.find()) {
				code = m.group(1);
			}
		}
		return code;
	}
}
