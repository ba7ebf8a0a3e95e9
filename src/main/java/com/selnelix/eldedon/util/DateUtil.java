/*
 * Converts between Date or Calendar and text in one fixed pattern: year, month, day, hour, minute,
 * second, a dot and milliseconds, which is 18 characters in all. Parsing returns null instead of
 * throwing when the text does not match.
 */
package com.selnelix.eldedon.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Utilitário para conversão de/para Calendar e Date
 * 
 */
public class DateUtil {

    /**
     * Formato *padrão* de data/hora para String
     */
    public static final String FORMAT = "yyyyMMddHHmmss.SSS";

    public static String format(Date date) {
        // A new SimpleDateFormat is built on every call, so no formatter instance is shared
        // between threads.
        SimpleDateFormat format = new SimpleDateFormat(FORMAT);
        return format.format(date);
    }
    
    public static String format(Calendar calendar) {
        return format(calendar.getTime());
    }
    
    public static Date parseDate(String string) {
        SimpleDateFormat format = new SimpleDateFormat(FORMAT);
        Date date = null;
        try {
            // A ParseException is swallowed, so unparsable text yields null from this method.
            date = format.parse(string);
        } catch (ParseException e) {}
        
        return date;
    }
    public static Calendar parseCalendar(String string) {
        Date date = parseDate(string);
        // Passes on the null from parseDate, so callers of both methods must check for null.
        if (date == null) {
            return null;
        }
        
        // The Calendar uses the default time zone and locale, with its time set to the parsed
        // instant.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    
}
