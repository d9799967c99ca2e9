/*
 * Extends the shared close and back icons with the titles and formatted texts a payment
 * confirmation screen shows for delivery date, receiver and receipt. It also exposes the
 * pinchogram content and the checkout form's delivery details.
 */
package se.vellador.pinchos.pinchogram.viewmodel.interfaces;

import se.vellador.pinchos.pinchogram.model.PinchogramCheckoutForm;
import se.vellador.pinchos.pinchogram.model.PinchogramContent;

public interface PinchogramPaymentConfirmationViewModelInterface extends PinchogramViewModelInterface {

    String getPaymentConfirmationTitle();
    String getDeliveryDateFormatted();
    String getDeliveryDateTitle();
    String getReceiverTitle();
    String getReceiverFormatted();
    String getReceiptButtonTitle();
    String getReceiptInfoText();
    PinchogramContent getPinchogramContent();
    PinchogramCheckoutForm getFormDeliveryDetails();
}
