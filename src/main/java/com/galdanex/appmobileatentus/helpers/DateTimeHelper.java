/*
 * Formats the current clock, turns durations in seconds and gaps between timestamps into display
 * strings, and re-reads server timestamps as "yyyy-MM-dd HH:mm:ss". The conversion methods first
 * set the process-wide default time zone, either to the stored user's zone or to UTC. They then
 * build their formats from that default, so each call also changes how later zone-less formatting
 * behaves anywhere in the app. simpleDateFormatForApiVersion chooses the parse pattern from the
 * API level, the isIONIC flag and the input length. The duration methods share one millisecond
 * split and pad each field with numberWithTwoDigits.
 */
package com.galdanex.appmobileatentus.helpers;

import android.os.Build;

import com.galdanex.appmobileatentus.AppGaldanex;
import com.galdanex.appmobileatentus.models.apiresponses.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Help us manage datetime in whole app.
 */
public class DateTimeHelper {
    /**
     * Show the current datetime.
     * @return String
     */
    public static String currentTimeWithTimezone() {
        Date currentTime = Calendar.getInstance().getTime();
        TimeZone timeZone = Calendar.getInstance().getTimeZone();

        // "kk" counts hours 1–24, so five minutes past midnight shows as "24:05:00". The zone part
        // is the short standard-time name (false), even while daylight time is in effect.
        return new SimpleDateFormat("kk:mm:ss").format(currentTime) + "\n" + timeZone.getDisplayName(false, TimeZone.SHORT);
    }

    /**
     * Return the current date.
     * @return String
     */
    public static String currentDate() {
        Date currentTime = Calendar.getInstance().getTime();

        return new SimpleDateFormat("dd/MM/yyyy").format(currentTime);
    }

    /**
     * Return the date and hour
     * @return String
     */
    public static String currentDateAndHour(){
        Date currentTime = Calendar.getInstance().getTime();
        // Uses the same pattern that intervalBetweenTwoDates and dateBetweenTwoDates parse, so
        // this output can be passed straight back to them.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(currentTime);
    }

    /**
     * Return the current time.
     * @return String
     */
    public static String currentTime() {
        Date currentTime = Calendar.getInstance().getTime();
        return new SimpleDateFormat("kk:mm:ss").format(currentTime);
    }

    /**
     * Return the current timezone.
     * @return String
     */
    public static String currentTimezone() {
        TimeZone timeZone = Calendar.getInstance().getTimeZone();
        return timeZone.getDisplayName(false, TimeZone.SHORT);
    }

    /**
     * Give two digits to datetime for example 1 to 01, 4 to 04.
     * @param value
     * @return String
     */
    public static String numberWithTwoDigits(int value) {
        // Values 10 to 99 pass through unchanged, and every other value gets a leading "0", e.g. 4
        // becomes "04" and 0 becomes "00".
        if(value >= 10 && value <= 99)
            return Integer.toString(value);
        else
            return "0" + value;
    }

    /**
     * Return a datetime diff between two dates.
     * @param start
     * @param end
     * @return String
     */
    public static String intervalBetweenTwoDates(String start, String end) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        StringBuilder interval = new StringBuilder();

        try {
            Date date1 = format.parse(start);
            Date date2 = format.parse(end);

            // Example: start 10:00:00 and end 12:03:05 on the following day differ by 93785000 ms,
            // giving day 1, hour 2, minute 3, second 5, which produces "1 02:03:05".
            long difference = date2.getTime() - date1.getTime();

            long second = (difference / 1000) % 60;
            long minute = (difference / (1000 * 60)) % 60;
            long hour = (difference / (1000 * 60 * 60)) % 24;
            long day = (difference / (1000 * 60 * 60 * 24));

            if(day > 0)
                interval.append(day + " ");

            interval.append(numberWithTwoDigits((int)hour) + ":" + numberWithTwoDigits((int)minute) + ":" + numberWithTwoDigits((int)second));
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // If either string fails to parse, nothing has been appended and the result is an empty
        // string.
        return interval.toString();
    }

