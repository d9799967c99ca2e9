/*
 * Shows one venue's details (name, address, opening hours, ordering buttons, COVID info, social
 * links, job info and contact fields) by binding views to LiveData from a VenueViewModel and a
 * ProfileViewModel. All binding is done once in onViewCreated, and every observer uses the view
 * lifecycle owner, so updates stop when the view is destroyed. Clicks call view model methods or
 * post events on the injected Otto Bus; take away may first show a choice dialog. On the first
 * resume of a logged-in user it fetches user meta data and may post a navigation event that shows
 * the communication consent dialog.
 */
package se.vellador.pinchos.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.button.MaterialButton;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.com.FetchUserMetaData;
import se.rensavia.silentorder.app.platform.lib.model.StateMachine;
import se.vellador.pinchos.R;
import se.vellador.pinchos.controller.ProfileViewModel;
import se.vellador.pinchos.controller.VenueViewModel;
import se.vellador.pinchos.enduserclient.model.OpenHours;
import se.vellador.pinchos.enduserclient.model.UserMetaData;
import se.vellador.pinchos.enduserclient.model.Venue;
import se.vellador.pinchos.event.ShowBookTableEvent;
import se.vellador.pinchos.event.ShowMenuEvent;
import se.vellador.pinchos.event.ShowTakeAwayEvent;
import se.vellador.pinchos.event.ShowVenueOnMapEvent;
import se.vellador.pinchos.event.WebViewRequestEvent;
import se.vellador.pinchos.event.navigation.NavigationEvent;
import se.vellador.pinchos.fragment.thecircus.TheCircusCommunicationConsentDialogFragment;
import se.vellador.pinchos.networking.ApiTask;
import se.vellador.pinchos.util.GetUtils;
import se.vellador.pinchos.util.Result;
import se.vellador.pinchos.view.ToolbarTitleSetter;

public class VenueFragment extends Fragment implements ToolbarTitleSetter {
    private static final String TAG = "VenueFragment";

    @Inject
    Bus bus;

    public VenueFragment() {
        // Injection runs in the constructor, so bus is set before any lifecycle callback or click
        // handler can post to it.
        ObjectGraphHelper.inject(this);
    }

    VenueViewModel venueViewModel;
    ProfileViewModel profileViewModel;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both view models are obtained with the activity as owner, so they are the same instances
        // that other fragments of this activity get, and their state outlives this fragment's
        // view.
        profileViewModel = new ViewModelProvider(getActivity()).get(ProfileViewModel.class);
        venueViewModel = new ViewModelProvider(getActivity()).get(VenueViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.venue_fragment, container, false);
        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView venueNameLabel = (TextView) view.findViewById(R.id.venue_name_label);
        venueViewModel.venueName().observe(getViewLifecycleOwner(), venueNameLabel::setText);

        // Favourite venue: shown to a logged-in user once the meta data holding the favourite is
        // loaded
        CompoundButton favoriteButton = (CompoundButton) view.findViewById(R.id.favorite_button);
        // Runs on each meta data emission. The button is visible only when the data is non-null
        // and the state machine reports a logged-in user. It is checked only when a venue id can
        // be read and the profile view model lists it as a favourite.
        profileViewModel.getUserMetaData().observe(getViewLifecycleOwner(), data -> {
            String venueId = GetUtils.get(Platform.getStateMachine(), StateMachine::getVenue, Venue::getId);
            favoriteButton.setVisibility(data != null && Platform.getStateMachine().getUserLoggedInState() ? View.VISIBLE : View.GONE);
            favoriteButton.setChecked(venueId != null && profileViewModel.isVenueFavorite(venueId));
        });
        // The venue id is read again at click time, not captured when the listener is set, so it
        // follows whatever venue the state machine holds then.
        favoriteButton.setOnClickListener(v -> profileViewModel.toggleFavorite(
                GetUtils.get(Platform.getStateMachine(), StateMachine::getVenue, Venue::getId)));

        // Intro container
        // location icon map marker

