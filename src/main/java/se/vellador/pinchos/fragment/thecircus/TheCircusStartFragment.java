/*
 * Start page of the signup flow. On create it fetches ProfileViewModel and
 * TheCircusSignupViewModel from the activity and starts loading the signup content. The view
 * observes that content to fill the header image, title, perks list and footer, and follows the
 * loading flag with the refresh spinner and footer visibility. The action bar is hidden on resume
 * and shown again on destroy. Next sends a logged-out user to login, tells an existing member they
 * already belong and pops back, and otherwise continues through the view model. Dismiss pops back.
 */
package se.vellador.pinchos.fragment.thecircus;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.app2app.lib.event.LoginRequestEvent;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.vellador.pinchos.R;
import se.vellador.pinchos.controller.ProfileViewModel;
import se.vellador.pinchos.controller.TheCircusSignupViewModel;
import se.vellador.pinchos.enduserclient.model.StringWithLinks;
import se.vellador.pinchos.enduserclient.model.TheCircus;
import se.vellador.pinchos.fragment.FooterFragment;
import se.vellador.pinchos.pinchogram.view.URLImageView;
import se.vellador.pinchos.util.GetUtils;
import se.vellador.pinchos.view.ToolbarHiding;

public class TheCircusStartFragment extends Fragment implements FooterFragment.Delegate, ToolbarHiding {
    public static final String TAG = "TheCircusStartFragment";

    /**
     * Set during construction through ObjectGraphHelper.inject, using the generated adapter. Only
     * onNext uses it, to post the login request.
     */
    @Inject Bus bus;

    TheCircusSignupViewModel theCircusSignupViewModel;
    ProfileViewModel profileViewModel;

    public static TheCircusStartFragment newInstance() {
        Bundle args = new Bundle();

        TheCircusStartFragment fragment = new TheCircusStartFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public TheCircusStartFragment() {
        // Injecting in the no-arg constructor makes bus available before any lifecycle callback.
        // This includes instances the framework recreates through this constructor.
        ObjectGraphHelper.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        profileViewModel = new ViewModelProvider(getActivity()).get(ProfileViewModel.class);
        theCircusSignupViewModel = new ViewModelProvider(getActivity()).get(TheCircusSignupViewModel.class);
        // Runs on every onCreate, so a recreated fragment asks for the content again.
        theCircusSignupViewModel.loadTheCircusSignup();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(
                R.layout.the_circus_start_fragment,
                container,
                false
        );
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh is turned off. The layout serves only as a spinner, driven by isLoading
        // below.
        swipeRefreshLayout.setEnabled(false);

        URLImageView imageView = view.findViewById(R.id.image_view);
        TextView titleView = view.findViewById(R.id.title_view);
        TextView textView = view.findViewById(R.id.text_view);
        TextView footerView = view.findViewById(R.id.footer_view);

        theCircusSignupViewModel.getTheCircusLiveData().observe(getViewLifecycleOwner(), theCircus -> {
            imageView.loadImageAndUpdateAspectRatio(GetUtils.get(theCircus, TheCircus::getStartPage, TheCircus.StartPage::getHeaderImage), null);
            titleView.setText(GetUtils.get(theCircus, TheCircus::getStartPage, TheCircus.StartPage::getPerksTitle));

            // An empty list is passed as the default for the perks.
            List<String> perks = GetUtils.getWithDefaultValue(theCircus, TheCircus::getStartPage, TheCircus.StartPage::getPerks, new ArrayList<String>());
            StringBuilder stringBuilder = new StringBuilder();
            for (String perk: perks) {
                // Each perk gets a diamond prefix and its own line. For example, ["A", "B"]
                // becomes "🔸A\n🔸B\n", trailing newline included.
                stringBuilder.append("🔸" + perk + "\n");
            }
            textView.setText(stringBuilder.toString());

            footerView.setText(GetUtils.get(theCircus, TheCircus::getStartPage, TheCircus.StartPage::getPerksFooter));
        });

        // The spinner follows the loading flag even though the user cannot trigger a refresh.
        theCircusSignupViewModel.isLoading().observe(getViewLifecycleOwner(), swipeRefreshLayout::setRefreshing);
    }

    @Override
    public void onResume() {
        super.onResume();

        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();

        // Runs on every resume. onNext reads this view model's in-the-circus value to choose its
        // route.
        profileViewModel.refreshProfileState();
    }

    @Override
    public void onDestroy() {
        // Paired with the hide in onResume. Because the bar is shown only on destroy, it stays
        // hidden while this fragment is paused or on the back stack.
        super.onDestroy();

        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
    }

    @Override
    public void onFooterViewCreated(View footerView) {
        ViewGroup footerFragmentContainer = footerView.findViewById(R.id.footer_fragment_container);
        footerFragmentContainer.setBackground(getResources().getDrawable(R.color.pinchos_burgundy));

        // Uses the view lifecycle owner like the other observers. While loading, the footer is
        // GONE, so Next and Dismiss cannot be tapped before the content arrives.
        theCircusSignupViewModel.isLoading().observe(getViewLifecycleOwner(),
                isLoading -> footerFragmentContainer.setVisibility(isLoading ? View.GONE : View.VISIBLE));
    }

    @Override
    public void onNext(FooterFragment footerFragment) {
        Log.i(TAG, "NEXT");

        // Logged-out users get a login request posted on the bus, and this page does not navigate.
        if (!Platform.getStateMachine().getUserLoggedInState()) {
            bus.post(new LoginRequestEvent());
        } else if (profileViewModel.inTheCircusLiveData().getValue()) {
            new AlertDialog.Builder(getContext())
                    .setMessage(R.string.already_the_circus_member)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        Log.d("FORM", "OK");
                        goBack();
                    })
                    .create()
                    .show();
        } else {
            // Reached only by a logged-in user who is not yet a member.
            theCircusSignupViewModel.onContinueFromStartPage();
        }
    }

    @Override
    public void onDismiss(FooterFragment footerFragment) {
        Log.i(TAG, "DISMISS");
        goBack();
    }

    @Override
    public StringWithLinks getNextFooterText() {
        return null;
    }

    @Override
    public String getNextTitle() {
        return getResources().getString(R.string.continue_button);
    }

    @Override
    public String getDismissTitle() {
        return getResources().getString(R.string.cancel);
    }

    private void goBack() {
        // Pops the latest transaction from the fragment manager this fragment belongs to.
        getFragmentManager().popBackStack();
    }

    @Override
    public boolean hideToolbar() {
        return true;
    }
}
