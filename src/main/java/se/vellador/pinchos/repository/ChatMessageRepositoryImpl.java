package se.vellador.pinchos.repository;

import android.util.Log;

import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.ApolloClient;
import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.com.Runner;
import se.rensavia.silentorder.app.platform.lib.com.SendChatMessageTask;
import se.rensavia.silentorder.app.platform.lib.event.TaskDoneEvent;
import se.vellador.pinchos.GetMessagesQuery;
import se.vellador.pinchos.enduserclient.model.ChatMessage;
import se.vellador.pinchos.util.GetUtils;

/**
 * Holds one channel's messages. Sends go through a platform task whose completion arrives on the
 * bus. Fetches go through Apollo GraphQL. Only one send is tracked at a time.
 */
public class ChatMessageRepositoryImpl implements ChatRepository {

    @Inject
    Bus bus;

    private SendChatMessageTask sendChatMessageTask;

    private List<ChatRepository.Observer> observers;
    private List<ChatMessage> chatMessages;

    private ApolloClient apolloClient;

    private String channelId;

    public ChatMessageRepositoryImpl(String channelId) {
        this.observers = new ArrayList<ChatRepository.Observer>();
        this.chatMessages = new ArrayList<ChatMessage>();
        this.apolloClient = GraphQL.getApolloClient();
        this.channelId = channelId;
        // bus is null until injection, so registering must come after it.
        ObjectGraphHelper.inject(this);
        bus.register(this);
    }

    public void tearDown(){
        // A failing unregister, for example a second tearDown, is swallowed. After this observers
        // is null, so add, remove and the notify methods must not be called.
        try{
            bus.unregister(this);
        }catch(Exception ignored){}
        observers = null;
    }

    /**
     * callback from the message sender task
     * notifies observer if anything fails during the sending or fetches new messages to show
     * if the message was successfully sent.
     */
    @Subscribe
    public void onTaskDone(TaskDoneEvent taskDone) {
        // Every TaskDoneEvent on the bus arrives here. Only the send this instance started is
        // handled.
        if (sendChatMessageTask == null) return;
        if (sendChatMessageTask.equals(taskDone.getWorker())) {
            if (this.sendChatMessageTask.comErrorException != null) {
                this.notifyObserversSendMessageFailed(GetUtils.get(
                        sendChatMessageTask.chatMessage,
                        ChatMessage::getBody));
            } else {
                this.notifyObserversSendMessageSuccess(GetUtils.get(
                        sendChatMessageTask.chatMessage,
                        ChatMessage::getBody));
                // fetch messages to show our newly send message
                fetchMessages();
            }
            // Cleared so later events for the same task are ignored and a new send can be tracked.
            sendChatMessageTask = null;
        }
    }

    /**
     * adds the passed in observer to the list of observers
     *
     * @param observer The component to observe for on message changes
     */
    public void addObserver(ChatRepository.Observer observer) {
        this.observers.add(observer);
    }

    /**
     * removes the passed in observer to the list of observers
     *
     * @param observer The component to observe for on message changes
     */
    public void removeObserver(ChatRepository.Observer observer) {
        this.observers.remove(observer);
    }

    /**
     * notifies all components that are observing this class that the data in fact has changes
     */
    public void notifyObservers(List<GetMessagesQuery.Message> messages) {
        for (ChatRepository.Observer observer : this.observers) {
            observer.onMessagesUpdated(messages, this);
        }

    }

    public void notifyObserversSendMessageFailed(String message) {
        for (ChatRepository.Observer observer : this.observers) {
            observer.onSendMessageFailed(message, this);
        }
    }

    public void notifyObserversSendMessageSuccess(String message) {
        for (ChatRepository.Observer observer : this.observers) {
            observer.onSendMessageSuccessful(message, this);
        }
    }

    /**
     * send a message for this channel
     *
     * @param message the message which should be send
     */
    public void sendMessage(String message) {
        // A second send before the first completes replaces the tracked task, so the first one's
        // outcome is never reported.
        sendChatMessageTask = Runner.runAndReturn(new SendChatMessageTask(new ChatMessage(message, this.channelId)));
    }

    /**
     * fetches all messages for this channel
     */
    public void fetchMessages() {
        // Observers get the raw query messages, not ChatMessage models. On failure only a log
        // entry is written, so observers hear nothing.
        apolloClient.query(new GetMessagesQuery(new Input<>(this.channelId, true)))
                .enqueue(new ApolloCall.Callback<GetMessagesQuery.Data>() {

                    @Override
                    public void onResponse(Response<GetMessagesQuery.Data> response) {
                        if (response.getData() == null || observers == null) {
                            return;
                        }
                        Log.d("Apollo", "Messages: " + response.getData().messages());
                        List<GetMessagesQuery.Message> chatMessages = response.getData().messages();
                        notifyObservers(chatMessages);
                    }

                    @Override
                    public void onFailure(ApolloException e) {
                        Log.e("Apollo", "Error", e);
                    }
                });
    }

}