        // Location - opens the venue on the map
        MaterialButton venueAddressButton = (MaterialButton) view.findViewById(R.id.venue_address_button);
        venueViewModel.venueAddress().observe(getViewLifecycleOwner(), venueAddressButton::setText);
        // The pin icon is drawn at 18dp and tinted with the white colour resource.
        venueAddressButton.setIcon(new IconicsDrawable(getContext(), MaterialDesignIconic.Icon.gmi_pin).sizeDp(18).color(getResources().getColor(R.color.white)));
        venueAddressButton.setOnClickListener(v -> {
            Log.d("VENUE", "SHOW VENUE ON MAP");
            String venueId = GetUtils.get(Platform.getStateMachine(), StateMachine::getVenue, Venue::getId);
            // The map event is posted only when a venue id was found; with no venue the click does
            // nothing beyond logging.
            if (venueId != null)
                bus.post(new ShowVenueOnMapEvent(venueId));
        });

        // Buttons for book table, menu, take away
        Drawable menuChevron = new IconicsDrawable(getContext(), MaterialDesignIconic.Icon.gmi_chevron_right).sizeDp(16).color(getResources().getColor(R.color.pinchos_gold));
        Drawable takeAwayChevron = new IconicsDrawable(getContext(), MaterialDesignIconic.Icon.gmi_chevron_right).sizeDp(16).color(getResources().getColor(R.color.pinchos_gold));

        MaterialButton bookTableButton = (MaterialButton) view.findViewById(R.id.book_table_button);
        bookTableButton.setIcon(takeAwayChevron);
        bookTableButton.setOnClickListener(v -> {
            Log.d("VENUE", "BOOK TABLE");
            String venueId = GetUtils.get(Platform.getStateMachine(), StateMachine::getVenue, Venue::getId);
            // The id is passed as read, without a null check.
            bus.post(new ShowBookTableEvent(venueId, true));
        });
        // When booking is off, the button is disabled, shows the coming-soon text and is drawn at
        // half opacity; when it is on, the normal text and full opacity come back.
        venueViewModel.bookTableEnabled().observe(getViewLifecycleOwner(), enabled -> {
            bookTableButton.setEnabled(enabled);
            bookTableButton.setText(getString(enabled ? R.string.book_table : R.string.book_table_coming_soon));
            bookTableButton.setAlpha(enabled ? 1f : 0.5f);
        });

        MaterialButton takeAwayButton = (MaterialButton) view.findViewById(R.id.take_away_button);
        takeAwayButton.setIcon(takeAwayChevron);
        takeAwayButton.setOnClickListener(v -> {
            Log.d("VENUE", "SHOW TAKE AWAY");
            // Builds one option per delivery partner whose URL the static VenueViewModel getters
            // return as non-null. Each option pairs a display name with its URL.
            List<Pair<String,String>> options = new ArrayList<>();

            String foodoraUrl = VenueViewModel.getFoodoraUrl();
            if (foodoraUrl != null)
                options.add(new Pair<>("Foodora", foodoraUrl));

            String woltUrl = VenueViewModel.getWoltUrl();
            if (woltUrl != null)
                options.add(new Pair<>("Wolt", woltUrl));

            if (options.size() > 0) {
                // The labels array has one extra slot for pickup, which always comes last. With
                // both URLs present, labels are [delivery via Foodora, delivery via Wolt, pickup],
                // with options.size() equal to 2.
                CharSequence[] labels = new CharSequence[options.size() + 1];
                for (int i=0; i<options.size(); i++) {
                    Pair<String,String> option = options.get(i);
                    labels[i] = getString(R.string.home_delivery_via) + " " + option.first;
                }
                labels[options.size()] = getString(R.string.pickup);

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(R.string.how_to_order_take_away);
                builder.setItems(labels, (dialog, which) -> {
                    // The pickup item's index equals options.size(), so in the two-partner example
                    // which == 2 opens take away and 0 or 1 select a partner.
                    if (which == options.size()) {
                        String venueId = GetUtils.get(Platform.getStateMachine(), StateMachine::getVenue, Venue::getId);
                        bus.post(new ShowTakeAwayEvent(venueId, true));
                    }
                    else {
                        Pair<String, String> option = options.get(which);

                        // The chosen partner's URL, the second element of the pair, is sent in a
                        // web view request event.
                        bus.post(new WebViewRequestEvent(option.second, null, true, false));
                    }
                });
                builder.create().show();
            }
            else {
                // With no partner URLs there is no choice to make, so take away opens directly
                // without a dialog.
                String venueId = GetUtils.get(Platform.getStateMachine(), StateMachine::getVenue, Venue::getId);
                bus.post(new ShowTakeAwayEvent(venueId, true));
            }

        });
        // Take away hides the button entirely instead of disabling it, unlike book table.
        venueViewModel.takeAwayEnabled().observe(getViewLifecycleOwner(),
                enabled -> takeAwayButton.setVisibility(enabled ? View.VISIBLE : View.GONE));

