/*
 * Formats durations as HH:MM:SS and epoch seconds as date text in the default time zone and
 * locale.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormat {
	/**
	 * Prefixes a zero to values below 10, so 5 gives 05 and 0 gives 00; values of 10 and above
	 * pass through unchanged.
	 */
	public static String padTwo(Long v) {
		String txt = "";
		if (v < 10) {
			txt += '0';
		} else if (v == 0) {
			txt = "00";
		}
		txt += v;
		return txt;
	}

	/**
	 * For example, 3725000 ms is 3725 s, which splits into 1 hour, 2 minutes and 5 seconds, giving
	 * 01:02:05. Hours are not capped at 24, zero or negative input gives 00:00:00, and a null
	 * argument throws on unboxing.
	 */
	public static String formatDuration(Long p_ms) {
		String txt = "00:00:00";
		if (p_ms > 0) {
			final Long RATIO = 60L;
			Long seconds = p_ms / 1000L;
			Long hour = seconds / RATIO / RATIO;
			Long minute = (seconds - hour * RATIO * RATIO) / RATIO;
			seconds = seconds - hour * RATIO * RATIO - minute * RATIO;
			txt = padTwo(hour) + ':' + padTwo(minute) + ':' + padTwo(seconds);
		}
		return txt;
	}

	public static String formatDateTime(long timemilli){
		// The argument is in seconds and is multiplied by 1000 for Date; the other two formatters
		// do the same.
		Date d = new Date(timemilli * 1000);
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
		return sf.format(d);
	}
	
	public static String formatMonthDay(long timemilli){
		Date d = new Date(timemilli * 1000);
		SimpleDateFormat sf = new SimpleDateFormat("M月d日");// 设置日期格式
		return sf.format(d);
	}

	public static String formatShortDate(long timemilli){
		Date d = new Date(timemilli * 1000);
		SimpleDateFormat sf = new SimpleDateFormat("M.d");// 设置日期格式
		return sf.format(d);
	}

}