    /**
     * Function to format seconds to datetime.
     * @param seconds
     * @return String
     */
    public static String secondsToFormattedDate(String seconds) {
        StringBuilder formattedDate = new StringBuilder();

        try {
            // The seconds value is rounded to whole seconds before scaling. For example, "90061.4"
            // becomes 90061000 ms, which splits into 1 day, 1 h, 1 min and 1 s and produces "1
            // Día(s), 01:01:01".
            long milliseconds = Math.round(Double.parseDouble(seconds)) * 1000;

            long second = (milliseconds / 1000) % 60;
            long minute = (milliseconds / (1000 * 60)) % 60;
            long hour = (milliseconds / (1000 * 60 * 60)) % 24;
            long day = (milliseconds / (1000 * 60 * 60 * 24));

            if(day > 0)
                formattedDate.append(day + " Día(s), ");

            formattedDate.append(numberWithTwoDigits((int)hour) + ":" + numberWithTwoDigits((int)minute) + ":" + numberWithTwoDigits((int)second));
        }
        catch (Exception e) {
            e.printStackTrace();
            // Any input that Double.parseDouble rejects, including null, yields "00:00:00".
            formattedDate.append("00:00:00");
        }

        return formattedDate.toString();
    }

    /**
     * Function to format seconds to datetime, showing days as "d" instead of "Día(s)".
     * @param seconds
     * @return String
     */
    public static String secondsToFormattedDateActiveObjectives(String seconds) {
        StringBuilder formattedDate = new StringBuilder();

        try {
            long milliseconds = Math.round(Double.parseDouble(seconds)) * 1000;

            long second = (milliseconds / 1000) % 60;
            long minute = (milliseconds / (1000 * 60)) % 60;
            long hour = (milliseconds / (1000 * 60 * 60)) % 24;
            long day = (milliseconds / (1000 * 60 * 60 * 24));

            // The split matches secondsToFormattedDate; only the day label is shorter, so "90061"
            // gives "1d 01:01:01".
            if(day > 0)
                formattedDate.append(day + "d ");

            formattedDate.append(numberWithTwoDigits((int)hour) + ":" + numberWithTwoDigits((int)minute) + ":" + numberWithTwoDigits((int)second));
        }
        catch (Exception e) {
            e.printStackTrace();
            formattedDate.append("00:00:00");
        }

        return formattedDate.toString();
    }

    /**
     * Function to format seconds to datetime.
     * @param seconds
     * @return String
     */
    public static String secondsToFormattedDateTimeline(String seconds) {
        StringBuilder formattedDate = new StringBuilder();

        try {
            long milliseconds = Math.round(Double.parseDouble(seconds)) * 1000;

            long second = (milliseconds / 1000) % 60;
            long minute = (milliseconds / (1000 * 60)) % 60;
            long hour = (milliseconds / (1000 * 60 * 60)) % 24;
            long day = (milliseconds / (1000 * 60 * 60 * 24));

            if(day > 0)
                formattedDate.append(day + "d ");

            // The hour part is left out when it is zero. "65" gives "01min 05s. ", while "3725"
            // gives "01hrs 02min 05s. ", and the result always ends with a space.
            if(hour > 0)
                formattedDate.append(numberWithTwoDigits((int)hour) + "hrs ");

            formattedDate.append(numberWithTwoDigits((int)minute) + "min " + numberWithTwoDigits((int)second) + "s. ");
        }
        catch (Exception e) {
            e.printStackTrace();
            // On a parse failure this returns the clock style "00:00:00", not the unit style used
            // above.
            formattedDate.append("00:00:00");
        }

        return formattedDate.toString();
    }

    /**
     * Function to format datetime for example yyyy-MM-dd HH:mm:ss.
     * @param strDate
     * @param isIONIC
     * @return String
     * @throws ParseException
     */
    public static String dateFormat(String strDate, boolean isIONIC) throws ParseException {
        SimpleDateFormat formatNew = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Reads the user stored in shared preferences. Its zone value is handed to
        // TimeZone.getTimeZone, which falls back to GMT for an ID it does not recognise.
        User user = User.Manager.sharedPreferencesToUser(AppGaldanex.getContext());

        // Changes the process-wide default zone, so every SimpleDateFormat created afterwards
        // without an explicit zone uses the user's zone.
        TimeZone.setDefault(TimeZone.getTimeZone(user.getZonaHoraria().getValor()));

        SimpleDateFormat format = simpleDateFormatForApiVersion(isIONIC, strDate);

        formatNew.setTimeZone(TimeZone.getDefault());
        format.setTimeZone(TimeZone.getDefault());

        // An input that carries an offset is converted to the user's zone. A short zone-less input
        // is read as local time in that zone and keeps its wall-clock value. A ParseException
        // propagates to the caller.
        strDate = formatNew.format(format.parse(strDate));


        return strDate;
    }