        MaterialButton menuButton = (MaterialButton) view.findViewById(R.id.menu_button);
        menuButton.setIcon(menuChevron);
        menuButton.setOnClickListener(v -> {
            Log.d("VENUE", "SHOW MENU");
            // The menu event carries no venue id, unlike the book table and take away events.
            bus.post(new ShowMenuEvent(true));
        });

        // Hours
        ViewGroup openHourContainer = (ViewGroup) view.findViewById(R.id.opening_hour_container);
        ViewGroup openHoursCommentsContainer = (ViewGroup) view.findViewById(R.id.opening_hours_comments_container);
        venueViewModel.openHours().observe(getViewLifecycleOwner(), openHours -> {
            // The container is cleared on every emission, so each update replaces the rows rather
            // than appending them. A null value leaves it empty.
            openHourContainer.removeAllViews();
            if (openHours != null) {
                for (OpenHours.Entry entry : openHours) {
                    // One row is inflated per entry with no parent, then filled with its left and
                    // right texts and added in iteration order.
                    View textView = View.inflate(getContext(), R.layout.open_hours_entry, null);

                    ((TextView)textView.findViewById(R.id.left)).setText(entry.getLeft());
                    ((TextView)textView.findViewById(R.id.right)).setText(entry.getRight());
                    openHourContainer.addView(textView);
                }
            }
        });
        venueViewModel.openHourComments().observe(getViewLifecycleOwner(), comments -> {
            // This is cleared before refilling for the same reason as the hours container. Each
            // comment becomes a plain TextView with default styling.
            openHoursCommentsContainer.removeAllViewsInLayout();
            if (comments != null) {
                for (String comment : comments) {
                    TextView textView = new TextView(getContext());
                    textView.setText(comment);
                    openHoursCommentsContainer.addView(textView);
                }
            }
        });

        // covid19
        Button covidButton = (Button) view.findViewById(R.id.covid_button);
        venueViewModel.showCovidInfo().observe(getViewLifecycleOwner(),
                visible -> covidButton.setVisibility(visible ? View.VISIBLE : View.GONE));
        venueViewModel.covidTitle().observe(getViewLifecycleOwner(), covidButton::setText);
        // This method reference binds to a showCovidInfo overload that takes the clicked View as
        // an OnClickListener, not the LiveData getter with the same name used above.
        covidButton.setOnClickListener(venueViewModel::showCovidInfo);

        // social media
        ViewGroup socialMediaContainer = (ViewGroup) view.findViewById(R.id.social_media_container);
        // The visibility of the whole social block comes from its own LiveData, separate from each
        // button's visibility below.
        venueViewModel.showSocialMedia().observe(getViewLifecycleOwner(),
                visible -> socialMediaContainer.setVisibility(visible ? View.VISIBLE : View.GONE));

        ImageButton instagramButton = (ImageButton) view.findViewById(R.id.instagram_button);
        instagramButton.setImageDrawable(new IconicsDrawable(getContext(), FontAwesome.Icon.faw_instagram).sizeDp(40).color(getResources().getColor(R.color.white)));
        venueViewModel.showInstagramButton().observe(getViewLifecycleOwner(),
                visible -> instagramButton.setVisibility(visible ? View.VISIBLE : View.GONE));
        instagramButton.setOnClickListener(venueViewModel::showInstagram);

