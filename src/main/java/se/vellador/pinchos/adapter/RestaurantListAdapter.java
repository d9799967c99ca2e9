/*
 * Shows the venue list from the platform state machine in a RecyclerView, with one extra trailing
 * row that has no venue. The adapter listens on the Otto bus only while attached to a
 * RecyclerView. A venue update replaces the list and sorts it by distance when a location is
 * known, or by title otherwise, and a location update re-sorts it by distance. Sorting reorders
 * the held list in place, and each bind passes the holder both the current and the previous
 * location state.
 */
package se.vellador.pinchos.adapter;

import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.event.LocationUpdatedEvent;
import se.rensavia.silentorder.app.platform.lib.event.VenuesUpdatedEvent;
import se.rensavia.silentorder.app.platform.lib.model.Position;
import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.Venue;

public class RestaurantListAdapter extends RecyclerView.Adapter<RestaurantViewHolder> {
    @Inject protected Bus bus;

    private List<Venue> venues;
    private boolean hasLocation = false;

    /**
     * Injects itself through the object graph so bus is set before onAttachedToRecyclerView
     * registers it; the initial venues come straight from the state machine and are not sorted
     * here.
     */
    public RestaurantListAdapter() {
        super();
        setHasStableIds(false);
        ObjectGraphHelper.inject(this);
        venues = Platform.getStateMachine().getVenues();
    }

    /**
     * Registration is tied to attachment, so events that arrive while detached are not received
     * and the bus holds no reference to a detached adapter.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        bus.register(this);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        bus.unregister(this);
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Subscribe
    public void onVenuesUpdated(VenuesUpdatedEvent event) {
        // A first load means the old list was null or empty and the new one has items. Example: a
        // null old list counts 0 rows and five new venues give 6 rows, so rows 0 to 5 are
        // inserted; an old empty list counts 1 row, so 5 rows are inserted.
        boolean animateFirstLoad = (venues == null || venues.size() == 0) && event.getVenues().size() > 0;
        int oldItemCount = getItemCount();

        venues = event.getVenues();

        // The state machine position is turned into a Location only so that sortByLocation can use
        // Location.distanceTo; the provider name is just a label.
        Position currentLocation = Platform.getStateMachine().getLocation();
        if (currentLocation != null) {
            Location loc = new Location("mock");
            loc.setLatitude(currentLocation.latitude);
            loc.setLongitude(currentLocation.longitude);
            sortByLocation(loc);
        } else {
            sortAlphabetically();
        }

        // Animate the first load as inserted items
        if (animateFirstLoad) {
            notifyItemRangeInserted(0, getItemCount() - oldItemCount);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Orders venues by country code and then by title, with the priority country first: its key
     * gets a leading 0, which sorts before letters. Example with prio SE: Bar in SE gives 0SEBar
     * and Alpha in DK gives DKAlpha, so Bar comes first. The comparison is case-sensitive.
     */
    private class CountrySortedAlphabetComp implements Comparator<Venue> {
        private final String prioCountry;

        CountrySortedAlphabetComp(String prioCountry) {
            this.prioCountry = prioCountry;
        }

        @Override
        public int compare(Venue lhs, Venue rhs) {
            String lhsCountry = lhs.getCountryCode() + lhs.getTitle();
            if(lhs.getCountryCode().equalsIgnoreCase(prioCountry)) {
                lhsCountry = "0" + lhsCountry;
            }
            String rhsCountry = rhs.getCountryCode() + rhs.getTitle();
            if(rhs.getCountryCode().equalsIgnoreCase(prioCountry)) {
                rhsCountry = "0" + rhsCountry;
            }
            return lhsCountry.compareTo(rhsCountry);
        }
    }

