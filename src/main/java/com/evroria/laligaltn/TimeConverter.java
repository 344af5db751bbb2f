/*
 * Reformats API date strings into the texts shown on screen: a day into a readable label, and a
 * kick-off time read in Asia/Riyadh into the device's local clock time.
 */
package com.evroria.laligaltn;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeConverter {
    /**
     * Parsing and formatting both use the default zone, so the day stays the same; only the digits
     * are forced to English.
     */
    public String ConvertToReadable(final String rawdate) throws ParseException {
        SimpleDateFormat older = new SimpleDateFormat("yyyy-MM-dd");
        Date rawdt = older.parse(rawdate);
        older.applyPattern("E dd MMM yyyy");
        older.setNumberFormat(NumberFormat.getNumberInstance(Locale.ENGLISH));
        return older.format(rawdt);
    }
    public String ConvertToCurrentZone(final String raw_date) throws ParseException {
        // kk is the 1-24 hour. Example: "21:00:00" Riyadh time (UTC+3) on a UTC device gives
        // "06:00 PM".
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
        parser.setTimeZone(TimeZone.getTimeZone("Asia/Riyadh"));
        Date newdt = parser.parse(raw_date);
        SimpleDateFormat newer = new SimpleDateFormat("hh:mm a");
        newer.setTimeZone(TimeZone.getDefault());
        newer.setNumberFormat(NumberFormat.getNumberInstance(Locale.ENGLISH));
        return newer.format(newdt);
    }
}
