/*
 * Hosts the take-away menu list above a bottom sheet that holds the take-away order, and keeps
 * that sheet in step with the state machine's current billable. onCreate gets a
 * LoyaltyInfoViewModel scoped to the activity. onViewCreated adds the child fragments once and
 * wires up the sheet. The subscriber methods receive Otto bus events only between onResume and
 * onPause, and most of them recompute the sheet through calculateBottomSheetState, which hides it
 * when nothing is ordered and otherwise shows it with an item-count badge. Sheet state changes are
 * posted back on the bus and refresh loyalty info whenever the sheet leaves the collapsed state.
 */
package se.vellador.pinchos.fragment.menu;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.Billable;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.common.lib.model.Orderable;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.event.BillableUpdatedEvent;
import se.rensavia.silentorder.app.platform.lib.event.OrderPlacedEvent;
import se.rensavia.silentorder.app.platform.lib.event.UnpaidOrdersFetchedEvent;
import se.rensavia.silentorder.app.platform.lib.model.StateMachine;
import se.rensavia.silentorder.app.platform.lib.util.ViewUtils;
import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.Venue;
import se.vellador.pinchos.fragment.BottomSheetTabFragment;
import se.vellador.pinchos.fragment.order.TakeAwayOrderFragment;
import se.vellador.pinchos.repository.LoyaltyInfoRepository;
import se.vellador.pinchos.util.GetUtils;
import se.vellador.pinchos.view.ToolbarElevationSetter;
import se.vellador.pinchos.view.ToolbarTitleSetter;
import se.vellador.pinchos.viewmodel.LoyaltyInfoViewModel;

public class TakeAwayMenuFragment extends Fragment implements ToolbarTitleSetter, ToolbarElevationSetter {

	public static final String TAG = "TakeAwayMenyFrag";
	private static final String MENU_TAG = "TAKE_AWAY_MENU_FRAGMENT";
	/**
	 * Sheet state to restore when the sheet reappears after updateBottomSheetState hid it; only
	 * EXPANDED or COLLAPSED is ever stored here.
	 */
	private int lastNonHiddenState = BottomSheetBehavior.STATE_COLLAPSED;
	private LoyaltyInfoViewModel loyaltyInfoViewModel;

	/**
	 * Display modes chosen by calculateBottomSheetState: ORDER_AND_PAY when the billable has at
	 * least one orderable, HIDDEN otherwise.
	 */
	public enum BottomSheetState {
		ORDER_AND_PAY,
		HIDDEN
	}

	@Inject Bus bus;

	private View bottomSheetView;
	private BottomSheetBehavior bottomSheetBehavior;
	private View bottomSheetPeekingHeaderContainer;
	private ImageView bottomSheetArrowIcon;
	private ImageView bottomSheetTabIndicatorIcon;
	private TextView bottomSheetTitleView;
	private TextView badgeView;

	/**
	 * Previous state seen by the sheet callback, used to detect a move out of COLLAPSED; it starts
	 * as COLLAPSED.
	 */
	private int lastBottomSheetState = BottomSheetBehavior.STATE_COLLAPSED;

