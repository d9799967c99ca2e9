/*
 * Drives a take-away order into a pickup slot that another guest has already filled, then lets the
 * app's hold run out before payment. The test first books the 12:00 quarter directly at the test
 * server over HTTP, so the app's own attempt at 12:00 fails and it offers a list of free times,
 * from which 12:15 is taken. Reflection then reaches into the booking service's reservation map to
 * age that hold. The steps rely on the inherited flow helpers running in this order, since the
 * hold aged later is the one the controller keeps after 12:15 is reserved.
 */
package se.vellador.pinchos.jobs;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import se.vellador.pinchos.R;
import se.vellador.pinchos.controller.TakeAwayController;
import se.vellador.pinchos.fragment.takeaway.TimelinePickerFragment;

public class TakeAwaySlotsTest extends TakeAwayFlow {

    @Test
    public void aFullSlotOffersTheFreeTimesAndAnExpiredHoldIsCancelled() throws Exception {
        startTakeAwayOrder("0701110022");
        Calendar noon = Calendar.getInstance();
        // The day is UTC midnight two days ahead. The hour is then set in the calendar's default
        // zone, and the XX pattern below writes that zone's offset into the date sent.
        noon.setTimeInMillis(LocalDate.now(ZoneOffset.UTC).plusDays(2).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli());
        noon.set(Calendar.HOUR_OF_DAY, 12);
        // Another guest's large order fills the quarter at 12:00
        reserveAtTheBookingService("{\"placeId\":\"sodermalm\",\"quantity\":20,\"userId\":\"another-guest\",\"date\":\""
                + new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXX", Locale.ENGLISH).format(noon.getTime()) + "\"}");
        // Picking 12:00 now collides with the quantity-20 booking already made, which is what
        // raises the full-slot alert waited for next.
        pickPickupTime(12, 0);
        waitUntil("the full slot's alert", () -> shows("12:00 could not be reserved"));
        // The neutral button of the latest dialog is the one that leads on to the free-time list
        // waited for below.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL));
        waitUntil("the free times", () -> fragment(TimelinePickerFragment.class) != null && shows("Choose a free time slot"));
        RecyclerView times = fragment(TimelinePickerFragment.class).getView().findViewById(R.id.recycler_view);
        // RecyclerView binds only rows near the visible range, so the list is scrolled four
        // positions at a time until the 12:15 row exists or the adapter's end is passed. idle()
        // lets layout run between steps.
        for (int i = 0; viewWithText(times, "12:15 - 12:30") == null && i < times.getAdapter().getItemCount(); i += 4) {
            times.scrollToPosition(i);
            idle();
        }
        // The 12:00 row is bound by now along with 12:15, and its status view shows the full-slot
        // text.
        TextView full = row(viewWithText(times, "12:00 - 12:15")).findViewById(R.id.status_view);
        assertEquals("Uppbokat", full.getText().toString());
        click(row(viewWithText(times, "12:15 - 12:30")));
        // The pickup button's label turns into the chosen time once the app holds the reservation.
        waitUntil("the free time reserved", () -> "12:15".equals(((TextView) activity.findViewById(R.id.pickup_time_button)).getText().toString()));

        // Ten minutes pass before the guest pays: the booking service's hold runs out.
        Object hold = reservations().get(TakeAwayController.getInstance().getReservation().getValue().getObjectId());
        // Moving the creation time back 11 × 60000 = 660000 ms puts the hold's age past ten
        // minutes, not merely at it.
        field(hold, "created").setLong(hold, field(hold, "created").getLong(hold) - 11 * 60000);
        continueWithANewCard();
        String expired = activity.getString(R.string.the_circus_signup_currently_not_available);
        waitOnClock("the expired reservation's alert", () -> alertWith(expired) != null);
        waitUntil("the reservation cancelled", () -> {
            try {
                // The lambda cannot throw the checked ReflectiveOperationException, so a failed
                // lookup is rethrown as an AssertionError. State 2 is what the record holds once
                // cancelled.
                return field(hold, "state").getInt(hold) == 2;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        // button1 is the alert's positive button. The menu check after it, without the new-card
        // option, shows the checkout was left.
        click(alertWith(expired).findViewById(android.R.id.button1));
        waitUntil("the take-away menu", () -> shows("TAPAS BOX FOR TWO") && !shows("Pay with a new card"));
    }

    /**
     * Sends a raw JSON reservation to the query-and-reserve function without going through the
     * app. Reading the response code completes the request, and the test fails unless it is 200.
     */
    private void reserveAtTheBookingService(String body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server().getUrl() + "parse/functions/query-and-reserve").openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        http.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, http.getResponseCode());
    }

    /** The booking service's reservations by id. */
    private static Map<?, ?> reservations() throws ReflectiveOperationException {
        // Two reflective hops: the server's venues field holds the booking service, whose
        // reservations map is keyed by the same object id the controller's reservation carries.
        Object booking = field(server(), "venues").get(server());
        return (Map<?, ?>) field(booking, "reservations").get(booking);
    }

    /**
     * Looks only at fields declared on the owner's own runtime class, not inherited ones, and
     * opens the field for reflective access. An absent name surfaces as NoSuchFieldException.
     */
    private static Field field(Object owner, String name) throws NoSuchFieldException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
