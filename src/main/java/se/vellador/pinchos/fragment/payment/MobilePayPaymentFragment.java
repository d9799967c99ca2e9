/*
 * Configures the shared ongoing app-payment flow for MobilePay by supplying the app name, the
 * icon, and a factory that packs the transaction into the fragment's arguments. The parent classes
 * read those arguments in onCreate to open the app URL and poll the payment.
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

public class MobilePayPaymentFragment extends OngoingAppPaymentFragment {

    public static MobilePayPaymentFragment newInstance(PaymentTransaction paymentTransaction){
        // The init URL is taken from the transaction's app payment link, and the parent class
        // opens it with an ACTION_VIEW intent.
        final String appPaymentUrl = GetUtils.get(paymentTransaction, PaymentTransaction::getAppPayment, AppPayment::getInitUrl, Link::getHref);
        final String paymentTransactionId = GetUtils.get(paymentTransaction, PaymentTransaction::getId);
        Bundle args = new Bundle();
        args.putString(OngoingAppPaymentFragment.APP_URL, appPaymentUrl);
        args.putString(OngoingPaymentFragment.PAYMENT_TRANSACTION_ID, paymentTransactionId);
        // The full transaction is stored too, so polling can act on its known state right away
        // instead of waiting for the first fetch.
        args.putSerializable(OngoingPaymentFragment.PAYMENT_TRANSACTION, paymentTransaction);

        final MobilePayPaymentFragment fragment = new MobilePayPaymentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getAppName() {
        return "MobilePay";
    }

    @Override
    public String getAppPackageName() {
        return null;
    }

    @Override
    public Drawable getAppIcon() {
        // Below Lollipop this returns null, so the icon view is left with no image.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getContext().getDrawable(R.drawable.mobile_pay_blue_horizontal_small);
        }
        return null;
    }
}
