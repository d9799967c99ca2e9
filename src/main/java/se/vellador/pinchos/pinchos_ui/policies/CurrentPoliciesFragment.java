/*
 * Shows the current policies in a RecyclerView that fills the fragment and lets the user open each
 * one. onCreate builds a PoliciesAdapter from the saved state or the arguments bundle and takes
 * the activity-scoped PoliciesViewModel. onViewCreated then observes the model's latest policies,
 * so each fetch replaces the adapter's list. onResume starts a fresh fetch. Tapping an item asks
 * the view model to open it, and a policy that is not yet accepted is accepted first.
 */
package se.vellador.pinchos.pinchos_ui.policies;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.vellador.pinchos.R;
import se.vellador.pinchos.activity.MainActivity;
import se.vellador.pinchos.enduserclient.model.Policy;
import se.vellador.pinchos.util.ToolbarNavigationIconStateSetter;
import se.vellador.pinchos.view.ToolbarTitleSetter;

public class CurrentPoliciesFragment extends Fragment implements ToolbarNavigationIconStateSetter, ToolbarTitleSetter {

    /**
     * Bundle key under which the policy list is stored as a serializable ArrayList.
     */
    public static final String POLICIES = "policies";

    private PoliciesViewModel policiesViewModel;
    private PoliciesAdapter policiesAdapter;

    /**
     * Copies the list into an ArrayList so it can be stored as Serializable. A null list leaves
     * the bundle untouched, so a later read yields an empty list.
     */
    static void putSerializableListOfPolicies(List<Policy> policies, Bundle bundle) {
        if (policies == null) {
            return;
        }
        ArrayList<Policy> policiesToStore = new ArrayList<>(policies);
        bundle.putSerializable(POLICIES, policiesToStore);
    }

    /**
     * Reads the list back and returns an empty list when the bundle or the entry is missing, so
     * the adapter never starts with null.
     */
    static List<Policy> getSerializableListOfPolicies(Bundle bundle) {
        if (bundle != null) {
            ArrayList<Policy> serializedPolicies = (ArrayList<Policy>) bundle.getSerializable(POLICIES);

            if (serializedPolicies == null) {
                return Collections.emptyList();
            }

            return serializedPolicies;
        }
        return Collections.emptyList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoped to the activity, so this fragment shares one view model and its fetched data with
        // other screens of the same activity.
        policiesViewModel = new ViewModelProvider(getActivity()).get(PoliciesViewModel.class);

        // Saved state takes precedence over arguments when it holds the list. Either may be null,
        // which yields an empty list.
        Bundle initialBundle = savedInstanceState != null && savedInstanceState.containsKey(POLICIES)
                ? savedInstanceState : getArguments();

        List<Policy> currentPoliciesDataBeforeAnyLifecycleEvent = getSerializableListOfPolicies(initialBundle);

        // The click lambda passes !isAccepted, so an unaccepted policy is accepted as it is
        // opened, while an accepted one is only opened.
        policiesAdapter = new PoliciesAdapter(currentPoliciesDataBeforeAnyLifecycleEvent,
                policy -> policiesViewModel.showPolicy(policy, !policy.isAccepted()));
    }

    @Override public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // the whole content view is a RecyclerView created in code
        return new RecyclerView(container.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = (RecyclerView)view;
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setAdapter(policiesAdapter);

        // Observed with the view lifecycle, so the observer is dropped when the view is destroyed.
        // Each fetch result replaces the whole list shown.
        policiesViewModel.getLatestPolicies().observe(getViewLifecycleOwner(), result -> {
            policiesAdapter.setPolicyList(result);
        });

    }

    @Override public void onResume() {
        super.onResume();
        // Refetches on every resume with no callback. The result reaches the adapter only through
        // the LiveData observed in onViewCreated.
        policiesViewModel.refreshCurrentPolicies(null);
    }

    @Override
    public MainActivity.ToolbarNavigationIconState getToolbarNavigationIcon() {
        return MainActivity.ToolbarNavigationIconState.BACK;
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.terms_and_policies);
    }
}
