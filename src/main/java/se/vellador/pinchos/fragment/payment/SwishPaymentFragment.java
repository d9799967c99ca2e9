/*
 * Builds the fragment for an ongoing payment handed off to an external payment app, giving the
 * OngoingAppPaymentFragment base class the app's display name, Android package name and logo. The
 * factory methods pack the launch URL and transaction id into the argument bundle under the keys
 * "APP_URL" and "PaymentTransactionId"; nothing in this class reads them back.
 */
package se.vellador.pinchos.fragment.payment;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;

import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.AppPayment;
import se.vellador.pinchos.enduserclient.model.Link;
import se.vellador.pinchos.enduserclient.model.PaymentTransaction;
import se.vellador.pinchos.util.GetUtils;

public class SwishPaymentFragment extends OngoingAppPaymentFragment {
    public static final String SWISH_PACKAGE_NAME = "se.bankgirot.swish";

    public static SwishPaymentFragment newInstance(PaymentTransaction paymentTransaction) {
        // Follows the transaction through its app payment and init link to the href that becomes
        // the launch URL.
        String appUrl = GetUtils.get(paymentTransaction, PaymentTransaction::getAppPayment,
            AppPayment::getInitUrl, Link::getHref);
        String paymentTransactionId = GetUtils.get(paymentTransaction, PaymentTransaction::getId);
        Bundle args = new Bundle();
        args.putString("APP_URL", appUrl);
        args.putString("PaymentTransactionId", paymentTransactionId);
        args.putSerializable("PaymentTransaction", paymentTransaction);
        SwishPaymentFragment fragment = new SwishPaymentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Unlike the transaction overload, this one stores no serialized PaymentTransaction in the
     * arguments, only the URL and the id.
     */
    public static SwishPaymentFragment newInstance(String appUrl, String paymentTransactionId) {
        Bundle args = new Bundle();
        args.putString("APP_URL", appUrl);
        args.putString("PaymentTransactionId", paymentTransactionId);
        SwishPaymentFragment fragment = new SwishPaymentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getAppName() {
        return "Swish";
    }

    @Override
    public String getAppPackageName() {
        return SWISH_PACKAGE_NAME;
    }

    @Override
    public Drawable getAppIcon() {
        // Context.getDrawable needs API 21, so older devices get a null icon and callers must cope
        // without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getContext().getDrawable(R.drawable.swish_logo_secondary_rgb);
        }
        return null;
    }
}
