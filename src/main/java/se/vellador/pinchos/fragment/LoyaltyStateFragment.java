/*
 * Displays the user's loyalty state as one of three panels: earned bonus-level vouchers with a
 * points ring, a locked-points teaser that invites the user to join the guest club, or a plain
 * points ring. An activity-scoped LoyaltyInfoViewModel supplies the data. onViewCreated hides
 * every panel, then an observer on its loyaltyInfo LiveData picks which panel to show each time a
 * value arrives. onResume asks the view model to refresh, so new data reaches that same observer.
 * The injected bus carries the join button's navigation request, and a child
 * LoyaltyVoucherStackFragment draws the voucher stack from the level count.
 */
package se.vellador.pinchos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.button.MaterialButton;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.squareup.otto.Bus;

import java.util.List;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.model.StateMachine;
import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.Venue;
import se.vellador.pinchos.enduserclient.model.loyalty.LoyaltyProgram;
import se.vellador.pinchos.enduserclient.model.loyalty.LoyaltyVoucher;
import se.vellador.pinchos.event.navigation.TheCircusNavigation;
import se.vellador.pinchos.repository.LoyaltyInfoRepository;
import se.vellador.pinchos.util.GetUtils;
import se.vellador.pinchos.viewmodel.LoyaltyInfoViewModel;

public class LoyaltyStateFragment extends Fragment {

  /**
   * Filled by the injection call in the constructor; the join button listener posts on it.
   */
  @Inject
  Bus bus;

  public LoyaltyStateFragment() {
    // Injection runs here, before any lifecycle callback, so bus is already set when onViewCreated
    // wires the join button.
    ObjectGraphHelper.inject(this);
  }

  /**
   * Assigned in onCreate and used in onViewCreated and onResume, so it exists for the whole life
   * of the view.
   */
  LoyaltyInfoViewModel loyaltyViewModel;


  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LoyaltyInfoViewModel.Factory factory = new LoyaltyInfoViewModel.Factory(
        getActivity().getApplication(), LoyaltyInfoRepository.getInstance());

    // Scoping the provider to the activity means every fragment of that activity asking for
    // LoyaltyInfoViewModel gets this same instance; the factory only runs when the activity has
    // none yet.
    loyaltyViewModel = new ViewModelProvider(getActivity(), factory).get(LoyaltyInfoViewModel.class);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.loyalty_state_fragment, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    final ViewGroup vouchersContainerView = view.findViewById(R.id.loyalty_vouchers_container);
    final TextView vouchersTitleView = view.findViewById(R.id.vouchers_subtitle_view);
    // Child fragment declared in the layout; the observer below drives its count.
    final LoyaltyVoucherStackFragment stackFragment = (LoyaltyVoucherStackFragment) getChildFragmentManager().findFragmentById(R.id.voucher_stack_fragment);


    final FrameLayout pointsBalanceContainerView = view.findViewById(R.id.points_state_container);
    final TextView pointsBalanceTitleView = pointsBalanceContainerView.findViewById(R.id.title_view);
    final TextView pointsBalanceSubtitleView = pointsBalanceContainerView.findViewById(R.id.subtitle_view);
    final CircularProgressBar pointsBalanceProgressBarView = pointsBalanceContainerView.findViewById(R.id.points_circular_progress_bar);

    final ViewGroup pointsContainerView = view.findViewById(R.id.loyalty_points_container);
    final TextView pointsTitleView = pointsContainerView.findViewById(R.id.points_title_view);
    final TextView pointsSubtitleView = pointsContainerView.findViewById(R.id.points_subtitle_view);
    final TextView pointsSuperTitleView = pointsContainerView.findViewById(R.id.points_super_title_view);
    // Hidden up front, and nothing below shows it again.
    pointsSuperTitleView.setVisibility(View.GONE);
    final CircularProgressBar progressBar = pointsContainerView.findViewById(R.id.points_circular_progress_bar);

    final ViewGroup lockedPointsContainerView = view.findViewById(R.id.loyalty_locked_points_container);
    final MaterialButton joinButton = lockedPointsContainerView.findViewById(R.id.join_the_circus_button);
    joinButton.setText(R.string.unlock_bonus);
    // Tapping posts a start-navigation event on the bus; whichever subscriber handles it performs
    // the navigation.
    joinButton.setOnClickListener((f) -> {
      bus.post(TheCircusNavigation.showStart());
    });
    final TextView lockedPointsFooterView = lockedPointsContainerView.findViewById(R.id.locked_points_footer_view);
    final TextView lockedPointsTitleView = lockedPointsContainerView.findViewById(R.id.locked_points_title_view);
    lockedPointsTitleView.setText(getString(R.string.collect_bonus_tapas) + "\n" + getString(R.string.join_our_guest_club_the_circus));
    final ImageView lockedPointsIconView = lockedPointsContainerView.findViewById(R.id.locked_points_icon);



    // All three panels start hidden, so nothing stale shows before the first loyaltyInfo value
    // arrives.
    vouchersContainerView.setVisibility(View.GONE);
    pointsContainerView.setVisibility(View.GONE);
    lockedPointsContainerView.setVisibility(View.GONE);

