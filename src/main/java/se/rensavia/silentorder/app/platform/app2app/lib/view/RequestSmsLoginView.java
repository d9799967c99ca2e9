/*
 * Phone-number login form: it inflates its fields, pre-fills the country code from the device
 * locale and, when the user presses the continue button or an editor action, checks both fields,
 * joins them into one digit string and posts a PhoneNumberRequestEvent on the injected Bus. Every
 * constructor ends in init, which injects the bus before anything else, so bus is set before any
 * send can happen. Failed checks show errors on the fields, and a delayed task clears them two
 * seconds later if the view is still shown.
 */
package se.rensavia.silentorder.app.platform.app2app.lib.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.squareup.otto.Bus;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.app2app.lib.event.PhoneNumberRequestEvent;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.common.lib.utils.ViewUtils;
import se.vellador.pinchos.R;

public class RequestSmsLoginView extends LinearLayout {

    /**
     * Set by ObjectGraphHelper.inject through the inject adapter, which assigns this field
     * directly, so it must not become private; it is null until init runs.
     */
    @Inject
    protected Bus bus;

    private ImageView iconView;

    /**
     * Receives focus after a send so neither edit field keeps it.
     */
    private View dummyEdit;

    /**
     * Holds only the digits of the calling code; the plus sign is a painted prefix and never part
     * of its text.
     */
    private PrefixedEditText countryCodeEdit;

    private MaterialEditText phoneEdit;
    /**
     * Each constructor passes through to LinearLayout and then runs init, so the view works
     * whether built in code or inflated from XML.
     */
    public RequestSmsLoginView(Context context) {
        super(context);
        init(context);
    }

    public RequestSmsLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RequestSmsLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * This four-argument LinearLayout constructor exists only from API level 21.
     */
    public RequestSmsLoginView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Injection runs first so bus is ready; the layout is inflated with this view as parent and
     * attached, so the findViewById calls below find its children, and each id must exist in that
     * layout or the lookup returns null and the calls after it throw.
     */
    private void init(Context context) {
        ObjectGraphHelper.inject(this);

        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.phone_login_fields, this, true);

        iconView = (ImageView) findViewById(R.id.iconView);

        // A 24 dp phone icon from the Material Design iconic font, tinted with the app's gray
        // colour resource.
        IconicsDrawable dIcon = new IconicsDrawable(getContext(), MaterialDesignIconic.Icon.gmi_phone).sizeDp(24).color(getResources().getColor(R.color.pinchos_gray));
        iconView.setImageDrawable(dIcon);

        countryCodeEdit = (PrefixedEditText) findViewById(R.id.countryCodeEdit);
        // The plus sign is drawn as a prefix so the text holds digits only, which is what
        // checkPreConditions and formatEnteredPhoneNumber expect.
        countryCodeEdit.setPrefix("+");
        String countryCode = countryCodeFromLocale();
        // Without a match the field keeps whatever text the layout gave it.
        if (countryCode != null) {
            countryCodeEdit.setText(countryCode);
        }

        dummyEdit = findViewById(R.id.dummyFocus);

        phoneEdit = (MaterialEditText) findViewById(R.id.phoneNumberEdit);
        // Send, done, unspecified and any Enter key event all trigger a send; the handler returns
        // true for these even when the checks fail, so TextView's own handling of the action is
        // skipped, and false for other actions.
        phoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean con = false;

                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    con = true;

