/*
 * Displays one golden ticket passed in as a serializable argument and lets the user claim it. The
 * ticket lives in a fragment-scoped GoldenTicketViewModel. The activity-scoped ProfileViewModel
 * supplies the calendar icon and is refreshed after a successful claim. A claim is tracked through
 * claimWorker, which is cleared when the Otto bus delivers the matching TaskDoneEvent. While
 * claimWorker is non-null, updateView disables the button and shows the spinner. updateView
 * redraws every field from the view model and runs after view creation, claim success and task
 * completion.
 */
package se.vellador.pinchos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.com.ApiWorker;
import se.rensavia.silentorder.app.platform.lib.event.TaskDoneEvent;
import se.vellador.pinchos.R;
import se.vellador.pinchos.activity.MainActivity;
import se.vellador.pinchos.controller.GoldenTicketViewModel;
import se.vellador.pinchos.controller.ProfileViewModel;
import se.vellador.pinchos.enduserclient.model.GoldenTicket;
import se.vellador.pinchos.pinchogram.view.URLImageView;
import se.vellador.pinchos.util.BundleUtils;
import se.vellador.pinchos.util.ToolbarNavigationIconStateSetter;

public class GoldenTicketDetailFragment extends Fragment implements ToolbarNavigationIconStateSetter {

    public static final String GOLDEN_TICKET = "GOLDEN_TICKET";

    /**
     * The ticket must be Serializable, and onCreate reads it back under the same GOLDEN_TICKET
     * key.
     */
    public static GoldenTicketDetailFragment newInstance(GoldenTicket goldenTicket) {
        final Bundle arguments = new Bundle();
        arguments.putSerializable(GOLDEN_TICKET, goldenTicket);

        final GoldenTicketDetailFragment targetFragment = new GoldenTicketDetailFragment();
        targetFragment.setArguments(arguments);
        return targetFragment;
    }

    @Inject
    Bus bus;

    GoldenTicketViewModel goldenTicketViewModel;
    ProfileViewModel profileViewModel;

    SwipeRefreshLayout swipeRefreshLayout;

    URLImageView heroImageView;
    TextView headerView;
    TextView preambleView;
    TextView bodyView;
    ViewGroup expirationDateContainer;
    ImageView expirationDateIconView;
    TextView expirationDateTextView;
    Button claimButton;
    URLImageView backgroundView;

    /**
     * Non-null only while a claim request is running, which makes it the single flag for an
     * in-flight claim.
     */
    ApiWorker<GoldenTicket> claimWorker;

    public GoldenTicketDetailFragment() {
        // Injecting in the constructor ensures bus is set before onCreate registers it with the
        // bus.
        ObjectGraphHelper.inject(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime, so a claim that finishes while paused is
        // still delivered here.
        bus.register(this);

        this.goldenTicketViewModel = new ViewModelProvider(this).get(GoldenTicketViewModel.class);
        {
            GoldenTicket goldenTicket = BundleUtils.getSerializableValue(GOLDEN_TICKET, GoldenTicket.class, getArguments());
            // With no ticket in the arguments, the view model is left as it is.
            if (goldenTicket != null) {
                goldenTicketViewModel.setGoldenTicket(goldenTicket);
            }
        }

        // This view model is scoped to the activity, so the same instance can be shared with other
        // fragments of that activity.
        profileViewModel = new ViewModelProvider(getActivity()).get(ProfileViewModel.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bus.unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.golden_ticket_detail_fragment, container, false);

        heroImageView = view.findViewById(R.id.hero_image);
        headerView = view.findViewById(R.id.header_view);
        preambleView = view.findViewById(R.id.preamble_view);
        bodyView = view.findViewById(R.id.body_view);
        claimButton = view.findViewById(R.id.claim_button);
        expirationDateContainer = view.findViewById(R.id.expiration_date_container);
        expirationDateIconView = view.findViewById(R.id.expiration_date_icon);
        expirationDateTextView = view.findViewById(R.id.expiration_date_text_View);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        backgroundView = view.findViewById(R.id.background_image);

        return view;
    }

    @Subscribe
    public void onTaskDone(TaskDoneEvent event) {

        if (claimWorker == null) {
            return;
        }

        // Only the completion of this fragment's own claim worker counts, and task events from
        // other workers are ignored.
        if (claimWorker.equals(event.getWorker()) == false) {
            return;
        }

        // Clearing the worker before updateView lets updateView hide the spinner and re-enable the
        // button.
        claimWorker = null;
        updateView();

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeRefreshLayout.setColorSchemeColors(getContext().getResources().getColor(R.color.pinchos_red));
        // The pull gesture is turned off, so the layout only serves as a busy indicator driven
        // from updateView.
        swipeRefreshLayout.setEnabled(false);
        expirationDateIconView.setImageDrawable(profileViewModel.getCalendarIcon());

        claimButton.setOnClickListener((v) -> {
            // Ignores taps while a claim is running, so at most one claim request is in flight.
            if (claimWorker != null) {
                return;
            }

            // On success the new ticket replaces the old one, and the profile is refreshed so the
            // shared profile state reflects the claim.
            claimWorker = goldenTicketViewModel.claim(goldenTicketViewModel, (goldenTicket) -> {
                goldenTicketViewModel.setGoldenTicket(goldenTicket);
                profileViewModel.refreshProfileState();
                updateView();
            });
        });

        updateView();
        
    }

    private void updateView() {

        // Returns early if onCreate has not yet set the view model.
        if (goldenTicketViewModel == null) {
            return;
        }

        swipeRefreshLayout.setRefreshing(claimWorker != null);

        final String heroImageUrl = goldenTicketViewModel.getHeroImageUrl();
        heroImageView.loadImageAndUpdateAspectRatio(heroImageUrl, null);

        headerView.setText(goldenTicketViewModel.getHeader());
        // A null text hides the header, preamble or body entirely instead of leaving empty space.
        headerView.setVisibility(goldenTicketViewModel.getHeader() == null ? View.GONE : View.VISIBLE);

        preambleView.setText(goldenTicketViewModel.getPreamble());
        preambleView.setVisibility(goldenTicketViewModel.getPreamble() == null ? View.GONE : View.VISIBLE);

        bodyView.setText(goldenTicketViewModel.getBody());
        bodyView.setVisibility(goldenTicketViewModel.getBody() == null ? View.GONE : View.VISIBLE);

        claimButton.setText(goldenTicketViewModel.getClaimTitle());
        claimButton.setVisibility(goldenTicketViewModel.claimable() ? View.VISIBLE : View.GONE);
        // The button can be visible yet disabled: claimable decides visibility, while a running
        // claim or a used ticket disables it.
        claimButton.setEnabled(claimWorker == null && goldenTicketViewModel.isUsed() == false);

        expirationDateTextView.setText(goldenTicketViewModel.getFormattedExpirationDate());
        expirationDateContainer.setVisibility(goldenTicketViewModel.showExpirationDate() ? View.VISIBLE : View.GONE);

        final String backgroundImage = goldenTicketViewModel.getBackgroundImage();
        if (backgroundImage != null) {
            backgroundView.loadImage(backgroundImage);
        } else {
            // Clearing the drawable stops a previously loaded background from lingering when the
            // ticket has none.
            backgroundView.setImageDrawable(null);
        }

    }

    @Override
    public MainActivity.ToolbarNavigationIconState getToolbarNavigationIcon() {
        return MainActivity.ToolbarNavigationIconState.BACK;
    }

}
