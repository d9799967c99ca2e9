/*
 * Scopes the view model to the fragment's host activity, so fragments of that activity that ask
 * for the same class share one instance.
 */
package se.vellador.pinchos.controller.viewModelStrategy;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModelProvider;

public abstract class ActivityOwnsViewModel<VM extends AndroidViewModel> implements ViewModelStrategy<VM> {
    private Class<VM> viewModelClazz;

    public ActivityOwnsViewModel(Class<VM> viewModelClazz) {
        this.viewModelClazz = viewModelClazz;
    }

    @Override
    public VM getViewModel(Fragment fragment, Bundle args, Bundle savedInstanceState) {
        // Runs from ViewModelFragment.onCreate, which comes after attach, so getActivity is not
        // null at that point.
        return new ViewModelProvider(fragment.getActivity()).get(viewModelClazz);
    }
}
