/*
 * Static helpers that convert between date strings, millisecond timestamps and Date values with
 * SimpleDateFormat patterns, shift timestamps by calendar fields, measure gaps in days, hours and
 * minutes, and turn a timestamp's distance from now into short Chinese labels such as 刚刚 or 分钟前.
 * Most parsing helpers catch ParseException, print it, and return 0 or an empty string instead of
 * throwing. The DateFormater enum supplies shared patterns, and DD ("yyyy-MM-dd") is used wherever
 * a format argument is null. The parseTime family picks a display form for a time span by asking
 * DateUtils whether the ends fall on the same day, in the same year, today or tomorrow.
 */
package com.iflytek.elpmobile.framework.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {
	
	public static String DATE_FORMAT_WITHOUT_YEAR = "MM.dd";
	/***
     * 获取当前的日期，按指定格式输出
     * @param pattern
     * @return
     */
    public static String getCurrentDateFormat(String pattern){ 
    	// Each call builds its own formatter in the default locale and time zone, so no formatter
    	// state is shared between calls.
    	DateFormat format = new SimpleDateFormat(pattern);
        return format.format(new Date()); 
    }
    /**
     * 获取某个准换为某个日期
     * <p>Discription:[获取某个准换为某个日期]</p>
     * @param pattern
     * @param time
     * @return  String
     */
	public static String getDateFormat (String pattern,String time) {
		// Parsing and then formatting with the same pattern returns the input rewritten in that
		// pattern's exact form; a string that does not parse gives "" instead of an exception.
		DateFormat format = new SimpleDateFormat(pattern);
		Date date = null;
		try {
			date = format.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		return format.format(date);
    }
	
	
	/**
	 * <p>Discription:[比较2个时间相差的毫秒数]</p>
	 * @param oDate
	 * @param bDate
	 * @return  long
	 */
	public static long timeCompare(String oDate, String bDate)
	{
		// Both strings are read as "yyyy-MM-dd"; the result is oDate minus bDate in milliseconds,
		// positive when oDate is later, and 0 when either fails to parse, the same value as for
		// equal dates.
		SimpleDateFormat sdf = new SimpleDateFormat(DateFormater.DD.getValue());
		long diff = 0;
		try
		{
			Date d1 = sdf.parse(oDate);
			Date d2 = sdf.parse(bDate);
			long daysbetween = (d1.getTime() - d2.getTime());
			diff = daysbetween;
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		return diff;
	}
    
	/**
	 * <p>Discription:[获取数字类型的时间并转化为指定的时间]</p>
	 * @param dateType
	 * @param time
	 * @return  String
	 */
	public static String getLongDateToString(String dateType,long time)
	{
		
		Date d = new Date(time);  
		SimpleDateFormat sf = new SimpleDateFormat(dateType);  
		return sf.format(d); 
	}
	
	/**
	 * <p>Discription:[将制定类型的时间转换为毫秒]</p>
	 * @param dateType
	 * @param date
	 * @return  long
	 */
    public static long convertDateToLong(String dateType, String date)
    {
    	// A string that fails to parse leaves time at 0, so callers receive the epoch value rather
    	// than an error.
    	SimpleDateFormat sf = new SimpleDateFormat(dateType);
    	long time = 0;
    	try
		{
			Date d = sf.parse(date); 
			time = d.getTime();
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		} 
		return time;
    	
    }
	
    /**
     * <p>Discription:[是否是同一个周]</p>
     * @param date1
     * @param date2
     * @return  boolean
     */
    public static boolean isSameWeek(long date1,long date2) {
		Date d1 = null;
		Date d2 = null;
		try {
			d1 = new Date(date1);
			d2 = new Date(date2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Calendar.getInstance uses the default locale, which fixes the first day of the week and
		// so the WEEK_OF_YEAR numbers compared below.
		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();

		cal1.setTime(d1);
		cal2.setTime(d2);

		// subYear==0,说明是同一年
		int subYear = cal1.get(Calendar.YEAR) - cal2.get(Calendar.YEAR);
		if (subYear == 0) {
			// Within one year both dates must share a week number and lie fewer than 7 days apart
			// by day of year.
			if (cal1.get(Calendar.WEEK_OF_YEAR) == cal2
					.get(Calendar.WEEK_OF_YEAR)
					&& Math.abs(cal1.get(Calendar.DAY_OF_YEAR) - cal2.get(Calendar.DAY_OF_YEAR)) < 7)
				return true;
		} else if (subYear == 1 && cal2.get(Calendar.MONTH) == 11) {
			// 如果12月的最后一周横跨来年第一周的话则最后一周即算做来年的第一周
			if (cal1.get(Calendar.WEEK_OF_YEAR) == cal2
					.get(Calendar.WEEK_OF_YEAR))
				return true;
		} else if (subYear == -1 && cal1.get(Calendar.MONTH) == 11) {
			// As in the branch above with the roles swapped: across adjacent years only week
			// numbers are compared, and only when the earlier date is in December (MONTH 11), so a
			// late-December day numbered week 1 matches the new year's first week.
			if (cal1.get(Calendar.WEEK_OF_YEAR) == cal2
					.get(Calendar.WEEK_OF_YEAR))
				return true;
		}
		return false;
	}
    
    /**
     * <p>Discription:[根据毫秒数获取当月第几天]</p>
     * @param milliseconds
     * @return  int
     */
    public static int getDayofMonthFromMilliseconds(long milliseconds)
    {
        Date date = new Date(milliseconds);
        // Locale.CHINA affects only the calendar's week rules; the day of month comes from the
        // default time zone.
        Calendar c = Calendar.getInstance(Locale.CHINA);
        c.setTime(date);
        return c.get(Calendar.DATE);
    }
    
	/**
	 * <p>Discription:[给一个时间类型增加年]</p>
	 * @param curTime
	 * @param addYear
	 * @return  long
	 */
	public static long addYear(long curTime,int addYear)
	{
		Date date = new Date(curTime);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// When the target month is shorter, Calendar.add clamps the day of month to that month's
		// last day.
		cal.add(Calendar.YEAR, addYear);
		
		Date lastDate = cal.getTime();
		
		return lastDate.getTime();
	}
	
	/**
	 * <p>Discription:[给一个时间类型增加月]</p>
	 * @param curTime
	 * @param addMonth
	 * @return  long
	 */
	public static long addMonth(long curTime,int addMonth)
	{
		Date date = new Date(curTime);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Example: day 31 plus one month into a 30-day month gives day 30, not the first of the
		// following month.
		cal.add(Calendar.MONTH, addMonth);
		
		Date lastDate = cal.getTime();
		
		return lastDate.getTime();
	}
	
	/**
	 * <p>Discription:[给一个时间类型增加天]</p>
	 * @param curTime
	 * @param addDay
	 * @return  long
	 */
	public static long addDay(long curTime,int addDay)
	{
		Date date = new Date(curTime);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Adding through Calendar rather than raw milliseconds keeps the local clock time across
		// daylight-saving changes.
		cal.add(Calendar.DATE, addDay);
		
		Date lastDate = cal.getTime();
		
		return lastDate.getTime();
	}
	
	/**
	 * <p>Discription:[将时间字符串转换为长整形值]</p>
	 * @param date
	 * @param format
	 * @return  long
	 */
	public static long convert2long(String date, String format)
	{
		long time = 0;
		try
		{
			// A null format falls back to DD; a parse failure leaves time at 0.
			if(format == null)
			{
				format = DateFormater.DD.getValue();
			}
	    	SimpleDateFormat sf = new SimpleDateFormat(format);
	    	Date d = sf.parse(date); 
			time = d.getTime();
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		} 
		return time;
	}
	
	/**
	 * <p>Discription:[将时间字符转换为时间字符串]</p>
	 * @param time
	 * @param format
	 * @return  String
	 */
	public static String convert2String(long time, String format)
	{
		String s = "";
		// Only positive timestamps are formatted; 0 or a negative value gives "".
		if(time > 0)
		{
			if(format == null)
			{
				format = DateFormater.DD.getValue();
			}
			SimpleDateFormat sf = new SimpleDateFormat(format);  
			Date date = new Date(time);
			s = sf.format(date);
		}
		return s;
	}
	
	/**
	 * <p>Discription:[将时间字符串的时间格式转换]</p>
	 * @param date
	 * @param fromFormat
	 * @param toFormat
	 * @return  String
	 */
	public static String convertFormat(String date, String fromFormat, String toFormat)
	{
		String s = "";
		try
		{
			// Each null pattern falls back to DD, so two nulls re-read and rewrite as yyyy-MM-dd;
			// a parse failure returns "".
			if(fromFormat == null)
			{
				fromFormat = DateFormater.DD.getValue();
			}
			if(toFormat == null)
			{
				toFormat = DateFormater.DD.getValue();
			}
	    	SimpleDateFormat fromFormatsf = new SimpleDateFormat(fromFormat);
	    	SimpleDateFormat tosf = new SimpleDateFormat(toFormat);
	    	s = tosf.format(fromFormatsf.parse(date));
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		} 
		return s;
	}
	

    /** 时间 **/
	public enum DateFormater{
		/**
		 * Patterns shared by the helpers above; DD is the default wherever a format argument is
		 * null.
		 */
		NORMAL("yyyy-MM-dd HH:mm"),
		DD("yyyy-MM-dd"),
		SS("yyyy-MM-dd HH:mm:ss"),
		TT("yyyy/MM/dd"),
		YY("MM-dd HH:mm");

		private String value;
		private DateFormater(String value)
		{
			this.value = value;
		}
		public String getValue()
		{
			return value;
		};
	}
    
	/**
	 * These thresholds are counted in seconds and compared against second differences in
	 * getDateTime and the getTime overloads.
	 */
	private static final long ONE_MIN = 60;
	private static final long ONE_HOUR = 60*60;
	private static final long TWO_HOUR = 60*60*2;
	private static final long SIX_HOUR = 60*60*7;
	private static final long TWELEVE_HOUR = 60*60*13;
	private static final long ONE_DAY = 60*60*24;
	
	public static String getTimeLength(int length) {
		
	    // Splits a count of seconds into parts: 3725 gives 1, 2 and 5, so "01:02:05"; with zero
	    // hours the hour part is dropped, so 125 gives "02:05".
	    int hour = length / 3600;
	    int minute = (length - hour * 3600) / 60;
	    int second = length - hour * 3600 - minute * 60;
	    String hourTemp = changeIntToString(hour);
	    String minuteTemp = changeIntToString(minute);
	    String secondTemp = changeIntToString(second);
	    return hour == 0 ? minuteTemp+":"+secondTemp : hourTemp+":"+minuteTemp+":"+secondTemp;
	}

	private static String changeIntToString(int num) {
		// Only single digits are padded, so hours above 99 print in full.
		return num < 10 ? "0"+num : String.valueOf(num);
	}
	
	/**
	 * <p>Discription:[yyyy-MM-dd]</p>
	 * @return  String
	 */
	public static String getCurDateString(){
		// Gives the same result as getCurDateString("yyyy-MM-dd").
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(calendar.getTime());
	}
	
	
	
	
	/**
	 * <p>Discription:[按指定格式返回当前日期]</p>
	 * @param pattern
	 * @return  String
	 */
	public static String getCurDateString(String pattern){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(calendar.getTime());
	}
	
	/**
	 * <p>Discription:[返回相隔的天数]</p>
	 * @param endTime
	 * @return  long
	 */
	public static long getRestDay(Date endTime){
		// Counts from the current moment, so an end 36 hours ahead gives 1.
		return getBetweenDays(new Date(), endTime);
	}
	
	/**
	 * <p>Discription:[返回相隔的天数]</p>
	 * @param startTime
	 * @param endTime
	 * @return  long
	 */
	public static long getBetweenDays(long startTime,long endTime){
		return getBetweenDays(new Date(startTime), new Date(endTime));
	}
	
	/**
	 * <p>Discription:[返回相隔的天数]</p>
	 * @param start
	 * @param end
	 * @return  long
	 */
	public static long getBetweenDays(Date start, Date end) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(start);
		long timestart = calendar.getTimeInMillis();
		calendar.setTime(end);
		long timeend = calendar.getTimeInMillis();
		// Whole days by integer division truncated toward zero, not calendar-day boundaries: 36
		// hours gives 1 and minus 36 hours gives -1.
		return (timeend - timestart) / (1000 * 60 * 60 * 24);
	}
	
	/**
	 * <p>Discription:[返回时间差-小时]</p>
	 * @param start
	 * @param end
	 * @return  long
	 */
	public static long getBetweenHours(long start, long end) {
		// Truncates toward zero, e.g. 150 minutes apart gives 2.
		return (end - start)/(1000 * 60 * 60);
	}
	
	/**
	 * <p>Discription:[返回时间差-分钟]</p>
	 * @param start
	 * @param end
	 * @return  long
	 */
	public static long getBetweenMinutes(long start, long end) {
		// Truncates toward zero, e.g. 90 seconds apart gives 1.
		return (end - start)/(1000 * 60);
	}
	
	/**
	 * <p>Discription:[根据时间戳距离现在时间的大小返回对应的时间字符串]</p>
	 * @param releaseTime 毫秒
	 * @return  String
	 */
	public static String getDateTime(long releaseTime){
		// The MM-dd text stays the result for future timestamps and for any at or beyond the last
		// threshold.
		String date = new SimpleDateFormat("MM-dd").format(new Date(releaseTime));
		// Example: a release 90 minutes ago gives dis 5400, under TWO_HOUR (7200), so the label is
		// "1小时前".
		long dis = (System.currentTimeMillis() - releaseTime)/1000;
		if (dis >= 0) { 
			if (dis < ONE_HOUR) {
				date =  JUST_NOW;
			} else if (dis < TWO_HOUR) {
				date =  ONE_HOUR_AGO;
			} else if (dis < SIX_HOUR) {
				date =  SIX_HOUR_AGO;
			} else if (dis < TWELEVE_HOUR){
				date =  TWELEVE_HOUR_AGO;
			}
		}
		
		return date;
	}
	
	/**
	 * <p>Discription:[根据时间戳距离现在时间的大小返回对应的时间字符串]</p>
	 * @param releaseTime 秒
	 * @return  String
	 */
	public static String getTime(long releaseTime){
		// releaseTime is in seconds here, hence the multiplication by 1000 for the Date and the
		// division of now by 1000.
		String date = new SimpleDateFormat("MM-dd").format(new Date(releaseTime*1000));
		long dis = System.currentTimeMillis()/1000 - releaseTime;
		if (dis >= 0) { 
			if (dis < ONE_HOUR) {
				date =  JUST_NOW;
			} else if (dis < TWO_HOUR) {
				date =  ONE_HOUR_AGO;
			} else if (dis < SIX_HOUR) {
				date =  SIX_HOUR_AGO;
			} else if (dis < TWELEVE_HOUR){
				date =  TWELEVE_HOUR_AGO;
			}
		}
		
		return date;
	}

	public static String getTime(long currentTime, long releaseTime) {
		String date = new SimpleDateFormat("MM-dd HH:mm").format(new Date(releaseTime));
		//计算时间差,秒数
		long dis = currentTime/1000 - releaseTime/1000;
		if (dis >= 0) {
			try {
				// dis 600 gives 600/60 = 10, so "10分钟前"; 2000 gives "30分钟前"; 7300 gives 7300/3600
				// = 2, so "2小时前"; a day or more keeps MM-dd HH:mm.
				if (dis < ONE_MIN) {
					date = JUST_NOW;
				} else if (dis < ONE_HOUR/2) {
					date = dis/ONE_MIN + WHAT_MIN_AGO;
				} else if (dis < ONE_HOUR) {
					date = "30"+WHAT_MIN_AGO;
				} else if (dis < ONE_DAY) {
					date = dis/ONE_HOUR+WHAT_HOUR_AGO;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return date;
	}
	
	public static String getTime(long currentTime, long releaseTime, long updateTime) {
		// The shown time is the update time; the release time only chooses the label within the
		// first minute.
		String updateDate = new SimpleDateFormat("MM-dd HH:mm").format(new Date(updateTime));
		
		long currentSec = currentTime/1000;
		long releaseSec = releaseTime/1000;
		long updateSec = updateTime/1000;
		
		//计算时间差,秒
		long dis = currentSec - updateSec;
		if (dis >= 0) {
			try {
				if (dis < ONE_MIN) {
					// An update later than the release, compared in whole seconds, is labelled
					// 刚刚更新; otherwise 刚刚.
					if (updateSec > releaseSec) {
						updateDate = "刚刚更新";
					} else {
						updateDate = JUST_NOW;
					}
				} else if (dis < ONE_HOUR/2) {
					updateDate = dis/ONE_MIN + WHAT_MIN_AGO;
				} else if (dis < ONE_HOUR) {
					updateDate = "30"+WHAT_MIN_AGO;
				} else if (dis < ONE_DAY) {
					updateDate = dis/ONE_HOUR
							+WHAT_HOUR_AGO;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return updateDate;
	}
	
	/**
	 * <p>Discription:[将起止时间转换为显示时间字符串]</p>
	 * @param fromTime 毫秒
	 * @param toTime 毫秒
	 * @return  String
	 */
	public static String parseTime(long fromTime, long toTime) {
		boolean isSameDay = DateUtils.isSameDayDate(fromTime, toTime);
		// Spans that DateUtils reports as falling on different days go to parseClassCourseTime,
		// same-day spans to parseTheSameDayTime.
		return !isSameDay ? parseClassCourseTime(fromTime, toTime) : parseTheSameDayTime(fromTime, toTime);
	}
	
	/**
	 * <p>Discription:[直播处理课时间显示]</p>
	 * @param fromTime
	 * @param toTime
	 * @return  String
	 */
	public static String parseClassCourseTime(long fromTime, long toTime) {
		String data="";
		// Ends in different years both carry the year; ends in one year other than the current one
		// give "yy年MM月dd日—MM月dd日".
		boolean isSamYear = DateUtils.isSamYear(fromTime, toTime);
		SimpleDateFormat format = new SimpleDateFormat("yy年MM月dd日");
		if (!isSamYear) {
			data = String.format("%s—%s", format.format(new Date(fromTime)), format.format(new Date(toTime)));
		} else {
			SimpleDateFormat format2 = new SimpleDateFormat("MM月dd日");
            isSamYear = DateUtils.isSamYear(DateUtils.getCurrentTimeMillis(), fromTime);
            if(!isSamYear){
                data = String.format("%s—%s", format.format(new Date(fromTime)), format2.format(new Date(toTime)));
            }else {
                // isSamYear is reused to hold the same-day result, which picks the month-day range
                // or the same-day form.
                isSamYear = DateUtils.isSameDayDate(fromTime, toTime);
                data = !isSamYear ? String.format("%s—%s", format2.format(new Date(fromTime)),
                        format2.format(new Date(toTime))) : parseTheSameDayTime(fromTime, toTime);
            }
        }
		
		return data;
	}
	
	/**
	 * Prefixes 今天 or 明天 when DateUtils reports fromTime as today or tomorrow; otherwise shows
	 * fromTime's date with both times, adding a two-digit year only outside the current year.
	 */
	private static String parseTheSameDayTime(long fromTime, long toTime){
		String data = "";
		String timePattern = "HH:mm";
		String timeStr1 = getLongDateToString(timePattern, fromTime);
		String timeStr2 = getLongDateToString(timePattern, (toTime));
		if (DateUtils.isToday(fromTime)) {
			data = String.format("%s %s—%s", "今天", timeStr1, timeStr2);
		} else if (DateUtils.isTomorrow(fromTime)) {
			data = String.format("%s %s—%s", "明天", timeStr1, timeStr2);
		} else {
			SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
			boolean isSamYear = DateUtils.isSamYear(DateUtils.getCurrentTimeMillis(), fromTime);
			// In the current year the start is "MM月dd日 HH:mm" and only the end time follows the
			// dash.
			data = isSamYear ? String.format("%s—%s", 
					format.format(new Date(fromTime)), timeStr2) : 
					String.format("%s %s—%s", 
					getLongDateToString("yy年MM月dd日", fromTime), timeStr1, timeStr2);
		}
		return data;
	}
	
/**
 * Labels used by the relative-time methods; the last two are suffixes placed after a computed
 * count.
 */
private static final String JUST_NOW = "刚刚";
private static final String ONE_HOUR_AGO = "1小时前";
private static final String SIX_HOUR_AGO = "6小时前";
private static final String TWELEVE_HOUR_AGO = "12小时前";
private static final String WHAT_HOUR_AGO = "小时前";
private static final String WHAT_MIN_AGO = "分钟前";
}