	public TakeAwayMenuFragment() {
		ObjectGraphHelper.inject(this);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LoyaltyInfoViewModel.Factory loyaltyInfoViewModelFactory = new LoyaltyInfoViewModel.Factory(getActivity().getApplication(),
				LoyaltyInfoRepository.getInstance());
		// Scoped to the activity, so the instance outlives this fragment's view and is shared with
		// anything else asking the same activity's provider for this class.
		loyaltyInfoViewModel = new ViewModelProvider(getActivity(), loyaltyInfoViewModelFactory).get(LoyaltyInfoViewModel.class);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.take_away_menu_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		FragmentManager fragmentManager = getChildFragmentManager();
		// The tag check stops a second menu list from being added when the view is recreated and
		// the child fragment manager has already restored one.
		if (fragmentManager.findFragmentByTag(MENU_TAG) == null) {
			Log.d(TAG, "onViewCreated: adding fragment");
			MenuListFragment menuListFragment = MenuListFragment.takeAway();
			fragmentManager.beginTransaction()
					.replace(R.id.fragment_container, menuListFragment, MENU_TAG)
					.commit();
		} else {
			Log.d(TAG, "onViewCreated: fragment already there");
		}

		setupBottomSheet(view);

		// The observer is tied to the view lifecycle, so it stops when the view is destroyed; the
		// value is only logged.
		loyaltyInfoViewModel.loyaltyInfo().observe(getViewLifecycleOwner(), loyaltyInfo -> {
			Log.d(TAG, loyaltyInfo == null
					? "loyaltyInfo=NULL"
					: loyaltyInfo.toString());
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Events posted while paused are not delivered, so the sheet is recomputed here to catch
		// up on billable changes missed in the meantime.
		bus.register(this);
		updateBottomSheetState();
	}

	@Override
	public void onPause() {
		super.onPause();
		bus.unregister(this);
	}

	/**
	 * @return true if goBack event is consumed
	 */
	public boolean goBack() {
		// Only an expanded sheet consumes back: it collapses and returns true, while any other
		// state returns false and leaves back to the caller.
		if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
			bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
			return true;
		}
		return false;
	}

	@Override
	public String getToolbarTitle() {
		// The title comes from the venue of the platform's current state machine.
		return GetUtils.get(Platform.getStateMachine(), StateMachine::getVenue, Venue::getTitle);
	}

	@Override
	public int getElevation() {
		return 0;
	}

	private void setupBottomSheet(View rootView) {

		// Bottom sheet
		bottomSheetView = rootView.findViewById(R.id.bottom_sheet_view);
		bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);
		bottomSheetPeekingHeaderContainer = bottomSheetView.findViewById(R.id.bottom_sheet_peeking_container);
		bottomSheetArrowIcon = bottomSheetView.findViewById(R.id.bottom_sheet_right_icon);
		bottomSheetTabIndicatorIcon = bottomSheetView.findViewById(R.id.bottom_sheet_left_icon);
		bottomSheetTitleView = bottomSheetView.findViewById(R.id.bottom_sheet_title);
		badgeView = bottomSheetView.findViewById(R.id.order_badge);

		// Tapping the header collapses an expanded sheet; from any other state, including HIDDEN
		// or mid-drag, it expands.
		bottomSheetPeekingHeaderContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int targetState = bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED ? BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_EXPANDED;
				bottomSheetBehavior.setState(targetState);
			}
		});


		MaterialDesignIconic.Icon icon = MaterialDesignIconic.Icon.gmi_chevron_up;
		IconicsDrawable bottomSheetArrowDrawable = new IconicsDrawable(getContext(), icon).sizeDp(16).colorRes(R.color.md_white_1000);
		bottomSheetArrowIcon.setImageDrawable(bottomSheetArrowDrawable);


		FastOutSlowInInterpolator fastOutSlowInInterpolator = new FastOutSlowInInterpolator();
		// Each value animated from 60dp to 34dp, converted to pixels, becomes the header
		// container's height through its layout params.
		ValueAnimator peekHeightAnimator = ValueAnimator.ofInt(ViewUtils.fromDpToPixels(60), ViewUtils.fromDpToPixels(34));
		peekHeightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int newHeight = (int) animation.getAnimatedValue();
				ViewGroup.LayoutParams layoutParams = bottomSheetPeekingHeaderContainer.getLayoutParams();
				layoutParams.height = newHeight;
				bottomSheetPeekingHeaderContainer.setLayoutParams(layoutParams);
			}
		});


		// Without hideable set, the STATE_HIDDEN requests made by updateBottomSheetState would not
		// hide the sheet.
		bottomSheetBehavior.setHideable(true);

		bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
			@Override
			public void onStateChanged(@NonNull View bottomSheet, int newState) {

				if (newState == BottomSheetBehavior.STATE_HIDDEN) {
					// Only stay hidden when there is nothing to show

					BottomSheetState bottomSheetState = calculateBottomSheetState();

					if (bottomSheetState != BottomSheetState.HIDDEN) {

						// A swipe can hide the sheet while items are ordered; it is pushed back to
						// COLLAPSED, and the behavior then reports those further state changes
						// through this callback.
						bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
					}
				}

				// Refreshes loyalty info on each move out of COLLAPSED, such as COLLAPSED to
				// DRAGGING, but not on later steps such as DRAGGING to EXPANDED.
				if (lastBottomSheetState == BottomSheetBehavior.STATE_COLLAPSED && newState != BottomSheetBehavior.STATE_COLLAPSED) {
					loyaltyInfoViewModel.refresh();
				}

				lastBottomSheetState = newState;
				// Every change is broadcast, including intermediate DRAGGING and SETTLING states.
				bus.post(new BottomSheetBehaviourStateChangedEvent(newState));
			}

			@Override
			public void onSlide(@NonNull View bottomSheet, float slideOffset) {
				// slideOffset runs from 0 when collapsed to 1 when expanded; it is eased and
				// scaled to 0–180 degrees, so the up chevron is turned fully over when the sheet
				// is expanded.
				float degreeOffset = fastOutSlowInInterpolator.getInterpolation(slideOffset);
				float rotation = degreeOffset * 180;
				bottomSheetArrowIcon.setRotation(rotation);
			}
		});

		FragmentManager fragmentManager = getChildFragmentManager();
		// Looking up the tag keeps a restored order fragment instead of adding a duplicate on view
		// recreation.
		if (fragmentManager.findFragmentByTag("TakeAwayOrderFragment") == null) {
			Log.d(TAG, "Adding BottomSheetTabFragment");
			Fragment orderFragment = new TakeAwayOrderFragment();
			fragmentManager.beginTransaction()
					.replace(R.id.bottom_sheet_fragment_container, orderFragment, "TakeAwayOrderFragment")
					.commit();
		} else {
			Log.d(TAG, "Already added BottomSheetTabFragment");
		}


		// This must come after the view lookups above, because updateBottomSheetState reads the
		// title, icon, badge and behavior fields.
		updateBottomSheetState();
	}

	/**
	 * Carries a BottomSheetBehavior state constant, which onRequestBottomSheetState passes
	 * straight to setState.
	 */
	public static class RequestBottomSheetStateEvent {
		int state;

		public RequestBottomSheetStateEvent(int state) {
			this.state = state;
		}
	}

	/**
	 * Posted by the sheet callback on every state change; getState returns the BottomSheetBehavior
	 * constant.
	 */
	public static class BottomSheetBehaviourStateChangedEvent {
		int state;

		public BottomSheetBehaviourStateChangedEvent(int state) {
			this.state = state;
		}

		public int getState() {
			return state;
		}
	}

	@Subscribe
	public void onBottomSheetTabChanged(BottomSheetTabFragment.BottomSheetTabChangedEvent event) {
		bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
	}

	private BottomSheetState calculateBottomSheetState() {
		Billable billable = Platform.getStateMachine().getBillable();
		Platform.getStateMachine().getPaymentOrder();

		// A null billable, or one with zero orderables, gives HIDDEN; the test counts orderable
		// lines, not their amounts.
		if (billable != null && billable.getOrderableCount() > 0) {
			return BottomSheetState.ORDER_AND_PAY;
		} else {
			return BottomSheetState.HIDDEN;
		}
	}

	private void updateBottomSheetState() {
		BottomSheetState bottomSheetState = calculateBottomSheetState();
		updateBottomSheetState(bottomSheetState);
	}

	/**
	 * Applies a mode to the header views and the sheet; it needs setupBottomSheet to have bound
	 * the view fields first.
	 */
	private void updateBottomSheetState(BottomSheetState bottomSheetState) {
		MaterialDesignIconic.Icon icon;
		IconicsDrawable iconDrawable;
		switch (bottomSheetState) {
		case ORDER_AND_PAY:
			icon = MaterialDesignIconic.Icon.gmi_shopping_basket;
			iconDrawable = new IconicsDrawable(getContext(), icon).sizeDp(16).colorRes(R.color.md_white_1000);
			bottomSheetTitleView.setText(R.string.order_take_away);
			bottomSheetTabIndicatorIcon.setImageDrawable(iconDrawable);
			// Reappearing restores lastNonHiddenState, so a sheet hidden while expanded comes back
			// expanded.
			if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
				bottomSheetBehavior.setState(lastNonHiddenState);
			}
			badgeView.setVisibility(View.GONE);
			Billable billable = Platform.getStateMachine().getBillable();
			if (billable != null) {
				int count = 0;
				// The badge shows the sum of amounts over all orderables: lines with amounts 2 and
				// 3 show 5, and a total of 0 keeps the badge gone.
				for (int i = 0; i < billable.getOrderableCount(); i++) {
					Orderable orderable = billable.getOrderable(i);
					count += orderable.amount();
				}
				badgeView.setText("" + count);

				badgeView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
			}
			break;
		case HIDDEN:
			bottomSheetTitleView.setText(null);
			bottomSheetTabIndicatorIcon.setImageDrawable(null);
			// Saves where the sheet was before it is hidden. An already hidden sheet keeps the
			// stored value, so repeated HIDDEN updates don't overwrite it, and any other state,
			// such as DRAGGING, is stored as COLLAPSED.
			if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
				lastNonHiddenState = BottomSheetBehavior.STATE_EXPANDED;
			} else if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
				lastNonHiddenState = BottomSheetBehavior.STATE_COLLAPSED;
			}
			bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
			break;
		}
	}

	@Subscribe
	public void onRequestBottomSheetState(RequestBottomSheetStateEvent event) {
		// The requested state is applied unchecked; while items are ordered, a HIDDEN request is
		// undone by the sheet callback.
		bottomSheetBehavior.setState(event.state);
	}

	@Subscribe
	public void onBillableUpdated(BillableUpdatedEvent event) {
		// Recomputes the sheet from the state machine rather than from the event's contents.
		updateBottomSheetState();
	}

	@Subscribe
	public void onUnpaidOrdersFetched(UnpaidOrdersFetchedEvent event) {
		// As with billable updates, the state machine is reread; the event itself is not read.
		updateBottomSheetState();
	}

	@Subscribe
	public void onOrderPlaced(OrderPlacedEvent event) {
		// Placing an order only collapses the sheet; whether it is shown or hidden is left to
		// updateBottomSheetState.
		bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
	}
}
