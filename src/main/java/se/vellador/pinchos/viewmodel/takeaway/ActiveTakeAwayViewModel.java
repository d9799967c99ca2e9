/*
 * Tracks the user's current take-away order and its chat so screens can observe them. The state
 * machine, registered as repository observer in the constructor, pushes orders into
 * activeTakeAwayOrderWasUpdated, which posts the order, starts one chat repository on a venue-user
 * channel and requests venue and assortment, later delivered through
 * activeTakeAwayOrderVenueWasFetched. Display values such as pickup text, venue text, map marker,
 * done and denied flags and hint visibility are mapped from activeOrder and venue. Chat updates
 * arrive in onMessagesUpdated and are wrapped, sorted newest first and posted to messages. The
 * chat repository is torn down when the order becomes null or the view model is cleared.
 */
package se.vellador.pinchos.viewmodel.takeaway;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import se.rensavia.silentorder.app.platform.common.lib.model.ProductAssortment;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.model.StateMachine;
import se.vellador.pinchos.GetMessagesQuery;
import se.vellador.pinchos.R;
import se.vellador.pinchos.adapter.UnpaidOrderAdapter;
import se.vellador.pinchos.adapter.menu.AssortmentProvider;
import se.vellador.pinchos.enduserclient.model.Address;
import se.vellador.pinchos.enduserclient.model.CheckIn;
import se.vellador.pinchos.enduserclient.model.Invoice;
import se.vellador.pinchos.enduserclient.model.Location;
import se.vellador.pinchos.enduserclient.model.Money;
import se.vellador.pinchos.enduserclient.model.Order;
import se.vellador.pinchos.enduserclient.model.User;
import se.vellador.pinchos.enduserclient.model.Venue;
import se.vellador.pinchos.repository.ActiveTakeAwayRepository;
import se.vellador.pinchos.repository.ChatMessageRepositoryImpl;
import se.vellador.pinchos.repository.ChatRepository;
import se.vellador.pinchos.util.GetUtils;
import se.vellador.pinchos.util.PredicateUtils;

public class ActiveTakeAwayViewModel extends AbstractTakeAwayViewModel implements ChatViewModel, ActiveTakeAwayRepository.Observer, ActiveTakeAwayHintViewModel, ChatRepository.Observer, AssortmentProvider {

    private ActiveTakeAwayRepository activeTakeAwayRepository;
    /**
     * Null until the first non-null order arrives and again after teardown; sendMessage and
     * refreshData check it before use.
     */
    private ChatMessageRepositoryImpl chatRepository;
    /**
     * Holds messages sorted newest first, so the first match of a type is the latest one.
     */
    private MutableLiveData<List<ChatMessageViewModel>> messages;
    private MutableLiveData<Order> activeOrder;
    private MutableLiveData<Venue> venue;
    private MutableLiveData<ProductAssortment> assortment;
    private MutableLiveData<Boolean> canSendMessages;
    public LiveData<String> pickupDescription;
    public LiveData<String> venueNameAndAddress;
    public LiveData<String> orderDescription;
    public LiveData<MarkerOptions> venueMarker;
    private LiveData<Boolean> canShowHint;
    /**
     * Set by the user through setHintHidden; combined with canShowHint to give shouldShowHint.
     */
    private MutableLiveData<Boolean> hintHidden;
    public MediatorLiveData<Boolean> shouldShowHint;


    public LiveData<Boolean> orderDone;
    public LiveData<Boolean> orderDenied;
    public LiveData<String> latestOrderStatus;
    private MutableLiveData<Boolean> newMessage;

    @Override
    public ProductAssortment getAssortment() {
        // Null until the venue fetch for an active order has completed, and since values are
        // posted, it can lag a fetch that just finished.
        return this.assortment.getValue();
    }

    public LiveData<Order> activeOrder() {
        return this.activeOrder;
    }

