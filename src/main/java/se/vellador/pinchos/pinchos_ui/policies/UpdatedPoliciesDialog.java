/*
 * Bottom sheet that lists a given set of policies and marks all of them accepted when the user
 * presses done. newInstance stores the list in the arguments, and onCreate reads it back, from
 * saved state when there is one, to build the adapter. onSaveInstanceState writes the adapter's
 * current list so it survives recreation. setCancelable(false) stops back press and outside taps
 * from dismissing it. Tapping a row opens the policy without accepting it.
 */
package se.vellador.pinchos.pinchos_ui.policies;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.Policy;

public class UpdatedPoliciesDialog extends BottomSheetDialogFragment {

    public static final String POLICIES = "policies";

    private PoliciesViewModel policiesViewModel;
    private PoliciesAdapter policiesAdapter;

    /**
     * A null list leaves the arguments without the key, and the dialog then shows no rows.
     */
    public static UpdatedPoliciesDialog newInstance(List<Policy> policies) {
        Bundle args = new Bundle();
        putSerializableListOfPolicies(policies, args);

        UpdatedPoliciesDialog dialog = new UpdatedPoliciesDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Copies the list into an ArrayList so it is Serializable, under the same key and format that
     * CurrentPoliciesFragment uses. A null list is skipped.
     */
    static void putSerializableListOfPolicies(List<Policy> policies, Bundle bundle) {
        if (policies == null) {
            return;
        }
        ArrayList<Policy> policiesToStore = new ArrayList<>(policies);
        bundle.putSerializable(POLICIES, policiesToStore);
    }

    /**
     * A missing bundle or entry gives an empty list, never null.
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

        setCancelable(false);

        policiesViewModel = new ViewModelProvider(getActivity()).get(PoliciesViewModel.class);

        // Any saved state wins here, even without checking for the key. This holds up because the
        // adapter's list in this dialog is never null, so onSaveInstanceState always writes the
        // key.
        Bundle bundle = (savedInstanceState == null) ? getArguments() : savedInstanceState;

        List<Policy> policiesToDisplayInAdapter = getSerializableListOfPolicies(bundle);

        policiesAdapter =
            new PoliciesAdapter(policiesToDisplayInAdapter, policy -> {
                // Opens without accepting. Acceptance happens for all rows at once through the
                // done button.
                policiesViewModel.showPolicy(policy, false);
            });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the list the adapter currently holds, so a recreated dialog shows the same rows.
        putSerializableListOfPolicies(policiesAdapter.getPolicies(), outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.updated_policy_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setAdapter(policiesAdapter);

        Button doneButton = (Button) view.findViewById(R.id.done_button);
        doneButton.setOnClickListener(buttonView -> {

            List<Policy> policies = policiesAdapter.getPolicies();

            // Accepts every listed policy with one request each. The dialog closes at once,
            // without waiting for the requests to finish.
            policiesViewModel.accept(policies);

            dismiss();
        });

    }
}
