/*
 * Shows a horizontal strip of badges, each with an image, a title and a subtitle, read from an
 * activity-scoped view model, so the badge list and the selected badge are shared with other
 * screens of the same activity. onCreate gets the view model and builds an adapter that reads
 * items by position straight from it. onViewCreated connects that adapter to the RecyclerView and
 * refreshes it whenever the badge list LiveData emits. A tap hands the badge id and its image view
 * back to the view model, with the image carrying the transition name "badge".
 */
package se.vellador.pinchos.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import se.rensavia.silentorder.app.platform.lib.util.ViewUtils;
import se.vellador.pinchos.R;
import se.vellador.pinchos.controller.ProfileViewModel;
import se.vellador.pinchos.util.GetUtils;
import se.vellador.pinchos.viewmodel.badge.BadgeDetailViewModel;
import se.vellador.pinchos.viewmodel.badge.BadgeItemViewModel;
import se.vellador.pinchos.viewmodel.badge.BadgesViewModel;

public class BadgesListFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so this fragment gets the same instance as the activity's other
        // fragments. Both fields are set here, so onViewCreated depends on onCreate having run
        // first.
        badgesViewModel = new ViewModelProvider(getActivity()).get(ProfileViewModel.class);
        // The adapter keeps no copy of the list. Every count and bind reads the view model at that
        // moment, so it always shows whatever the view model currently holds.
        adapter = new RecyclerView.Adapter<BadgeItemViewHolder>() {
            @NonNull
            @Override
            public BadgeItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new BadgeItemViewHolder(getContext());
            }

            @Override
            public void onBindViewHolder(@NonNull BadgeItemViewHolder holder, int position) {
                BadgeItemViewModel model = badgesViewModel.getBadgeItem(position);
                holder.bind(model);

                // Items at either end get four times the normal outer spacing. With a 4dp unit,
                // the first item has a 16dp left margin and a 4dp right margin. With a single
                // item, first and last are both true, giving 16dp on each side. New params are
                // built on every bind because a recycled view can move between end and middle
                // positions.
                boolean first = (position == 0);
                boolean last = (position == badgesViewModel.badgeItemCount() - 1);
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                int margin = ViewUtils.fromDpToPixels(4);
                layoutParams.setMargins(first ? margin * 4 : margin, 0, last ? margin * 4 : margin, 0);
                holder.itemView.setLayoutParams(layoutParams);
            }

            @Override
            public int getItemCount() {
                return badgesViewModel.badgeItemCount();
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.badges_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView titleView = (TextView)view.findViewById(R.id.title_view);
        titleView.setText(badgesViewModel.getBadgesTitle());

        RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.recycler_view);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The emitted list is ignored; the adapter rereads the view model instead. The observer is
        // bound to the view lifecycle, so it is removed when the view is destroyed.
        badgesViewModel.badgeItems().observe(getViewLifecycleOwner(), badgeItemViewModels -> adapter.notifyDataSetChanged());
    }


    class BadgeItemViewHolder extends RecyclerView.ViewHolder {
        public BadgeItemViewHolder(Context context) {
            // Inflated with no parent, so the XML root's layout params are dropped.
            // onBindViewHolder supplies wrap-content params itself.
            super(View.inflate(context, R.layout.badge_item_layout,null));
        }

        public void bind(BadgeItemViewModel model) {
            // A null item returns early, leaving the recycled view showing whatever it displayed
            // last.
            if ( model == null) {
                return;
            }

            SimpleDraweeView imageView = (SimpleDraweeView)itemView.findViewById(R.id.image_view);
            imageView.setImageURI(model.getImageUrl());
            // Badges that are not earned are dimmed to a quarter opacity.
            imageView.setAlpha(model.isEarned() ? 1.0f : 0.25f);

            imageView.setAspectRatio(1.0f);
            // Only the item whose id matches the currently selected badge gets the "badge" name;
            // every other bind clears the name to null. If no id is selected, equals returns false
            // and the name stays null.
            String transitionName = null;

            String selected = GetUtils.get(badgesViewModel, BadgesViewModel::selectedBadge, LiveData::getValue, BadgeDetailViewModel::getId);
            if (model.getId().equals(selected) ) {
                transitionName = "badge";
            }
            ViewCompat.setTransitionName(imageView, transitionName);

            TextView titleView = (TextView)itemView.findViewById(R.id.title_view);
            titleView.setText(model.getTitle());

            TextView subtitleView = (TextView)itemView.findViewById(R.id.subtitle_view);
            subtitleView.setText(model.getSubtitle());

            itemView.setClickable(true);
            // The name is set before onTap so the tapped image already carries it when the view
            // model receives the view.
            itemView.setOnClickListener((v)->{
                ViewCompat.setTransitionName(imageView, "badge");
                badgesViewModel.onTap(model.getId(), imageView);
            });
        }
    }

    /**
     * Both fields are assigned in onCreate and read by the adapter and the view holders.
     */
    RecyclerView.Adapter<BadgeItemViewHolder> adapter;
    BadgesViewModel badgesViewModel;
}
