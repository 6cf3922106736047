/*
 * Exercises QdSdkManager calls against a demo activity started under Robolectric. The tests cover
 * role statistics kept in CommMessage.mapRoleInformation and reported as an event, and 24-hour
 * timestamps in the upload log and in the stored MAC creation time. They also cover the waiting
 * dialog opened and closed by StartAnimating and StopAnimating, and the exit path through the
 * back-key confirmation. Each test starts from TestSupport.startDemo; results that arrive later
 * are polled with TestSupport.waitFor.
 */
package cn.selnetro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import cn.selnetro.sdk.common.utils.ResUtil;
import cn.selnetro.sdk.log.JavaLog;
import cn.selnetro.sdk.log.QdJvLog;
import cn.selnetro.sdk.login.utils.DBHelper;
import cn.selnetro.sdk.utils.CommMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class SdkCallsTest {

	/**
	 * Only the role id varies, so each test can pick out its own record among the events and log
	 * lines.
	 */
	private static Bundle role(String roleId) {
		Bundle b = new Bundle();
		b.putString(QdSdkManager.SEVER_ID, "2");
		b.putString(QdSdkManager.SEVER_NAME, "二区");
		b.putString(QdSdkManager.ROLE_ID, roleId);
		b.putString(QdSdkManager.ROLE_NAME, "剑客");
		b.putString(QdSdkManager.ROLE_LEVEL, "9");
		return b;
	}

	@Test
	public void rolestatisKeepsRoleAndRecordsEvent() {
		QdSdkDemo demo = TestSupport.startDemo();
		QdSdkManager.getInstance().rolestatis(demo, role("r77"), RoleStatis.AC_ROLE_LEVEL_UP);
		assertEquals("r77", CommMessage.mapRoleInformation.get(QdSdkManager.ROLE_ID));
		assertEquals("剑客", CommMessage.mapRoleInformation.get(QdSdkManager.ROLE_NAME));
		TestSupport.waitFor(() -> TestSupport.standIn("events", "").contains("roleLevelUp"));
		String events = TestSupport.standIn("events", "");
		assertTrue(events, events.contains("\"roleId\":\"r77\"") && events.contains("\"roleName\":\"剑客\""));
	}

	@Test
	public void requestsAndIdentifierTimesUseTwentyFourHourTime() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// Hours since the epoch modulo 24 give the UTC hour h. The next line sets the offset (15 -
		// h + 36) % 24 - 12, which lies in -12..11 and makes the local hour 15. For h = 10 this
		// gives GMT+5; for h = 3 it gives 48 % 24 - 12 = GMT-12, i.e. 15 on the previous day. The
		// +36 keeps the dividend non-negative even at h = 23.
		int utcHour = (int) (System.currentTimeMillis() / 3600000 % 24);
		// an afternoon hour, where "hh" and "HH" differ
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (15 - utcHour + 36) % 24 - 12)));
		// The finally block restores the default zone, so later tests in the same JVM do not run
		// in the shifted zone.
		try {
			QdSdkDemo demo = TestSupport.startDemo();
			QdSdkManager.getInstance().rolestatis(demo, role("r78"), RoleStatis.AC_ROLE_LEVEL_UP);
			File log = new File(JavaLog.GetSdcardRootPath() + "guild_sdk.log");
			// Matches an INFO line from doUploadLogRequest for a role_statis upload to the
			// expected address. The lookaheads accept the two parts in either order. Group 1
			// captures the date and hours:minutes, leaving the seconds out.
			Pattern line = Pattern.compile("INFO +(\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d):\\d\\d \\[doUploadLogRequest\\]: (?=.*url=http://register.platform.example/api/user)(?=.*role_statis).*");
			TestSupport.waitFor(() -> line.matcher(read(log)).find());
			Matcher m = line.matcher(read(log));
			m.find();
			// Parsed with HH, the logged time must fall within 120000 ms (two minutes) of now. At
			// local hour 15, a 12-hour timestamp would read 03 and miss by twelve hours.
			long at = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(m.group(1)).getTime();
			assertTrue(m.group(), Math.abs(System.currentTimeMillis() - at) < 120000);
			// the MAC's creation time stored at init
			String ctime = DBHelper.getInstance(demo).getMacCtime();
			// The stored MAC creation time is checked the same way, with seconds included.
			at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(ctime).getTime();
			assertTrue(ctime, Math.abs(System.currentTimeMillis() - at) < 120000);
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/**
	 * Returns the whole log as UTF-8, or "" when it cannot be read yet, so the polling condition
	 * simply stays false.
	 */
	private static String read(File f) {
		try {
			return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The same dialog object is checked before and after StopAnimating, so the test shows that
	 * StopAnimating dismisses this very dialog.
	 */
	@Test
	public void animatingShowsAndCancelsWaitingDialog() {
		QdSdkDemo demo = TestSupport.startDemo();
		QdSdkManager.getInstance().StartAnimating(demo);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNotNull(dialog.findViewById(ResUtil.getId(demo, "guild_waiting_img")));
		QdSdkManager.getInstance().StopAnimating(demo);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void backConfirmsThenFinishesAndClosesSdk() {
		// fresh SDK state first; this run keeps its controller for onPause/onStop/onDestroy (M4, D5)
		TestSupport.startDemo();
		// A separate controller is kept so the test itself can drive pause, stop and destroy after
		// the finish.
		ActivityController<QdSdkDemo> run = Robolectric.buildActivity(QdSdkDemo.class).setup();
		QdSdkDemo demo = run.get();
		// Back must only open the confirmation; the activity is not finishing until the positive
		// button is clicked.
		demo.onBackPressed();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出？", shadowOf(confirm).getMessage().toString());
		assertFalse(demo.isFinishing());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the click before isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(demo.isFinishing());
		// Tearing down the lifecycle must close the SDK. QdJvLog's static sm_LoggerInstance, read
		// by reflection, has to be null, and ShadowProcess must record that this process was
		// killed.
		run.pause().stop().destroy();
		assertNull(ReflectionHelpers.getStaticField(QdJvLog.class, "sm_LoggerInstance"));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
