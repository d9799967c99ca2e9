/*
 * Converts Date to and from JSON strings with millisecond time and a numeric zone offset, choosing
 * the offset pattern by Android API level. Each call builds its own SimpleDateFormat, so no
 * formatter instance is shared between calls.
 */
package se.rensavia.silentorder.clientcommon;

import android.os.Build;

import com.squareup.moshi.FromJson;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.ToJson;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A Moshi converter for the {@link Date} type using ISO-8601 style formats with milliseconds and a zone offset.
 */
public class DateAdapter {
    static Locale locale = Locale.ENGLISH;

    @ToJson
    public static String toJson(Date date) {
        final DateFormat format;
        // From API 24 the XX pattern is used, which writes an offset such as +0100, or Z for UTC.
        // Older versions use the Z pattern, which writes the +0000 form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXX", locale);
        } else {
            format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", locale);
        }
        return format.format(date);
    }


    @FromJson
    public static Date fromJson(String json) {
        final DateFormat format;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXX");
        } else {
            format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", locale);
        }
        try {
            return format.parse(json);
        } catch (ParseException e) {
            e.printStackTrace();
            final DateFormat format2;
            // The X fallback also accepts an hour-only offset: ...T12:30:45.123+01 fails XX but
            // parses here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                format2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX");
            } else {
                format2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", locale);
            }
            try {
                return format2.parse(json);

            } catch (ParseException e1) {
                e1.printStackTrace();
            }
        }
        // Reached only after both patterns fail.
        throw new JsonDataException("Could not deserialize: " + json);
    }

}
