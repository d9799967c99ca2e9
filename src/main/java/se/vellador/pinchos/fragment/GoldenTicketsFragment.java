/*
 * Shows a profile's golden tickets as a vertical list of titled groups, where each group holds its
 * own nested list of tickets laid out across or down. The outer adapter reads the current value of
 * profileViewModel.groupedGoldenTickets, a list of (title, tickets) pairs, and redraws whenever
 * that LiveData changes. Each group holder asks profileViewModel.isHorizontal for its orientation
 * and passes its tickets to a GoldenTicketsAdapter, which picks a badge or ticket holder for each
 * item and sizes it. Ticket holders mark the selected ticket's image for a shared transition and
 * forward taps, together with that image, to profileViewModel.onTap.
 */
package se.vellador.pinchos.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import se.rensavia.silentorder.app.platform.lib.util.ViewUtils;
import se.vellador.pinchos.R;
import se.vellador.pinchos.controller.AbstractProfileChildFragment;
import se.vellador.pinchos.controller.GoldenTicketViewModel;
import se.vellador.pinchos.pinchogram.view.URLImageView;
import se.vellador.pinchos.util.GetUtils;
import se.vellador.pinchos.viewmodel.badge.BadgesViewModel;

public class GoldenTicketsFragment extends AbstractProfileChildFragment {