    /**
     * Format the date with timezone to "yyyy-MM-dd HH:mm:ss".
     * @param strDate
     * @param isIONIC
     * @return String
     * @throws ParseException
     */
    public static String dateFormatTZ(String strDate, boolean isIONIC) throws ParseException{
        User user = User.Manager.sharedPreferencesToUser(AppGaldanex.getContext());
        TimeZone.setDefault(TimeZone.getTimeZone(user.getZonaHoraria().getValor()));

        SimpleDateFormat format;
        // Expects a space between date and time instead of 'T'. Before API 24 (N) the offset is
        // matched with "Z" (RFC 822 form such as -0300); from N on, "X" (ISO 8601 form such as -03
        // or Z) is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (!isIONIC)
                format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");
            else
                format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ");
        } else {
            if (!isIONIC)
                format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSX");
            else
                format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssX");
        }

        SimpleDateFormat formatNew = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        formatNew.setTimeZone(TimeZone.getDefault());
        format.setTimeZone(TimeZone.getDefault());

        // Parsing turns the offset into an instant, and formatting prints that instant in the
        // user's zone with the fraction and offset dropped.
        strDate = formatNew.format(format.parse(strDate));

        return strDate;
    }

    /**
     * Format datetime in UTC "yyyy-MM-dd HH:mm:ss".
     * @param strDate
     * @param isIONIC
     * @return String
     * @throws ParseException
     */
    public static String dateFormatUTC(String strDate, boolean isIONIC) throws ParseException {
        SimpleDateFormat format = simpleDateFormatForApiVersion(isIONIC, strDate);
        SimpleDateFormat formatNew = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // The default zone stays UTC for the whole process until another method here or elsewhere
        // sets it again.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        formatNew.setTimeZone(TimeZone.getDefault());

        strDate = formatNew.format(format.parse(strDate));
        return strDate;
    }

    /**
     * Check if current date is between two dates.
     * @param dateStart
     * @param dateEnd
     * @param currentDate
     * @return boolean
     */
    public static boolean dateBetweenTwoDates(String dateStart, String dateEnd, String currentDate){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            Date dateStartD = format.parse(dateStart);
            Date dateEndD = format.parse(dateEnd);
            Date currentDateD = format.parse(currentDate);

            // The start is inclusive and the end is exclusive, so a current time equal to dateEnd
            // returns false. Any unparseable argument also ends in false.
            if(currentDateD.before(dateEndD))
                if(currentDateD.after(dateStartD) || currentDateD.equals(dateStartD))
                    return true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * In case the version is less than N a different simpledateformat is returned.
     * @param isIONIC
     * @param strDate
     * @return SimpleDateFormat
     */
    public static SimpleDateFormat simpleDateFormatForApiVersion(Boolean isIONIC, String strDate) {
        // isIONIC is a boxed Boolean, so passing null throws a NullPointerException when it is
        // unboxed in the checks below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            SimpleDateFormat format;

            if (!isIONIC)
                format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz");
            else
                format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz");


            // A bare second-precision timestamp "yyyy-MM-ddTHH:mm:ss" is 19 characters, so it
            // falls under 22 and is read with the zone-less pattern in the default zone.
            // DateFormat.parse(String) ignores trailing text, so on these API levels a short input
            // ending in "Z" is read as local time.
            if (strDate.length() < 22) {
                format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            }
            return format;
        } else {
            SimpleDateFormat format;

            if (!isIONIC)
                format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX");
            else
                format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX");


            // A short input ending in 'Z' is UTC and keeps the zone pattern.
            if (strDate.length() < 22 && !strDate.endsWith("Z")) {
                format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            }
            return format;
        }
    }
}
