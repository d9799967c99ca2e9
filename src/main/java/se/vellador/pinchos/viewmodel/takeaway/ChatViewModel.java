/*
 * Contract a chat screen uses to observe messages and send permission, and to send text.
 */
package se.vellador.pinchos.viewmodel.takeaway;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface ChatViewModel {
    LiveData<List<ChatMessageViewModel>> messages();

    LiveData<Boolean> canSendMessages();

    void sendMessage(String message) throws IllegalStateException;
}
