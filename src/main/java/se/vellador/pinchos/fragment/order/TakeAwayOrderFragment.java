/*
 * A take-away ordering dialog that lists orderable items and lets the user choose a pickup day and
 * then a time. Choosing a time asks the activity-scoped TakeAwayViewModel to reserve a slot. The
 * reservation LiveData decides whether the continue button is enabled. Continue either asks for
 * login or refreshes the order and posts navigation to checkout. Otto events are received only
 * between onResume and onPause, and they refresh the list or toggle the spinner. Reservation
 * outcomes arrive through the ReservationListener callbacks, which show alerts; a suggested free
 * slot or a slot picked in the timeline picker starts a new reservation attempt.
 */
package se.vellador.pinchos.fragment.order;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.bookingclient.model.QueryAndReserveResponse;
import com.example.bookingclient.model.Reservation;
import com.example.bookingclient.model.TimelineEntry;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.app2app.lib.event.LoginRequestEvent;
import se.rensavia.silentorder.app.platform.common.lib.model.Billable;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.com.OrderTask;
import se.rensavia.silentorder.app.platform.lib.event.AssortmentUpdatedEvent;
import se.rensavia.silentorder.app.platform.lib.event.BillableUpdatedEvent;
import se.rensavia.silentorder.app.platform.lib.event.TaskDoneEvent;
import se.vellador.pinchos.R;
import se.vellador.pinchos.adapter.OrderableListAdapter;
import se.vellador.pinchos.controller.OrderingController;
import se.vellador.pinchos.controller.TakeAwayController;
import se.vellador.pinchos.enduserclient.model.Order;
import se.vellador.pinchos.event.navigation.NavigationEvent;
import se.vellador.pinchos.event.payments.PayMobileEvent;
import se.vellador.pinchos.fragment.form.ValidatedFormDateFieldFragment;
import se.vellador.pinchos.fragment.menu.MenuFragment;
import se.vellador.pinchos.fragment.payment.CheckoutFragment;
import se.vellador.pinchos.fragment.takeaway.TimelinePickerFragment;
import se.vellador.pinchos.repository.LoyaltyInfoRepository;
import se.vellador.pinchos.repository.TakeAwayReservationRepository;
import se.vellador.pinchos.util.CloseableFragment;
import se.vellador.pinchos.util.GetUtils;
import se.vellador.pinchos.viewmodel.LoyaltyInfoViewModel;
import se.vellador.pinchos.viewmodel.takeaway.TakeAwayViewModel;

/**
 * The fragment itself is handed as the listener to the date picker, the time picker, the
 * reservation calls and the timeline picker, so each result comes back through one of its
 * overridden methods.
 */
