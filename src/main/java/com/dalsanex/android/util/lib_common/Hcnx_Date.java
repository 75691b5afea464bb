package com.dalsanex.android.util.lib_common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Hcnx_Date {

	/**
	 * 86,400,000 ms. This fits in int, so the int product does not overflow.
	 */
	private static final long MILLISECS_PER_DAY = 1000 * 60 * 60 * 24;
	/**
	 * Shared by the single-field formatters. Each call replaces it with a new instance.
	 */
	private static SimpleDateFormat sdf = null;
	
	
	/**********************************************************************************
	******************************	CURRENT DATE ***********************************		
	***********************************************************************************/	
	
	/**
	 * 
	 * @return year
	 */
	public static String getYear_string() {
		// Uses the device's default locale and time zone, like every formatter in this class.
		sdf = new SimpleDateFormat("yyyy");
		return sdf.format(new Date());
	}
	
	
	
	/**
	 * 
	 * @return month
	 */
	public static String getMonth_string() {
		sdf = new SimpleDateFormat("MM");
		return sdf.format(new Date());
	}
	
	
	
	/**
	 * 
	 * @return day
	 */
	public static String getDay_string() {
		sdf = new SimpleDateFormat("dd");
		return sdf.format(new Date());
	}
	
	
	
	/**
	 * 
	 * @return hours
	 */
	public static String getHours_string() {
		sdf = new SimpleDateFormat("HH");
		return sdf.format(new Date());
	}
	
	
	
	/**
	 * 
	 * @return minutes
	 */
	public static String getMinutes_string() {
		sdf = new SimpleDateFormat("mm");
		return sdf.format(new Date());
	}
	
	
	
	/**
	 * 
	 * @return seconds
	 */
	public static String getSeconds_string() {
		sdf = new SimpleDateFormat("ss");
		return sdf.format(new Date());
	}
	
	
	
	/**
	 * 
	 * @return all current date (format default)
	 */
	public static String getDate_string() {
		// The pattern and style come from the default locale.
		SimpleDateFormat sdf = new SimpleDateFormat();
		return sdf.format(new Date());
	}
	
	
	
	/**
	 * 
	 * @return all current date (format define)
	 */
	public static String getDate_string(final String format) {
		// A null or empty format returns "" instead of throwing.
		if (format != null && ! "".equals(format)) {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			return sdf.format(new Date());
		}
		return "";
	}
	
	
	
	/**
	 * 
	 * @return year (Int)
	 */
	public static int getYear_int() {
		final Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		return c.get(Calendar.YEAR);
	}
	
	
	
	/**
	 * 
	 * @return month (Int)
	 */
	public static int getMonth_int() {
		final Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		// Calendar.MONTH is 0-based; +1 makes January 1.
		return c.get(Calendar.MONTH) + 1;
	}
	
	
	
	/**
	 * 
	 * @return day (int)
	 */
	public static int getDay_int() {
		final Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		return c.get(Calendar.DAY_OF_MONTH);
	}
	
	
	
	/**
	 * 
	 * @return
	 */
	public static int getHours_int() {
		final Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		return c.get(Calendar.HOUR_OF_DAY);
	}
	
	
	
	/**
	 * 
	 * @return
	 */
	public static int getMinutes_int() {
		final Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		return c.get(Calendar.MINUTE);
	}
	
	
	
	/**
	 * 
	 * @return
	 */
	public static int getSeconds_int() {
		final Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		return c.get(Calendar.SECOND);
	}
	
	
	
	/**
	 * 
	 * @return
	 */
	public static Date getDate_date() {
		return new Date();
	}
	
	
	
	/**********************************************************************************
	******************************	TIME TO DATE ***********************************		
	***********************************************************************************/	
	
	/**
	 * 
	 * @param time
	 * @return yyyy (string)
	 */
	public static String getYear(final long time) {
		sdf = new SimpleDateFormat("yyyy");
		return sdf.format(new Date(time));
	}
	
	
	
	/**
	 * 
	 * @param time
	 * @return MM (string)
	 */
	public static String getMonth(final long time) {
		sdf = new SimpleDateFormat("MM");
		return sdf.format(new Date(time));
	}
	
	
	
	/**
	 * 
	 * @param time
	 * @return dd (string)
	 */
	public static String getDay(final long time) {
		sdf = new SimpleDateFormat("dd");
		return sdf.format(new Date(time));
	}
	
	
	
	/**
	 * 
	 * @param time
	 * @return HH (string)
	 */
	public static String getHours(final long time) {
		sdf = new SimpleDateFormat("HH");
		return sdf.format(new Date(time));
	}
	
	
	
	/**
	 * 
	 * @param time
	 * @return mm (string)
	 */
	public static String getMinutes(final long time) {
		sdf = new SimpleDateFormat("mm");
		return sdf.format(new Date(time));
	}
	
	
	
	/**
	 * 
	 * @param time
	 * @return ss (string)
	 */
	public static String getSeconds(final long time) {
		sdf = new SimpleDateFormat("ss");
		return sdf.format(new Date(time));
	}
	
	
	/**
	 * 
	 * @param time
	 * @return all date
	 */
	public static String getDate(final long time) {
		SimpleDateFormat sdf = new SimpleDateFormat();
		return sdf.format(new Date(time));
	}
	
	
	
	/**
	 * 
	 * @param time
	 * @param format
	 * @return all date (format define)
	 */
	public static String getDate(final long time, final String format) {
		if (format != null && ! "".equals(format)) {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			return sdf.format(new Date(time));
		}
		return "";
	}

	
/////////////////
// AGE able
//////////////////////////////////////////////	
	
	
	/**
	 * Utility function to compute age in days
	 * 
	 * @param currentDate
	 *            the date to which to compute age
	 * @param birthDate
	 *            date from which to compute age
	 * @return the age in days
	 */
	public static int getAgeJours(final Date currentDate, final Date birthDate) {
		// Both dates are cut to midnight first, so only calendar days count: March 24 22:34 to
		// March 25 09:00 gives 1. The result is negative if currentDate is before birthDate.
		long currentMS = Hcnx_Date.getDateToLong(currentDate);
		long birthMS = Hcnx_Date.getDateToLong(birthDate);
		long diff = (currentMS - birthMS) / (MILLISECS_PER_DAY);

		return (int) diff;
	}

	
	
	/**
	 * GET AGE
	 * @param currentDate
	 * @param birthDate
	 * @return int
	 */
	public static int getAge(final Date currentDate, final Date birthDate) {
		// Counts whole years, minus one if this year's birthday has not come yet. Born 15 June
		// 2000: on 14 June 2024 this gives 23, and on 15 June it gives 24. A 29 February birth
		// counts on 1 March in non-leap years.
		Calendar c = GregorianCalendar.getInstance();
		int currentYear, currentMonth, currentDay;
		int birthYear, birthMonth, birthDay;
		int age;

		// get current date
		c.setTime(currentDate);
		currentYear = c.get(Calendar.YEAR);
		currentMonth = c.get(Calendar.MONTH); /* 0-11 */
		currentDay = c.get(Calendar.DAY_OF_MONTH); /* 1-31 */

		// get birth date
		c.setTime(birthDate);
		birthYear = c.get(Calendar.YEAR);
		birthMonth = c.get(Calendar.MONTH);
		birthDay = c.get(Calendar.DAY_OF_MONTH);

		// compute difference year part
		age = currentYear - birthYear;

		// check if month of birthdate before month of birthday
		if (currentMonth - birthMonth > 0) {
			return age;
		} else if (currentMonth - birthMonth == 0 && currentDay - birthDay >= 0) {
			// if not the case, we need to test also on days
			return age;
		} else {
			// The birthday is still ahead in the current year.
			return age - 1;
		}
	}
	
	
	
	/**
	 * This method takes two times, before and after in miliseconds.
	 * It returns the number of days between the two times and it returns -1 if there is an error.
	 * 
	 * @param before
	 * @param after
	 * @return
	 */
	public static int getDaysBetween(final long before, final long after) {
		// Returns -1 when either time is negative. Times are not aligned to midnight and the
		// result truncates toward zero: 36 hours gives 1. If after precedes before, the count is
		// negative.
		if (before < 0 || after < 0)
			return -1;
		long diff = (after - before) / (MILLISECS_PER_DAY);
		return (int) diff;
	}
	
	
	
	/**
	 * Utility function to compute number of days between two dates Result is
	 * truncated, for instance if start date corresponds to march 24 at 22h34, end
	 * date to march 25 at 9h00, the result will be 0.
	 * 
	 * @param from
	 *            date from which to compute duration
	 * @param to
	 *            date to which to compute duration
	 * @return the difference in days
	 */
	public static int getSignedDiffInDays(final Date from, final Date to) {
		// Times of day are dropped before subtracting, so March 24 22:34 to March 25 09:00 gives
		// 1.
		long fromMS = Hcnx_Date.getDateToLong(from);
		long toMS = Hcnx_Date.getDateToLong(to);
		long diff = (toMS - fromMS) / (MILLISECS_PER_DAY);

		return (int) diff;
	}
	
	
	/**
	 * 
	 * @param date
	 * @return
	 */
	public static long getDateToLong(final Date date) {
		// Builds UTC midnight from the date's local year, month and day; getYear is the year minus
		// 1900, as Date.UTC expects. Any two results differ by an exact multiple of a day, so
		// daylight-saving shifts cannot cause an off-by-one.
		return Date.UTC(date.getYear(), date.getMonth(), date.getDate(), 0, 0, 0);
	}
}
