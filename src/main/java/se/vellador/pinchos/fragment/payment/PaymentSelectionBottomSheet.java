/*
 * Bottom sheet that lists payment options for the current venue and user and starts a payment when
 * one is tapped. It shows a mobile-pay button when that is active, a new-card button and one
 * button per saved card. Venue and user come from the platform state machine, and nothing is added
 * when there is no user or no active venue payment. Each tap builds a PaymentTransaction from the
 * stored amount and the current order, shows the progress bar and posts an event on the Otto bus;
 * the visible bar acts as a lock so only the first choice is sent. The sheet stays registered on
 * the bus from construction until dismissal and closes itself when an app payment starts or a
 * communication error arrives.
 */
package se.vellador.pinchos.fragment.payment;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.AppStorage;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.event.CommunicationErrorEvent;
import se.rensavia.silentorder.app.platform.lib.event.InitAppPaymentEvent;
import se.rensavia.silentorder.app.platform.lib.event.RegisterCardRequestEvent;
import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.BrowserInfo;
import se.vellador.pinchos.enduserclient.model.Money;
import se.vellador.pinchos.enduserclient.model.Order;
import se.vellador.pinchos.enduserclient.model.PaymentProfile;
import se.vellador.pinchos.enduserclient.model.PaymentTransaction;
import se.vellador.pinchos.enduserclient.model.User;
import se.vellador.pinchos.enduserclient.model.Venue;
import se.vellador.pinchos.event.PayBillEvent;

public class PaymentSelectionBottomSheet extends BottomSheetDialogFragment {

    protected static final String PAYMENT_AMOUNT = "paymentAmount";
    protected static final int ICON_SIZE = 24;
    @Inject public Bus bus;
    @Inject AppStorage appStorage;

    public static PaymentSelectionBottomSheet newInstance() {
        return new PaymentSelectionBottomSheet();
    }
    ViewGroup  pspListView;
    ProgressBar progressBar;
    public static final String TAG = "PaymentSelectionBottomSheet";
    public PaymentSelectionBottomSheet() {
        // Fields must be injected before registering, since bus is used on the next line.
        // Registration happens at construction, before any view exists, and is undone in
        // onDismiss.
        ObjectGraphHelper.inject(this);
        bus.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflated with no parent; the list container and progress bar are looked up on this view
        // before it is returned.
        View view= View.inflate(getContext(), R.layout.payment_sheet, null);


        pspListView = view.findViewById(R.id.pspListLayout);
        progressBar = view.findViewById(R.id.progress_bar);
        progressBar.setIndeterminate(true);
        // The listeners compare the bar against VISIBLE to decide whether a payment is already
        // under way, so it starts hidden.
        progressBar.setVisibility(View.INVISIBLE);
        Venue venue = getVenue();
        User user = getUser();
        // With no user, or no active payment at the venue, the sheet shows an empty list.
        if (user == null) {
            return view;
        }

        if (!PaymentUtil.venueHasActivePayment(venue, user)) {
            return view;
        }

        String cardPaymentProvider = PaymentUtil.getCardPaymentProvider(venue);

        // The order of these calls sets the button order: mobile pay first, then new card, then
        // saved cards.
        setupMobilePay(venue, user);
        setupNewCard(venue, user, cardPaymentProvider);
        setupSavedCards(venue, user, cardPaymentProvider);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Nullable
    protected User getUser() {
        return Platform.getStateMachine().getUser();
    }

    @Nullable
    protected Venue getVenue() {
        return Platform.getStateMachine().getVenue();
    }

    protected OnClickListener createOnClickListenerForMobilePay(final String mobilepayProvider) {
        return v -> {
            // Only the first tap while the bar is hidden posts a payment; later taps only log
            // until the sheet goes away.
            if (progressBar.getVisibility() != View.VISIBLE) {
                Log.d(TAG, "User selected mobile pay");
                progressBar.setVisibility(View.VISIBLE);
                PaymentTransaction paymentTransaction = createPaymentTransaction(null, mobilepayProvider);
                bus.post(createPayWithMobilePayEvent(paymentTransaction));
            } else {
                Log.d(TAG, "User already selected something else");
            }

        };
    }

    protected OnClickListener createOnClickListenerForProfile(PaymentProfile cardProfile, String provider) {
            return v -> {
                List<String> activePaymentProviders = cardProfile.getProviders();
                // A profile with no providers is ignored before the lock is taken, so the bar
                // stays hidden and other options remain usable.
                if (activePaymentProviders == null || activePaymentProviders.isEmpty()) {
                    return;
                }

                if (progressBar.getVisibility() != View.VISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);
                    // Uses the venue's card provider when the profile supports it, otherwise the
                    // profile's first provider. For example, providers [A, B] with venue provider
                    // C sends A.
                    PaymentTransaction paymentTransaction = createPaymentTransaction(cardProfile.getId(), (!activePaymentProviders.contains(provider)) ? activePaymentProviders.get(0) : provider);
                    bus.post(createPayWithSavedCardEvent(paymentTransaction));
                    }
                };
        }

