/*
 * Adds a serializable model to ViewModelFragment's strategy setup: the model travels in the
 * fragment arguments under MODEL and is handed to the view model in onCreate.
 */
package se.vellador.pinchos.controller.viewModelStrategy;

import android.os.Bundle;

import java.io.Serializable;

import se.vellador.pinchos.util.BundleUtils;

public abstract class SingleModelViewModelFragment<VM extends SingleModelViewModel<M>, M extends Serializable> extends ViewModelFragment<VM> {
    public static final String MODEL_CLASS = "MODEL_CLASS";
    public static final String MODEL = "MODEL";

    public abstract Class<M> getModelClass();

    public <F extends ViewModelFragment, VMS extends ViewModelStrategy<VM>> F setupViewModelArgs(
            F fragment, VMS strategy, M model) {
        // Stores the strategy first, because that call sets the arguments bundle, so the model
        // lands in the bundle the fragment actually keeps.
        setupViewModelArgs(fragment, strategy);
        Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
        args.putSerializable(MODEL, model);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first, because it assigns viewModel, which setModel needs.
        super.onCreate(savedInstanceState);
        M model = BundleUtils.getSerializableValue(MODEL, getModelClass(), this.getArguments());

        if (model != null) {
            viewModel.setModel(model);
        }
    }
}