        ImageButton facebookButton = (ImageButton) view.findViewById(R.id.facebook_button);
        facebookButton.setImageDrawable(new IconicsDrawable(getContext(), FontAwesome.Icon.faw_facebook).sizeDp(40).color(getResources().getColor(R.color.white)));
        venueViewModel.showFacebookButton().observe(getViewLifecycleOwner(),
                visible -> facebookButton.setVisibility(visible ? View.VISIBLE : View.GONE));
        facebookButton.setOnClickListener(venueViewModel::showFacebook);

        // work container
        ViewGroup workContainer = (ViewGroup) view.findViewById(R.id.work_container);
        venueViewModel.showWork().observe(getViewLifecycleOwner(),
                visible -> workContainer.setVisibility(visible ? View.VISIBLE : View.GONE));

        Button workButton = (Button) view.findViewById(R.id.work_button);
        // As with the COVID button, this resolves to the showWork overload that takes a View.
        workButton.setOnClickListener(venueViewModel::showWork);

        // contact fields
        TextView venueAddressLabel = (TextView) view.findViewById(R.id.venue_address_label);
        // This is a second observer on the venue name, used for the contact label with decorative
        // characters around the name.
        venueViewModel.venueName().observe(getViewLifecycleOwner(), (name) -> venueAddressLabel.setText("◆ "+name+" ◆"));

        Button phoneButton = (Button) view.findViewById(R.id.phone_button);
        phoneButton.setOnClickListener(venueViewModel::callVenue);

        // A null phone hides the button; any non-null value is shown as its text. The email and
        // address buttons below follow the same rule.
        venueViewModel.phone().observe(getViewLifecycleOwner(), phone -> {
            phoneButton.setText(phone);
            phoneButton.setVisibility(phone == null ? View.GONE : View.VISIBLE);
        });

        Button emailButton = (Button) view.findViewById(R.id.email_button);
        emailButton.setOnClickListener(venueViewModel::emailVenue);

        venueViewModel.email().observe(getViewLifecycleOwner(), email -> {
            emailButton.setText(email);
            emailButton.setVisibility(email == null ? View.GONE : View.VISIBLE);
        });

        Button addressButton = (Button) view.findViewById(R.id.address_button);
        addressButton.setOnClickListener(venueViewModel::showMap);

        // The address LiveData also feeds venueAddressButton above; only this contact button is
        // hidden on null.
        venueViewModel.venueAddress().observe(getViewLifecycleOwner(), address -> {
            addressButton.setText(address);
            addressButton.setVisibility(address == null ? View.GONE : View.VISIBLE);
        });

    }

    @Override
    public String getToolbarTitle() {
        return null;
    }

    /**
     * Set on the first resume whatever the login state is. A user who logs in after that first
     * resume gets no meta data fetch from this fragment instance.
     */
    private boolean hasResumed = false;

    @Override
    public void onResume() {
        super.onResume();

        if (!hasResumed && Platform.getStateMachine().getUserLoggedInState()) {
            // The fetch runs asynchronously through ApiTask, and its outcome is delivered to
            // onUserProfileCommunicationDialog.
            new ApiTask<>(new FetchUserMetaData(), this::onUserProfileCommunicationDialog).execute();
        }
        hasResumed = true;
    }

    /**
     * Anything thrown while reading the result, checking the consent flag or posting is caught and
     * logged. A failed fetch therefore shows no dialog and does not crash the fragment.
     */
    private void onUserProfileCommunicationDialog(Result<UserMetaData> result) {
        try {
            if (result.get().shouldShowCommunicationConsentDialog()) {
                Log.d(TAG, "showing communication consent dialog");
                // The dialog is not shown here directly. It is wrapped in a navigation event and
                // posted on the bus for whatever handles navigation.
                NavigationEvent event = NavigationEvent.showDialog(new TheCircusCommunicationConsentDialogFragment());
                bus.post(event);
            }
        }
        catch(Throwable t) {
            Log.e(TAG, "fetching user meta data failed", t);
        }
    }
}
