/*
 * Gives the payment web view its localized title and an observable start URL.
 */
package se.vellador.pinchos.pinchogram.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import se.vellador.pinchos.R;
import se.vellador.pinchos.pinchogram.viewmodel.interfaces.PinchogramPaymentViewModelInterface;

public class PinchogramPaymentViewModel extends PinchogramViewModel implements PinchogramPaymentViewModelInterface {
    public PinchogramPaymentViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Starts with no value; getInitUrl returns this same instance, so values set by any holder
     * reach its observers.
     */
    public MutableLiveData<String> initUrl = new MutableLiveData<>();


    @Override
    public String getWebViewPaymentTitle() {
        return getApplicationContext().getString(R.string.send_pinchogram_title);
    }

    @Override
    public MutableLiveData<String> getInitUrl() {
        return initUrl;
    }
}