                    sendLoginRequest();
                }
                return con;
            }
        });

        // The continue button takes the same path as the keyboard action.
        findViewById(R.id.continueButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                RequestSmsLoginView.this.sendLoginRequest();
            }
        });
    }

    /**
     * Returns false without posting when a field fails its check; otherwise the number is built
     * before the keyboard is hidden and focus moved, and true means the event was posted.
     */
    private boolean sendLoginRequest() {
        // pre-conditions
        if (!checkPreConditions()) return false;

        String phoneNumber = formatEnteredPhoneNumber();
        ViewUtils.hideSoftInput(phoneEdit);
        // Moving focus to the dummy view takes it off the phone field once the keyboard is hidden.
        dummyEdit.requestFocus();
        // Subscribers receive the calling code and number joined as plain digits with no plus
        // sign.
        bus.post(new PhoneNumberRequestEvent(phoneNumber));
        return true;
    }

    /**
     * Rebuilds the calling-code table on every call and scans every region list for the locale's
     * country, returning the calling code as a string or null when none matches. Several regions
     * share a code, so "CA" and "US" both give "1" and "KZ" gives "7".
     */
    private String countryCodeFromLocale() {
        // Reads the configuration's primary locale; only its country part is used.
        Locale loc = getResources().getConfiguration().locale;

        Map<Integer, String[]> countryCodes = new HashMap<>();
        countryCodes.put(93,new String[]{"AF"});
        countryCodes.put(355,new String[]{"AL"});
        countryCodes.put(213,new String[]{"DZ"});
        countryCodes.put(376,new String[]{"AD"});
        countryCodes.put(244,new String[]{"AO"});
        countryCodes.put(672,new String[]{"AQ"});
        countryCodes.put(54,new String[]{"AR"});
        countryCodes.put(374,new String[]{"AM"});
        countryCodes.put(297,new String[]{"AW"});
        countryCodes.put(43,new String[]{"AT"});
        countryCodes.put(994,new String[]{"AZ"});
        countryCodes.put(973,new String[]{"BH"});
        countryCodes.put(880,new String[]{"BD"});
        countryCodes.put(375,new String[]{"BY"});
        countryCodes.put(32,new String[]{"BE"});
        countryCodes.put(501,new String[]{"BZ"});
        countryCodes.put(229,new String[]{"BJ"});
        countryCodes.put(975,new String[]{"BT"});
        countryCodes.put(591,new String[]{"BO"});
        countryCodes.put(387,new String[]{"BA"});
        countryCodes.put(267,new String[]{"BW"});
        countryCodes.put(55,new String[]{"BR"});
        countryCodes.put(673,new String[]{"BN"});
        countryCodes.put(359,new String[]{"BG"});
        countryCodes.put(226,new String[]{"BF"});
        countryCodes.put(95,new String[]{"MM"});
        countryCodes.put(257,new String[]{"BI"});
        countryCodes.put(855,new String[]{"KH"});
        countryCodes.put(237,new String[]{"CM"});
        countryCodes.put(238,new String[]{"CV"});
        countryCodes.put(236,new String[]{"CF"});
        countryCodes.put(235,new String[]{"TD"});
        countryCodes.put(56,new String[]{"CL"});
        countryCodes.put(86,new String[]{"CN"});
        countryCodes.put(61,new String[]{"CX","AU","CC"});
        countryCodes.put(57,new String[]{"CO"});
        countryCodes.put(592,new String[]{"GY"});
        countryCodes.put(509,new String[]{"HT"});
        countryCodes.put(504,new String[]{"HN"});
        countryCodes.put(852,new String[]{"HK"});
        countryCodes.put(36,new String[]{"HU"});
        countryCodes.put(91,new String[]{"IN"});
        countryCodes.put(62,new String[]{"ID"});
        countryCodes.put(98,new String[]{"IR"});
        countryCodes.put(964,new String[]{"IQ"});
        countryCodes.put(353,new String[]{"IE"});
        countryCodes.put(972,new String[]{"IL"});
        countryCodes.put(225,new String[]{"CI"});
        countryCodes.put(81,new String[]{"JP"});
        countryCodes.put(962,new String[]{"JO"});
        countryCodes.put(254,new String[]{"KE"});
        countryCodes.put(686,new String[]{"KI"});
        countryCodes.put(965,new String[]{"KW"});
        countryCodes.put(996,new String[]{"KG"});
        countryCodes.put(856,new String[]{"LA"});
        countryCodes.put(371,new String[]{"LV"});
        countryCodes.put(961,new String[]{"LB"});
        countryCodes.put(266,new String[]{"LS"});
        countryCodes.put(231,new String[]{"LR"});
        countryCodes.put(218,new String[]{"LY"});
        countryCodes.put(423,new String[]{"LI"});
        countryCodes.put(370,new String[]{"LT"});
        countryCodes.put(352,new String[]{"LU"});
        countryCodes.put(853,new String[]{"MO"});
        countryCodes.put(389,new String[]{"MK"});
        countryCodes.put(261,new String[]{"MG"});
        countryCodes.put(265,new String[]{"MW"});
        countryCodes.put(60,new String[]{"MY"});
        countryCodes.put(960,new String[]{"MV"});
        countryCodes.put(223,new String[]{"ML"});
        countryCodes.put(356,new String[]{"MT"});
        countryCodes.put(692,new String[]{"MH"});
        countryCodes.put(222,new String[]{"MR"});
        countryCodes.put(230,new String[]{"MU"});
        countryCodes.put(262,new String[]{"YT"});
        countryCodes.put(52,new String[]{"MX"});
        countryCodes.put(691,new String[]{"FM"});
        countryCodes.put(373,new String[]{"MD"});
        countryCodes.put(377,new String[]{"MC"});
        countryCodes.put(976,new String[]{"MN"});
        countryCodes.put(382,new String[]{"ME"});
        countryCodes.put(212,new String[]{"MA"});
        countryCodes.put(258,new String[]{"MZ"});
        countryCodes.put(264,new String[]{"NA"});
        countryCodes.put(674,new String[]{"NR"});
        countryCodes.put(977,new String[]{"NP"});
        countryCodes.put(31,new String[]{"NL"});
        countryCodes.put(599,new String[]{"AN"});
        countryCodes.put(687,new String[]{"NC"});
        countryCodes.put(64,new String[]{"NZ"});
        countryCodes.put(505,new String[]{"NI"});
        countryCodes.put(227,new String[]{"NE"});
        countryCodes.put(234,new String[]{"NG"});
        countryCodes.put(683,new String[]{"NU"});
        countryCodes.put(850,new String[]{"KP"});
        countryCodes.put(47,new String[]{"NO"});
        countryCodes.put(968,new String[]{"OM"});
        countryCodes.put(92,new String[]{"PK"});
        countryCodes.put(680,new String[]{"PW"});
        countryCodes.put(507,new String[]{"PA"});
        countryCodes.put(675,new String[]{"PG"});
        countryCodes.put(595,new String[]{"PY"});
        countryCodes.put(51,new String[]{"PE"});
        countryCodes.put(63,new String[]{"PH"});
        countryCodes.put(870,new String[]{"PN"});
        countryCodes.put(48,new String[]{"PL"});
        countryCodes.put(351,new String[]{"PT"});
        countryCodes.put(1,new String[]{"US","PR","CA"});
        countryCodes.put(974,new String[]{"QA"});
        countryCodes.put(40,new String[]{"RO"});
        countryCodes.put(7,new String[]{"RU","KZ"});
        countryCodes.put(250,new String[]{"RW"});
        countryCodes.put(590,new String[]{"BL"});
        countryCodes.put(685,new String[]{"WS"});
        countryCodes.put(378,new String[]{"SM"});
        countryCodes.put(239,new String[]{"ST"});
        countryCodes.put(966,new String[]{"SA"});
        countryCodes.put(221,new String[]{"SN"});
        countryCodes.put(381,new String[]{"RS"});
        countryCodes.put(248,new String[]{"SC"});
        countryCodes.put(232,new String[]{"SL"});
        countryCodes.put(65,new String[]{"SG"});
        countryCodes.put(421,new String[]{"SK"});
        countryCodes.put(386,new String[]{"SI"});
        countryCodes.put(677,new String[]{"SB"});
        countryCodes.put(252,new String[]{"SO"});
        countryCodes.put(27,new String[]{"ZA"});
        countryCodes.put(82,new String[]{"KR"});
        countryCodes.put(34,new String[]{"ES"});
        countryCodes.put(94,new String[]{"LK"});
        countryCodes.put(290,new String[]{"SH"});
        countryCodes.put(508,new String[]{"PM"});
        countryCodes.put(249,new String[]{"SD"});
        countryCodes.put(597,new String[]{"SR"});
        countryCodes.put(268,new String[]{"SZ"});
        countryCodes.put(46,new String[]{"SE"});
        countryCodes.put(41,new String[]{"CH"});
        countryCodes.put(963,new String[]{"SY"});
        countryCodes.put(886,new String[]{"TW"});
        countryCodes.put(992,new String[]{"TJ"});
        countryCodes.put(255,new String[]{"TZ"});
        countryCodes.put(66,new String[]{"TH"});
        countryCodes.put(228,new String[]{"TG"});
        countryCodes.put(690,new String[]{"TK"});
        countryCodes.put(676,new String[]{"TO"});
        countryCodes.put(216,new String[]{"TN"});
        countryCodes.put(90,new String[]{"TR"});
        countryCodes.put(993,new String[]{"TM"});
        countryCodes.put(688,new String[]{"TV"});
        countryCodes.put(971,new String[]{"AE"});
        countryCodes.put(256,new String[]{"UG"});
        countryCodes.put(44,new String[]{"GB","IM"});
        countryCodes.put(380,new String[]{"UA"});
        countryCodes.put(598,new String[]{"UY"});
        countryCodes.put(998,new String[]{"UZ"});
        countryCodes.put(678,new String[]{"VU"});
        countryCodes.put(39,new String[]{"IT","VA"});
        countryCodes.put(58,new String[]{"VE"});
        countryCodes.put(84,new String[]{"VN"});
        countryCodes.put(681,new String[]{"WF"});
        countryCodes.put(967,new String[]{"YE"});
        countryCodes.put(260,new String[]{"ZM"});
        countryCodes.put(263,new String[]{"ZW"});
        countryCodes.put(269,new String[]{"KM"});
        countryCodes.put(242,new String[]{"CG"});
        countryCodes.put(243,new String[]{"CD"});
        countryCodes.put(682,new String[]{"CK"});
        countryCodes.put(506,new String[]{"CR"});
        countryCodes.put(385,new String[]{"HR"});
        countryCodes.put(53,new String[]{"CU"});
        countryCodes.put(357,new String[]{"CY"});
        countryCodes.put(420,new String[]{"CZ"});
        countryCodes.put(45,new String[]{"DK"});
        countryCodes.put(253,new String[]{"DJ"});
        countryCodes.put(670,new String[]{"TL"});
        countryCodes.put(593,new String[]{"EC"});
        countryCodes.put(20,new String[]{"EG"});
        countryCodes.put(503,new String[]{"SV"});
        countryCodes.put(240,new String[]{"GQ"});
        countryCodes.put(291,new String[]{"ER"});
        countryCodes.put(372,new String[]{"EE"});
        countryCodes.put(251,new String[]{"ET"});
        countryCodes.put(500,new String[]{"FK"});
        countryCodes.put(298,new String[]{"FO"});
        countryCodes.put(679,new String[]{"FJ"});
        countryCodes.put(358,new String[]{"FI"});
        countryCodes.put(33,new String[]{"FR"});
        countryCodes.put(689,new String[]{"PF"});
        countryCodes.put(241,new String[]{"GA"});
        countryCodes.put(220,new String[]{"GM"});
        countryCodes.put(995,new String[]{"GE"});
        countryCodes.put(49,new String[]{"DE"});
        countryCodes.put(233,new String[]{"GH"});
        countryCodes.put(350,new String[]{"GI"});
        countryCodes.put(30,new String[]{"GR"});
        countryCodes.put(299,new String[]{"GL"});
        countryCodes.put(502,new String[]{"GT"});
        countryCodes.put(224,new String[]{"GN"});
        countryCodes.put(245,new String[]{"GW"});

        // Comparison is exact and case-sensitive against the upper-case two-letter codes in the
        // table, e.g. a locale sv_SE gives "SE" and so calling code 46.
        for (Map.Entry<Integer, String[]> cc : countryCodes.entrySet()) {
            for (String s : cc.getValue()) {
                if (s.equals(loc.getCountry())) {
                    // The key becomes its decimal digits, e.g. 46 gives "46", with no plus since
                    // the field draws that.
                    return "" + cc.getKey();
                }
            }
        }

        // A locale whose country is not in the table ends here, and init then leaves the field
        // alone.
        return null;
    }

    /**
     * The country code is checked first and the first failure stops the check:
     * MaterialEditText.validate compares the whole text with the pattern and shows the message as
     * the field's error. The code needs one or more digits and the number at least five, so
     * "0701234" passes while "070 1234" fails on the space. The failing field gets focus and a
     * clearing of the errors is scheduled.
     */
    private boolean checkPreConditions() {
        if (!countryCodeEdit.validate("\\d{1,}", getContext().getString(R.string.invalid_code))) {
            countryCodeEdit.requestFocus();
            resetValidation();
            return false;
        }

        if (!phoneEdit.validate("\\d{5,}", getContext().getString(R.string.invalid_number))) {
            phoneEdit.requestFocus();
            resetValidation();
            return false;
        }

        return true;
    }

    /**
     * Each call queues its own task on the calling thread's looper, here the main thread since the
     * callers are UI callbacks; after 2000 ms both errors are cleared, but only if the view is
     * still shown, and repeated failures queue several tasks that each fire.
     */
    private void resetValidation() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (RequestSmsLoginView.this.isShown()) {
                    countryCodeEdit.setError(null);
                    phoneEdit.setError(null);
                }
            }
        }, 2000);
    }

    /**
     * Joins the calling-code text and the number after removing one leading zero, so "46" and
     * "0701234567" give "46701234567"; only a single zero is removed, so "00701" keeps "0701".
     */
    private String formatEnteredPhoneNumber() {
        String areaCode = countryCodeEdit.getText().toString();
        String phone = phoneEdit.getText().toString();

        if(phone.startsWith("0")) {
            phone = phone.substring(1);
        }

        return areaCode+phone;
    }
}
