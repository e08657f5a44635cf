/*
 * Formats Unix-second timestamps, given as text or (for the relative description) as a long, with
 * China-locale SimpleDateFormat patterns in the device's default time zone. The text variants go
 * through parse, which turns bad input into null, and then through format(long, pattern), which
 * turns seconds into a Date. getTimeArea and getDescriptionTimeFromTimestamp compare days and
 * years by formatting both times with the same pattern and comparing the strings.
 */
package com.bc.shuifu.utils;

import com.bc.shuifu.R;
import com.bc.shuifu.base.BaseApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化。服务端的时间是 Unix 时间戳（秒），调用方以文本传入；无法解析时返回空串。
 */
public class TimeUtil {

	private static String format(long seconds, String pattern) {
		// Seconds become milliseconds for Date; for example 1500000000 becomes 1500000000000.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000L));
	}

	private static Long parse(String seconds) {
		try {
			// Catching Exception covers NumberFormatException for non-numeric or decimal text and
			// NullPointerException for null; both give null.
			return Long.parseLong(seconds.trim());
		} catch (Exception e) {
			return null;
		}
	}

	private static String format(String seconds, String pattern) {
		Long time = parse(seconds);
		return time == null ? "" : format(time, pattern);
	}

	/**
	 * 当前时间，按 pattern 格式化
	 */
	public static String getCurrentTime(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}

	/**
	 * 时间戳转为 yyyy-MM-dd HH:mm
	 */
	public static String getStrTime(String seconds) {
		return format(seconds, "yyyy-MM-dd HH:mm");
	}

	/**
	 * 时间戳转为 yyyy-MM-dd
	 */
	public static String getStrDate(String seconds) {
		return format(seconds, "yyyy-MM-dd");
	}

	/**
	 * 时间戳转为 yyyy年MM月dd日
	 */
	public static String getStrTime2(String seconds) {
		return format(seconds, "yyyy年MM月dd日");
	}

	/**
	 * 时间戳按 pattern 格式化，pattern 为空时用 MM月dd日 HH:mm
	 */
	public static String getStrTime2(String seconds, String pattern) {
		return format(seconds, StringUtil.isEmpty(pattern) ? "MM月dd日 HH:mm" : pattern);
	}

	/**
	 * 时间段：同一天为 yyyy-MM-dd HH:mm ~ HH:mm，否则两端都写完整日期
	 */
	public static String getTimeArea(String begin, String end) {
		Long b = parse(begin);
		Long e = parse(end);
		if (b == null || e == null) {
			return "";
		}
		// Same-day is decided by comparing yyyyMMdd strings, so 23:50 and 00:10 the next morning
		// count as different days.
		boolean sameDay = format(b, "yyyyMMdd").equals(format(e, "yyyyMMdd"));
		// On the same day the end shows only HH:mm after the full begin time; otherwise both ends
		// show the full date and time.
		return format(b, "yyyy-MM-dd HH:mm") + " ~ " + format(e, sameDay ? "HH:mm" : "yyyy-MM-dd HH:mm");
	}

	/**
	 * 相对描述：刚刚、N分钟前、N小时前、昨天 HH:mm，更早为 MM-dd HH:mm（不是今年为 yyyy-MM-dd）
	 */
	public static String getDescriptionTimeFromTimestamp(long seconds) {
		long now = System.currentTimeMillis() / 1000L;
		// A timestamp in the future gives a negative diff and so reads as just now.
		long diff = now - seconds;
		if (diff < 60) {
			return BaseApplication.getInstance().getString(R.string.time_just_now);
		}
		if (diff < 3600) {
			return BaseApplication.getInstance().getString(R.string.time_minutes_ago, (int) (diff / 60));
		}
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		// Local midnight today in seconds; a time from earlier today that is at least an hour old
		// shows whole hours, e.g. a diff of 7300 gives 2.
		long todayStart = today.getTimeInMillis() / 1000L;
		if (seconds >= todayStart) {
			return BaseApplication.getInstance().getString(R.string.time_hours_ago, (int) (diff / 3600));
		}
		// Yesterday covers the 24 hours before today's midnight.
		if (seconds >= todayStart - 24 * 3600) {
			return BaseApplication.getInstance().getString(R.string.time_yesterday, format(seconds, "HH:mm"));
		}
		// Older times in the current year drop the year; times from earlier years drop the clock
		// time.
		if (format(seconds, "yyyy").equals(getCurrentTime("yyyy"))) {
			return format(seconds, "MM-dd HH:mm");
		}
		return format(seconds, "yyyy-MM-dd");
	}
}
