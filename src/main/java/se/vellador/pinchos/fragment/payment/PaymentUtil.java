/*
 * Decides which payment options a venue offers a user and formats payment data for display.
 * Profile filtering runs from a user's payment profiles, through each profile's provider keys, to
 * per-provider checks on the venue's payment settings. BAMBORA and MOBILE_PAY are the only
 * recognized keys. Other helpers read a transaction's init URL and status, mask card numbers, and
 * build tinted Font Awesome icons. Every method is static and no state is kept.
 */
package se.vellador.pinchos.fragment.payment;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;

import java.util.ArrayList;
import java.util.List;

import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.PSP;
import se.vellador.pinchos.enduserclient.model.PaymentInfo;
import se.vellador.pinchos.enduserclient.model.PaymentProfile;
import se.vellador.pinchos.enduserclient.model.PaymentStatus;
import se.vellador.pinchos.enduserclient.model.PaymentTransaction;
import se.vellador.pinchos.enduserclient.model.User;
import se.vellador.pinchos.enduserclient.model.Venue;
import se.vellador.pinchos.util.GetUtils;

public class PaymentUtil {

    /**
     * Provider keys compared against the strings in PaymentProfile.getProviders(); any other key
     * is treated as unsupported.
     */
    public static final String BAMBORA = "bambora";
    public static final String MOBILE_PAY = "mobilePayBambora";

    /**
     * Keeps, in their original order, the user's profiles that have at least one provider active
     * at the venue; a user with no profile list yields an empty list rather than null.
     */
    public static List<PaymentProfile> getVenueSupportedProfiles(@NonNull Venue venue, @NonNull User user) {
        List<PaymentProfile> res = new ArrayList<>();
        if (user.getPaymentProfiles() == null) {
            return res;
        }
        for (PaymentProfile profile : user.getPaymentProfiles()) {
            if (venueSupportsPaymentProfile(venue, profile)) {
                res.add(profile);
            }
        }
        return res;
    }

    /**
     * A profile with no provider list is unsupported; otherwise the first supported provider
     * short-circuits to true.
     */
    public static boolean venueSupportsPaymentProfile(Venue venue, PaymentProfile profile) {
        if (profile.getProviders() == null) {
            return false;
        }
        for (String paymentProvider : profile.getProviders()) {
            if (venueSupportsPaymentProvider(venue, paymentProvider)) {
                return true;
            }
        }
        return false;
    }

    /**
     * paymentProvider must not be null, because a switch on a null String throws
     * NullPointerException.
     */
    public static boolean venueSupportsPaymentProvider(Venue venue, String paymentProvider) {
        switch (paymentProvider) {
            case BAMBORA:
                return venueHasActiveBambora(venue);
            case MOBILE_PAY:
                // Only checks that mobile pay is active at the venue, unlike
                // venueHasActiveMobilePay, which also requires a Danish or Finnish phone number.
                return GetUtils.getWithDefaultValue(
                    venue,
                    Venue::getPayment,
                    PaymentInfo::getMobilePayBambora,
                    PSP::isActive,
                    false
                );
            default:
                return false;
        }
    }

    /**
     * Card payments map only to Bambora; null means the venue has no active card provider.
     */
    public static String getCardPaymentProvider(Venue venue) {
        if (venueHasActiveBambora(venue)) {
            return BAMBORA;
        }
        return null;
    }

    /**
     * Either provider being active is enough; a null venue never has payment.
     */
    public static boolean venueHasActivePayment(@Nullable Venue venue, @Nullable User user) {
        if (venue == null) {
            return false;
        }

        return venueHasActiveBambora(venue) ||
                venueHasActiveMobilePay(venue, user);
    }

    public static boolean venueHasActiveBambora(Venue venue) {
        PSP bambora = venue.getPayment() == null ? null : venue.getPayment().getBambora();
        if (bambora == null) {
            return false;
        }

        return bambora.isActive();
    }

