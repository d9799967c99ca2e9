/*
 * Holds one chat message's body and channel name, stamped with the time it was constructed.
 */
package se.vellador.pinchos.enduserclient.model;

import java.util.Date;

public class ChatMessage {
    String body;
    Date dateSent;
    String channelName;

    public ChatMessage(String body, String channelName) {
        this.body = body;
        // Records the moment of object creation, not any later send, and no setter can change it.
        this.dateSent = new Date();
        this.channelName = channelName;

    }

    public String getChannel() {
        return channelName;
    }

    public String getBody() {
        return body;
    }

    public Date getDateSent() {
        return dateSent;
    }
}
