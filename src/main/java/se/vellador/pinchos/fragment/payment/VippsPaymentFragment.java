/*
 * Builds the fragment for an ongoing payment completed in an external payment app, giving the
 * OngoingAppPaymentFragment base class the app's display name, package name and logo. Its single
 * factory reads the launch URL from the transaction's app payment init link. It stores that URL
 * with the transaction id and the serialized transaction in the arguments.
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

public class VippsPaymentFragment extends OngoingAppPaymentFragment {

    public static VippsPaymentFragment newInstance(PaymentTransaction paymentTransaction) {
        String appUrl = GetUtils.get(paymentTransaction, PaymentTransaction::getAppPayment,
            AppPayment::getInitUrl, Link::getHref);
        String paymentTransactionId = GetUtils.get(paymentTransaction, PaymentTransaction::getId);
        Bundle args = new Bundle();
        args.putString("APP_URL", appUrl);
        args.putString("PaymentTransactionId", paymentTransactionId);
        args.putSerializable("PaymentTransaction", paymentTransaction);
        VippsPaymentFragment fragment = new VippsPaymentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getAppName() {
        return "Vipps";
    }

    @Override
    public Drawable getAppIcon() {
        // Below API 21 Context.getDrawable is unavailable, so no icon is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getContext().getDrawable(R.drawable.ic_vipps_logo_orange_1);
        }
        return null;
    }

    @Override
    public String getAppPackageName() {
        return "no.dnb.vipps";
    }
}