    // Bound to the view lifecycle, so the observer goes away with the view and is added again with
    // fresh view references on the next onViewCreated. Branches are checked in order: earned
    // levels win over locked points, which win over plain points.
    loyaltyViewModel.loyaltyInfo().observe(getViewLifecycleOwner(), (loyaltyInfo) -> {
      if(loyaltyInfo != null) {
        if(loyaltyInfo.getTotalLevels() > 0) {
          vouchersContainerView.setVisibility(View.VISIBLE);
          pointsContainerView.setVisibility(View.GONE);
          lockedPointsContainerView.setVisibility(View.GONE);
          // The stack gets the level count as an int, while the subtitle below is formatted from
          // the uncast value.
          stackFragment.setCount((int)loyaltyInfo.getTotalLevels());

          vouchersTitleView.setText(getContext().getString(R.string.you_have_x_bonus_tapas, loyaltyInfo.getTotalLevels()));

          // Points are requested for the current venue's country code, read through the platform
          // state machine.
          List<LoyaltyVoucher> loyaltyVouchers = loyaltyInfo.getPoints(
              GetUtils.get(Platform.getStateMachine(), StateMachine::getVenue, Venue::getCountryCode));

          LoyaltyProgram loyaltyProgram = getLoyaltyProgram(loyaltyVouchers);
          int points = sumPoints(loyaltyVouchers);

          // The ring needs a non-empty voucher list and a program; without either, the balance
          // panel is hidden.
          if(loyaltyVouchers == null || loyaltyProgram == null || loyaltyVouchers.isEmpty()) {
            pointsBalanceContainerView.setVisibility(View.GONE);
          } else {
            // fill out the circular bar
            pointsBalanceContainerView.setVisibility(View.VISIBLE);

            // Example: a rate of 10 and balances summing to 3 give progress 3 of 10, a title
            // saying 7 points to the next level, and a subtitle of 3 out of 10.
            int maxPoints = loyaltyProgram.getPointsToLevelRate();

            pointsBalanceProgressBarView.setProgress(points);
            // Clamping to at least 1 keeps the ring's maximum positive when the program reports a
            // rate of 0.
            pointsBalanceProgressBarView.setProgressMax(Math.max(maxPoints, 1));
            pointsBalanceTitleView.setText(getString(R.string.x_points_to_the_next_bonus_tapas, maxPoints - points));
            pointsBalanceSubtitleView.setText(getString(R.string.x_points_out_of_y_points, points, maxPoints));
          }


        } else if(loyaltyInfo.getLockedPoints() > 0) {
          vouchersContainerView.setVisibility(View.GONE);
          pointsContainerView.setVisibility(View.GONE);
          lockedPointsContainerView.setVisibility(View.VISIBLE);
          // Reached only when there are no earned levels; the footer states how many points are
          // locked.
          lockedPointsFooterView.setText(getString(R.string.join_our_guest_club_and_unlock_bonus_points, loyaltyInfo.getLockedPoints()));


          lockedPointsIconView.setImageDrawable(
              new IconicsDrawable(getContext(), MaterialDesignIconic.Icon.gmi_lock).sizeDp(64).color(getResources().getColor(R.color.white))
              );

        } else if(loyaltyInfo.getPoints() != null) {
          // Runs when there are neither levels nor locked points but a points list exists; the
          // points panel shows only if that list yields vouchers and a program.
          vouchersContainerView.setVisibility(View.GONE);
          lockedPointsContainerView.setVisibility(View.GONE);

          List<LoyaltyVoucher> loyaltyVouchers = loyaltyInfo.getPoints(
              GetUtils.get(Platform.getStateMachine(), StateMachine::getVenue, Venue::getCountryCode));

          LoyaltyProgram loyaltyProgram = getLoyaltyProgram(loyaltyVouchers);
          int points = sumPoints(loyaltyVouchers);

          if(loyaltyVouchers == null || loyaltyProgram == null || loyaltyVouchers.isEmpty()) {
            pointsContainerView.setVisibility(View.GONE);
          } else {
            // fill out the circular bar
            pointsContainerView.setVisibility(View.VISIBLE);

            int maxPoints = loyaltyProgram.getPointsToLevelRate();

            progressBar.setProgress(points);
            progressBar.setProgressMax(Math.max(maxPoints, 1));
            pointsTitleView.setText(getString(R.string.x_points_to_the_next_bonus_tapas, maxPoints - points));
            pointsSubtitleView.setText(getString(R.string.x_points_out_of_y_points, points, maxPoints));
          }


        }
      } else {
        // A null value hides all three panels.
        vouchersContainerView.setVisibility(View.GONE);
        pointsContainerView.setVisibility(View.GONE);
        lockedPointsContainerView.setVisibility(View.GONE);
      }


    });
  }

  /**
   * Totals getBalance over every voucher; a null or empty list gives 0.
   */
  private static int sumPoints(List<LoyaltyVoucher> loyaltyVouchers) {
    int points = 0;
    if(loyaltyVouchers != null && !loyaltyVouchers.isEmpty()) {
      for(LoyaltyVoucher lv : loyaltyVouchers) {
        points += lv.getBalance();
      }
    }
    return points;
  }


  /**
   * Returns the first non-null program in list order, so with several programs the earliest wins;
   * returns null for a null or empty list or one with no program.
   */
  private static LoyaltyProgram getLoyaltyProgram(List<LoyaltyVoucher> loyaltyVouchers) {
    if(loyaltyVouchers != null && !loyaltyVouchers.isEmpty()) {
      for(LoyaltyVoucher lv : loyaltyVouchers) {
        if(lv.getProgram() != null) {
          return lv.getProgram();
        }
      }
    }
    return null;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reloads on every resume, so coming back to this screen pulls fresh loyalty info, which then
    // reaches the observer set up in onViewCreated.
    loyaltyViewModel.refresh();
  }

}
