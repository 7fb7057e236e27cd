/*
 * Turns a range name into concrete start and end calendars, all computed in the constructor from
 * one reading of the current time. Built-in names are matched against the public string constants;
 * any other name is looked up in a shared static map of functions added through registerDateRange,
 * and that function receives the new object to fill in. The quarter ranges delegate to the two
 * static quarter helpers. An unknown name makes the constructor throw, so callers must register
 * custom names before constructing ranges with them.
 */
package com.prirorio.utils;

import com.prirorio.controls.core.Function;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * A named range of dates with a start and an end date.
 * 
 */
public class DateRange {
	/**
	 * Range names are compared with equals, so callers may pass these constants or identical
	 * literal strings.
	 */
	public static String DATE_RANGE_LAST_SIXTY_MINTUES = "Last 60 Minutes";
	public static String DATE_RANGE_LAST_12_HOURS = "Last 12 Hours";
	 public static String DATE_RANGE_LAST_24_HOURS = "Last 24 Hours";
	public static String DATE_RANGE_LAST_7_DAYS = "Last 7 Days";
	public static String DATE_RANGE_THISHOUR = "This Hour";
	public static String DATE_RANGE_LASTHOUR = "Last Hour";
	public static String DATE_RANGE_NEXTHOUR = "Next Hour";
	public static String DATE_RANGE_TODAY = "Today";
	public static String DATE_RANGE_YESTERDAY = "Yesterday";
	public static String DATE_RANGE_TOMORROW = "Tomorrow";
	public static String DATE_RANGE_THISWEEK = "This Week";
	public static String DATE_RANGE_LASTWEEK = "Last Week";
	public static String DATE_RANGE_NEXTWEEK = "Next Week";
	public static String DATE_RANGE_NEXT_2_WEEKS = "Next 2 Weeks";
	public static String DATE_RANGE_THISMONTH = "This Month";
	public static String DATE_RANGE_LASTMONTH = "Last Month";
	public static String DATE_RANGE_NEXTMONTH = "Next Month";
	public static String DATE_RANGE_THISYEAR = "This Year";
	public static String DATE_RANGE_LASTYEAR = "Last Year";
	public static String DATE_RANGE_NEXTYEAR = "Next Year";
	public static String DATE_RANGE_CUSTOM = "Custom";

	public static String DATE_RANGE_THISQUARTER = "This Quarter";
	public static String DATE_RANGE_NEXTQUARTER = "Next Quarter";
	public static String DATE_RANGE_LASTQUARTER = "Last Quarter";

	public static String DATE_RANGE_IN_THE_PAST = "In the Past";
	public static String DATE_RANGE_IN_THE_FUTURE = "In the Future";
	/**
	 * Both fields start as the construction instant; the relative "Last N" branches subtract from
	 * this initial startDate instead of building a new calendar.
	 */
	public Calendar startDate = new GregorianCalendar();
	public Calendar endDate = new GregorianCalendar();

	public String dateRangeType = "";
	public Boolean showTimePicker = false;
	
	/**
	 * Static and shared by every instance; keys are range names that match none of the built-in
	 * constants, since built-ins are checked first and win.
	 */
	public static HashMap<String,Function> customDateRanges = new HashMap<String, Function>();

