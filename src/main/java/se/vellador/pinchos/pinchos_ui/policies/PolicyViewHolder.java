/*
 * Inflates a policy row and fills it from a Policy: the title, the notes as subtitle, an update
 * badge shown only while the policy is not accepted, and a gray right chevron. bind may run many
 * times on the same holder as rows are recycled, so it sets every view and the click listener each
 * time.
 */
package se.vellador.pinchos.pinchos_ui.policies;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;

import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.Policy;

public class PolicyViewHolder extends RecyclerView.ViewHolder {

    public PolicyViewHolder(ViewGroup container) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        super(LayoutInflater.from(container.getContext())
                .inflate(R.layout.policy_item, container, false));

        itemView.setClickable(true);
    }

    public void bind(Policy policy, View.OnClickListener onClickListener) {

        ((TextView)itemView.findViewById(R.id.title)).setText(policy.getTitle());
        ((TextView)itemView.findViewById(R.id.subtitle)).setText(policy.getNotes());

        ((TextView)itemView.findViewById(R.id.update_badge))
                .setVisibility(policy.isAccepted() ? View.GONE : View.VISIBLE);

        // A new drawable is built on each bind, 14 dp in size and in the app's gray color.
        IconicsDrawable chevronDrawable = new IconicsDrawable(itemView.getContext(),
                MaterialDesignIconic.Icon.gmi_chevron_right)
                .sizeDp(14)
                .color(itemView.getContext().getResources().getColor(R.color.pinchos_gray));

        ((ImageView)itemView.findViewById(R.id.chevron)).setImageDrawable(chevronDrawable);

        // Replaces any listener from an earlier bind, so taps reach only the policy the row now
        // shows.
        itemView.setOnClickListener(onClickListener);
    }
}
