/*
 * Converts between Timestamp/Date values and strings, borrowing a SimpleDateFormat from one shared
 * pool and handing it back in a finally block, so the pool's pattern governs every conversion
 * except the day-only parser. The parser pads short inputs before parsing and falls back to the
 * current time from TimeUtil on errors. The day-only parser builds its own formatters and fills in
 * the current year.
 */
package com.pelletia.workflow.util;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeAndStr {

	// DateFormat对象为重量级对象，为避免其频繁创建，采用池模式管理这些对象
	private static final ObjectPool sdfPool;
	
	static{
		// Built once when the class loads and shared by every static method here.
		sdfPool = new DateFormatObjectPool(1000);
	}
	
	/**
	 * Null in gives null out; if borrowing or formatting throws, the Timestamp's own toString() is
	 * returned instead.
	 */
	public static String TimeToString(Timestamp from) {
		if (from == null)
			return null;
		SimpleDateFormat sdf=null;
		try {
			sdf=(SimpleDateFormat) sdfPool.applyService();
			String format = sdf.format(from);
			return format;
		} catch (Exception ex) {
			//获取对象失败时的异常处理
			return from.toString();
		} finally {
			//将对象归还给对象池
			sdfPool.releaseService(sdf);
		}
	}

	public static Timestamp StringToTime(String from) {
		if (from == null)
			return null;
		from = StringUtil.trim(from);
		// Pads inputs with fewer than two colons: "a-b-c" becomes "a-b-c 00:00:00:0", "a-b-c
		// 10:30" becomes "a-b-c 10:30:0", and input that already has two or more colons is left
		// alone.
		if (from.indexOf(":") == -1)
			from += " 00:00:00:0";
		if (from.indexOf(":") == from.lastIndexOf(":"))
			from += ":0";
		SimpleDateFormat sdf = null;
		// Borrowed before the try, so an exception here reaches the caller rather than the
		// current-time fallback.
		sdf=(SimpleDateFormat) sdfPool.applyService();
		try {
			ParsePosition pos = new ParsePosition(0);
			Date date = sdf.parse(from, pos);
			// A failed parse leaves the index at 0 and returns null; one more attempt is made, and
			// null is returned if that also fails.
			if (pos.getIndex() <= 0) {
				ParsePosition pos2 = new ParsePosition(0);
				date = sdf.parse(from, pos2);
				if (pos2.getIndex() <= 0)
					return null;
			}
			return new Timestamp(date.getTime());
		} catch (Exception ex) {
			// Any other exception is logged and turned into the current time rather than null.
			System.err.println("日期" + from + "格式不正确,返回系统当前时间");
			return TimeUtil.getCurrentTimeStamp();
		} finally {
			//将对象归还给对象池
			sdfPool.releaseService(sdf);
		}
	}

	/**
	 * Same borrow, format, fallback and release sequence as TimeToString, for java.util.Date.
	 */
	public static String DateToString(Date from) {
		if (from == null)
			return null;
		SimpleDateFormat sdf=null;
		try {
			 sdf=(SimpleDateFormat) sdfPool.applyService();
			String format = sdf.format(from);
			return format;
		} catch (Exception ex) {
			// 获取对象失败时的异常处理
			return from.toString();
		} finally {
			// 将对象归还给对象池
			sdfPool.releaseService(sdf);
		}
	}

	// Parses a "MMdd" string as a date in the current year
	public static Date StringToDateOnlyDay(String from) {
		// The input needs at least four characters, or substring throws; characters after the
		// fourth are ignored.
		if (from == null) {
			return null;
		}
		// Uses fresh formatters, not the pool, so the pooled pattern has no effect here.
		SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// The year comes from TimeUtil, so it follows the configured time source rather than the
		// system clock.
		String yearString = sdfYear.format(TimeUtil.getCurrentTimeStamp());
		String day1String = from.substring(0, 2);
		String day2String = from.substring(2, 4);
		String dateString = yearString + "-" + day1String + "-" + day2String;
		Date date = null;
		try {
			// SimpleDateFormat is lenient by default, so "1340" rolls over into a later date
			// instead of failing.
			date = sdf.parse(dateString);
		} catch (ParseException e) {
			// An unparseable string prints the stack trace and returns null.
			e.printStackTrace();
		}
		return date;
	}

}
