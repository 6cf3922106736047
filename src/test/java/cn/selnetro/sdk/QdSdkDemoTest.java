/*
 * Starts QdSdkDemo under Robolectric and checks what SDK initialisation leaves behind. DBHelper
 * must hold a valid device sign and IMEI equal to GuildBaseInfo's logmac and logimei values, and
 * the SDK log file must be non-empty. On the first screen the login button is visible and the pay
 * button is hidden.
 */
package cn.selnetro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.selnetro.sdk.common.utils.ResUtil;
import cn.selnetro.sdk.entity.GuildBaseInfo;
import cn.selnetro.sdk.log.JavaLog;
import cn.selnetro.sdk.login.utils.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class QdSdkDemoTest {

	@Test
	public void startInitialisesSdkAndShowsLoginButton() {
		QdSdkDemo demo = Robolectric.buildActivity(QdSdkDemo.class).setup().get();

		DBHelper db = DBHelper.getInstance(demo);
		// A valid sign alone does not pass: it must also be non-null, differ from "default", and
		// match the logmac value.
		assertTrue(db.isValidSign());
		assertNotNull(db.getMobileSign());
		assertNotEquals("default", db.getMobileSign());
		assertEquals(db.getMobileSign(), GuildBaseInfo.getInstance().getDeviceSignWithK("logmac"));
		assertTrue(db.isvalidimei());
		assertEquals(db.getdbimei(), GuildBaseInfo.getInstance().getDeviceSignWithK("logimei"));
		assertTrue(new File(JavaLog.GetSdcardRootPath() + "guild_sdk.log").length() > 0);

		// Before any login, only the login entry is offered; the pay button stays GONE.
		assertEquals(View.VISIBLE, demo.findViewById(ResUtil.getId(demo, "testLoginModuleBtn")).getVisibility());
		assertEquals(View.GONE, demo.findViewById(ResUtil.getId(demo, "guild_demo_pay")).getVisibility());
	}
}
