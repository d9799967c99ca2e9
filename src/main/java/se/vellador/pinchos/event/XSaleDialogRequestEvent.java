package se.vellador.pinchos.event;

import android.content.DialogInterface;

import se.vellador.pinchos.model.ModalBehaviourModel;
import se.vellador.pinchos.model.ProductDetailViewModel;

/**
 * Request to show a cross-sale dialog for a product. It carries the product's detail view model
 * and a ModalBehaviourModel for how the modal behaves. It also carries a
 * DialogInterface.OnDismissListener. The code that shows the dialog can attach that listener, so
 * the sender hears when the dialog closes. None of the three fields is checked for null.
 */
public class XSaleDialogRequestEvent {
    private ProductDetailViewModel productDetailViewModel;
    private ModalBehaviourModel modalBehaviourModel;
    /**
     * Stored as given. If null, nothing is notified when the dialog is dismissed, unless the
     * receiver substitutes its own listener.
     */
    private DialogInterface.OnDismissListener doneHandler;

    public XSaleDialogRequestEvent(ProductDetailViewModel model, ModalBehaviourModel behaviourModel, DialogInterface.OnDismissListener doneHandler) {
        this.productDetailViewModel = model;
        this.modalBehaviourModel = behaviourModel;
        this.doneHandler = doneHandler;
    }

    public ProductDetailViewModel getProductDetailViewModel() {
        return productDetailViewModel;
    }
    public ModalBehaviourModel getModalBehaviourModel() {
        return modalBehaviourModel;
    }

    public DialogInterface.OnDismissListener getDoneHandler() {
        return doneHandler;
    }
}