    public ActiveTakeAwayViewModel(Application application) {
        super(application);
        activeTakeAwayRepository = Platform.getStateMachine();
        messages = new MutableLiveData<>(new ArrayList<>());
        activeOrder = new MutableLiveData<>(null);
        venue = new MutableLiveData<>(null);
        assortment = new MutableLiveData<>(null);
        canSendMessages = new MutableLiveData<>(true);
        // Mapped values are computed only while something observes them, from the latest order or
        // venue.
        pickupDescription = Transformations.map(activeOrder, this::getPickupDescription);
        venueNameAndAddress = Transformations.map(venue, this::getVenueNameAndAddress);
        orderDescription = Transformations.map(activeOrder, this::getOrderDescription);
        venueMarker = Transformations.map(venue, this::getVenueMarker);
        canShowHint = Transformations.map(activeOrder, this::canShowHint);
        hintHidden = new MutableLiveData<>(false);
        shouldShowHint = new MediatorLiveData<>();
        orderDone = Transformations.map(activeOrder, this::isOrderDone);
        orderDenied = Transformations.map(activeOrder, this::isOrderDenied);
        // The lambda ignores its argument and reads the current list through latestOrderChange,
        // which works because the map runs after messages holds the new value.
        latestOrderStatus = Transformations.map(messages, (m) -> {
            ChatMessageViewModel msg = latestOrderChange();
            return msg == null ? null : msg.getBody();
        });
        newMessage = new MutableLiveData<>(false);

        // Registering before the fetch lets the fetch result reach this instance through
        // activeTakeAwayOrderWasUpdated.
        activeTakeAwayRepository.addObserver(this);
        activeTakeAwayRepository.fetchActiveTakeAwayOrder();

        // Each source recomputes from the other's current value, so the hint shows only when an
        // order exists and the user has not hidden it; for example an order arriving with
        // hintHidden false gives true, then setHintHidden(true) gives false.
        shouldShowHint.addSource(canShowHint, b -> shouldShowHint.postValue(b && !hintHidden.getValue()));
        shouldShowHint.addSource(hintHidden, b -> shouldShowHint.postValue(!b && canShowHint.getValue()));
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Stops the repository from calling back into a cleared view model.
        activeTakeAwayRepository.removeObserver(this);
        if (chatRepository != null) {
            chatRepository.tearDown();
            chatRepository = null;
        }
    }

    public void refreshData() {
        activeTakeAwayRepository.fetchActiveTakeAwayOrder();
        // Messages are re-fetched only once a chat has been started for an order.
        if (chatRepository != null) {
            chatRepository.fetchMessages();
        }
    }

    public void setHintHidden(boolean hidden) {
        // Posting allows calls from any thread; the change reaches shouldShowHint on the next
        // main-loop pass.
        this.hintHidden.postValue(hidden);
    }

    private boolean isOrderDone(Order order) {
        // Feeds orderDone; the comparison is case-sensitive, so only the exact state DELIVERED
        // counts.
        return "DELIVERED".equals(GetUtils.get(order, Order::getState));
    }

    private boolean isOrderDenied(Order order) {
        return "DENIED".equals(GetUtils.get(order, Order::getState));
    }

    /**
     * Delivered and denied orders replace the pickup line with a status text; otherwise the pickup
     * label is followed by day and time of the check-in end date, and if that date is missing only
     * the label and a trailing space remain.
     */
    private String getPickupDescription(Order order) {
        if (order == null) {
            return "";
        }
        if ("DELIVERED".equals(order.getState())) {
            return getString(R.string.order_delivered);
        }
        if ("DENIED".equals(order.getState())) {
            return getString(R.string.order_denied);
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getString(R.string.pickup));
        stringBuilder.append(" ");
        Date pickupDate = GetUtils.get(order, Order::getCheckIn, CheckIn::getEndDate);
        if (pickupDate != null) {
            stringBuilder.append(getDayFormatted(pickupDate));
            stringBuilder.append(", ");
            stringBuilder.append(getTimeFormatted(pickupDate));
        }
        return stringBuilder.toString();
    }

    /**
     * Joins title and street address with a comma only when both exist: title "A" with address "B"
     * gives "A, B", address alone gives "B", neither gives an empty string.
     */
    private String getVenueNameAndAddress(Venue venue) {
        StringBuilder stringBuilder = new StringBuilder();
        String venueName = GetUtils.get(venue, Venue::getTitle);
        if (venueName != null) {
            stringBuilder.append(venueName);
        }
        String address = GetUtils.get(venue, Venue::getVisitationAddress, Address::getAddressLine1);
        if (address != null) {
            address = venueName != null ? ", " + address : address;
            stringBuilder.append(address);
        }
        return stringBuilder.toString();
    }

