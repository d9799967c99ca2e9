/*
 * A venue picker dialog: it lists venues sorted for the user, narrows them as the user types a
 * search term, and posts a VenuePickerEvent on the Otto bus when a venue is picked or the picker
 * is cancelled. Each event carries the caller's requestId so that callers can tell their requests
 * apart. The inner ViewModel keeps the raw venues, maps them into a sorted list, and merges that
 * list with the search term into filteredVenues, which the fragment observes. onResume refreshes
 * the location and fetches venues, and each location update re-posts the current venues so that
 * they are sorted again. The adapter and view holder draw the rows and route a tapped row to
 * didSelect.
 */
package se.vellador.pinchos.fragment;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.common.lib.utils.ViewUtils;
import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.Venue;
import se.vellador.pinchos.repository.UserLocationRepository;
import se.vellador.pinchos.repository.VenuesRepository;
import se.vellador.pinchos.util.GetUtils;
import se.vellador.pinchos.util.Result;

public class VenuePickerDialogFragment extends DialogFragment {
    public static final String TAG = "VenuePicker";
    /**
     * Bundle keys used both for the arguments from newInstance and for saved state, so onCreate
     * reads either source with the same key.
     */
    public static final String TITLE = "TITLE_KEY";
    public static final String REQUEST_ID = "REQUEST_ID";

    private ViewModel viewModel;

    private String title;
    private String requestId;

    /**
     * Package-visible so that the inject adapter can assign it directly, and every pick and cancel
     * event of this picker is posted here.
     */
    @Inject
    Bus bus;

    private Adapter adapter;

    /**
     * Passes title and requestId through arguments, so the values are still there when the system
     * recreates the fragment.
     */
    public static VenuePickerDialogFragment newInstance(String title, String requestId) {
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putString(REQUEST_ID, requestId);
        VenuePickerDialogFragment fragment = new VenuePickerDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved state takes precedence in onCreate, so both values survive recreation even if they
        // were changed after the arguments were set.
        outState.putString(TITLE, title);
        outState.putString(REQUEST_ID, requestId);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any event is posted, because onCancel and didSelect both use bus.
        ObjectGraphHelper.inject(this);
        // Scoped to this fragment, so the same ViewModel and its venues outlive configuration
        // changes; the default factory builds an AndroidViewModel through its Application
        // constructor.
        viewModel = new ViewModelProvider(this).get(ViewModel.class);
        adapter = new Adapter();
        // Saved state wins over arguments; if neither exists, title and requestId stay null and
        // events carry a null requestId.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString(TITLE);
            requestId = savedInstanceState.getString(REQUEST_ID);
        } else if (getArguments() != null) {
            title = getArguments().getString(TITLE);
            requestId = getArguments().getString(REQUEST_ID);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Stretches the dialog window to the full screen in both directions each time the
            // fragment starts.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with stopLocationUpdates in onPause, so location is tracked only while the picker
        // is visible.
        viewModel.userLocationRepository.refreshLocation();
        // Fetches on every resume; until the fetch ends, venues the repository already held are
        // shown from the ViewModel constructor.
        viewModel.fetchVenues();
    }

    @Override
    public void onPause() {
        super.onPause();
        viewModel.userLocationRepository.stopLocationUpdates();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.venue_picker_dialog_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Applies only when the dialog is a BottomSheetDialog: it opens the sheet fully expanded
        // and sets the peek height to the full content height. A plain Dialog is left unchanged.
        getDialog().setOnShowListener(dialogInterface -> {
            if (dialogInterface instanceof BottomSheetDialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
                FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                behavior.setPeekHeight(view.getHeight());
            }
        });

        ((TextView)view.findViewById(R.id.title_view)).setText(title);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        TextView emptyState = view.findViewById(R.id.empty_state);
        // Hidden until a load result arrives, so an empty message does not flash while loading.
        emptyState.setVisibility(View.GONE);

        // Tied to the view lifecycle, so a recreated view does not stack a second observer onto
        // the same ViewModel.
        viewModel.filteredVenues().observe(getViewLifecycleOwner(), result -> {
            if (result instanceof Result.Success) {
                List<Venue> venues = ((Result.Success<List<Venue>>) result).getResult();
                adapter.setVenues(venues);
                // Shown only for a non-null empty list; a null list keeps it hidden.
                emptyState.setVisibility((venues == null || venues.size() > 0) ? View.GONE : View.VISIBLE);
            } else if (result instanceof  Result.Failure) {
                // Pressing OK closes the picker through dismiss(), which does not go through
                // onCancel, so didCancel is posted here for a failed load.
                emptyState.setVisibility(View.VISIBLE);
                // The alert shows the throwable's message, so the user sees the loader's own error
                // text.
                Throwable throwable = ((Result.Failure<List<Venue>>) result).getThrowable();
                new AlertDialog.Builder(getContext())
                        .setTitle("ERROR")
                        .setMessage(throwable.getMessage())
                        .setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {
                            Log.d("FORM", "OK");
                            // Posted before dismiss, so the caller learns of the cancel even
                            // though dismiss() skips onCancel.
                            bus.post(VenuePickerEvent.didCancel(requestId));
                            dismiss();
                        })
                        .create().show();
            }
        });

