/*
 * Shows the table code in a TableCodeView built in code, and refreshes its order summary each time
 * the fragment resumes through the ResumeAwareFragment callback; the toolbar title comes from a
 * string resource.
 */
package se.vellador.pinchos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import se.rensavia.silentorder.app.platform.app2app.lib.fragment.ResumeAwareFragment;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.vellador.pinchos.R;
import se.vellador.pinchos.view.TableCodeView;
import se.vellador.pinchos.view.ToolbarTitleSetter;

/**
 * Fragment showing the table code
 */
public class TableCodeFragment extends Fragment implements ToolbarTitleSetter, ResumeAwareFragment {
    private TableCodeView tableCodeView;

    public TableCodeFragment() {
        // Injection is requested at construction, before any lifecycle callback runs.
        ObjectGraphHelper.inject(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        this.tableCodeView = new TableCodeView(getActivity());
        return tableCodeView;
    }

    @Override
    public void onResume() {
        super.onResume();
        onFragmentResumed();
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.your_table_code);
    }

    @Override
    public void onFragmentResumed() {
        // Needs the view built in onCreateView; if this callback runs before that, tableCodeView
        // is still null.
        tableCodeView.updateOrderSummary();
    }
}
