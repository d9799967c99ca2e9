/*
 * Android view model that holds one serializable model, filled by SingleModelViewModelFragment
 * from its arguments.
 */
package se.vellador.pinchos.controller.viewModelStrategy;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import java.io.Serializable;

public class SingleModelViewModel<M extends Serializable> extends AndroidViewModel {
    /**
     * Package-private and null until setModel is called.
     */
    M model;
    public SingleModelViewModel(Application application) {
        super(application);
    }

    public void setModel(M model) {
        this.model = model;
    }
}
