/*
 * Adds a web payment title and an observable, writable initial URL to the shared close and back
 * icons.
 */
package se.vellador.pinchos.pinchogram.viewmodel.interfaces;

import androidx.lifecycle.MutableLiveData;

public interface PinchogramPaymentViewModelInterface extends PinchogramViewModelInterface {
    String getWebViewPaymentTitle();
    MutableLiveData<String> getInitUrl();
}
