/*
 * Lists Policy items through PolicyViewHolder and passes each tapped policy to an
 * OnPolicyClickListener. The list is held by reference: setPolicyList swaps it and redraws every
 * row, and getPolicies returns that same list for callers to save or act on. The constructor
 * injects the bus through ObjectGraphHelper.
 */
package se.vellador.pinchos.pinchos_ui.policies;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Bus;

import java.util.List;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.vellador.pinchos.enduserclient.model.Policy;

public class PoliciesAdapter extends RecyclerView.Adapter<PolicyViewHolder> {

    @Inject Bus bus;

    public interface OnPolicyClickListener {
        void onPolicyClick(Policy policy);
    }

    OnPolicyClickListener onPolicyClickListener;

    List<Policy> policyList;

    /**
     * policyList may be null; getItemCount then reports zero, so no row is bound.
     */
    public PoliciesAdapter(List<Policy> policyList, OnPolicyClickListener onPolicyClickListener) {
        this.policyList = policyList;
        this.onPolicyClickListener = onPolicyClickListener;
        ObjectGraphHelper.inject(this);
    }

    public void setPolicyList(List<Policy> policyList) {
        this.policyList = policyList;
        // Full refresh rather than item diffs, since the new list may differ in any way.
        notifyDataSetChanged();
    }

    public List<Policy> getPolicies() {
        return policyList;
    }

    @Override
    public PolicyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PolicyViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(PolicyViewHolder viewHolder, int position) {
        // thisPolicy is captured on each bind, so a recycled row's listener reports the policy
        // most recently bound to it.
        Policy thisPolicy = policyList.get(position);
        viewHolder.bind(thisPolicy, view -> {
            // A null listener makes taps do nothing.
            if (onPolicyClickListener != null) {
                onPolicyClickListener.onPolicyClick(thisPolicy);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (policyList == null) {
            return 0;
        }
        return policyList.size();
    }
}
