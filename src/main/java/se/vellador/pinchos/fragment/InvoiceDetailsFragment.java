/*
 * An invoice-payment screen that collects a government id and an email address and checks them in
 * order: pattern, control digit, age of at least 18, then the email. If all pass, it stores the
 * values and starts an e-auth task. The e-auth session id is kept in AppStorage under
 * "e-auth-sessionId". checkEAuthStatus polls only while that key is non-empty, so removing the key
 * anywhere ends the polling loop. Bus events drive the flow: onEAuthInitialized opens a waiting
 * dialog and starts polling, and onEAuthStatusFetched repeats every 2 s until the status is final.
 * A final status then posts a PayBillEvent or an alert. The bus is registered only between
 * onResume and onPause, and pending polls are dropped on pause.
 */
package se.vellador.pinchos.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.AppStorage;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.com.ApiWorker;
import se.rensavia.silentorder.app.platform.lib.com.FetchEAuthStatusTask;
import se.rensavia.silentorder.app.platform.lib.com.InitEAuthTask;
import se.rensavia.silentorder.app.platform.lib.com.Runner;
import se.rensavia.silentorder.app.platform.lib.event.EAuthInitializedEvent;
import se.rensavia.silentorder.app.platform.lib.event.EAuthStatusFetchedEvent;
import se.rensavia.silentorder.app.platform.lib.util.ViewUtils;
import se.rensavia.silentorder.app.platform.lib.view.RefreshHandler;
import se.rensavia.silentorder.app.platform.lib.view.RefreshListener;
import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.Money;
import se.vellador.pinchos.enduserclient.model.Order;
import se.vellador.pinchos.event.AlertEvent;
import se.vellador.pinchos.event.PayBillEvent;
import se.vellador.pinchos.event.WebViewRequestEvent;
import se.vellador.pinchos.view.HasProgress;

public class InvoiceDetailsFragment extends Fragment implements HasProgress {
    @Inject protected Bus bus;
    @Inject protected AppStorage appStorage;
    /**
     * Posts the delayed status polls. onPause clears all its callbacks.
     */
    private Handler handler = new Handler();
    private WaitingForBankIdFragment bankIdFragment;
    private SwipeRefreshLayout swipeLayout;
    private MaterialEditText governmentIdEditText;
    private MaterialEditText emailEditText;
    /**
     * While false, the masking transformation hides the digits after the dash, and the user's
     * first edit cuts those digits off. It starts true when no id was remembered.
     */
    private boolean editedPrefilledGovId = false;
    private boolean sandbox;
    private Switch rememberGovIdSwitch;

    /**
     * Optional 19 or 20 century, a two-digit year, and a month from 00 to 12. The day is 00 to 31
     * or 61 to 91. Then comes an optional dash or space and four digits. For example,
     * "811218-1234" and "198112181234" both match.
     */
    private static final String SWEDISH_GOV_ID_REGEX = "^(19|20)?[0-9]{2}((0[0-9])|(10|11|12))(([0-2][0-9])|(3[0-1])|(([7-8][0-9])|(6[1-9])|(9[0-1])))[- ]?[0-9]{4}$";
    /**
     * The same date prefix with nothing after it. onTextChanged uses it to detect where the dash
     * belongs.
     */
    private static final String SWEDISH_GOV_ID_DATE_REGEX = "^(19|20)?[0-9]{2}((0[0-9])|(10|11|12))(([0-2][0-9])|(3[0-1])|(([7-8][0-9])|(6[1-9])|(9[0-1])))";

    public InvoiceDetailsFragment() {
        // Injecting in the constructor means bus and appStorage are set before any lifecycle
        // callback uses them.
        ObjectGraphHelper.inject(this);
    }

    @Override
    public void showProgress(ApiWorker apiWorker, boolean status) {
        RefreshHandler.refresh(new RefreshListener(swipeLayout, apiWorker), status);
    }

    /**
     * The flag also goes into the arguments bundle, because onCreateView reads it back from there
     * after the fragment is re-created.
     */
    public static InvoiceDetailsFragment newInstance(boolean sandbox) {
        InvoiceDetailsFragment fragment = new InvoiceDetailsFragment();
        fragment.sandbox = sandbox;
        Bundle args = new Bundle();
        args.putBoolean("sandbox", sandbox);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.invoice_details, container, false);
        if (getArguments() != null) {
            this.sandbox = getArguments().getBoolean("sandbox");
        }

        this.swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        this.swipeLayout.setEnabled(false);

