/*
 * Supplies the payment confirmation screen with localized titles and text built from the content
 * and delivery details held in the platform's state machine. Both are fetched from Platform on
 * each call, not through the stateMachine field captured by the base class.
 */
package se.vellador.pinchos.pinchogram.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import se.rensavia.silentorder.app.platform.lib.Platform;
import se.vellador.pinchos.R;
import se.vellador.pinchos.pinchogram.model.PinchogramCheckoutForm;
import se.vellador.pinchos.pinchogram.model.PinchogramContent;
import se.vellador.pinchos.pinchogram.viewmodel.interfaces.PinchogramPaymentConfirmationViewModelInterface;

public class PinchogramPaymentConfirmationViewModel extends PinchogramViewModel implements PinchogramPaymentConfirmationViewModelInterface {
    public PinchogramPaymentConfirmationViewModel(@NonNull Application application) {
        super(application);
    }


    @Override
    public PinchogramContent getPinchogramContent() {
        return Platform.getStateMachine().getPinchogramContent();
    }

    @Override
    public PinchogramCheckoutForm getFormDeliveryDetails() {
        return Platform.getStateMachine().getPinchogramFormDeliveryDetails();
    }

    @Override
    public String getPaymentConfirmationTitle() {
        return getApplicationContext().getString(R.string.payment_confirmation_title);
    }

    @Override
    public String getDeliveryDateTitle() {
        return getApplicationContext().getString(R.string.payment_confirmation_delivery_date_title);
    }

    @Override
    public String getDeliveryDateFormatted() {
        // Needs form details with a non-null delivery date; the text is that value's toString,
        // with no locale formatting here.
        return getFormDeliveryDetails().deliveryDate.toString();
    }

    @Override
    public String getReceiverTitle() {
        return getApplicationContext().getString(R.string.payment_confirmation_receiver_title);
    }

    @Override
    public String getReceiverFormatted() {
        // Joins name and formatted number with a comma and space; a null part shows as "null"
        // through string concatenation. Reads the form twice.
        return getFormDeliveryDetails().name + ", " + getFormDeliveryDetails().numberFormatted;
    }

    @Override
    public String getReceiptInfoText() {
        return getApplicationContext().getString(R.string.payment_confirmation_receipt_label);
    }

    @Override
    public String getReceiptButtonTitle() {
        return getApplicationContext().getString(R.string.payment_confirmation_receipt_button);
    }
}