    RecyclerView.Adapter<GoldenTicketGroupViewHolder> adapter;
    BadgesViewModel badgesViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Holds the same instance as profileViewModel, which must therefore be assignable to
        // BadgesViewModel.
        badgesViewModel = profileViewModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tickets_fragment_layout, container, false);
        final RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        // The outer list scrolls vertically, with one row per group.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecyclerView.Adapter<GoldenTicketGroupViewHolder>() {

            @Override
            public GoldenTicketGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new GoldenTicketGroupViewHolder(getContext());
            }

            @Override
            public void onBindViewHolder(final GoldenTicketGroupViewHolder holder, int position) {
                // The row position indexes straight into the current grouped list, so it has to
                // agree with getItemCount, which reads the same value.
                Pair<String, List<GoldenTicketViewModel>> item = profileViewModel.groupedGoldenTickets.getValue().get(position);
                holder.bind(item.first, item.second);
                // View.inflate with a null parent drops the root's layout width and height, so
                // each row is given full width and content height here.
                RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                holder.itemView.setLayoutParams(lp);
            }

            @Override
            public int getItemCount() {
                // The row count is the size of the LiveData's current list, with 0 as the default
                // passed to GetUtils.
                return (int) GetUtils.getWithDefaultValue(profileViewModel.groupedGoldenTickets,
                        LiveData::getValue,
                        List::size,
                        0);
            }
        };
        recyclerView.setAdapter(adapter);
        // The observer is tied to the view lifecycle, so it stops when the view is destroyed. Each
        // new value rebinds every group through a full notifyDataSetChanged.
        profileViewModel.groupedGoldenTickets.observe(getViewLifecycleOwner(), l -> {
            adapter.notifyDataSetChanged();
        });
        return view;
    }

    /**
     * Nested adapter for one group's tickets. When a recycled group holder is rebound, its
     * isHorizontal flag and viewModels list are replaced in place.
     */
    class GoldenTicketsAdapter extends RecyclerView.Adapter<GoldenTicketViewHolder> {
        public final int GOLDEN_TICKET_TYPE = 1;
        public final int BADGE_TYPE = 2;
        boolean isHorizontal;

        private List<GoldenTicketViewModel> viewModels;

        public GoldenTicketsAdapter(List<GoldenTicketViewModel> viewModels, boolean isHorizontal) {
            this.viewModels = viewModels;
            this.isHorizontal = isHorizontal;
        }

        /**
         * Replaces the list and redraws every item. GoldenTicketGroupViewHolder.bind sets
         * isHorizontal before calling this, so the redraw uses the new orientation.
         */
        public void updateViewModels(List<GoldenTicketViewModel> viewModels) {
            this.viewModels = viewModels;
            notifyDataSetChanged();
        }

        @Override
        public GoldenTicketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // BadgeItemViewHolder extends GoldenTicketViewHolder, so both fit this adapter's
            // holder type.
            if (viewType == BADGE_TYPE) return new BadgeItemViewHolder(parent.getContext());
            else return new GoldenTicketViewHolder(parent.getContext());
        }

        @Override
        public void onBindViewHolder(GoldenTicketViewHolder holder, int position) {
            GoldenTicketViewModel itemViewModel = viewModels.get(position);
            holder.bind(itemViewModel);
            final boolean isFirst = position == 0;
            final boolean isLast = position == getItemCount() - 1;
            RecyclerView.LayoutParams lp = getGoldenTicketLayoutParams(itemViewModel, isHorizontal, isFirst, isLast);
            holder.itemView.setLayoutParams(lp);
        }

        @Override
        public int getItemViewType(int position) {
            // Only the exact display type "BADGE" selects the badge layout. A null or any other
            // value falls back to the ticket layout.
            String type = viewModels.get(position).getDisplayType();
            if (type != null && type.equals("BADGE")) return BADGE_TYPE;
            return GOLDEN_TICKET_TYPE;
        }

        /**
         * Builds each item's size and margins. A horizontal row fits getItemsPerScreen items
         * across the screen, while a vertical list gives every item full width.
         */
        private RecyclerView.LayoutParams getGoldenTicketLayoutParams(GoldenTicketViewModel itemViewModel, boolean isHorizontal, boolean isFirst, boolean isLast) {
            int margin = ViewUtils.fromDpToPixels(16);
            double itemPerScreen = itemViewModel.getItemsPerScreen();
            // Subtracts one margin per whole item plus one more, then divides by the possibly
            // fractional count. Example: with a 1080 px screen, a 40 px margin and 2.5 items per
            // screen, (int)2.5 is 2, so 3 margins take 120 px, and (1080 - 120) / 2.5 gives 384 px
            // per item.
            double width = (ViewUtils.getScreenWidth() - ((int) itemPerScreen + 1) * margin) / itemPerScreen;
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                    isHorizontal ? (int) width : ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if (isHorizontal) {
                // Horizontal: only the first item gets a left margin and every item gets a right
                // one, so neighbours sit one margin apart. The bottom margin separates the row
                // from what follows.
                lp.setMargins(isFirst ? margin : 0, 0, isHorizontal ? margin : 0, margin);
            } else {
                // Vertical: every item gets side margins, all but the first get a top margin so
                // items sit one margin apart, and only the last gets a bottom margin.
                lp.setMargins(margin, isFirst ? 0 : margin, margin, isLast ? margin : 0);
            }
            return lp;
        }

        @Override
        public int getItemCount() {
            return (int) GetUtils.getWithDefaultValue(viewModels,
                    List::size,
                    0);
        }
    }

    /**
     * Badges use badge_item_layout and their own bind, which always fills title and subtitle and
     * skips the tint and text-container handling of the ticket layout.
     */
    class BadgeItemViewHolder extends GoldenTicketViewHolder {
        public BadgeItemViewHolder(Context context) {
            super(context, R.layout.badge_item_layout);
        }

        @Override
        void bind(GoldenTicketViewModel goldenTicketViewModel) {
            // A null model leaves the holder showing whatever it was last bound to.
            if (goldenTicketViewModel == null) return;
            URLImageView imageView = itemView.findViewById(R.id.image_view);
            imageView.setAspectRatio((float) goldenTicketViewModel.getAspectRatio());
            imageView.loadImageAndUpdateAspectRatio(goldenTicketViewModel.getImageUrl(), null);

            // Only the selected ticket's image gets the "hero" transition name. All others are
            // cleared, because a recycled holder may still carry the name from an earlier item.
            if (profileViewModel.selectedGoldenTicket != null && profileViewModel.selectedGoldenTicket.equals(goldenTicketViewModel.getId())) {
                ViewCompat.setTransitionName(imageView, "hero");
            } else {
                ViewCompat.setTransitionName(imageView, null);
            }
            TextView title = itemView.findViewById(R.id.title_view);
            title.setText(goldenTicketViewModel.getTitle());
            TextView subtitle = itemView.findViewById(R.id.subtitle_view);
            subtitle.setText(goldenTicketViewModel.getSubtitle());

            itemView.setClickable(true);
            // The listener is replaced on every bind, so a tap always sends the current model and
            // its image view.
            itemView.setOnClickListener(v -> {
                profileViewModel.onTap(goldenTicketViewModel, imageView);
            });
        }
    }

    class GoldenTicketViewHolder extends RecyclerView.ViewHolder {


        GoldenTicketViewHolder(Context context) {
            super(View.inflate(context, R.layout.golden_ticket_view_layout, null));
        }

        GoldenTicketViewHolder(Context context, int layoutId) {
            super(View.inflate(context, layoutId, null));
        }

        /**
         * Items with titles get a white background tint and show the text block. Items without
         * titles get a transparent tint and hide the whole text block, leaving only the image.
         */
        void bind(GoldenTicketViewModel goldenTicketViewModel) {
            if (goldenTicketViewModel.hasTitles()) {
                ColorStateList colorStateList = ColorStateList.valueOf(getResources().getColor(R.color.white));
                // setBackgroundTintList on View exists from API 21, so older devices keep the
                // layout's own background.
                if (Build.VERSION.SDK_INT >= 21) itemView.setBackgroundTintList(colorStateList);
                itemView.findViewById(R.id.text_container).setVisibility(View.VISIBLE);
                TextView supertitle = itemView.findViewById(R.id.supertitle_view);
                supertitle.setText(goldenTicketViewModel.getSupertitle());
                // A null supertitle, title or subtitle hides its view, so only the lines that are
                // present take up space.
                supertitle.setVisibility(goldenTicketViewModel.getSupertitle() == null ? View.GONE : View.VISIBLE);

                TextView title = itemView.findViewById(R.id.title_view);
                title.setText(goldenTicketViewModel.getTitle());
                title.setVisibility(goldenTicketViewModel.getTitle() == null ? View.GONE : View.VISIBLE);

                TextView subtitle = itemView.findViewById(R.id.subtitle_view);
                subtitle.setText(goldenTicketViewModel.getSubtitle());
                subtitle.setVisibility(goldenTicketViewModel.getSubtitle() == null ? View.GONE : View.VISIBLE);
            } else {
                ColorStateList colorStateList = ColorStateList.valueOf(getResources().getColor(R.color.transparent));
                if (Build.VERSION.SDK_INT >= 21) itemView.setBackgroundTintList(colorStateList);
                itemView.findViewById(R.id.text_container).setVisibility(View.GONE);
            }
            URLImageView imageView = itemView.findViewById(R.id.image_view);
            imageView.setAspectRatio((float) goldenTicketViewModel.getAspectRatio());
            imageView.loadImageAndUpdateAspectRatio(goldenTicketViewModel.getImageUrl(), null);

            if (profileViewModel.selectedGoldenTicket != null && profileViewModel.selectedGoldenTicket.equals(goldenTicketViewModel.getId())) {
                ViewCompat.setTransitionName(imageView, "hero");
            } else {
                ViewCompat.setTransitionName(imageView, null);
            }

            itemView.setClickable(true);
            itemView.setOnClickListener(v -> {
                profileViewModel.onTap(goldenTicketViewModel, imageView);
            });
        }
    }

    /**
     * One row of the outer list: a title above a nested RecyclerView that holds that group's
     * tickets.
     */
    class GoldenTicketGroupViewHolder extends RecyclerView.ViewHolder {

        GoldenTicketGroupViewHolder(Context context) {
            super(View.inflate(context, R.layout.golden_tickets_group, null));
        }

        void bind(String title, List<GoldenTicketViewModel> group) {
            TextView titleView = itemView.findViewById(R.id.title_view);
            titleView.setText(title);
            // Orientation is decided per group by profileViewModel from the title and the tickets,
            // and is applied to both the nested adapter and the layout manager.
            boolean isHorizontal = profileViewModel.isHorizontal(title, group);
            RecyclerView recyclerView = itemView.findViewById(R.id.recycler_view);
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            // A recycled group holder keeps its nested adapter and receives the new list and orientation.
            if (adapter instanceof  GoldenTicketsAdapter) {
                ((GoldenTicketsAdapter) adapter).isHorizontal = isHorizontal;
                ((GoldenTicketsAdapter) adapter).updateViewModels(group);
            }
            else recyclerView.setAdapter(new GoldenTicketsAdapter(group,isHorizontal));
            // The layout manager is created on the first bind only. Later binds just switch its
            // orientation, so a recycled holder follows the new group's layout.
            if (recyclerView.getLayoutManager() == null) 
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), isHorizontal ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL, false));
            else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager)
            ((LinearLayoutManager) recyclerView.getLayoutManager()).setOrientation(isHorizontal ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL);
        }
    }
}
