package com.evroria.laligaltn;

import static org.junit.Assert.assertEquals;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

public class TimeConverterTest {

    @Test
    public void convertsDayToReadableAndRiyadhKickoffToDeviceZone() throws Exception {
        Locale locale = Locale.getDefault();
        TimeZone zone = TimeZone.getDefault();
        try {
            Locale.setDefault(Locale.US);
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            TimeConverter converter = new TimeConverter();
            assertEquals("Tue 05 Mar 2024", converter.ConvertToReadable("2024-03-05"));
            // 01:00 in Riyadh (UTC+3) is 10:00 PM of the day before in UTC.
            assertEquals("10:00 PM", converter.ConvertToCurrentZone("2024-03-05 01:00:00"));
        } finally {
            Locale.setDefault(locale);
            TimeZone.setDefault(zone);
        }
    }
}