public class TakeAwayOrderFragment extends DialogFragment implements CloseableFragment,
        TakeAwayReservationRepository.ReservationListener,
        TimePickerDialog.OnTimeSetListener,
        MaterialPickerOnPositiveButtonClickListener<Long>,
        TimelinePickerFragment.SelectionListener {

    public static final String TAG = "TakeAwayOrderFragment";

    /**
     * Filled in the constructor through ObjectGraphHelper. It must therefore be set before
     * onResume registers this fragment on it.
     */
    @Inject
    protected Bus bus;

    private Button continueButton;
    private RecyclerView listView;
    private OrderableListAdapter adapter;

    /**
     * Pull-to-refresh is switched off in onCreateView, so this layout only serves as a busy
     * spinner driven by setRefreshing.
     */
    public SwipeRefreshLayout swipeLayout;
    private OrderTask orderTask;
    private TakeAwayViewModel takeAwayViewModel;
    private LoyaltyInfoViewModel loyaltyInfoViewModel;

    public TakeAwayOrderFragment() {
        ObjectGraphHelper.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ViewModelProvider is built from the activity, so every fragment of that activity
        // asking for TakeAwayViewModel gets the same instance. The pickup date and reservation
        // survive this dialog being recreated.
        takeAwayViewModel = new ViewModelProvider(getActivity()).get(TakeAwayViewModel.class);
        // A factory is needed because this view model is built with the application and the
        // repository instance.
        LoyaltyInfoViewModel.Factory factory = new LoyaltyInfoViewModel.Factory(getActivity().getApplication(), LoyaltyInfoRepository.getInstance());
        loyaltyInfoViewModel = new ViewModelProvider(getActivity(), factory).get(LoyaltyInfoViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.take_away_order_fragment, container, false);
        listView = view.findViewById(R.id.orderableList);
        swipeLayout = view.findViewById(R.id.swipe_container);
        swipeLayout.setColorSchemeResources(R.color.pinchos_gold);
        swipeLayout.setEnabled(false);
        continueButton = view.findViewById(R.id.order_button);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new OrderableListAdapter(true, true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(mLayoutManager);
        listView.setAdapter(adapter);
        // Turns off nested scrolling for the list.
        ViewCompat.setNestedScrollingEnabled(listView, false);


        continueButton.setOnClickListener(v -> {
            // Clicks are ignored while the spinner shows, so a second order refresh cannot start
            // during a reservation or a running refresh.
            if (!swipeLayout.isRefreshing()) {
                tryToOrder();
            }
        });

        continueButton.setHapticFeedbackEnabled(true);
        updateView();

        MaterialButton dateButton = view.findViewById(R.id.pickup_date_button);
        dateButton.setOnClickListener(v -> showDatePicker());
        // Observers bound to the view lifecycle are removed when the view is destroyed, even if
        // the fragment instance lives on.
        takeAwayViewModel.pickupDateTitle.observe(getViewLifecycleOwner(), dateButton::setText);
        dateButton.setIcon(takeAwayViewModel.getCalendar(18));

        MaterialButton timeButton = view.findViewById(R.id.pickup_time_button);
        timeButton.setOnClickListener(v -> showTimePicker());
        takeAwayViewModel.pickupTimeTitle.observe(getViewLifecycleOwner(), timeButton::setText);
        timeButton.setIcon(takeAwayViewModel.getClock(18));

        ((TextView) view.findViewById(R.id.title_label)).setText(R.string.select_pickup_time);
        // A null reservation means no slot is held yet. In that case the time button loses its
        // icon and turns gold, and continue is disabled and drawn at 40% opacity. A non-null
        // reservation reverses all of these.
        takeAwayViewModel.getReservation().observe(getViewLifecycleOwner(), (r) -> {
            if (r != null ) {
                Log.d("TakeAway", "Reservation placed, id: " + r.getObjectId() + "tableCode: " + r.getTableCode());
            }
            timeButton.setIcon(r == null ? null : takeAwayViewModel.getClock(18));
            timeButton.setTextColor(getResources().getColor(r == null ? R.color.pinchos_gold : R.color.dark_gray));
            continueButton.setEnabled(r != null);
            continueButton.setAlpha(continueButton.isEnabled() ? 1 : 0.4f);
        });
        takeAwayViewModel.isMakingReservation().observe(getViewLifecycleOwner(), (isMakingReservation -> {
            swipeLayout.setRefreshing(isMakingReservation);
        }));
        // The observer above only runs once the view lifecycle is started and a value is present,
        // so the enabled state is set right away as well.
        continueButton.setEnabled(takeAwayViewModel.getReservation().getValue() != null);

        MaterialButton openHoursButton = view.findViewById(R.id.open_hours_button);
        openHoursButton.setOnClickListener(v -> showOpenHours());
        openHoursButton.setIcon(takeAwayViewModel.getClock(18, R.color.pinchos_gold));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause keeps every @Subscribe method from
        // running while the fragment is not in the foreground. The loyalty data is reloaded on
        // each resume.
        bus.register(this);
        loyaltyInfoViewModel.refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    @Subscribe
    public void onBillableUpdated(BillableUpdatedEvent event) {
        updateView(event.getBillable());
    }

    @Subscribe
    public void onBottomSheetBehaviourStateChanged(MenuFragment.BottomSheetBehaviourStateChangedEvent event) {
        event.getState();
    }

    @Subscribe
    public void onOrderStarted(OrderingController.OrderStartedEvent event) {
        swipeLayout.setRefreshing(true);
    }

    @Subscribe
    public void onOrderFailed(OrderingController.OrderFailedEvent event) {
        swipeLayout.setRefreshing(false);
    }

    @Subscribe
    public void onAssortmentUpdated(AssortmentUpdatedEvent event) {
        onDataSetChanged();
    }

    private void onDataSetChanged() {
        // Posting defers the update until after the current layout pass, because RecyclerView
        // rejects notifyDataSetChanged while it is computing a layout. If it is still computing
        // when the runnable runs, this update is dropped.
        listView.post(() -> {
            if (adapter != null && !listView.isComputingLayout()) {
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void updateView() {
        // Uses the billable held by the platform state machine.
        updateView(Platform.getStateMachine().getBillable());
    }

    public void updateView(Billable billable) {
        // The billable argument is not read; the whole list is rebound from the adapter's data.
        onDataSetChanged();
    }

    public void tryToOrder() {
        // A logged-out user only triggers a login request, and nothing else changes.
        if (!Platform.getStateMachine().getUserLoggedInState()) {
            bus.post(new LoginRequestEvent());
        } else {
            // The button and spinner are reset in the callback after the try block. This runs
            // whether navigation succeeded or not.
            continueButton.setEnabled(false);
            swipeLayout.setRefreshing(true);
            TakeAwayController.getInstance().refreshOrder(true, result -> {
                // Any Throwable from reading the result or from posting the navigation event skips
                // the checkout step. The spinner and button are still reset afterwards.
                try {
                    Order order = result.get();
                    Order value = TakeAwayController.getInstance().currentOrder().getValue();

                    bus.post(NavigationEvent.showFragment(CheckoutFragment.takeAway()));
                }catch (Throwable ignored){
                }

                swipeLayout.setRefreshing(false);
                continueButton.setEnabled(true);
            });
        }
    }


    @Subscribe
    public void onTaskDone(TaskDoneEvent taskDoneEvent) {
        // TaskDoneEvent is posted for any worker, so only the task this fragment holds is handled.
        // The payment event is posted only when that task produced a result.
        if (null != orderTask && orderTask.equals(taskDoneEvent.getWorker())) {
            if (null != orderTask.getResult()) {
                bus.post(new PayMobileEvent());
            }
            orderTask = null;
            swipeLayout.setRefreshing(false);
        }
    }

    /* Time and date selection */

    public void showOpenHours() {
        String titleText = getString(R.string.open_hours);
        String messageText = takeAwayViewModel.getOpenHoursDescription();
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(titleText);
        builder.setMessage(messageText);
        // A null listener means the OK button only closes the dialog.
        builder.setPositiveButton(android.R.string.ok, null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void showDatePicker() {
        CalendarConstraints.Builder calendarConstraintsBuilder = new CalendarConstraints.Builder();
        // The picker's allowed range starts at the current time, given in milliseconds since the
        // epoch.
        calendarConstraintsBuilder.setStart(new Date().getTime());

        // Preselects the pickup day currently held by the view model.
        long selection = takeAwayViewModel.getPickupDateTime();
        MaterialDatePicker<Long> datePicker = MaterialDatePicker.Builder.datePicker()
                .setCalendarConstraints(calendarConstraintsBuilder.build())
                .setTitleText(R.string.select_pickup_time)
                .setSelection(selection)
                .build();
        // The chosen day comes back through onPositiveButtonClick.
        datePicker.addOnPositiveButtonClickListener(this);
        datePicker.show(getFragmentManager(), "DATE PICKER");
    }

    public void showTimePicker() {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        // Reads the date of the current reservation through its LiveData, with the current time
        // passed as the default.
        Date pickupDate = GetUtils.getWithDefaultValue(takeAwayViewModel, TakeAwayViewModel::getReservation, LiveData::getValue, Reservation::getDate, new Date());
        calendar.setTime(pickupDate);

        // Opens in 24-hour mode, preset to that date's hour and minute. For example, a reservation
        // at 17:45 opens the picker at 17 and 45.
        TimePickerDialog dialog = new TimePickerDialog(getContext(), this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        dialog.setTitle(R.string.choose_time);
        dialog.show();
    }

    @Override
    public void onPositiveButtonClick(Long selection) {
        // The selection is the day's UTC midnight; the same calendar day at local midnight becomes
        // the pickup date. The time of day is chosen separately in the time picker.
        Date date = ValidatedFormDateFieldFragment.fromUtcMidnight(selection);
        takeAwayViewModel.setPickupDate(date);
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        // Only the hour and minute are passed here. This fragment receives the outcome through the
        // listener callbacks below.
        takeAwayViewModel.tryToMakeReservation(hour, minute, this);
    }

    @Override
    public void onReservationSuccessful(Reservation reservation, Date date) {
        // A successful reservation is only logged here.
        Log.d("TakeAway", reservation.toString());
    }

    @Override
    public void onRequestedDateNotAvailable(List<TimelineEntry> entries, Date date) {
        Log.d("TakeAway", String.valueOf(entries));
        // Picks the start of the first free entry in list order. For example, with entries busy
        // 12:00, free 12:15 and free 12:30, the suggestion is 12:15. With no free entry, only the
        // generic failure alert is shown.
        Date nextAvailable = getNextAvailable(entries);
        if (nextAvailable != null) {
            showRequestedDateNotAvailableAlert(date, nextAvailable, entries);
        }
        else {
            showRequestedDateFailedAlert(date);
        }
    }

    @Override
    public void onReservationFailed(QueryAndReserveResponse.Error error, Date requestedDate) {
        Log.d("TakeAway", "Reservation Failed");

        // Without an error code only the generic "could not be reserved" message is shown.
        if (error == null) {
            showRequestedDateFailedAlert(requestedDate);
        } else {
            // With a null requested date, the title and day text become empty strings rather than
            // formatted values.
            String title = requestedDate == null ? "" : getString(R.string.requested_date_could_not_be_reserved, takeAwayViewModel.getDayFormatted(requestedDate), takeAwayViewModel.getTimeFormatted(requestedDate));
            String dayText = requestedDate == null ? "" : takeAwayViewModel.getDayFormatted(requestedDate);

            switch (error) {
                case REQUESTED_DATE_IN_THE_PAST:
                    showErrorAlert(title, getString(R.string.date_is_in_the_past, dayText));
                    break;
                case REQUESTED_DATE_TOO_FAR_AHEAD:
                    showErrorAlert(title, getString(R.string.date_is_too_far_into_the_future, dayText));
                    break;
                case REQUESTED_DATE_IS_FULLY_BOOKED:
                    showErrorAlert(title, getString(R.string.date_is_fully_booked, dayText));
                    break;
                case REQUESTED_DATE_IS_CLOSED:
                    showErrorAlert(title, getString(R.string.restaurant_is_not_open_date, dayText));
                    break;
                // This message takes no date argument, so dayText is not used here.
                case REQUESTED_DATE_TO_SOON:
                    showErrorAlert(title, getString(R.string.it_is_not_possible_to_book_so_close));
                    break;
                // Any error value not listed above falls back to the generic failure alert.
                default:
                    showRequestedDateFailedAlert(requestedDate);
                    break;
            }
        }
    }

    private Date getNextAvailable(List<TimelineEntry> entries) {
        // A null list gives null, and so does an empty list or one where every entry is busy. In
        // each case the caller shows the failure alert.
        if (entries == null) {
            return null;
        }

        for (TimelineEntry entry : entries) {
            if (entry.isFree()) {
                return entry.getStart();
            }
        }
        return null;
    }

    private void showRequestedDateFailedAlert(Date requestedDate) {
        // The message inserts the requested day and time, formatted by the view model.
        String dateFailMessage = getString(R.string.requested_date_could_not_be_reserved, takeAwayViewModel.getDayFormatted(requestedDate), takeAwayViewModel.getTimeFormatted(requestedDate));
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(dateFailMessage);
        builder.setNeutralButton(android.R.string.ok, null);
        builder.create().show();
    }

    private void showErrorAlert(int titleId, int messageId) {
        showErrorAlert(getString(titleId), getString(messageId));
    }

    private void showErrorAlert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNeutralButton(android.R.string.ok, null);
        builder.create().show();
    }

    private void showRequestedDateNotAvailableAlert(Date requestedDate, Date nextAvailable, List<TimelineEntry> entries) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // The message joins the failure text and the next free time with ". " between them.
        builder.setMessage(getString(R.string.requested_date_could_not_be_reserved, takeAwayViewModel.getDayFormatted(requestedDate), takeAwayViewModel.getTimeFormatted(requestedDate)) +
                ". " +
                getString(R.string.next_available_time_for_pickup_is, takeAwayViewModel.getDayFormatted(nextAvailable), takeAwayViewModel.getTimeFormatted(nextAvailable)));

        // The button label reads the choose text followed by the slot's time. Pressing it requests
        // that exact start time, and the outcome comes back through the same listener methods.
        builder.setPositiveButton(getString(R.string.choose) + " " + takeAwayViewModel.getTimeFormatted(nextAvailable), (dialog, which) -> {
            takeAwayViewModel.tryToMakeReservation(nextAvailable, this);
        });
        builder.setNeutralButton(R.string.see_all_free_time_slots, (dialog, which) -> {
            // newInstance takes an ArrayList, so the entries are copied into one. The list is
            // non-null here, because a suggestion exists only when getNextAvailable received a
            // non-null list.
            ArrayList<TimelineEntry> entryList = new ArrayList<>();
            entryList.addAll(entries);
            TimelinePickerFragment timelinePickerFragment = TimelinePickerFragment.newInstance(entryList, requestedDate);
            // The picked entry comes back through onSelect.
            timelinePickerFragment.setSelectionListener(this);
            timelinePickerFragment.show(getFragmentManager(), "TIMELINE");
        });

        builder.setOnDismissListener((dialog) -> {
            Log.d("TakeAway", "did dissmiss");
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onSelect(TimelineEntry entry) {
        // Requests a reservation at the start of the slot picked in the timeline, reporting back
        // to this fragment as the listener.
        takeAwayViewModel.tryToMakeReservation(entry.getStart(), this);
    }

    enum State {
        HAS_BILLABLES, EMPTY_STATE
    }
}
