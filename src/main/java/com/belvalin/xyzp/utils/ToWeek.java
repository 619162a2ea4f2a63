/*
 * Parses the leading yyyy-MM-dd part of a time string and reads the weekday name, two-digit month
 * or two-digit day from it; each method returns an empty string when parsing fails.
 */
package com.belvalin.xyzp.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 从 "yyyy-MM-dd..." 形式的时间取星期、月、日
 */
public class ToWeek {
	private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

	private static Calendar parse(String time) {
		Calendar c = Calendar.getInstance();
		try {
			// parse reads only the date prefix, so any time text after it is ignored; a null or
			// malformed string throws and yields null.
			Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(time);
			c.setTime(d);
			return c;
		} catch (Exception e) {
			return null;
		}
	}

	/** 星期几，解析不了时为空 */
	public static String getWeek(String time) {
		Calendar c = parse(time);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so Sunday maps to WEEKS[0].
		return c == null ? "" : WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** 月（两位） */
	public String getCurrentMonth(String time) {
		Calendar c = parse(time);
		// Calendar months start at 0, so May's value of 4 becomes 05.
		return c == null ? "" : String.format(Locale.CHINA, "%02d", c.get(Calendar.MONTH) + 1);
	}

	/** 日（两位） */
	public String getCurrentday(String time) {
		Calendar c = parse(time);
		return c == null ? "" : String.format(Locale.CHINA, "%02d", c.get(Calendar.DAY_OF_MONTH));
	}
}
