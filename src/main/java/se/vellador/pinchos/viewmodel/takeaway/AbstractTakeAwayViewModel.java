/*
 * Shared helpers for take-away screens: strings from the application's resources, formatting of
 * booking dates, and Iconics drawables built at a given dp size. The three date methods return
 * null for a null date, so callers must handle a missing booking.
 */
package se.vellador.pinchos.viewmodel.takeaway;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;

import androidx.lifecycle.AndroidViewModel;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;

import java.text.SimpleDateFormat;
import java.util.Date;

import se.vellador.pinchos.R;

public class AbstractTakeAwayViewModel extends AndroidViewModel {
    /**
     * These formatters are static and shared by every instance. SimpleDateFormat is not
     * thread-safe, so they should only be used from one thread. They take the default locale and
     * time zone when the class loads.
     */
    private static SimpleDateFormat pickupTimeFormatter = new SimpleDateFormat("HH:mm");
    private static SimpleDateFormat legacyDateFormatter= new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private static SimpleDateFormat dayFormat= new SimpleDateFormat("EEE, MMM d");
    private static SimpleDateFormat dayFormatLong= new SimpleDateFormat("EEEE, MM d");

    public AbstractTakeAwayViewModel(Application application) {
        super(application);
    }

    public String myOrder() {
        return getString(R.string.my_order);
    }

    public String getString(int id) {
        return getApplication().getApplicationContext().getString(id);
    }

    public String getTimeFormatted(Date booking) {
        if (booking == null) return null;
        // For example, a booking at 14:05 gives "14:05" in 24-hour form.
        return pickupTimeFormatter.format(booking);
    }

    public String getDayFormatted(Date booking) {
        if (booking == null) return null;
        // A booking on the current day gives the localized today string; any other day is
        // formatted by dayFormat as weekday, short month and day.
        if (DateUtils.isToday(booking.getTime())) {
            return getString(R.string.today);
        } else
        return  dayFormat.format(booking);
    }

    String getRelativeDateFormatted(Date booking) {
        if (booking == null) return null;
        // DateUtils gives text relative to now, such as a number of minutes or days ago or ahead.
        return String.valueOf(DateUtils.getRelativeTimeSpanString(booking.getTime()));
    }

    public Drawable getCalendar(int sizeDp) {
        Context context = getApplication().getApplicationContext();
        return new IconicsDrawable(context, MaterialDesignIconic.Icon.gmi_calendar)
                .sizeDp(sizeDp)
                .colorRes(R.color.dark_gray);
    }

    public Drawable getClock(int sizeDp) {
        // Defaults the tint to the same dark gray that the calendar icon uses.
        return getClock(sizeDp, R.color.dark_gray);
    }

    public Drawable getClock(int sizeDp, int colorId) {
        Context context = getApplication().getApplicationContext();
        return new IconicsDrawable(context, MaterialDesignIconic.Icon.gmi_time)
                .sizeDp(sizeDp)
                .colorRes(colorId);
    }

    public Drawable getChevron(int sizeDp) {
        Context context = getApplication().getApplicationContext();
        return new IconicsDrawable(context, MaterialDesignIconic.Icon.gmi_chevron_right)
                .sizeDp(sizeDp)
                .color(Color.WHITE);
    }


}
