/*
 * Base fragment that gets its view model through a serializable strategy. setupViewModelArgs
 * stores the strategy in a fragment's arguments, onSaveInstanceState saves it again, and onCreate
 * reads it back and asks it for the view model, so the strategy decides who owns the view model.
 */
package se.vellador.pinchos.controller.viewModelStrategy;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.AndroidViewModel;

import se.vellador.pinchos.util.BundleUtils;

public abstract class ViewModelFragment<VM extends AndroidViewModel> extends Fragment {
        private static final String VIEW_MODEL_STRATEGY = "VIEW_MODEL_STRATEGY";

        protected ViewModelStrategy<VM> viewModelStrategy;
        public VM viewModel;

    public <F extends ViewModelFragment, VMS extends ViewModelStrategy<VM>>
    F setupViewModelArgs(F fragment, VMS strategy) {
        // Reuses existing arguments so earlier entries are kept.
        Bundle args = fragment.getArguments() == null ? new Bundle() : fragment.getArguments();
        args.putSerializable(VIEW_MODEL_STRATEGY, strategy);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        state.putSerializable(VIEW_MODEL_STRATEGY, viewModelStrategy);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the saved state is read instead of the arguments; either way,
        // setupViewModelArgs must have stored a strategy before the first onCreate.
        viewModelStrategy = (ViewModelStrategy<VM>) BundleUtils.getSerializableValue(
                VIEW_MODEL_STRATEGY, savedInstanceState != null ? savedInstanceState : getArguments());
        viewModel = viewModelStrategy.getViewModel(this, getArguments(), savedInstanceState);
    }
}