    private String getOrderDescription(Order order) {
        if (order == null) {
            return "";
        }
        // Gives the formatted invoice sum as the order's short description.
        return GetUtils.get(order, Order::getInvoice, Invoice::getSum, Money::formattedValue);
    }

    private MarkerOptions getVenueMarker(Venue venue) {
        String title = GetUtils.get(venue, Venue::getTitle);
        LatLng location = getLocation(venue);
        // Observers of venueMarker receive null when the venue has no usable coordinates, so no
        // marker is placed.
        if (location == null) return null;
        return new MarkerOptions().title(title).position(location);
    }

    private LatLng getLocation(Venue venue) {
        Double coordinates[] = GetUtils.get(venue, Venue::getLocation, Location::getCoordinates);
        if (coordinates == null || coordinates.length < 2) {
            return null;
        }
        // The first coordinate is used as latitude and the second as longitude.
        return new LatLng(coordinates[0], coordinates[1]);
    }

    /**
     * Builds the chat channel as venue id, dash, user id, for example venue "v1" and user "u9"
     * give "v1-u9"; null when either id is unknown.
     */
    private String getChannelId(Order order) {
        String venueId = GetUtils.get(order, Order::getCheckIn, CheckIn::getVenueId);
        String userId = GetUtils.get(Platform.getStateMachine(), StateMachine::getUser, User::getId);
        if (venueId == null || userId == null) {
            return null;
        }
        return venueId + "-" + userId;
    }

    public UnpaidOrderAdapter getOrderAdapter() {
        Order order = activeOrder().getValue();
        // Builds a new adapter from the order value at call time, so later order updates need a
        // new call.
        return order == null ? null : new UnpaidOrderAdapter(order, false, this);
    }

    @Override
    public void activeTakeAwayOrderWasUpdated(Order order) {
        // Posted rather than set, so observers see the new order on the main loop after this
        // method returns.
        activeOrder.postValue(order);
        if (order != null) {
            // active take away messages
            if (chatRepository == null) {
                // start fetching chat messages
                chatRepository = new ChatMessageRepositoryImpl(getChannelId(order));
                chatRepository.addObserver(this);
                chatRepository.fetchMessages();
            }

            // fetch venue / assortment data for the active order
            try {
                // A failure here leaves venue and assortment at their previous values, and the
                // order update still goes through.
                activeTakeAwayRepository.fetchActiveTakeAwayOrderVenue(order);
            } catch (IllegalStateException ex) {
                Log.d("TA", "Failed to fetch additional data for active take away order");
            }
        } else {
            // no active order, tear down chat repository
            if (chatRepository != null) {
                chatRepository.tearDown();
                chatRepository = null;
            }
            // Clears the venue so venue text and marker reset along with the order.
            venue.setValue(null);
        }
    }

    public boolean onTakeAwayOrderPlaced(Order order) {
        // A null order is rejected here without touching state, unlike
        // activeTakeAwayOrderWasUpdated, which would tear the chat down.
        if (order == null) {
            return false;
        }

        activeTakeAwayOrderWasUpdated(order);
        return true;
    }

    @Override
    public void activeTakeAwayOrderVenueWasFetched(Venue venue, ProductAssortment assortment, String venueId) {
        this.venue.postValue(venue);
        this.assortment.postValue(assortment);
    }

    @Override
    public void sendMessage(String msg) throws IllegalStateException {

        // Whitespace-only text is treated as empty and refused.
        if (msg == null || msg.trim().isEmpty()) {
            throw new IllegalStateException();
        }
        // No chat exists until an active order has arrived.
        if (chatRepository == null) {
            throw new IllegalStateException();
        }

        // The outcome comes back through onSendMessageSuccessful or onSendMessageFailed.
        chatRepository.sendMessage(msg);
    }

    @Override
    public LiveData<List<ChatMessageViewModel>> messages() {
        return messages;
    }

    @Override
    public LiveData<Boolean> canSendMessages() {
        return canSendMessages;
    }

    @Override
    public LiveData<String> hintTitle() {
        return pickupDescription;
    }

    @Override
    public LiveData<String> hintSubtitle() {
        return venueNameAndAddress;
    }

    @Override
    public LiveData<Boolean> newMessage() {
        return newMessage;
    }

    public List<ChatMessageViewModel> filteredChatMessages(ChatMessageViewModel.MessageType messageType) {
        return PredicateUtils.filter(messages.getValue(), (m) -> messageType == m.getMessageType());
    }

