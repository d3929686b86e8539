package com.dranevik.sdk.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Контракты, касающиеся времени
 */
public class DateTime {

	/**
	 * Московский часовой пояс
	 */
	public final static String TIMEZONE_MSK = "Europe/Moscow";

	/**
	 * Shared static state; setTimeZone also changes the JVM default zone for the whole process.
	 */
	private static TimeZone sTimeZone = TimeZone.getDefault();

	private static long sTimezoneCorrection = 0;

	public static void setTimeZone(String timeZoneId) {
		if (timeZoneId != null) {
			// An unknown id gives the GMT zone rather than null, so the null check below never
			// stops a bad id.
			sTimeZone = TimeZone.getTimeZone(timeZoneId);
			if (sTimeZone != null) {
				TimeZone.setDefault(sTimeZone);
			}
		}
	}

	public static void setTimezoneCorrection(long correctionUTC) {
		sTimezoneCorrection = correctionUTC;
	}

	public static long inTimezone(long date) {
		if (sTimeZone != null) {
			// Adds the zone's offset at that instant and removes the stored correction. For
			// example, an offset of 3 h (10800000 ms) with a correction of 0 shifts the value 3
			// hours ahead. The result is a shifted wall-clock value, not a true epoch instant.
			return date + sTimeZone.getOffset(date) - sTimezoneCorrection;
		} else {
			return date;
		}
	}

	public static long now() {
		return inTimezone(getDefaultMillis());
	}

	public static int nowHours() {
		Calendar calendar = Calendar.getInstance();
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	/**
	 * now() is timezone-shifted, so the given date should be shifted the same way before
	 * comparing.
	 */
	public static boolean afterNow(long date) {
		if (sTimeZone == null) {
			return false;
		} else {
			Date dateNow = new Date(now());
			Date dateAnother = new Date(date);
			return dateNow.after(dateAnother);
		}
	}

	public static long getDefaultMillis() {
		Calendar calendar = Calendar.getInstance();
		return calendar.getTimeInMillis();
	}

	/**
	 * Конвертеры
	 */
	public static class Conversion {

		public static final long MILLIS_PER_SECOND = 1000L;

		public static final long MILLIS_PER_MINUTE = MILLIS_PER_SECOND * 60L;

		public static final long MILLIS_PER_HOUR = MILLIS_PER_MINUTE * 60L;

		public static final long MILLIS_PER_DAY = MILLIS_PER_HOUR * 24L;

		public final static int minutesToMillis(int minutes) {
			// The product is computed as a long and then cast to int, so anything above about
			// 35791 minutes overflows.
			return (int) (minutes * MILLIS_PER_MINUTE);
		}

		public final static int millisToMinutes(long millis) {
			// Division is done in floating point, so Math.round gives the nearest minute.
			return (int) Math.round((double) millis / MILLIS_PER_MINUTE);
		}

		public final static int secondsToMillis(int seconds) {
			return (int) (seconds * MILLIS_PER_SECOND);
		}

	}

	/**
	 * Работа с датами, преобразование, из/в строки/цифры
	 */
	public static class Format {

		/**
		 * The formatters are shared, and each method resets the zone before formatting.
		 * SimpleDateFormat is not thread-safe, so concurrent calls can mix up zones and output.
		 */
		private final static DateFormat sDateFormat = new SimpleDateFormat(
				"dd.MM.yyyy");
		private final static DateFormat sTimeFormatHourMin = new SimpleDateFormat(
				"HH:mm");
		private final static DateFormat sTimeFormatMinSec = new SimpleDateFormat(
				"mm:ss");
		private final static DateFormat sDateTimeFormat = new SimpleDateFormat(
				"dd.MM.yyyy HH:mm");
		private final static DateFormat sDateTimeFormatSec = new SimpleDateFormat(
				"dd.MM.yyyy HH:mm:ss");

		/**
		 * Приведение даты к строке
		 *
		 * @param date
		 *            Дата
		 * @return Строка
		 */
		public static String formatDateDefault(Date date) {
			sDateFormat.setTimeZone(TimeZone.getDefault());
			return sDateFormat.format(date);
		}

		/**
		 * Приведение времени (часы:минуты) к строке в часовом поясе по умолчанию
		 *
		 * @param date
		 *            Дата в миллисекундах
		 * @return Строка
		 */
		public static String formatTimeDefault(long date) {
			sTimeFormatHourMin.setTimeZone(TimeZone.getDefault());
			return sTimeFormatHourMin.format(new Date(date));
		}

		/**
		 * Formatting a duration in UTC shows it as clock time; 5400000 ms becomes "01:30".
		 */
		public static String formatTimeHourMinUTC(long date) {
			sTimeFormatHourMin.setTimeZone(TimeZone.getTimeZone("UTC"));
			return sTimeFormatHourMin.format(new Date(date));
		}

		public static String formatTimeMinSecUTC(long date) {
			sTimeFormatMinSec.setTimeZone(TimeZone.getTimeZone("UTC"));
			return sTimeFormatMinSec.format(new Date(date));
		}

		/**
		 * Приведение даты и времени к строке
		 *
		 * @param date
		 *            Дата
		 * @return Строка
		 */
		public static String formatDateTimeDefault(Date date) {
			sDateTimeFormat.setTimeZone(TimeZone.getDefault());
			return sDateTimeFormat.format(date);
		}

		/**
		 * Приведение даты и времени к строке
		 *
		 * @param date
		 *            Дата
		 * @return Строка
		 */
		public static String formatDateTimeDefault(long date) {
			sDateTimeFormat.setTimeZone(TimeZone.getDefault());
			return sDateTimeFormat.format(new Date(date));
		}

		/**
		 * Приведение даты и времени к строке в UTC
		 *
		 * @param date
		 *            Дата в миллисекундах
		 * @return Строка
		 */
		public static String formatDateTimeUTC(long date) {
			sDateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			return sDateTimeFormat.format(new Date(date));
		}

		public static String formatDateTimeSecUTC(long date) {
			sDateTimeFormatSec.setTimeZone(TimeZone.getTimeZone("UTC"));
			return sDateTimeFormatSec.format(new Date(date));
		}

	}

}