    /**
     * Mobile pay also needs the user's phone to start with the Danish (45) or Finnish (358)
     * calling code, checked without a leading plus, e.g. "4512345678" passes and "4612345678" does
     * not.
     */
    public static boolean venueHasActiveMobilePay(Venue venue, User user) {
        PSP mobilePay = venue.getPayment() == null ? null : venue.getPayment().getMobilePayBambora();

        if (mobilePay == null) {
            return false;
        }

        String userPhone = GetUtils.get(user, User::getPhone);
        boolean userIsInDK = userPhone != null && userPhone.startsWith("45");
        boolean userIsInFI = userPhone != null && userPhone.startsWith("358");
        return mobilePay.isActive() && (userIsInDK || userIsInFI);
    }

    /**
     * Each step is null-checked, so a transaction without an app payment or init link yields null
     * instead of throwing.
     */
    public static String getInitUrl(PaymentTransaction transaction) {
        if (transaction != null
                &&  transaction.getAppPayment() != null
                && transaction.getAppPayment().getInitUrl() != null) {

            return transaction.getAppPayment().getInitUrl().getHref();
        }
        return null;
    }

    public static boolean isPending(PaymentTransaction paymentTransaction) {
        return inState(paymentTransaction, PaymentStatus.PaymentState.PENDING);
    }

    /**
     * A missing transaction or status counts as not being in the state; the state itself is
     * compared by enum identity.
     */
    private static boolean inState(PaymentTransaction paymentTransaction, PaymentStatus.PaymentState wantedState) {
        if (paymentTransaction == null) {
            return false;
        }
        PaymentStatus paymentStatus = paymentTransaction.getStatus();
        if (paymentStatus == null) {
            return false;
        }

        return paymentStatus.getStatus() == wantedState;
    }

    public static String getPrettyCardNumber(PaymentProfile profile, Context context) {
        return getPrettyCardNumber(profile.getName(), context);
    }

    /**
     * The input must have at least 7 characters after the replacements, or substring throws.
     * Worked example: "1234-5678-XXXX-4321" becomes "1234 5678 •••• 4321", then characters 5 and 6
     * are replaced with bullets to give "1234 ••78 •••• 4321". The result is finally prefixed with
     * the card string.
     */
    public static String getPrettyCardNumber(String cardNumber, Context context) {
        cardNumber = cardNumber.replace("X", "\u2022");
        cardNumber = cardNumber.replace("-", " ");
        cardNumber = cardNumber.substring(0, 5) + "\u2022\u2022" + cardNumber.substring(7);
        return String.format("%s %s", context.getString(R.string.card), cardNumber);
    }

    public enum PaymentIcon {
        PLUS,
        CARD,
        REMOVE
    }

    public static Drawable getPlusIcon(Context context, int size) {
        return getIcon(PaymentIcon.PLUS, context, size);
    }

    public static Drawable getCardIcon(Context context, int size) {
        return getIcon(PaymentIcon.CARD, context, size);
    }

    public static Drawable getRemoveCardIcon(Context context, int size) {
        return getIcon(PaymentIcon.REMOVE, context, size);
    }

    /**
     * Each icon is sized in dp by the size argument and tinted with a fixed color resource; the
     * default branch returns null, and a null type throws from the switch.
     */
    public static Drawable getIcon(PaymentIcon type, Context context, int size) {
        switch (type) {
            case PLUS:
                return new IconicsDrawable(context, FontAwesome.Icon.faw_plus).sizeDp(size).colorRes(R.color.pinchos_light_green);
            case CARD:
                return new IconicsDrawable(context, FontAwesome.Icon.faw_credit_card).sizeDp(size).colorRes(R.color.pinchos_gold);
            case REMOVE:
                return new IconicsDrawable(context, FontAwesome.Icon.faw_trash).sizeDp(size).colorRes(R.color.pinchos_red);
            default:
                return null;
        }
    }
}