    protected OnClickListener createOnClickListenerForNewProfile(String provider) {
            return v -> {
                if (progressBar.getVisibility() != View.VISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);
                    PaymentTransaction paymentTransaction = createPaymentTransaction(null, provider);
                    bus.post(createPayWithNewCardEvent(paymentTransaction));
                    }
                };
        }


    /**
     * All three factories return the same RegisterCardRequestEvent wrapping the transaction; they
     * differ only in which listener calls them.
     */
    public Object createPayWithMobilePayEvent(PaymentTransaction paymentTransaction) {
            return new RegisterCardRequestEvent(paymentTransaction);
        }

    public Object createPayWithSavedCardEvent(PaymentTransaction paymentTransaction) {
        return new RegisterCardRequestEvent(paymentTransaction);
        }

    public Object createPayWithNewCardEvent(PaymentTransaction paymentTransaction) {
        return new RegisterCardRequestEvent(paymentTransaction);
        }

    private void setupMobilePay(Venue venue, User user) {
        Button mobilePayButton;
        if (PaymentUtil.venueHasActiveMobilePay(venue, user)) {
            Drawable icon = getResources().getDrawable(R.drawable.mobile_pay_blue_horizontal_small);
            mobilePayButton = (Button) View.inflate(getContext(), R.layout.flat_button, null);
            mobilePayButton.setText(null);
            mobilePayButton.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            pspListView.addView(mobilePayButton);
            // This transaction carries no profile id, so no browser information is attached to it.
            mobilePayButton.setOnClickListener(createOnClickListenerForMobilePay("mobilePayBambora"));
            }
        }

    private void setupSavedCards(Venue venue, User user, String provider) {
        List<PaymentProfile> venueSupportedProfiles = PaymentUtil.getVenueSupportedProfiles(venue, user);
        // A null list adds no saved-card buttons; the new-card button added earlier still shows.
        if (venueSupportedProfiles == null) {
            return;
            }
        for (PaymentProfile paymentProfile : venueSupportedProfiles) {
            OnClickListener listener = createOnClickListenerForProfile(paymentProfile, provider);
            addButtonForPaymentProfile(provider, paymentProfile, listener);
            }
        }

    private void addButtonForPaymentProfile(String provider, PaymentProfile paymentProfile, OnClickListener listener) {
        Button button = addButton(PaymentUtil.getPrettyCardNumber(paymentProfile, getContext()), PaymentUtil.getCardIcon(getContext(), ICON_SIZE), pspListView);
        button.setOnClickListener(listener);
    }

    private void setupNewCard(Venue venue, User user, String provider) {

        String buttonText;
        Drawable cardIcon;

        // With at least one saved card, the button is labelled as a new card with a plus icon;
        // with none, it is a plain card button.
        boolean userHasCards = user.getPaymentProfiles() != null && user.getPaymentProfiles().size() > 0;

        if (userHasCards) {
            buttonText = String.format("%s %s", getString(R.string.new_), getString(R.string.credit_debit_cards));
            cardIcon = PaymentUtil.getPlusIcon(getContext(), ICON_SIZE);
        } else {
            buttonText = getString(R.string.card);
            cardIcon = PaymentUtil.getCardIcon(getContext(), ICON_SIZE);
        }
        Button newCardButton = addButton(buttonText, cardIcon, pspListView);
        OnClickListener clickListener = createOnClickListenerForNewProfile(provider);
        newCardButton.setOnClickListener(clickListener);
    }

    @Subscribe
    public void onInitAppPayment(InitAppPaymentEvent event) {
        dismiss();
    }

    @Subscribe
    public void onComError(CommunicationErrorEvent event) {
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Unregistering matches the constructor's register, so bus events stop reaching the
        // dismissed sheet.
        bus.unregister(this);
        super.onDismiss(dialog);
    }

    public PaymentTransaction createPaymentTransaction(String profileId, String provider) {
            Money amount = appStorage.loadSerializable(PAYMENT_AMOUNT, Money.class);
            Order order = Platform.getStateMachine().getPaymentOrder();
            // The invoice discount sum is passed alongside the stored amount; a missing order or
            // invoice passes null.
            Money paymentAmount = (order != null && order.getInvoice() != null) ? order.getInvoice().getDiscountSum() : null;
            PayBillEvent event = new PayBillEvent(amount, paymentAmount, profileId, provider, null);
            PaymentTransaction paymentTransaction = event.getPaymentTransaction();

            // Only saved-card payments, which carry a profile id, get the device's display, agent,
            // language and time-zone details attached.
            if (profileId != null) {
            BrowserInfo browserInfo = getBrowserInfo();
            paymentTransaction.setBrowserInformation(browserInfo);
            Log.d("BrowserInfo", browserInfo.toString());
            }
            return paymentTransaction;
        }

    public BrowserInfo getBrowserInfo() {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int b_height = displayMetrics.heightPixels;
            int b_width = displayMetrics.widthPixels;
            String b_userAgent = System.getProperty("http.agent");
            // getRawOffset is in milliseconds and excludes daylight saving. For example, 3,600,000
            // ms / 1000 / 60 gives 60 minutes.
            int b_timeZone = TimeZone.getDefault().getRawOffset() / 1000 / 60;
            String b_language = Locale.getDefault().getLanguage();
            return new BrowserInfo(b_userAgent, b_width, b_height, b_language, b_timeZone);
        }

    Button addButton(String buttonText, Drawable icon, ViewGroup root) {
            Button button = (Button) View.inflate(getContext(), R.layout.flat_button, null);
            // Labels are upper-cased here, so buttonText must be non-null.
            button.setText(buttonText.toUpperCase());
            button.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            root.addView(button);
            return button;
        }

}
