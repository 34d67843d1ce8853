/*
 * Time helpers for millisecond timestamps: format one as date-time text, report the phase of a
 * seckill window, and split the time left into days, hours, minutes and seconds.
 */
package com.drarivan.mili.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具，服务端时间均为毫秒
 */
public class TimeUtil {

	public static String longDate2String(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
	}

	/**
	 * @return 0:秒杀未开始 1:秒杀中 2:秒杀结束
	 */
	public static int checkSecKillTime(long start, long end) {
		long now = System.currentTimeMillis();
		if (now < start) {
			return 0;
		}
		// end itself already counts as ended.
		return now < end ? 1 : 2;
	}

	/**
	 * @return 距time的剩余时间 {天, 时, 分, 秒}
	 */
	public static long[] getSecKillTime(long time) {
		// A time in the past clamps to zero; for example, 90061000 ms left gives {1, 1, 1, 1}.
		long left = Math.max(0, time - System.currentTimeMillis()) / 1000;
		return new long[] { left / 86400, left % 86400 / 3600, left % 3600 / 60, left % 60 };
	}
}
