package se.vellador.pinchos.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.ZoneOffset;

import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;

public class TakeAwayTest extends AppHarness {

    @Test
    public void aPickupTimeIsReserved() {
        launch("https://open.pinchos.se/take-away?venueId=sodermalm");
        waitUntil("the take-away menu", () -> shows("TAPAS BOX FOR TWO"));
        click(rowOf("TAPAS BOX FOR TWO").findViewById(R.id.addbutton));
        waitUntil("the order sheet", () -> shows("Select pickup time"));

        long day = LocalDate.now(ZoneOffset.UTC).plusDays(2).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
        click(activity.findViewById(R.id.pickup_date_button));
        pickDay(day);
        click(activity.findViewById(R.id.pickup_time_button));
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(12, 0);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the reserved time", () -> "12:00".equals(((TextView) activity.findViewById(R.id.pickup_time_button)).getText().toString()));
        System.out.println(screen());
    }

    private void click(View view) {
        idle();
        view.performClick();
        idle();
    }

    /** The list row that shows the text. */
    private View rowOf(String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the day (UTC midnight) in the open date picker, paging on a month when needed, then OK. */
    private void pickDay(long day) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        for (int page = 0; page < 2; page++) {
            AdapterView<?> grid = findDayGrid(root, day);
            if (grid != null) {
                for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                    if (Long.valueOf(day).equals(grid.getAdapter().getItem(i))) {
                        grid.performItemClick(grid.getChildAt(i - grid.getFirstVisiblePosition()), i, grid.getAdapter().getItemId(i));
                    }
                }
                click(root.findViewById(com.google.android.material.R.id.confirm_button));
                return;
            }
            click(root.findViewById(com.google.android.material.R.id.month_navigation_next));
        }
        throw new AssertionError("No day " + day + " in the date picker");
    }

    private static AdapterView<?> findDayGrid(View view, long day) {
        if (view instanceof AdapterView && view.getClass().getSimpleName().equals("MaterialCalendarGridView")) {
            AdapterView<?> grid = (AdapterView<?>) view;
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (Long.valueOf(day).equals(grid.getAdapter().getItem(i))) {
                    return grid;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdapterView<?> found = findDayGrid(((ViewGroup) view).getChildAt(i), day);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