        this.governmentIdEditText = (MaterialEditText) view.findViewById(R.id.governmentIdEditText);
        this.governmentIdEditText.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        // The code takes length() of this value directly. An empty result sets the edited flag to
        // true, so nothing gets masked or truncated.
        String rememberedGovId = appStorage.loadString("remembered-govId");
        this.editedPrefilledGovId = rememberedGovId.length() == 0;

        // This validator only runs when the button handler calls validate().
        governmentIdEditText.addValidator(new RegexpValidator(getString(R.string.invalid_gov_id_hint), SWEDISH_GOV_ID_REGEX));
        governmentIdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Before an untouched 11- or 13-char prefilled id (YYMMDD-NNNN or YYYYMMDD-NNNN)
                // changes, keep only the date and dash so the masked digits must be retyped. The
                // flag is set first because setText re-enters this watcher.
                if (!editedPrefilledGovId && (s.length() == 11 || s.length() == 13)) {
                    editedPrefilledGovId = true;
                    // Drops the last four characters. For example, "811218-1234" becomes
                    // "811218-".
                    int keep = s.length() - 4;
                    governmentIdEditText.setText(s.subSequence(0, keep));
                    governmentIdEditText.setSelection(keep);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // If the date prefix is followed by anything other than a dash, the text is
                // rebuilt with a dash inserted and the cursor moves to the end. For example,
                // "8112181" becomes "811218-1". setText re-enters this method, but the second pass
                // finds the dash and changes nothing.
                Pattern pattern = Pattern.compile(SWEDISH_GOV_ID_DATE_REGEX);
                final Matcher matcher = pattern.matcher(s);
                if (matcher.find()) {
                    int end = matcher.end();
                    if (end < s.length() && s.charAt(end) != '-') {

                        governmentIdEditText.setText(s.subSequence(0, end).toString() + "-" + s.subSequence(end, s.length()));
                        governmentIdEditText.setSelection(governmentIdEditText.getText().length());
                    }
                }

                // When the whole text is exactly a date and characters were added (before == 0), a
                // dash is appended. Typing the last date digit of "811218" gives "811218-".
                // Deleting back to the date leaves it without a dash, because before is then
                // greater than zero.
                if (s.toString().matches(SWEDISH_GOV_ID_DATE_REGEX) && before == 0) {
                    governmentIdEditText.setText(String.format("%s-", governmentIdEditText.getText()));
                    governmentIdEditText.setSelection(governmentIdEditText.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // This is set after the watcher is attached, so a stored digits-only id gets its dash
        // here. "198112181234" becomes "19811218-1234", which is the 13-character shape
        // beforeTextChanged truncates.
        this.governmentIdEditText.setText(rememberedGovId);
        this.emailEditText = (MaterialEditText) view.findViewById(R.id.emailEditText);
        this.emailEditText.setText(this.appStorage.loadString("invoice-email"));

        final TextView view1 = (TextView) view.findViewById(R.id.bankIdButton);
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each failed check sets an error and stops. The regex check comes first so that
                // the digit and age checks only parse ids with 10 or 12 digits.
                if (!governmentIdEditText.validate()) return;

                if (!validateLastDigit(governmentIdEditText.getText().toString())) {
                    governmentIdEditText.setError(getString(R.string.invalid_gov_id_control_no));
                    return;
                }

                if (!validateAgeLimit(governmentIdEditText.getText().toString())) {
                    governmentIdEditText.setError(getString(R.string.invoice_age_limit));
                    return;
                }

                if (TextUtils.isEmpty(emailEditText.getText())) {
                    emailEditText.setError(getString(R.string.email_not_entered));
                    return;
                }
                if (!Patterns.EMAIL_ADDRESS.matcher(emailEditText.getText()).matches()) {
                    emailEditText.setError(getString(R.string.email_invalid_msg));
                    return;
                }

                // Strips the separator. For example, "811218-1234" becomes "8112181234".
                String governmentId = governmentIdEditText.getText().toString().replaceAll("[^\\d.]", "");
                // With the switch off, an earlier remembered id is left as it was, not removed.
                if (rememberGovIdSwitch.isChecked()) {
                    appStorage.saveString("remembered-govId", governmentId);
                }

                // onEAuthStatusFetched reads this id and removes it once the status is
                // "Completed".
                appStorage.saveString("govId", governmentId);
                appStorage.saveString("invoice-email", emailEditText.getText().toString());

                // Runs InitEAuthTask with the century-prefixed id, through a refresh listener
                // bound to the swipe layout.
                RefreshHandler.refresh(new RefreshListener(swipeLayout, new InitEAuthTask(addFullYear(governmentId), sandbox)));
            }
        });
        view1.setText(getString(R.string.complete_purchase).toUpperCase());
        // The negative padding pulls the label toward the icon by 24 dp, converted to pixels.
        view1.setCompoundDrawablePadding(-ViewUtils.fromDpToPixels(24));
        view1.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.bankid), null, null, null);
        this.rememberGovIdSwitch = (Switch) view.findViewById(R.id.rememberGovIdSwitch);
        final View termsButton = view.findViewById(R.id.terms_button);
        termsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bus.post(new WebViewRequestEvent("https://terms.example/villkor_faktura.html", getString(R.string.terms_of_use), true, false));
            }
        });

        return view;
    }

    /**
     * Only 10-digit ids get a century. A two-digit year below 20 gets "20" and any other gets
     * "19": "1501011234" becomes "201501011234", and "8112181234" becomes "198112181234". 12-digit
     * ids are returned unchanged.
     */
    private String addFullYear(String governmentId) {
        if (governmentId.length() == 10) {
            int year = Integer.parseInt(governmentId.substring(0, 2));
            if (year < 20) {
                governmentId = "20" + governmentId;
            } else {
                governmentId = "19" + governmentId;
            }
        }
        return governmentId;
    }

    /**
     * Builds the birth date shifted forward 18 years and accepts the id if now is on or after it.
     * For example, birth year 1990 gives a threshold in 2008. The month is reduced by one because
     * Calendar months start at zero.
     */
    private boolean validateAgeLimit(String governmentId) {
        governmentId = governmentId.replaceAll("[^\\d.]", "");
        governmentId = addFullYear(governmentId);

        Calendar today = Calendar.getInstance();
        int day = Integer.parseInt(governmentId.substring(6, 8));
        // Day values above 60 are reduced by 60, so 78 becomes 18.
        if (day > 60) {
            day -= 60;
        }
        GregorianCalendar birthDate = new GregorianCalendar(Integer.parseInt(governmentId.substring(0, 4)) + 18, Integer.parseInt(governmentId.substring(4, 6)) - 1,
                day);
        // today carries the current time while the threshold is at midnight, so after() is what
        // covers the day the limit is reached itself.
        return today.compareTo(birthDate) == 0 || today.after(birthDate);
    }

    private boolean validateLastDigit(String value) {
        int lastDigit = 0;
        String stripedDigit = value.replaceAll("[^\\d.]", "");
        // Drops the century so the indexes below always refer to the 10-digit form.
        if (stripedDigit.length() == 12) {
            stripedDigit = stripedDigit.substring(2);
        }

        lastDigit = Integer.parseInt(stripedDigit.substring(9, 10));
        final int[] controlNos = new int[10];
        final String subSeq = stripedDigit.substring(0, 9);

        // Even indexes are doubled and two-digit results are folded to one digit, so 7 doubled is
        // 14, which becomes 5. Odd indexes are kept as they are. Only the first nine digits are
        // used.
        for (int i = 0; i < 9; i++) {
            int dig = Integer.parseInt(subSeq.substring(i, i + 1));// substitute for Character.getNumericValue(input[i]);
            if (i % 2 != 0) {
                controlNos[i] = dig > 9 ? (dig % 10) + 1 : dig;
            } else {
                dig *= 2;
                controlNos[i] = dig > 9 ? (dig % 10) + 1 : dig;
            }
        }
        int sum = controlNos[0] + controlNos[1] + controlNos[2] + controlNos[3] + controlNos[4] + controlNos[5] + controlNos[6] + controlNos[7] + controlNos[8]
                + controlNos[9];
        int ctrlDigit = sum % 10;
        // The control digit is 10 minus the last digit of the sum, or 0 when the sum ends in 0. A
        // sum of 44 gives 6, and 50 gives 0. The tenth digit must equal it.
        ctrlDigit = ctrlDigit == 0 ? 0 : 10 - ctrlDigit;
        return ctrlDigit == lastDigit;
    }

    @Subscribe
    public void onEAuthInitialized(final EAuthInitializedEvent event) {
        // The session id is persisted so that checkEAuthStatus in onResume can pick up polling
        // after the user returns from the external app.
        appStorage.saveString("e-auth-sessionId", event.getSessionId());
        showWaitingForBankId();

        // If the external authentication app is installed, it is launched, and polling starts
        // again in onResume when the user comes back. Otherwise the first poll happens after 2 s.
        boolean bankIddem = appInstalledOrNot("com.bankid.bus");
        if (bankIddem) {
            startBankId();
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkEAuthStatus();
                }
            }, 2000L);
        }
    }

    private void showWaitingForBankId() {
        // Removing the session id stops the loop, because the next scheduled poll finds the key
        // empty and fetches nothing.
        this.bankIdFragment = WaitingForBankIdFragment.newInstance(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appStorage.remove("e-auth-sessionId");
            }
        });
        this.bankIdFragment.show(getActivity().getSupportFragmentManager(), "WaitingForBankIdFragment");
    }

    @Subscribe
    public void onEAuthStatusFetched(final EAuthStatusFetchedEvent event) {
        // "Initiated" and "Ongoing" schedule another poll in 2 s. Any other status ends polling
        // and closes the dialog.
        if (event.getStatus().equals("Initiated") || event.getStatus().equals("Ongoing")) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkEAuthStatus();
                }
            }, 2000L);
        } else {
            // Cleared so that a later onResume does not poll a session that has already finished.
            appStorage.remove("e-auth-sessionId");
            if (bankIdFragment != null) {
                bankIdFragment.dismiss();
            }

            if (event.getStatus().equals("Completed")) {
                // The id is read and then removed, so a repeated "Completed" event finds it empty.
                final String govId = appStorage.loadString("govId");
                appStorage.remove("govId");
                final Order order = Platform.getStateMachine().getPaymentOrder();
                Money money = appStorage.loadSerializable("paymentAmount", Money.class);
                final String email = emailEditText.getText().toString();
                // The amount comes from the stored "paymentAmount" and the discount from the state
                // machine's current payment order. The sandbox flag picks which payment-method key
                // is sent.
                bus.post(new PayBillEvent(money, order.getInvoice().getDiscountSum(), addFullYear(govId), sandbox ? "paynovainvoicesandbox" : "paynovainvoice", email));
            }
            if (event.getStatus().equals("Failed")) {
                appStorage.remove("e-auth-sessionId");
                bus.post(new AlertEvent(getString(R.string.failed_bankid)));
            }
            if (event.getStatus().equals("Expired")) {
                appStorage.remove("e-auth-sessionId");
                bus.post(new AlertEvent(getString(R.string.expired_bankid)));
            }
            if (event.getStatus().equals("Cancelled")) {
                appStorage.remove("e-auth-sessionId");
                bus.post(new AlertEvent(getString(R.string.cancelled_bankid)));
            }
        }
    }

    private void startBankId() {
        Intent intent = new Intent();
        // Naming the package restricts the VIEW intent to that one app.
        intent.setPackage("com.bankid.bus");
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.BROWSABLE");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setType("bankid");
        final Uri data = Uri.parse("bankid://www.bankid.com?redirect=null");
        intent.setData(data);
        startActivityForResult(intent, 0);
    }

    /**
     * Reports true only when getPackageInfo finds the package. NameNotFoundException yields false.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getActivity().getPackageManager();
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration comes before the status check, so the subscriber is registered by the time
        // the status event is posted.
        bus.register(this);
        checkEAuthStatus();
    }

    private void checkEAuthStatus() {
        String sessionId = appStorage.loadString("e-auth-sessionId");
        if (sessionId.length() > 0) {
            new Runner<>(new FetchEAuthStatusTask(sessionId, sandbox)).execute();
        }
    }

    @Override
    public void onPause() {
        // Pending polls are removed before unregistering, so none fire while the fragment is
        // paused. onResume starts polling again.
        handler.removeCallbacksAndMessages(null);
        bus.unregister(this);
        super.onPause();
    }

    private class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new PasswordCharSequence(source);
        }

        private class PasswordCharSequence implements CharSequence {
            private CharSequence mSource;
            private final int dashIndex;

            public PasswordCharSequence(CharSequence source) {
                mSource = source; // Store char sequence
                // dashIndex is fixed when the transformation is built, from the text at that
                // moment.
                dashIndex = source.toString().indexOf('-');
            }

            public char charAt(int index) {
                // Mask the digits after the dash while the prefilled id is unedited
                if (editedPrefilledGovId || dashIndex <= -1 || index <= dashIndex) {
                    return mSource.charAt(index);
                } else {
                    return '\u2022'; // This is the bullet character
                }
            }

            public int length() {
                return mSource.length(); // Return default
            }

            public CharSequence subSequence(int start, int end) {
                return mSource.subSequence(start, end); // Return default
            }
        }
    }
}