	public DateRange(String dateRangeType,Calendar startDate, Calendar endDate) {
		// Read once so that start and end of every computed range come from the same instant; a
		// null type throws NullPointerException at the first equals call.
		Calendar todaysDate = new GregorianCalendar();
		if (dateRangeType.equals(DATE_RANGE_CUSTOM)) {
			// The given calendars are stored as they are, so later changes to them by the caller
			// show up in this range.
			this.startDate = startDate;
			this.endDate = endDate;
		} else if (dateRangeType.equals(DATE_RANGE_IN_THE_PAST)) {
			// Open-ended past: a fixed start in 1900 up to the last second of the current hour.
			this.startDate = new GregorianCalendar(1900, 1, 1, 0, 0, 0);
			this.endDate = new GregorianCalendar(todaysDate.get(Calendar.YEAR),
					todaysDate.get(Calendar.MONTH), todaysDate
							.get(Calendar.DAY_OF_MONTH), todaysDate
							.get(Calendar.HOUR_OF_DAY), 59, 59);
		} else if (dateRangeType.equals(DATE_RANGE_IN_THE_FUTURE)) {
			this.startDate = new GregorianCalendar(todaysDate.get(Calendar.YEAR),
					todaysDate.get(Calendar.MONTH), todaysDate
							.get(Calendar.DAY_OF_MONTH), todaysDate
							.get(Calendar.HOUR_OF_DAY), 0, 0);
			// Open-ended future: from the top of the current hour up to a fixed date in 2100.
			this.endDate = new GregorianCalendar(2100, 1, 1, 0, 0, 0);
		} else if (dateRangeType.equals(DATE_RANGE_THISHOUR)) {
			this.startDate = new GregorianCalendar(todaysDate.get(Calendar.YEAR),
					todaysDate.get(Calendar.MONTH), todaysDate
							.get(Calendar.DAY_OF_MONTH), todaysDate
							.get(Calendar.HOUR_OF_DAY), 0, 0);
			this.endDate = new GregorianCalendar(todaysDate.get(Calendar.YEAR),
					todaysDate.get(Calendar.MONTH), todaysDate
							.get(Calendar.DAY_OF_MONTH), todaysDate
							.get(Calendar.HOUR_OF_DAY), 59, 59);		
		}else if (dateRangeType.equals(DATE_RANGE_LAST_SIXTY_MINTUES)) {
			// Only startDate moves back; endDate is a fresh calendar, so the range ends slightly
			// after the instant startDate was taken from.
			this.startDate.add(Calendar.MINUTE, -60);	
			this.endDate = new GregorianCalendar();		
		}
		else if (dateRangeType.equals(DATE_RANGE_LAST_12_HOURS)) {
			this.startDate.add(Calendar.HOUR_OF_DAY, -12);	
			this.endDate = new GregorianCalendar();		
		}
		else if (dateRangeType.equals(DATE_RANGE_LAST_24_HOURS)) {
			this.startDate.add(Calendar.HOUR_OF_DAY, -24);	
			this.endDate = new GregorianCalendar();		
		}
		else if (dateRangeType.equals(DATE_RANGE_LAST_7_DAYS)){
			// add carries across month and year boundaries, so seven days before an early January
			// day lands in the previous December.
			this.startDate.add(Calendar.DAY_OF_YEAR, -7);	
			this.endDate = new GregorianCalendar();	
		} 
		else if (dateRangeType.equals(DATE_RANGE_LASTHOUR)) {
			this.startDate = new GregorianCalendar(todaysDate.get(Calendar.YEAR),
					todaysDate.get(Calendar.MONTH), todaysDate
							.get(Calendar.DAY_OF_MONTH), todaysDate
							.get(Calendar.HOUR_OF_DAY), 0, 0);
			// Builds the current hour's bounds first and then shifts both by one hour, e.g. at
			// 14:25 the range becomes 13:00:00 to 13:59:59.
			this.startDate.add(Calendar.HOUR, -1);
			this.endDate = new GregorianCalendar(todaysDate.get(Calendar.YEAR),
					todaysDate.get(Calendar.MONTH), todaysDate
							.get(Calendar.DAY_OF_MONTH), todaysDate
							.get(Calendar.HOUR_OF_DAY), 59, 59);
			this.endDate.add(Calendar.HOUR, -1);
		} else if (dateRangeType.equals(DATE_RANGE_NEXTHOUR)) {
			this.startDate = new GregorianCalendar(todaysDate.get(Calendar.YEAR),
					todaysDate.get(Calendar.MONTH), todaysDate
							.get(Calendar.DAY_OF_MONTH), todaysDate
							.get(Calendar.HOUR_OF_DAY), 0, 0);
			this.startDate.add(Calendar.HOUR, 1);
			this.endDate = new GregorianCalendar(todaysDate.get(Calendar.YEAR),
					todaysDate.get(Calendar.MONTH), todaysDate
							.get(Calendar.DAY_OF_MONTH), todaysDate
							.get(Calendar.HOUR_OF_DAY), 59, 59);
			this.endDate.add(Calendar.HOUR, 1);
		} else if (dateRangeType.equals(DATE_RANGE_TODAY)) {
			this.startDate = new GregorianCalendar(todaysDate.get(Calendar.YEAR),
					todaysDate.get(Calendar.MONTH), todaysDate
							.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
			this.endDate = new GregorianCalendar(todaysDate.get(Calendar.YEAR),
					todaysDate.get(Calendar.MONTH), todaysDate
							.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
		} else if (dateRangeType.equals(DATE_RANGE_YESTERDAY)) {
			this.startDate = new GregorianCalendar(todaysDate.get(Calendar.YEAR),
					todaysDate.get(Calendar.MONTH), todaysDate
							.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
			// Yesterday and tomorrow are today's midnight-to-23:59:59 bounds shifted by 24 hours
			// in each direction.
			this.startDate.add(Calendar.HOUR, -24);
			this.endDate = new GregorianCalendar(todaysDate.get(Calendar.YEAR),
					todaysDate.get(Calendar.MONTH), todaysDate
							.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
			this.endDate.add(Calendar.HOUR, -24);
		} else if (dateRangeType.equals(DATE_RANGE_TOMORROW)) {
			this.startDate = new GregorianCalendar(todaysDate.get(Calendar.YEAR),
					todaysDate.get(Calendar.MONTH), todaysDate
							.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
			this.startDate.add(Calendar.HOUR, 24);
			this.endDate = new GregorianCalendar(todaysDate.get(Calendar.YEAR),
					todaysDate.get(Calendar.MONTH), todaysDate
							.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
			this.endDate.add(Calendar.HOUR, 24);
		}

		else if (dateRangeType.equals(DATE_RANGE_THISWEEK)
				|| dateRangeType.equals(DATE_RANGE_LASTWEEK)
				|| dateRangeType.equals(DATE_RANGE_NEXTWEEK)
				|| dateRangeType.equals(DATE_RANGE_NEXT_2_WEEKS)) {
			this.startDate = new GregorianCalendar(todaysDate.get(Calendar.YEAR),
					todaysDate.get(Calendar.MONTH), todaysDate
							.get(Calendar.DAY_OF_MONTH), 0, 0, 0);

			// Moves back to the locale's first day of the week, e.g. with Sunday first a Wednesday
			// shifts by (1 - 4 - 7) % 7 = -3 days, and with Monday first a Sunday by -6.
			this.startDate.add(Calendar.DAY_OF_WEEK, (this.startDate
					.getFirstDayOfWeek()
					- this.startDate.get(Calendar.DAY_OF_WEEK) - 7) % 7);

			// The clone keeps endDate independent; assigning startDate directly would make the
			// following adds and sets move the start too.
			Calendar temp = (Calendar) this.startDate.clone();
			this.endDate = temp;
			// Six days after the first day of the week, set to 23:59:59, gives the last second of
			// that week.
			this.endDate.add(Calendar.DAY_OF_YEAR, 6);
			this.endDate.set(Calendar.HOUR_OF_DAY, 23);
			this.endDate.set(Calendar.MINUTE, 59);
			this.endDate.set(Calendar.SECOND, 59);

			if (dateRangeType.equals(DATE_RANGE_LASTWEEK)) {
				// Last and next week shift the whole seven-day span by one week in either
				// direction.
				this.startDate.add(Calendar.WEEK_OF_YEAR, -1);
				this.endDate.add(Calendar.WEEK_OF_YEAR, -1);
			} else if (dateRangeType.equals(DATE_RANGE_NEXTWEEK)) {
				this.startDate.add(Calendar.WEEK_OF_YEAR, 1);
				this.endDate.add(Calendar.WEEK_OF_YEAR, 1);
			}
			else if (dateRangeType.equals(DATE_RANGE_NEXT_2_WEEKS)) {
				// Start moves one week and end two weeks, so the span covers the following two
				// full weeks, fourteen days in all.
				this.startDate.add(Calendar.WEEK_OF_YEAR, 1);
				this.endDate.add(Calendar.WEEK_OF_YEAR, 2);
			}
		} else if (dateRangeType.equals(DATE_RANGE_THISMONTH)
				|| dateRangeType.equals(DATE_RANGE_LASTMONTH)
				|| dateRangeType.equals(DATE_RANGE_NEXTMONTH)) {
			this.startDate = new GregorianCalendar(todaysDate.get(Calendar.YEAR),
					todaysDate.get(Calendar.MONTH), 1, 0, 0, 0);
			// Day 0 of the next month resolves to the last day of this month through calendar
			// leniency, e.g. in April month 4 day 0 becomes April 30.
			this.endDate = new GregorianCalendar(todaysDate.get(Calendar.YEAR),
					todaysDate.get(Calendar.MONTH) + 1, 0, 23, 59, 59);
			if (dateRangeType.equals(DATE_RANGE_LASTMONTH)) {
				// In January the month index becomes -1, which resolves to December of the
				// previous year.
				this.startDate = new GregorianCalendar(todaysDate
						.get(Calendar.YEAR),
						todaysDate.get(Calendar.MONTH) - 1, 1, 0, 0, 0);
				this.endDate = new GregorianCalendar(todaysDate
						.get(Calendar.YEAR), todaysDate.get(Calendar.MONTH), 0,
						23, 59, 59);
			} else if (dateRangeType.equals(DATE_RANGE_NEXTMONTH)) {
				// In December the month indexes 12 and 13 resolve into the next year, giving
				// January 1 through January 31.
				this.startDate = new GregorianCalendar(todaysDate
						.get(Calendar.YEAR),
						todaysDate.get(Calendar.MONTH) + 1, 1, 0, 0, 0);
				this.endDate = new GregorianCalendar(todaysDate
						.get(Calendar.YEAR),
						todaysDate.get(Calendar.MONTH) + 2, 0, 23, 59, 59);
			}
		}
		
		 else if (dateRangeType.equals(DATE_RANGE_THISQUARTER)
				|| dateRangeType.equals(DATE_RANGE_LASTQUARTER)
				|| dateRangeType.equals(DATE_RANGE_NEXTQUARTER)) {
			
			
			// Months are zero-based, so May (index 4) gives 4 / 3 + 1 = 2, the second quarter.
			int currentQuarter = (todaysDate.get(Calendar.MONTH) / 3 + 1);
			this.startDate = getStartOfQuarter(todaysDate.get(Calendar.YEAR), currentQuarter);
			this.endDate =  getEndOfQuarter(todaysDate.get(Calendar.YEAR), currentQuarter);
			if (dateRangeType.equals(DATE_RANGE_LASTQUARTER)) {
				// In the first quarter this passes 0, which the helpers map to the fourth quarter
				// of the previous year; in the fourth quarter +1 gives 5, mapped to the first
				// quarter of the next year.
				this.startDate = getStartOfQuarter(todaysDate
						.get(Calendar.YEAR), currentQuarter -1);
				this.endDate = getEndOfQuarter(todaysDate
						.get(Calendar.YEAR), currentQuarter -1);
			} else if (dateRangeType.equals(DATE_RANGE_NEXTQUARTER)) {
				this.startDate = getStartOfQuarter(todaysDate
						.get(Calendar.YEAR), currentQuarter+ 1);
				this.endDate =getEndOfQuarter(todaysDate
						.get(Calendar.YEAR), currentQuarter +1);
			}
		}
		
		
		else if (dateRangeType.equals(DATE_RANGE_THISYEAR)
				|| dateRangeType.equals(DATE_RANGE_LASTYEAR)
				|| dateRangeType.equals(DATE_RANGE_NEXTYEAR)) {
			// Months 0 and 11 with days 1 and 31 give January 1 at midnight to December 31 at
			// 23:59:59.
			this.startDate = new GregorianCalendar(todaysDate.get(Calendar.YEAR),
					0, 1, 0, 0, 0);
			this.endDate = new GregorianCalendar(todaysDate.get(Calendar.YEAR),
					11, 31, 23, 59, 59);

			if (dateRangeType.equals(DATE_RANGE_LASTYEAR)) {
				this.startDate = new GregorianCalendar(
						todaysDate.get(Calendar.YEAR) - 1, 0, 1, 0, 0, 0);
				this.endDate = new GregorianCalendar(todaysDate
						.get(Calendar.YEAR) - 1, 11, 31, 23, 59, 59);
			} else if (dateRangeType.equals(DATE_RANGE_NEXTYEAR)) {
				this.startDate = new GregorianCalendar(
						todaysDate.get(Calendar.YEAR) + 1, 0, 1, 0, 0, 0);
				this.endDate = new GregorianCalendar(todaysDate
						.get(Calendar.YEAR) + 1, 11, 31, 23, 59, 59);
			}
		} else {
			if(customDateRanges.containsKey(dateRangeType)){
				// The registered function gets this object and is expected to set startDate and
				// endDate itself; otherwise both keep the construction instant.
				customDateRanges.get(dateRangeType).execute(this);		
			}else{
				// The type name is appended directly after the message text, with no separator.
				throw new RuntimeException("Invalid date range type"+ dateRangeType);		
			}
			
		}

		// Set last, so a custom function still sees the initial dateRangeType while it runs.
		this.dateRangeType = dateRangeType;
	}
	
	/**
	 * Returns midnight on the first day of quarter 1 to 4 (months 0, 3, 6, 9); values just outside
	 * that range wrap into the adjacent year.
	 */
	public static Calendar getStartOfQuarter(int year, int quarter){
		// Only one step of wrapping is done: any value up to 0 becomes quarter 4 of the previous
		// year, and any value above 4 becomes quarter 1 of the next year.
		if(quarter <=0) {
			quarter = 4;
			year= year-1;
		} 
		 if(quarter >4) {
			 quarter = 1;
			 year= year+1;
		}
		
		if(quarter ==1)
			return new GregorianCalendar(year, 0, 1, 0, 0, 0);
		if(quarter ==2)
			return new GregorianCalendar(year, 3, 1, 0, 0, 0);
		if(quarter ==3)
			return new GregorianCalendar(year, 6, 1, 0, 0, 0);
		return new GregorianCalendar(year, 9, 1, 0, 0, 0);
	}
	/**
	 * Returns the last second of the given quarter, wrapping out-of-range quarters into the
	 * adjacent year the same way as getStartOfQuarter.
	 */
	public static Calendar getEndOfQuarter(int year, int quarter){

		if(quarter <=0) {
			quarter = 4;
			year= year-1;
		} 
		 if(quarter >4) {
			 quarter = 1;
			 year= year+1;
		}
		
		if(quarter ==1)
			return new GregorianCalendar(year, 2, (new GregorianCalendar(year, 2, 1)).getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59);
		// Month 5 is June and month 8 is September, both ending on day 30.
		if(quarter ==2)
			return new GregorianCalendar(year, 5, 30, 23, 59, 59);		
		if(quarter ==3)
			return new GregorianCalendar(year, 8, 30, 23, 59, 59);
		return new GregorianCalendar(year, 11, 31, 23, 59, 59);
	}

	/**
	 * Adds or replaces the function for a name in the shared map; later constructions with that
	 * name will call it.
	 */
	public static void registerDateRange(String key, Function dateExec){
		customDateRanges.put(key,dateExec);
	}	
}
