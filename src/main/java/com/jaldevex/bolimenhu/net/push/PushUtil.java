/*
 * Schedules and cancels a repeating AlarmManager alarm that starts a given service with a given
 * action. Both methods build the Intent and the PendingIntent the same way: the class, the action
 * and request code 0. Because of this, stopPollingService cancels only an alarm whose class and
 * action match the earlier start call.
 */
package com.jaldevex.bolimenhu.net.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * 轮询服务封装的工具类
 *
 */
public class PushUtil {

	/**
	 * 开启轮询服务
	 */
	public static void startPollingService(Context context, int interval, Class<?> cls, String action) {
		//获取AlarmManager系统服务
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		//包装需要执行Service的Intent
		Intent intent = new Intent(context, cls);
		intent.setAction(action);
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		//触发服务的起始时间
		long triggerAtTime = SystemClock.elapsedRealtime();

		//使用AlarmManger的setRepeating方法设置定期执行的时间间隔（毫秒）和需要执行的Service
		manager.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerAtTime, interval, pendingIntent);
	}


	/**
	 * 停止轮询服务
	 */
	public static void stopPollingService(Context context,Class<?> cls, String action) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent(context, cls);
		intent.setAction(action);
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		manager.cancel(pendingIntent);
	}

}
