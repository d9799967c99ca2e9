/*
 * Describes one chat entry for display: sender, text, time, title and its kind; entries are
 * comparable so lists can be sorted.
 */
package se.vellador.pinchos.viewmodel.takeaway;

import java.util.Date;

public interface ChatMessageViewModel extends Comparable<ChatMessageViewModel> {
    MessageType getMessageType();

    String getSenderName();

    String getBody();

    Date getDateSent();

    String dateSentFormatted();

    String getTitle();

    enum MessageType {
        RESTAURANT,
        USER,
        ORDER_STATUS
    }
}