    public ChatMessageViewModel latestOrderChange() {
        List<ChatMessageViewModel> changes = filteredChatMessages(ChatMessageViewModel.MessageType.ORDER_STATUS);
        if (changes == null || changes.isEmpty()) {
            return null;
        }
        // The first entry is the newest status change because messages are kept sorted newest
        // first.
        return changes.get(0);
    }


    @Override
    public void onMessagesUpdated(List<GetMessagesQuery.Message> messages, ChatRepository repository) {
        Log.d("TakeAway", messages == null ? "NO MESSAGES" : messages.toString());
        List<ChatMessageViewModel> chatMessageViewModels = new ArrayList<>();
        // A null or empty update leaves the previously posted list in place.
        if (messages != null && !messages.isEmpty()) {
            for (GetMessagesQuery.Message message : messages) {
                chatMessageViewModels.add(new GraphQLMessage(message));
            }
            // Sorting uses GraphQLMessage.compareTo, which orders newest first.
            Collections.sort(chatMessageViewModels);
            this.messages.postValue(chatMessageViewModels);
        }
    }

    @Override
    public void onSendMessageSuccessful(String message, ChatRepository repository) {
        Log.d("TakeAway", "Successfully sent message: " + message);
        // The sent text is not appended locally; re-fetching brings it back from the server in the
        // list.
        repository.fetchMessages();
    }

    @Override
    public void onSendMessageFailed(String message, ChatRepository repository) {
        // Failures are only logged; the message is not retried.
        Log.d("TakeAway", "failed to send message: " + message);
    }

    public boolean canShowHint(Order order) {
        return order != null;
    }

    /**
     * Adapts one message from the messages query to the chat view model interface, reading fields
     * at call time.
     */
    class GraphQLMessage implements ChatMessageViewModel {

        GetMessagesQuery.Message message;

        public GraphQLMessage(GetMessagesQuery.Message message) {
            this.message = message;
        }

        @Override
        public MessageType getMessageType() {
            // Any message carrying an order state counts as a status change, whoever sent it.
            String orderState = GetUtils.get(message, GetMessagesQuery.Message::orderState);
            if (orderState != null) {
                return MessageType.ORDER_STATUS;
            }
            String userId = GetUtils.get(Platform.getStateMachine(), StateMachine::getUser, User::getId);
            if (userId == null) {
                // no app user available, treat the message as coming from the restaurant
                return MessageType.RESTAURANT;
            }
            // A message is USER only when its sender id matches the signed-in user's id; anything
            // else is RESTAURANT.
            return userId.equals(GetUtils.get(message, GetMessagesQuery.Message::user, GetMessagesQuery.User::_id)) ? MessageType.USER : MessageType.RESTAURANT;
        }

        @Override
        public String getSenderName() {
            String orderState = GetUtils.get(message, GetMessagesQuery.Message::orderState);
            if (orderState != null) {
                // Status-change messages get a fixed sender name instead of a user's name.
                return "Cantina";
            }
            return GetUtils.get(message, GetMessagesQuery.Message::user, GetMessagesQuery.User::fullName);
        }

        @Override
        public Date getDateSent() {
            Date updatedAt = null;
            try {
                // The query's updatedAt is used as the send time; when it holds something other
                // than a Date the result is null instead of an exception.
                updatedAt = Date.class.cast(message.updatedAt());
            } catch (ClassCastException ex) {
                return null;
            }
            return updatedAt;
        }

        @Override
        public String dateSentFormatted() {
            Date date = getDateSent();
            // Formats as day, comma, time, using the formatters from the base view model.
            return date == null ? null : getDayFormatted(date) + ", " + getTimeFormatted(date);
        }

        @Override
        public String getBody() {
            return GetUtils.get(message, GetMessagesQuery.Message::body);
        }

        @Override
        public String getTitle() {
            return null;
        }

        @Override
        public int compareTo(ChatMessageViewModel another) {
            Date dateA = getDateSent();
            // A message with no date compares equal to any other, so its position after sorting is
            // not fixed.
            if (dateA == null) {
                return 0;
            }
            Date dateB = another.getDateSent();
            if (dateB == null) {
                return 0;
            }
            // Negating the comparison puts newer messages first: A at 12:00 and B at 11:00 give 1,
            // turned into -1, so A sorts before B.
            return dateA.compareTo(dateB) * -1;
        }
    }
}
