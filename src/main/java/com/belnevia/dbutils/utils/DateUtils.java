/*
 * Formats and parses dates with SimpleDateFormat in the default locale and time zone. It turns a
 * past time into a Chinese relative phrase and compares timestamps by whole minute. Every call
 * builds a new formatter, and the one-argument humanInterval measures against the current time.
 */
package com.belnevia.dbutils.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtils {

    public static String humanInterval(Date lastTime) {
        return humanInterval(lastTime, new Date());
    }

    public static String humanInterval(Date lastTime, Date currentTime) {
        // A null lastTime yields "", while currentTime must be non-null.
        if (lastTime == null) {
            return "";
        }
        // Counts whole seconds elapsed, and anything under 60 s, including a future lastTime,
        // reads as just now. For example, 150 s gives "2分钟前", 7200 s gives "2小时前" and 3 days gives
        // "3天前". Seven days or more gives the plain yyyy-MM-dd date.
        long interval = (currentTime.getTime() - lastTime.getTime()) / 1000;
        if (interval < 60) {
            return "刚刚";
        } else if (interval < 60 * 60) {
            return interval / 60 + "分钟前";
        } else if (interval >= 60 * 60 && interval < 60 * 60 * 24) {
            return interval / (60 * 60) + "小时前";
        } else if (interval < 60 * 60 * 24 * 7 && interval >= 60 * 60 * 24) {
            return interval / (60 * 60 * 24) + "天前";
        } else {
            return DateUtils.dateToString(lastTime, "yyyy-MM-dd");
        }
    }

    public static boolean inSameMinute(Date date1, Date date2) {
        // Millisecond times are floored to minute buckets since the epoch. So 59999 and 60000
        // differ even though they are 1 ms apart, while 60000 and 119999 match.
        return date1 != null && date2 != null
                && date1.getTime() / (1000 * 60) == date2.getTime() / (1000 * 60);
    }

    public static boolean inSameMinuteByLong(long date1, long date2) {
        // Applies the same minute-bucket rule to raw millisecond timestamps.
        return date1 / (1000 * 60) == date2 / (1000 * 60);
    }

    /**
     * 判断当前年是否是闰年
     */
    public static boolean isLeapYear() {
        Date date = new Date();
        GregorianCalendar gregorianCalendar = (GregorianCalendar) GregorianCalendar.getInstance();
        gregorianCalendar.setTime(date);
        int year = gregorianCalendar.get(Calendar.YEAR);
        // Gregorian rule: 2000 is leap (divisible by 400), 1900 is not (divisible by 100 only),
        // and 2024 is leap (divisible by 4).
        if (year % 400 == 0) {
            return true;
        } else if (year % 4 == 0) {
            if (year % 100 != 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * String转Date
     *
     * @param strDate 时间-String
     * @param pat     时间模板
     * @return Date
     */
    public static Date stringToDate(String strDate, String pat) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pat);
        ParsePosition pos = new ParsePosition(0);
        // This ParsePosition form returns null instead of throwing when strDate doesn't match pat,
        // and any text after a match is ignored.
        return dateFormat.parse(strDate, pos);
    }

    /**
     * Date转String
     *
     * @param strDate 时间-Date
     * @param pat     时间模板
     * @return String
     */
    public static String dateToString(Date strDate, String pat) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pat);
        return dateFormat.format(strDate);
    }

    /**
     * 获取当前时间
     *
     * @param type 类型样式
     * @return String
     */
    public static String getNowTime(int type) {
        String returnTime = null;
        switch (type) {
            case 1:
                // Types 1, 2, 4 and 5 use hh, a 12-hour clock without AM/PM, so 14:05 prints as
                // 02:05. Types 3 and 7 use the 24-hour HH.
                returnTime = new SimpleDateFormat("yyyy-MM-dd hh:mm").format(new Date());
                break;
            case 2:
                returnTime = new SimpleDateFormat("yyyy年MM月dd日 hh:mm").format(new Date());
                break;
            case 3:
                returnTime = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                break;
            case 4:
                returnTime = new SimpleDateFormat("yyyyMMddhhmmss").format(new Date());
                break;
            case 5:
                returnTime = new SimpleDateFormat("hh:mm").format(new Date());
                break;
            case 6:
                Calendar cal = Calendar.getInstance();
                int hour = cal.get(Calendar.HOUR_OF_DAY);
                // Chinese characters are not pattern letters, so the morning/afternoon prefix
                // passes through literally ahead of the 12-hour time.
                String m = hour >= 12 ? "下午" : "上午";
                returnTime = new SimpleDateFormat(m + "hh:mm").format(new Date());
                break;
            case 7:
                returnTime = new SimpleDateFormat("HH:mm").format(new Date());
                break;
            default:
                // Any other type falls back to Date.toString().
                returnTime = new Date().toString();
                break;
        }

        return returnTime;
    }

    public static String getNowTime(String type) {
        return new SimpleDateFormat(type).format(new Date());
    }

    /**
     * @param type 时间模板
     * @param time 时间戳(毫秒)
     */
    public static String getTime(String type, long time) {
        // format accepts the boxed long and treats it as milliseconds since the epoch.
        return new SimpleDateFormat(type).format(time);
    }

}
