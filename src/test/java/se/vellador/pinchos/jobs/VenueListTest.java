/*
 * Checks how the venue list orders by distance and what a tap on a row does. A fixed last-known
 * GPS fix is put into Robolectric's location manager before launch, with the permission granted,
 * so the app can read it when it builds the list. The test then asserts the first row and its
 * closest marker. It taps a venue that starts a browser intent, and last a venue that opens the
 * in-app venue page.
 */
package se.vellador.pinchos.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;

public class VenueListTest extends AppHarness {

    @Test
    public void theClosestVenueComesFirstAndATapOpensItOrItsWebPage() {
        // The device's part: a location fix in Copenhagen that the app may read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(55.676);
        here.setLongitude(12.568);
        here.setTime(System.currentTimeMillis());
        // Set before launch() so the fix is already in place when the list is sorted.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        launch();
        waitUntil("the venue list", () -> shows("PINCHOS VESTERBRO"));
        RecyclerView list = activity.findViewById(R.id.listView);
        // With the list at its top, child 0 is the row for adapter position 0.
        View first = list.getChildAt(0);
        assertEquals("PINCHOS VESTERBRO", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.closestSign).getVisibility());

        // A venue with its own web page opens it instead.
        list.scrollToPosition(3);
        // Scrolling to position 3 brings that venue's row into the bound views, and idle() runs
        // the layout so viewWithText can find it.
        idle();
        touch(viewWithText("PINCHOS ÖSTERMALM"));
        // getNextStartedActivity takes the intent the tap started. Its data is a page on the test
        // server.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(server().getUrl() + "pages/ostermalm/venue", browser.getDataString());

        // Scroll back to the top so the first venue's row is bound again before touching it.
        list.scrollToPosition(0);
        idle();
        touch(viewWithText("PINCHOS VESTERBRO"));
        waitUntil("the venue page", () -> activity.findViewById(R.id.menu_button) != null && shows("◆ PINCHOS VESTERBRO ◆"));
    }
}
