/*
 * Lists receipts newest first in a RecyclerView, one row per receipt showing the venue name and
 * creation date. setReceipts sorts and stores the list and triggers a full refresh. Each
 * ReceiptListViewHolder binds one receipt and forwards row clicks to the listener, which may be
 * set at any time because it is read only when a click happens.
 */
package se.vellador.pinchos.adapter;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.Receipt;

public class ReceiptListAdapter extends RecyclerView.Adapter {
    List<Receipt> receipts = new ArrayList<>();
    ReceiptListListener listListener;
    /**
     * Negates the comparison of created dates so that later receipts sort first.
     */
    Comparator<Receipt> comparator = new Comparator<Receipt>() {
        @Override
        public int compare(Receipt lhs, Receipt rhs) {
            return lhs.created.compareTo(rhs.created) * -1;
        }
    };

    public void setListListener(ReceiptListListener listListener) {
        this.listListener = listListener;
    }

    public ReceiptListAdapter() {
    }

    /**
     * Sorts the given list in place, so the caller's list is reordered too, then keeps that same
     * list as the adapter's data; it must not be null here, because Collections.sort would throw.
     */
    public void setReceipts(List<Receipt> receipts) {
        Collections.sort(receipts, this.comparator);
        this.receipts = receipts;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.receipt_list_item, parent, false);
        return new ReceiptListViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Receipt item = receipts.get(position);
        if (viewHolder instanceof ReceiptListViewHolder) {
            ((ReceiptListViewHolder)viewHolder).bindData(item);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return receipts == null ? 0 : receipts.size();
    }

    public interface ReceiptListListener {
        public void onClick(Receipt r);
    }

    /**
     * Inner, not static, so its click handlers can read the adapter's current listListener.
     */
    public class ReceiptListViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView subtitleView;
        ImageView rightIcon;
        ImageView leftIcon;


        /**
         * Each holder owns its own formatter, which prints only the year, month and day.
         */
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        public ReceiptListViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.receipt_title);
            subtitleView = (TextView) itemView.findViewById(R.id.receipt_subtitle);

            rightIcon = (ImageView) itemView.findViewById(R.id.right_icon);
            rightIcon.setImageDrawable(new IconicsDrawable(itemView.getContext(), FontAwesome.Icon.faw_angle_right).sizeDp(18).color(itemView.getContext().getResources().getColor(R.color.pinchos_gray)));

            leftIcon = (ImageView) itemView.findViewById(R.id.left_icon);
            leftIcon.setImageDrawable(new IconicsDrawable(itemView.getContext(), MaterialDesignIconic.Icon.gmi_receipt).sizeDp(24).color(itemView.getContext().getResources().getColor(R.color.pinchos_gray)));

            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The row is light gray while the finger is down and white again on release or
                    // cancel; returning false leaves the event unconsumed, so the click listener
                    // still fires.
                    int c = event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL ? R.color.md_white_1000 : R.color.light_gray;
                    v.setBackgroundColor(v.getContext().getResources().getColor(c));
                    return false;
                }
            });
        }

        /**
         * Falls back to the generic receipt string when the venue name is null. The click listener
         * is replaced on every bind so it captures the receipt now shown, and a null listListener
         * makes clicks do nothing.
         */
        public void bindData(final Receipt r) {
            titleView.setText((r.venueName == null ? itemView.getContext().getString(R.string.receipt) : r.venueName).toUpperCase());
            subtitleView.setText(dateString(r.created));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listListener != null) {
                        listListener.onClick(r);
                    }
                }
            });

        }

        private String dateString(Date created) {
            return dateFormat.format(created).toUpperCase();
        }
    }

}