        ProgressBar progressBar = view.findViewById(R.id.progress_bar);
        progressBar.setIndeterminate(true);
        // Reflects the isLoading flag that fetchVenues sets to true and its callback sets back to
        // false.
        viewModel.isLoading().observe(getViewLifecycleOwner(), loading -> {
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        });

        SearchView searchView = view.findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submit only hides the keyboard, because filtering has already run on every text
                // change.
                ViewUtils.hideSoftInput(getView());
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Each keystroke updates searchTerm, which triggers the mediator to filter the
                // sorted list again.
                viewModel.searchTerm.postValue(s);
                return true;
            }
        });
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        Log.d(TAG, "Did cancel with requestId: " + requestId);
        // Reached by back press or an outside tap, not by dismiss(), so each way of closing posts
        // exactly one event.
        bus.post(VenuePickerEvent.didCancel(requestId));
    }

    /**
     * Posts didPick and then dismisses; because dismiss() does not call onCancel, no didCancel
     * follows a pick.
     */
    private void didSelect(Venue venue) {
        Log.d(TAG, "Did select: " + GetUtils.get(venue, Venue::getTitle) + " for requestId: " + requestId);
        bus.post(VenuePickerEvent.didPick(venue, requestId));
        dismiss();
    }

    /**
     * A single event type for both outcomes: a null venue means the picker was cancelled.
     */
    public static class VenuePickerEvent {
        Venue venue;
        String requestId;

        private VenuePickerEvent(Venue venue, String requestId) {
            this.venue = venue;
            this.requestId = requestId;
        }

        public static VenuePickerEvent didPick(Venue venue, String requestId) {
            return new VenuePickerEvent(venue, requestId);
        }

        public static VenuePickerEvent didCancel(String requestId) {
            return new VenuePickerEvent(null, requestId);
        }

        public Venue getVenue() { return venue; }

        public String getRequestId() {
            return requestId;
        }
    }

    /**
     * Also a location observer, so a new fix re-sorts the venues already loaded.
     */
    public static class ViewModel extends AndroidViewModel implements UserLocationRepository.Observer {
        private VenuesRepository venuesRepository = VenuesRepository.getInstance();

        private MutableLiveData<Result<List<Venue>>> venues = new MutableLiveData<>();
        /**
         * Starts false, so the progress bar stays hidden until fetchVenues runs.
         */
        private MutableLiveData<Boolean> isLoading = new MutableLiveData<>(false);
        private UserLocationRepository userLocationRepository;
        /**
         * Runs each time venues gets a value. A Failure passes through unchanged, and a Success is
         * replaced by a new result holding a sorted copy, so the repository's list is never
         * reordered.
         */
        private LiveData<Result<List<Venue>>> sortedVenues = Transformations.map(venues, result -> {
            Log.d(TAG, "sorting venues");
            if (result instanceof Result.Success) {
                List<Venue> venues = ((Result.Success<List<Venue>>) result).getResult();
                List<Venue> sortedVenues = new ArrayList<>(venues);

                // Sort by distance when a location is known, otherwise alphabetically,
                // with venues of the user's country first in the Nordic countries.
                Locale locale = Locale.getDefault();
                // Guards a null default locale with an empty country, which then falls through to
                // plain title order.
                String country = (locale == null) ? "" : locale.getCountry();
                // Read when the mapping runs rather than at field setup, by which point the
                // constructor has assigned userLocationRepository.
                Location currentLocation = userLocationRepository.getLastLocation();
                if (currentLocation != null) {
                    Collections.sort(sortedVenues, new LocationComparator(currentLocation));
                } else if (country.equalsIgnoreCase("SE") || country.equalsIgnoreCase("NO") || country.equalsIgnoreCase("DK") || country.equalsIgnoreCase("FI")) {
                    Collections.sort(sortedVenues, new CountrySortedAlphabetComp(country));
                } else {
                    Collections.sort(sortedVenues, new NormalAlphabetComp());
                }
                result = Result.success(sortedVenues);
            }

            return result;
        });
        /**
         * Public so that the fragment's query listener can post terms into it.
         */
        public MutableLiveData<String> searchTerm = new MutableLiveData<>();
        private MediatorLiveData<Result<List<Venue>>> filteredVenues = new MediatorLiveData<>();


        public ViewModel(@NonNull Application application) {
            super(application);
            userLocationRepository = new UserLocationRepository(application.getApplicationContext());
            // Registers for location fixes; onCleared removes the observer so the repository stops
            // calling a cleared ViewModel.
            userLocationRepository.addObserver(this);

            // Each source filters with the latest value of the other one, so a new sort keeps the
            // current term and a new term uses the current sort.
            filteredVenues.addSource(sortedVenues, result -> {
                Log.d(TAG, "sortedVenues changed -> filter venues");
                Result<List<Venue>> finalResult = getFilteredResults(result, searchTerm.getValue());
                filteredVenues.postValue(finalResult);
            });
            filteredVenues.addSource(searchTerm, term -> {
                Log.d(TAG, "searchTerm changed -> filter venues");
                Result<List<Venue>> finalResult = getFilteredResults(sortedVenues.getValue(), term);
                filteredVenues.postValue(finalResult);
            });

            // Show venues the repository already holds right away
            List<Venue> venuesFromRepo = venuesRepository.getVenues();
            // Posts only a non-empty list; a null or empty repository list leaves venues unset
            // until fetchVenues answers.
            if (venuesFromRepo != null && venuesFromRepo.size() > 0) {
                venues.postValue(Result.success(venuesFromRepo));
            }
        }


        LiveData<Boolean> isLoading() {
            return isLoading;
        }

        LiveData<Result<List<Venue>>> filteredVenues() {
            return filteredVenues;
        }

        @Override
        protected void onCleared() {
            userLocationRepository.removeObserver(this);
            super.onCleared();
        }

        /**
         * For a Success with a non-empty term, it keeps venues whose title contains the term,
         * ignoring case, and drops venues with no title. For example, "BAR" keeps "Tapas bar". A
         * null or empty term returns the input unchanged, and a Failure passes through.
         */
        private Result<List<Venue>> getFilteredResults(Result<List<Venue>> venues, String searchTerm) {
            Log.d(TAG, "getFilteredResults");
            if (venues instanceof Result.Success) {
                if (searchTerm != null && !searchTerm.isEmpty()) {
                    List<Venue> list = ((Result.Success<List<Venue>>) venues).getResult();
                    if (list != null) {
                        List<Venue> finalList = new ArrayList<>();
                        for (Venue v : list) {
                            String title = v.getTitle();
                            if (title != null && title.toLowerCase().contains(searchTerm.toLowerCase())) {
                                finalList.add(v);
                            }
                        }
                        return Result.success(finalList);
                    } else {
                        // A null result reaches the fragment's observer, which matches neither
                        // branch and leaves the shown list as it is.
                        return null;
                    }
                } else {
                    return venues;
                }
            } else if (venues instanceof Result.Failure) {
                return venues;
            }
            return null;
        }

        void fetchVenues() {
            Log.d(TAG, "fetchVenues");
            // setValue runs on the calling main thread from onResume, while the callback uses
            // postValue, which is allowed from any thread.
            isLoading.setValue(true);
            venuesRepository.fetchVenues(result -> {
                venues.postValue(result);
                isLoading.postValue(false);
            });
        }

        public void sortVenues() {
            Log.d(TAG, "sortVenues");
            // Re-posting the same value makes the sorting map run again, now with the latest
            // location.
            venues.postValue(venues.getValue());
        }

        @Override
        public void onLocationUpdated(Location location, UserLocationRepository userLocationRepository) {
            Log.d(TAG, "onLocationUpdated: " + location);
            Log.d(TAG, String.valueOf(Thread.currentThread()));
            // A new fix only triggers a re-sort, because the comparator reads the location through
            // getLastLocation.
            sortVenues();
        }

        /**
         * Treats coordinates[0] as latitude and [1] as longitude, and compares straight-line
         * distances from the user's fix. For example, 120 m against 800 m gives -1, and equal
         * distances give 0.
         */
        private class LocationComparator implements Comparator<Venue> {
            Location location;

            LocationComparator(Location location) {
                this.location = location;
            }

            @Override
            public int compare(Venue lhs, Venue rhs) {
                // Return -1 if rhs is placed further away than lhs, will be sorted first in the list.
                // Return 1 if rhs is placed closer than lhs, will be sorted last in the list.
                Location locationLhs = new Location("lhs");
                locationLhs.setLatitude(lhs.getLocation().getCoordinates()[0]);
                locationLhs.setLongitude(lhs.getLocation().getCoordinates()[1]);
                float distanceLhs = this.location.distanceTo(locationLhs);
                Location locationRhs = new Location("rhs");
                locationRhs.setLatitude(rhs.getLocation().getCoordinates()[0]);
                locationRhs.setLongitude(rhs.getLocation().getCoordinates()[1]);
                float distanceRhs = this.location.distanceTo(locationRhs);
                if (distanceLhs < distanceRhs) {
                    return -1;
                } else if (distanceLhs > distanceRhs) {
                    return 1;
                }
                return 0;
            }
        }

        /**
         * Sort key is country code plus title, prefixed with "0" for the user's country. With
         * "SE", ("SE","Alba") gives "0SEAlba" and ("DK","Bodega") gives "DKBodega". Because '0'
         * sorts before letters, local venues come first, and the rest are grouped by country and
         * then by title.
         */
        private class CountrySortedAlphabetComp implements Comparator<Venue> {
            private final String prioCountry;

            CountrySortedAlphabetComp(String prioCountry) {
                this.prioCountry = prioCountry;
            }

            @Override
            public int compare(Venue lhs, Venue rhs) {
                String lhs_string = lhs.getCountryCode() + lhs.getTitle();
                if (lhs.getCountryCode().equalsIgnoreCase(prioCountry)) {
                    lhs_string = "0" + lhs_string;
                }
                String rhs_string = rhs.getCountryCode() + rhs.getTitle();
                if (rhs.getCountryCode().equalsIgnoreCase(prioCountry)) {
                    rhs_string = "0" + rhs_string;
                }
                return lhs_string.compareTo(rhs_string);
            }
        }

        /**
         * Uses String.compareTo, which compares UTF-16 values, so uppercase titles sort before
         * lowercase ones.
         */
        private class NormalAlphabetComp implements Comparator<Venue> {
            @Override
            public int compare(Venue lhs, Venue rhs) {
                return lhs.getTitle().compareTo(rhs.getTitle());
            }
        }
    }

    /**
     * Keeps the given list by reference, and setData redraws every row rather than computing
     * changes.
     */
    private abstract class SimpleAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        List<T> data;

        public SimpleAdapter(List<T> data) {
            this.data = data;
        }

        public void setData(List<T> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows, so the adapter can start without data.
            return (data == null) ? 0 : data.size();
        }

    }

    private class Adapter extends SimpleAdapter<Venue, VenueItemViewHolder> {

        public Adapter() {
            // Starts empty, and setVenues fills it once filteredVenues delivers a Success.
            super(null);
        }

        public void setVenues(List<Venue> data) {
            super.setData(data);
        }

        @NonNull
        @Override
        public VenueItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VenueItemViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull VenueItemViewHolder holder, int position) {
            // Reached only when getItemCount is above zero, so data is non-null here.
            holder.bind(data.get(position));
        }
    }

    private class VenueItemViewHolder extends RecyclerView.ViewHolder {

        VenueItemViewHolder(ViewGroup parent) {
            // Inflates with the parent for layout parameters but does not attach the view, because
            // RecyclerView adds the row itself.
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.venue_list_item, parent, false));
        }

        /**
         * Sets the click listener on every bind, because a recycled holder may now show a
         * different venue.
         */
        void bind(Venue venue) {
            Context context = itemView.getContext();
            ((TextView) itemView.findViewById(R.id.title)).setText(GetUtils.get(venue, Venue::getTitle));
            ((TextView) itemView.findViewById(R.id.description)).setText(GetUtils.get(venue, Venue::getSubTitle));
            ((ImageView) itemView.findViewById(R.id.right_icon)).setImageDrawable(new IconicsDrawable(context, FontAwesome.Icon.faw_chevron_right).sizeDp(16).color(context.getResources().getColor(R.color.pinchos_gray)));
            itemView.setClickable(true);
            itemView.setOnClickListener(view -> {
                VenuePickerDialogFragment.this.didSelect(venue);
            });
        }
    }
}
