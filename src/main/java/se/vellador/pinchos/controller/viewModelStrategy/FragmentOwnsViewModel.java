/*
 * Scopes the view model to the fragment itself, so each fragment gets its own instance, which
 * survives configuration changes but is not shared with sibling fragments or the activity.
 */
package se.vellador.pinchos.controller.viewModelStrategy;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModelProvider;

public abstract class FragmentOwnsViewModel<VM extends AndroidViewModel> implements ViewModelStrategy<VM> {
    private Class<VM> viewModelClazz;

    public FragmentOwnsViewModel(Class<VM> viewModelClazz) {
        this.viewModelClazz = viewModelClazz;
    }

    @Override
    public VM getViewModel(Fragment fragment, Bundle args, Bundle savedInstanceState) {
        return new ViewModelProvider(fragment).get(viewModelClazz);
    }
}
