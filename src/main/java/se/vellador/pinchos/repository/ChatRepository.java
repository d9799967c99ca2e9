/*
 * Contract for one chat channel's messages: send and fetch return nothing, and results reach
 * registered Observers, which get the message list or the sent text's success or failure along
 * with the repository that raised it.
 */
package se.vellador.pinchos.repository;

import java.util.List;

import se.vellador.pinchos.GetMessagesQuery;

public interface ChatRepository {

    void sendMessage(String message);

    void fetchMessages();

    void addObserver(ChatRepository.Observer observer);

    void removeObserver(ChatRepository.Observer observer);

    public interface Observer {
        void onMessagesUpdated(List<GetMessagesQuery.Message> chatMessages, ChatRepository chatRepository);
        void onSendMessageFailed(String message, ChatRepository chatMessageRepositoryImpl);
        void onSendMessageSuccessful(String message, ChatRepository chatMessageRepositoryImpl);
    }
}
