package se.vellador.pinchos.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;
import se.vellador.pinchos.server.ProviderConfirmation;

/**
 * A guest's take-away order from the venue page, as the take-away job takes it; the steps the take-away jobs share.
 */
public abstract class TakeAwayFlow extends AppHarness {

    /** The title of the pickup day, as the order sheet shows it. */
    protected String dayTitle;
    /** The pickup time the booking service reserved. */
    protected Date pickup;

    /** Logs in, opens Södermalm's take-away menu and puts a tapas box in the order. */
    protected void startTakeAwayOrder(String phone) {
        launch();
        logIn(phone, "Tove Guest");
        touch(viewWithText("PINCHOS SÖDERMALM"));
        waitUntil("the venue page", () -> activity.findViewById(R.id.take_away_button) != null);
        click(activity.findViewById(R.id.take_away_button));
        waitUntil("the take-away menu", () -> shows("TAPAS BOX FOR TWO"));
        click(row(viewWithText("TAPAS BOX FOR TWO")).findViewById(R.id.addbutton));
        waitUntil("the order sheet", () -> shows("Select pickup time"));
    }

    /** Picks the day after tomorrow in the date picker and the time in the time picker. */
    protected void pickPickupTime(int hour, int minute) {
        long day = LocalDate.now(ZoneOffset.UTC).plusDays(2).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
        click(activity.findViewById(R.id.pickup_date_button));
        pickDay(day);
        dayTitle = ((TextView) activity.findViewById(R.id.pickup_date_button)).getText().toString();
        click(activity.findViewById(R.id.pickup_time_button));
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(hour, minute);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Pays the order by card (the provider confirms it) and waits for the active order screen. */
    protected void payByCard() {
        continueWithANewCard();
        waitUntil("the card payment page", () -> cardPage() != null);
        String page = cardPage();
        ProviderConfirmation.markPaid(server(), page.substring(page.lastIndexOf('/') + 1));
        waitOnClock("the active order", () -> activity.findViewById(R.id.my_order_conatainer) != null);
    }

    /** From the order sheet: Continue, then a new card in the checkout and Continue. */
    protected void continueWithANewCard() {
        click(activity.findViewById(R.id.order_button));
        waitUntil("the checkout", () -> shows("Pay with a new card"));
        click(row(viewWithText("Pay with a new card")));
        click(activity.findViewById(R.id.continue_button));
    }

    /** Like waitUntil, with the app's clock moving along: the app checks some things again after a delay. */
    protected void waitOnClock(String what, BooleanSupplier condition) {
        waitUntil(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return condition.getAsBoolean();
        });
    }

    /** The booking service's next free pickup time for a reservation of the weight, from the time on. */
    protected Date nextFree(long from, int weight) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXX", Locale.ENGLISH);
            HttpURLConnection http = (HttpURLConnection) new URL(server().getUrl() + "parse/functions/query-and-peek").openConnection();
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json");
            http.getOutputStream().write(("{\"placeId\":\"sodermalm\",\"quantity\":" + weight + ",\"date\":\"" + format.format(new Date(from)) + "\"}").getBytes(StandardCharsets.UTF_8));
            String body = new String(readAll(http.getInputStream()), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("\"nextFree\":\"([^\"]+)\"").matcher(body);
            return m.find() ? format.parse(m.group(1)) : null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private String cardPage() {
        WebView web = activity.findViewById(R.id.web_view);
        String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
        return url != null && url.contains("/pay/") ? url : null;
    }

    protected void click(View view) {
        idle();
        view.performClick();
        idle();
    }

    /** The list row that holds the view. */
    protected static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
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
