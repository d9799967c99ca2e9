/*
 * Serializable policy that picks which ViewModelProvider owner supplies a fragment's view model,
 * so it can be stored in a Bundle.
 */
package se.vellador.pinchos.controller.viewModelStrategy;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.AndroidViewModel;

import java.io.Serializable;

public interface ViewModelStrategy<VM extends AndroidViewModel> extends Serializable {
    VM getViewModel(Fragment fragment, Bundle args, Bundle savedInstanceState);
}
