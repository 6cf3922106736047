/*
 * Sends one role statistics event per call: parameters are built on the caller's thread from
 * GuildBaseInfo, then a new background thread posts them with HttpReq and only logs the map and
 * response.
 */
package cn.selnetro.sdk;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import cn.selnetro.sdk.entity.GuildBaseInfo;
import cn.selnetro.sdk.login.utils.HttpReq;

import java.util.Map;

/**
 * 角色统计系统
 */
public class RoleStatis {
	/**
	 * Keeps only the most recently started thread; calls are not serialised, so several requests
	 * can be in flight.
	 */
	private static Thread thread;

	public static String PAY_COUNT = "count";
	public static String AC_USER_PAY = "user_pay";
	public static String AC_CREATE_ROLE = "roleCreate";
	public static String AC_ROLE_LEVEL_UP = "roleLevelUp";

	public static void sendStatis(Context ctx, Bundle info,String event){
		// Built before the thread starts, so ctx and info are read synchronously on the calling
		// thread.
		final Map map=GuildBaseInfo.getInstance().getStatisParamGuild(ctx,info,event);
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String rst = HttpReq.doGuildRequest(map);
				// A null response becomes an empty string for the log.
				if(rst == null){
					rst="";
				}
				Log.e("doRoleStatisRequestmap", map.toString());
				Log.e("doRoleStatisRequestrst", rst);
			}
		});
		thread.start();
	}

}
