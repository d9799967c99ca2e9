/*
 * Bottom sheet that lists timeline entries for one requested day. Each row shows its time span and
 * whether it is free, and tapping a free row reports the entry to the SelectionListener and closes
 * the sheet. newInstance stores the list and the date in the arguments. onCreate reads them from
 * the arguments on first creation and from saved state after recreation, and onSaveInstanceState
 * writes them back so they survive. Time and day text are formatted by the activity-scoped
 * TakeAwayViewModel.
 */
package se.vellador.pinchos.fragment.takeaway;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.bookingclient.model.TimelineEntry;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.Date;

import se.vellador.pinchos.R;
import se.vellador.pinchos.util.BundleUtils;
import se.vellador.pinchos.viewmodel.takeaway.TakeAwayViewModel;

public class TimelinePickerFragment extends BottomSheetDialogFragment {

    /**
     * These keys are used both for the fragment arguments and for the saved instance state.
     */
    public static final String TIMELINE = "timeline";
    public static final String DATE_REQUESTED = "dateRequested";

    private ArrayList<TimelineEntry> timeline = new ArrayList<TimelineEntry>();
    private TakeAwayViewModel takeAwayViewModel;
    private Date dateRequested;

    /**
     * The listener is not saved in the bundle, so after recreation it stays null until set again,
     * and a tap on a free slot then only dismisses the sheet.
     */
    SelectionListener selectionListener;

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public static TimelinePickerFragment newInstance(ArrayList<TimelineEntry> timeline, Date dateRequested) {
        Bundle args = new Bundle();
        // ArrayList and Date are both Serializable, which is why putSerializable is used for them.
        args.putSerializable(TIMELINE, timeline);
        args.putSerializable(DATE_REQUESTED, dateRequested);
        TimelinePickerFragment fragment = new TimelinePickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        takeAwayViewModel = new ViewModelProvider(this.getActivity()).get(TakeAwayViewModel.class);
        // A null saved state means first creation, so the values come from the arguments set by
        // newInstance.
        if (savedInstanceState == null) {
            timeline = BundleUtils.getArrayList(TIMELINE, TimelineEntry.class, getArguments());
            dateRequested = BundleUtils.getSerializableValue(DATE_REQUESTED, Date.class, getArguments());
        } else {
            timeline = BundleUtils.getArrayList(TIMELINE, TimelineEntry.class, savedInstanceState);
            dateRequested = BundleUtils.getSerializableValue(DATE_REQUESTED, Date.class, savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(TIMELINE, timeline);
        outState.putSerializable(DATE_REQUESTED, dateRequested);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.timeline_picker_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView titleLabel = view.findViewById(R.id.title_view);
        titleLabel.setText(R.string.choose_a_free_time_slot);

        TextView dateLabel = view.findViewById(R.id.date_view);
        dateLabel.setText(this.takeAwayViewModel.getDayFormatted(dateRequested));
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        // The adapter reads the timeline field directly, and the list is not changed after setup.
        RecyclerView.Adapter<TimelineEntryViewHolder> adapter = new RecyclerView.Adapter<TimelineEntryViewHolder>() {
            @Override
            public TimelineEntryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new TimelineEntryViewHolder(parent.getContext());
            }

            @Override
            public void onBindViewHolder(TimelineEntryViewHolder holder, int position) {
                holder.bind(timeline.get(position));
            }

            @Override
            public int getItemCount() {
                return timeline.size();
            }
        };
        recyclerView.setAdapter(adapter);
    }

    private class TimelineEntryViewHolder extends RecyclerView.ViewHolder {
        public TimelineEntryViewHolder(Context context) {
            super(View.inflate(context, R.layout.timeline_entry_item, null));
            ViewGroup.LayoutParams params  = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(params);
        }

        public void bind(TimelineEntry entry) {
            TextView timeLabel = itemView.findViewById(R.id.time_view);
            // An entry with an end time shows two formatted times joined by " - "; an entry
            // without one shows only its start time.
            if (entry.getEnd() != null) {
                timeLabel.setText(takeAwayViewModel.getTimeFormatted(entry.getStart()) + " - " + takeAwayViewModel.getTimeFormatted(entry.getEnd()));
            } else {
                timeLabel.setText(takeAwayViewModel.getTimeFormatted(entry.getStart()));
            }
            TextView statusLabel = itemView.findViewById(R.id.status_view);
            statusLabel.setText(entry.isFree() ? "Ledigt" : "Uppbokat");

            // Free rows get red text and a selectable background, while booked rows get dark-gray
            // text on a light-gray background.
            if (entry.isFree()) {
                int textColorId = getResources().getColor(R.color.pinchos_red);
                timeLabel.setTextColor(textColorId);
                statusLabel.setTextColor(textColorId);
                itemView.setBackground(getResources().getDrawable(R.drawable.selectable_list_item_background));
            } else {
                int textColorId = getResources().getColor(R.color.dark_gray);
                timeLabel.setTextColor(textColorId);
                statusLabel.setTextColor(textColorId);
                itemView.setBackgroundColor(getResources().getColor(R.color.light_gray));
            }
            // Both branches set the click state because view holders are recycled: a row that was
            // free and is rebound as booked must lose its old listener.
            if (entry.isFree()) {
                itemView.setClickable(entry.isFree());
                itemView.setOnClickListener(view -> {
                    if (selectionListener != null) {
                        selectionListener.onSelect(entry);
                    }
                    // The sheet closes after the listener is notified, even if no listener is set.
                    dismiss();
                });
            } else {
                itemView.setOnClickListener(null);
                itemView.setClickable(false);
            }
        }
    }

    /**
     * Receives the free timeline entry the user tapped.
     */
    public interface SelectionListener {
        void onSelect(TimelineEntry timelineEntry);
    }
}