    /**
     * Maps the Norwegian (no, nb, nn), Danish, Swedish and Finnish language codes to a country
     * code; any other language gives an empty string.
     */
    private String getDefaultCountryByLocale(Locale locale) {
        if (locale.getLanguage().equalsIgnoreCase("no") || locale.getLanguage().equalsIgnoreCase("nb") || locale.getLanguage().equalsIgnoreCase("nn")) {
            return "NO";
        } else if(locale.getLanguage().equalsIgnoreCase("da")) {
            return "DK";
        } else if(locale.getLanguage().equalsIgnoreCase("sv")) {
            return "SE";
        } else if(locale.getLanguage().equalsIgnoreCase("fi")) {
            return "FI";
        } else {
            return "";
        }
    }

    private class NormalAlphabetComp implements Comparator<Venue> {
        @Override
        public int compare(Venue lhs, Venue rhs) {
            return lhs.getTitle().compareTo(rhs.getTitle());
        }
    }

    private void sortAlphabetically() {
        if (venues == null) {
            return;
        }
        // sort the list by title:
        // on a Swedish, Norwegian, Danish or Finnish locale, show the current country first
        String defaultCountry = getDefaultCountryByLocale(Locale.getDefault());
        Comparator<Venue> c;
        // getDefaultCountryByLocale returns only one of these four codes or an empty string, so
        // this test amounts to checking for a non-empty result.
        if(defaultCountry.equalsIgnoreCase("SE") || defaultCountry.equalsIgnoreCase("NO") || defaultCountry.equalsIgnoreCase("DK") || defaultCountry.equalsIgnoreCase("FI")) {
            // do custom sort based on country
            c = new CountrySortedAlphabetComp(defaultCountry);
        } else {
            // use normal alphabetical sorter based on venue title
            c = new NormalAlphabetComp();
        }
        Collections.sort(venues, c);

    }

    /**
     * Re-sorts the held list in place by distance to the new location and redraws every row; when
     * venues is null, the order is left untouched.
     */
    @Subscribe
    public void onLocationUpdated(LocationUpdatedEvent event) {
        sortByLocation(event.getLocation());
        notifyDataSetChanged();
    }

    /**
     * Coordinates are read as [0] latitude and [1] longitude. Venues sort by ascending distance in
     * metres from myLoc, and equal distances keep their previous order because Collections.sort is
     * stable.
     */
    private void sortByLocation(final Location myLoc) {
        if (venues == null) {
            return;
        }
        Collections.sort(venues, new Comparator<Venue>() {
            @Override
            public int compare(Venue lhs, Venue rhs) {
                Location loc = new Location("lhs");
                loc.setLatitude(lhs.getLocation().getCoordinates()[0]);
                loc.setLongitude(lhs.getLocation().getCoordinates()[1]);
                float lhsDist = myLoc.distanceTo(loc);

                loc = new Location("rhs");
                loc.setLatitude(rhs.getLocation().getCoordinates()[0]);
                loc.setLongitude(rhs.getLocation().getCoordinates()[1]);
                float rhsDist = myLoc.distanceTo(loc);

                if (lhsDist < rhsDist) {
                    return -1;
                } else if (lhsDist > rhsDist) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
    }

    @Override
    public RestaurantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.restaurant_item, parent, false);
        return new RestaurantViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RestaurantViewHolder viewHolder, int position) {
        // The last position equals venues.size() and binds a null venue. The fourth argument is
        // the location state seen at the previous bind, and it is updated after the call.
        Position currentLocation = Platform.getStateMachine().getLocation();
        Venue venue = position < venues.size() ? venues.get(position) : null;
        viewHolder.updateFromVenue(venue, position, currentLocation != null, hasLocation);
        hasLocation = currentLocation != null;
    }

    @Override
    public int getItemCount() {
        return venues == null ? 0 : venues.size() + 1; // One extra row without a venue
    }

    /**
     * Returns null when there is no list and for the extra trailing row, so callers must handle
     * null even for a valid position.
     */
    public Venue getItem(int position) {
        if (venues == null) {
            return null;
        }
        if (position < venues.size()) {
            return venues.get(position);
        } else {
            return null; // The extra row has no venue
        }
    }
}
