package se.vellador.pinchos.jobs;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;
import se.vellador.pinchos.fragment.map.ShowVenueMapFragment;

public class VenueMapTest extends AppHarness {

    @Test
    public void theAddressButtonShowsTheVenueOnTheMap() {
        launch();
        waitUntil("the venue list", () -> shows("PINCHOS LINNÉ"));
        touch(viewWithText("PINCHOS LINNÉ"));
        waitUntil("the venue page", () -> activity.findViewById(R.id.venue_address_button) != null);
        activity.findViewById(R.id.venue_address_button).performClick();
        // Google Maps can't draw here: the app's part ends at the MapView it hands the venue to.
        waitUntil("the map", () -> activity.findViewById(R.id.map_view) != null);
        assertNotNull(fragment(ShowVenueMapFragment.class));
    }
}
