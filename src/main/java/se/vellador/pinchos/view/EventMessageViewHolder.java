/*
 * View holders that look up a message row's sender, icon, time and text views once, plus a holder
 * for an empty-message row with only the text view.
 */
package se.vellador.pinchos.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import se.vellador.pinchos.R;

public class EventMessageViewHolder extends RecyclerView.ViewHolder {
    public TextView senderLabel;
    public ImageView senderIcon;
    public TextView messageLabel;
    public TextView timeLabel;

    public EventMessageViewHolder(View itemView) {
        super(itemView);
        // Each id must exist in the row layout. sender_label is used right away, so a layout
        // without it throws here.
        senderIcon = (ImageView) itemView.findViewById(R.id.sender_icon);
        senderLabel = (TextView) itemView.findViewById(R.id.sender_label);
        timeLabel = (TextView) itemView.findViewById(R.id.time_label);
        messageLabel = (TextView) itemView.findViewById(R.id.message_label);
        senderLabel.setText("TEST TEST ");
    }

    public static class EventEmptyMessageViewHolder extends RecyclerView.ViewHolder {
        public TextView messageLabel;

        public EventEmptyMessageViewHolder(View view) {
            super(view);
            messageLabel = (TextView) view.findViewById(R.id.message_label);
        }
    }
}
