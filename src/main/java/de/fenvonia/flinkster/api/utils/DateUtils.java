package de.fenvonia.flinkster.api.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtils {

	// returns the date nrOfDays after the given date
	public static Calendar daysFrom(Calendar baseDate, int nrOfDays) {
		// Works on a clone, so the caller's calendar is left unchanged; the same holds for
		// monthsFrom and minutesFrom.
		Calendar date = (Calendar) baseDate.clone();
		date.add(Calendar.DAY_OF_MONTH, nrOfDays);
		return date;
	}

	// returns the date nrOfDays after the current date
	public static Calendar daysFromNow(int nrOfDays) {
		return daysFrom(Calendar.getInstance(), nrOfDays);
	}

	// returns the date nrOfMonths after the given date, at 23:59:59
	public static Calendar monthsFrom(Calendar baseDate, int nrOfMonths) {
		Calendar date = (Calendar) baseDate.clone();
		date.add(Calendar.MONTH, nrOfMonths);
		date.set(Calendar.HOUR_OF_DAY, 23);
		date.set(Calendar.MINUTE, 59);
		date.set(Calendar.SECOND, 59);
		return date;
	}

	// returns the date nrOfMonths after the current date, at 23:59:59
	public static Calendar monthsFromNow(int nrOfMonths) {
		Calendar date = Calendar.getInstance();
		return monthsFrom(date, nrOfMonths);
	}

	// return date minutes after the given date
	public static Calendar minutesFrom(Calendar baseDate, int minutes) {
		Calendar date = (Calendar) baseDate.clone();
		date.add(Calendar.MINUTE, minutes);
		return date;
	}

	// return date minutes after the current date
	public static Calendar minutesFromNow(int minutes) {
		Calendar date = Calendar.getInstance();
		return minutesFrom(date,minutes);
	}

	/*
	 * function for if its today
	  */
	public static boolean isToday(Calendar checkDate) {
		Calendar today = new GregorianCalendar();
		return checkDate.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)
				&& checkDate.get(Calendar.YEAR) == today.get(Calendar.YEAR);
	}

	/*
	* function for if its tomorrow
	* */
	public static boolean isTomorrow(Calendar who) {
		Calendar tomorrow = new GregorianCalendar();
		tomorrow.add(Calendar.DAY_OF_YEAR,1);
		return who.get(Calendar.DAY_OF_YEAR) == tomorrow.get(Calendar.DAY_OF_YEAR)
				&& who.get(Calendar.YEAR) == tomorrow.get(Calendar.YEAR);
	}

	/*
	* function for if its a weekend
	* */
	public static boolean isWeekend(Calendar who){
		int dayOfWeek = who.get(Calendar.DAY_OF_WEEK);
		return dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY;

	}

	public static String toISO8601(Calendar calendar) {
		final Date date = calendar.getTime();
		String ISO8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(date);
		// Turns the zone from "+0100" into "+01:00"; index 22 is where the offset's minutes start,
		// e.g. "2020-05-01T10:00:00+0100".
		return ISO8601.substring(0, 22) + ":" + ISO8601.substring(22);
	}

	public static Calendar fromISO8601(String iso8601string) throws ParseException {
		Calendar calendar = GregorianCalendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		// A trailing "Z" becomes "+00:00" so one offset style covers all inputs.
		String s = iso8601string.replace("Z", "+00:00");
		try {
			// 29 characters means three fraction digits plus a colon offset, and 28 means two
			// fraction digits.
			if (s.length() == 29) {
				df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
			} else if (s.length() == 28) {
				df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSZ");
			} else if (s.length() == 21) {
				// 21 characters is a time with no seconds, such as "2020-05-01T10:00+01:00"; ":00"
				// is added after the minutes.
				s = s.substring(0, 16) + ":00" + s.substring(16);
			} else
				s = s.substring(0, 22) + s.substring(23);
		} catch (IndexOutOfBoundsException e) {
			throw new ParseException("Invalid length", 0);
		}
		Date date = df.parse(s);
		calendar.setTime(date);
		return calendar;
	}

	/**
	 * get the current time rounded to the nearest quarter (15min)
	 */
	public static Calendar getStartTime() {
		Calendar earliestStartTime = Calendar.getInstance();
		// round to the nearest quarter
		int minute = earliestStartTime.get(Calendar.MINUTE);
		// Minutes 0-7 past a quarter round down and 8-14 round up; for example 10:07 becomes 10:00
		// and 10:08 becomes 10:15.
		int delta = minute % 15;
		if(delta < 8) {
			delta = -delta;
		} else {
			delta = 15 - delta;
		}
		earliestStartTime.add(Calendar.MINUTE, delta);
		earliestStartTime.set(Calendar.SECOND, 0);
		earliestStartTime.set(Calendar.MILLISECOND, 0);

		return earliestStartTime;
	}

	/**
	 * get the defaultEndTime with beginDate + durationInMinutes
	 */
	public static Calendar defaultEndTime(Calendar beginDate, int durationInMinutes) {
		// durationInMinutes * 60 * 1000 is int arithmetic and overflows for more than about 35791
		// minutes.
		long endTime = beginDate.getTimeInMillis() + durationInMinutes * 60 * 1000;
		Calendar endDate = Calendar.getInstance();
		endDate.setTimeInMillis(endTime);
		return endDate;
	}

	/**
	 * get the minimal End Time  15min after the beginTime
	 */
	public static Calendar minimalEndTime(Calendar beginDate) {
		// add 15min to the beginDate
		long endTime = beginDate.getTimeInMillis() + 15 * 60 * 1000;
		Calendar endDate = Calendar.getInstance();
		endDate.setTimeInMillis(endTime);
		return endDate;
	}

	/**
	 * adjust the begin date to the earliest start time, if it lies before it
	 */
	public static Calendar adjustEarliestBegin(Calendar beginDate) {
		Calendar earliestStartTime = getStartTime();
		return beginDate.before(earliestStartTime) ? earliestStartTime : beginDate;
	}

	/**
	 * adjust the begin to 15Min before end Time, if begin is afterwards
	 */
	public static Calendar adjustBegin(Calendar beginDate, Calendar endDate) {
		Calendar adjustedTime = (Calendar) beginDate.clone();
		// check if the begin time is in the future of end time
		// -> set begin to 15min before end time

		if (endDate.getTimeInMillis() <= beginDate.getTimeInMillis()) {
			adjustedTime = (Calendar) endDate.clone();
			adjustedTime.add(Calendar.MINUTE, -15);
		}
		return adjustedTime;
	}


	public static Calendar adjustEarliestEnd(Calendar beginDate, Calendar endDate, int durationInMinutes) {
		Calendar defaultEnd = defaultEndTime(beginDate, durationInMinutes);
		return endDate.before(defaultEnd) ? defaultEnd : endDate;
	}

	public static Calendar adjustEndMinimal(Calendar beginDate, Calendar endDate) {
		Calendar defaultEnd = minimalEndTime(beginDate);
		return endDate.before(defaultEnd) ? defaultEnd : endDate;
	}

	public static Calendar adjustedEnd(Calendar oldBeginDate, Calendar newBeginDate, Calendar endDate, int durationInMinutes) {
		// Shifts the end the same way as the begin, keeping the length. For example, if the begin
		// moves 30 minutes later, the end moves 30 minutes later too, and then it is held at least
		// durationInMinutes after the new begin.
		long delta = newBeginDate.getTimeInMillis() - oldBeginDate.getTimeInMillis();
		long endTime = endDate.getTimeInMillis() + delta;
		Calendar newEndDate = Calendar.getInstance();
		newEndDate.setTimeInMillis(endTime);
		return adjustEarliestEnd(newBeginDate, newEndDate, durationInMinutes);
	}

	public static Calendar dateToCalendar(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal;
	}

	public static String getMMMMyyyyString(Date date) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM yyyy");
		return dateFormat.format(date);
	}

	public static int timeDiffInQuarters(Calendar op1, Calendar op2) {
		//one quarter is 15 minutes

		long millisecondsDiff = op1.getTimeInMillis() - op2.getTimeInMillis();

		// Integer division truncates toward zero, so 29 minutes gives 1 and -29 minutes gives -1.
		return (int)(millisecondsDiff != 0 ? millisecondsDiff / (15 * 60 * 1000) : 0);
	}

}
