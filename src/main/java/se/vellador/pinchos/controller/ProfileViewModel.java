/*
 * Backs the profile screen. The constructor injects the bus and storage, registers on the bus and
 * seeds name, phone and employee state from the cached user in the state machine. @Subscribe
 * handlers then copy results from bus events and the state machine into LiveData.
 * refreshProfileState starts the fetch tasks and raises one refreshing flag per task.
 * onTaskDoneEvent matches finished workers against the stored task references to clear those
 * flags, and isRefreshing merges the flags into one. Tap handlers turn user actions into
 * navigation, dialog or app-link events posted on the same bus. The bus registration lasts until
 * onCleared.
 */
package se.vellador.pinchos.controller;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.transition.ChangeBounds;
import androidx.transition.ChangeImageTransform;
import androidx.transition.ChangeTransform;
import androidx.transition.Fade;
import androidx.transition.TransitionSet;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.AppStorage;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.ClientProvider;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.com.ApiWorker;
import se.rensavia.silentorder.app.platform.lib.com.ClearFavoriteVenueTask;
import se.rensavia.silentorder.app.platform.lib.com.FetchActiveGoldenTicketsTask;
import se.rensavia.silentorder.app.platform.lib.com.FetchJoinTheCircusTicketsClass;
import se.rensavia.silentorder.app.platform.lib.com.FetchLoyaltyInfo;
import se.rensavia.silentorder.app.platform.lib.com.FetchMeTask;
import se.rensavia.silentorder.app.platform.lib.com.FetchUserMetaData;
import se.rensavia.silentorder.app.platform.lib.com.Runner;
import se.rensavia.silentorder.app.platform.lib.com.SetFavoriteVenueTask;
import se.rensavia.silentorder.app.platform.lib.com.UpdateUserMetaTask;
import se.rensavia.silentorder.app.platform.lib.event.LoyaltyInfoUpdatedEvent;
import se.rensavia.silentorder.app.platform.lib.event.TaskDoneEvent;
import se.rensavia.silentorder.app.platform.lib.event.UserUpdatedEvent;
import se.rensavia.silentorder.app.platform.lib.model.StateMachine;
import se.vellador.pinchos.R;
import se.vellador.pinchos.controller.applinks.AppLinksManager;
import se.vellador.pinchos.enduserclient.model.Badge;
import se.vellador.pinchos.enduserclient.model.Employee;
import se.vellador.pinchos.enduserclient.model.GoldenTicket;
import se.vellador.pinchos.enduserclient.model.LoyaltyInfo;
import se.vellador.pinchos.enduserclient.model.User;
import se.vellador.pinchos.enduserclient.model.UserMetaData;
import se.vellador.pinchos.enduserclient.model.Venue;
import se.vellador.pinchos.enduserclient.routes.EmployeeService;
import se.vellador.pinchos.event.ActiveGoldenTicketsUpdatedEvent;
import se.vellador.pinchos.event.AppLinkEvent;
import se.vellador.pinchos.event.CardManagementEvent;
import se.vellador.pinchos.event.JoinTheCircusTicketsUpdatedEvent;
import se.vellador.pinchos.event.LogoutRequestEvent;
import se.vellador.pinchos.event.ShowEditProfileEvent;
import se.vellador.pinchos.event.ShowGiftCardsEvent;
import se.vellador.pinchos.event.ShowGoldenTicketEvent;
import se.vellador.pinchos.event.ShowReceiptsEvent;
import se.vellador.pinchos.event.ShowSettingsEvent;
import se.vellador.pinchos.event.TheCircusMembershipChangedEvent;
import se.vellador.pinchos.event.UserMetaDataUpdatedEvent;
import se.vellador.pinchos.event.WebViewRequestEvent;
import se.vellador.pinchos.event.navigation.NavigationEvent;
import se.vellador.pinchos.event.navigation.TheCircusNavigation;
import se.vellador.pinchos.fragment.EditNameBottomSheetDialog;
import se.vellador.pinchos.fragment.TarotCardFragment;
import se.vellador.pinchos.fragment.web.BadgeDetailFragment;
import se.vellador.pinchos.networking.ApiTask;
import se.vellador.pinchos.networking.CheckProgramMembership;
import se.vellador.pinchos.networking.DeleteUser;
import se.vellador.pinchos.pinchos_data.EmployeeRepository;
import se.vellador.pinchos.pinchos_ui.policies.CurrentPoliciesFragment;
import se.vellador.pinchos.repository.BadgesRepository;
import se.vellador.pinchos.util.GetUtils;
import se.vellador.pinchos.viewmodel.badge.BadgeDetailViewModel;
import se.vellador.pinchos.viewmodel.badge.BadgeItemViewModel;
import se.vellador.pinchos.viewmodel.badge.BadgeViewModel;
import se.vellador.pinchos.viewmodel.badge.BadgesViewModel;

public class ProfileViewModel extends AndroidViewModel implements BadgesViewModel {
    /**
     * A color resource id, not a color value; the icon builders pass it to colorRes.
     */
    static final int ICON_COLOR = R.color.pinchos_gold;
    static final int ICON_SIZE = 32;
    static final int ICON_SIZE_FOOTER = 24;

    @Inject
    Bus bus;
    @Inject
    AppStorage appStorage;

    /**
     * Each refreshing flag starts as false, and the isRefreshing sources unbox the other flags'
     * getValue(), so none of these may ever hold null.
     */
    private MutableLiveData<Boolean> isRefreshingUser = new MutableLiveData<>(false);
    private MutableLiveData<Boolean> isRefreshingLoyalty = new MutableLiveData<>(false);
    private MutableLiveData<Boolean> isRefreshingActiveGoldenTickets = new MutableLiveData<>(false);
    private MutableLiveData<Boolean> isRefreshingJoinTheCircusTickets = new MutableLiveData<>(false);
    private MutableLiveData<Boolean> isRefreshingUserMetaData = new MutableLiveData<>(false);
    private MutableLiveData<UserMetaData> userMetaData = new MutableLiveData<>();

    /**
     * True while any of the five refreshing flags is true; it is recomputed only when one of its
     * sources emits.
     */
    private MediatorLiveData<Boolean> isRefreshing = new MediatorLiveData<>();

    private MutableLiveData<Boolean> isEmployee = new MutableLiveData<>(false);
    private MutableLiveData<String> avatarUrl = new MutableLiveData<>();
    private MutableLiveData<String> fullName = new MutableLiveData<>();
    private MutableLiveData<String> initials = new MutableLiveData<>();
    private MutableLiveData<String> phoneNumber = new MutableLiveData<>();
    private MutableLiveData<Long> bonusTapas = new MutableLiveData<>();
    private MutableLiveData<Long> bonusPoints = new MutableLiveData<>();
    private MutableLiveData<Long> maxBonusPoints = new MutableLiveData<>();
    /**
     * Both derived values are rebuilt whenever either bonusPoints or maxBonusPoints changes, so
     * they stay in step with the latest pair.
     */
    private MediatorLiveData<String> bonusPointstext = new MediatorLiveData<>();
    private MediatorLiveData<Integer> bonusProgress = new MediatorLiveData<>();

    private MutableLiveData<Drawable> profileImage = new MutableLiveData<>();
    private MutableLiveData<List<GoldenTicketViewModel>> goldenTickets = new MutableLiveData<>();
    /**
     * Groups tickets by category, keeping categories in order of first appearance and tickets in
     * their list order. Example: A(x), B(y), C(x) gives [(x,[A,C]), (y,[B])]. A null or empty list
     * gives an empty list.
     */
    public LiveData<List<Pair<String, List<GoldenTicketViewModel>>>> groupedGoldenTickets = Transformations.map(goldenTickets, tickets -> {
        if (tickets != null && !tickets.isEmpty()) {
            Map<String, List<GoldenTicketViewModel>> ticketsPerCategory = new HashMap<>();
            List<String> categories = new ArrayList<>();

            for (GoldenTicketViewModel ticket : tickets) {
                String category = ticket.getCategory();

                if (!categories.contains(category)) {
                    categories.add(category);
                }

                List<GoldenTicketViewModel> categoryList = ticketsPerCategory.get(category);

                if (categoryList == null) {
                    categoryList = new ArrayList<>();
                }

                categoryList.add(ticket);

                ticketsPerCategory.put(ticket.getCategory(), categoryList);
            }

            List<Pair<String, List<GoldenTicketViewModel>>> categorized = new ArrayList<>();

            for (String category : categories) {
                categorized.add(new Pair<>(
                    category,
                    ticketsPerCategory.get(category)
                ));
            }

            return categorized;
        } else {
            return new ArrayList<>();
        }
    });

    /**
     * Seeded from the state machine once at construction; after that only onTheCircusChanged
     * updates it.
     */
    private MutableLiveData<Boolean> inTheCircus = new MutableLiveData<>(
        Platform.getStateMachine().inTheCircus()
    );

    /**
     * Starts empty and is replaced, not mutated, each time active golden tickets arrive.
     */
    private MutableLiveData<Set<String>> activeCampaigns = new MutableLiveData<>(
        new HashSet<>()
    );

    private EmployeeRepository employeeRepository;

    public String selectedGoldenTicket;

    /**
     * The order here matters: badgesRepository is assigned before badgeItems maps its badges, and
     * selectedBadge exists before any badge tap can set it.
     */
    public ProfileViewModel(@NonNull Application application) {
        super(application);

        employeeRepository = new EmployeeRepository(
            ClientProvider.client().create(EmployeeService.class)
        );

        // The state machine itself serves as the badges repository. Each badge becomes a
        // BadgeViewModel, and a null or empty badge list maps to an empty list.
        badgesRepository = Platform.getStateMachine();
        badgeItems = Transformations.map(badgesRepository.getBadges(), badges -> {
            List<BadgeItemViewModel> badgeItemViewModels = new ArrayList<>();

            if (badges != null && !badges.isEmpty()) {
                for (Badge badge : badges) {
                    badgeItemViewModels.add(new BadgeViewModel(badge));
                }
            }

            return badgeItemViewModels;
        });

        selectedBadge = new MutableLiveData<>(null);

        // bus and appStorage are @Inject fields with no initializer and hold null until this call,
        // so it must come before bus.register and every other use of them.
        ObjectGraphHelper.inject(this);
        bus.register(this);

        // Uses postValue, so the seeded user values reach observers later on the main thread, not
        // during construction.
        updateViewModel(Platform.getStateMachine().getUser());

        // Each source uses its own fresh value and reads the other four flags via getValue.
        // Example: user fetch done (false) while loyalty is still true gives true.
        isRefreshing.addSource(isRefreshingUser, isRefreshingAny -> {
            boolean stillRefreshing = isRefreshingAny
                || isRefreshingLoyalty.getValue()
                || isRefreshingActiveGoldenTickets.getValue()
                || isRefreshingJoinTheCircusTickets.getValue()
                || isRefreshingUserMetaData.getValue();

            isRefreshing.setValue(stillRefreshing);
        });

        isRefreshing.addSource(isRefreshingLoyalty, isRefreshingAny -> {
            boolean stillRefreshing = isRefreshingUser.getValue()
                || isRefreshingAny
                || isRefreshingActiveGoldenTickets.getValue()
                || isRefreshingJoinTheCircusTickets.getValue()
                || isRefreshingUserMetaData.getValue();

            isRefreshing.setValue(stillRefreshing);
        });

        isRefreshing.addSource(isRefreshingActiveGoldenTickets, isRefreshingAny -> {
            boolean stillRefreshing = isRefreshingUser.getValue()
                || isRefreshingLoyalty.getValue()
                || isRefreshingAny
                || isRefreshingJoinTheCircusTickets.getValue()
                || isRefreshingUserMetaData.getValue();

            isRefreshing.setValue(stillRefreshing);
        });

        isRefreshing.addSource(isRefreshingJoinTheCircusTickets, isRefreshingAny -> {
            boolean stillRefreshing = isRefreshingUser.getValue()
                || isRefreshingLoyalty.getValue()
                || isRefreshingActiveGoldenTickets.getValue()
                || isRefreshingAny
                || isRefreshingUserMetaData.getValue();

            isRefreshing.setValue(stillRefreshing);
        });

        isRefreshing.addSource(isRefreshingUserMetaData, isRefreshingAny -> {
            boolean stillRefreshing = isRefreshingUser.getValue()
                || isRefreshingLoyalty.getValue()
                || isRefreshingActiveGoldenTickets.getValue()
                || isRefreshingJoinTheCircusTickets.getValue()
                || isRefreshingAny;

            isRefreshing.setValue(stillRefreshing);
        });

        // Text is null until both points and maximum are set. Example: 0 and 300 give "0 / 300 "
        // followed by the points string.
        bonusPointstext.addSource(bonusPoints, points -> {
            bonusPointstext.setValue(getBonusPointsText(points, maxBonusPoints.getValue()));
        });

        bonusPointstext.addSource(maxBonusPoints, maxPoints -> {
            bonusPointstext.setValue(getBonusPointsText(bonusPoints.getValue(), maxPoints));
        });

        // Progress falls back to 0 while either value is still missing.
        bonusProgress.addSource(bonusPoints, points -> {
            bonusProgress.setValue(getBonusProgress(points, maxBonusPoints.getValue()));
        });

        bonusProgress.addSource(maxBonusPoints, maxPoints -> {
            bonusProgress.setValue(getBonusProgress(bonusPoints.getValue(), maxPoints));
        });
    }


    public LiveData<Boolean> isRefreshingUserMetaData() {
        return isRefreshingUserMetaData;
    }

    public LiveData<UserMetaData> getUserMetaData() {
        return userMetaData;
    }

    public LiveData<Boolean> isRefreshing() {
        return isRefreshing;
    }

    public LiveData<Boolean> isEmployee() {
        return isEmployee;
    }

    public LiveData<String> avatarUrl() {
        return avatarUrl;
    }

    public LiveData<String> getFullNameLiveData() {
        return fullName;
    }

    public LiveData<String> getInitialsLiveData() {
        return initials;
    }

    public LiveData<String> getPhoneNumberLiveData() {
        return phoneNumber;
    }

    public LiveData<Long> getBonusTapasLiveData() {
        return bonusTapas;
    }

    public LiveData<Long> getBonusPointsLiveData() {
        return bonusPoints;
    }

    public LiveData<Long> getMaxBonusPointsLiveData() {
        return maxBonusPoints;
    }

    public LiveData<String> getBonusPointsTextLiveData() {
        return bonusPointstext;
    }

    public LiveData<Integer> getBonusProgressLiveData() {
        return bonusProgress;
    }

    public LiveData<Drawable> getProfileImageLiveData() {
        return profileImage;
    }

    /**
     * The employee data is held by employeeRepository; onUserUpdated triggers its refresh.
     */
    public LiveData<Employee> employee() {
        return employeeRepository.employeeLiveData;
    }

    public LiveData<List<GoldenTicketViewModel>> getGoldenTicketsLiveData() {
        return goldenTickets;
    }

    public LiveData<Boolean> inTheCircusLiveData() {
        return inTheCircus;
    }

    public LiveData<Set<String>> getActiveCampaignsLiveData() {
        return activeCampaigns;
    }

    /**
     * Linear search over the state machine's venues by id. Returns null for a null id, for a null
     * or empty venue list, or when no venue matches.
     */
    private Venue getFavouriteRestaurant(String venueId) {
        if (venueId == null) {
            return null;
        }

        List<Venue> venues = Platform.getStateMachine().getVenues();

        if (venues == null || venues.isEmpty()) {
            return null;
        }

        for (Venue venue : venues) {
            if (venueId.equals(venue.getId())) {
                return venue;
            }
        }

        return null;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Stops bus delivery to this model once the ViewModel is cleared.
        bus.unregister(this);
    }

    /**
     * A null user is ignored, so earlier values stay in place.
     */
    private void updateViewModel(User user) {
        if (user == null) {
            return;
        }

        String phoneNumber = null;

        if (user.getPhone() != null) {
            // Prefixes the stored digits with "+", e.g. "4612345" becomes "+4612345". A null phone
            // posts null.
            phoneNumber = "+" + user.getPhone();
        }

        this.phoneNumber.postValue(phoneNumber);

        fullName.postValue(user.getFullName());
        initials.postValue(getInitials(user.getFullName()));

        avatarUrl.postValue(user.getAvatarUrl());

        isEmployee.postValue(user.isEmployee());
    }

    /**
     * Takes the first character of each of the first two space-separated tokens. Empty tokens add
     * nothing but still count toward the two, so "Ana  Lopez" (double space) gives "A", while "Ana
     * Lopez" gives "AL". A null name gives null and "" gives "".
     */
    private String getInitials(String fullName) {
        String initials = null;

        if (fullName != null) {
            initials = "";
            String[] splits = fullName.split(" ");

            for (int i = 0; i < splits.length && i < 2; i++) {
                if (!splits[i].isEmpty()) {
                    initials += splits[i].substring(0, 1);
                }
            }
        }

        return initials;
    }

    @Subscribe
    public void onTheCircusChanged(TheCircusMembershipChangedEvent event) {
        // The membership flag comes straight from the event.
        inTheCircus.postValue(event.inTheCircus);
    }

    /**
     * A null LoyaltyInfo is ignored. Otherwise bonusTapas gets the total levels, bonusPoints is
     * reset to 0 and the maximum comes from getMaxBonusPoints.
     */
    private void updateViewModel(LoyaltyInfo loyaltyInfo) {
        if (loyaltyInfo == null) {
            return;
        }

        bonusTapas.postValue(loyaltyInfo.getTotalLevels());
        bonusPoints.postValue(0L);
        maxBonusPoints.postValue(getMaxBonusPoints(loyaltyInfo));
    }

    private Long getMaxBonusPoints(LoyaltyInfo loyaltyInfo) {
        // Any non-null info yields a fixed maximum of 300.
        return loyaltyInfo == null ? null : 300L;
    }

    /**
     * Returns null when either value is missing. Example: 120 and 300 give "120 / 300 " plus the
     * localized points string.
     */
    private String getBonusPointsText(Long points, Long maxPoints) {
        if (points == null || maxPoints == null) {
            return null;
        }

        String pointsText = getApplication().getApplicationContext().getString(R.string.points);

        return String.valueOf(points) + " / " + String.valueOf(maxPoints) + " " + pointsText;
    }

    /**
     * Integer percent, truncated. Example: 100 of 300 gives 33.33 and then 33. Float division by a
     * zero maximum gives NaN for 0 points, which casts to 0, and Infinity for positive points,
     * which casts to Integer.MAX_VALUE.
     */
    private Integer getBonusProgress(Long points, Long maxPoints) {
        if (points == null || maxPoints == null) {
            return 0;
        }

        return (int)(((float)points / (float)maxPoints) * 100f);
    }

    @Subscribe
    public void onUserUpdated(UserUpdatedEvent event) {
        updateViewModel(event.getUser());

        // Re-setting the same list makes goldenTickets emit again, so its observers and
        // groupedGoldenTickets recompute for the new user.
        goldenTickets.setValue(goldenTickets.getValue());

        User user = event.getUser();

        // Prefers the event user's employee flag and falls back to the last LiveData value, which
        // may not yet include a pending postValue.
        Boolean isEmployeeValue = isEmployee().getValue();
        if (user != null) {
            isEmployeeValue = user.isEmployee();
        }

        // The employee record is fetched only for employees, and only while none is loaded yet.
        if (isEmployeeValue != null && isEmployeeValue && employee().getValue() == null) {
            employeeRepository.refreshEmployee();
        }
    }

    @Subscribe
    public void onLoyaltyUpdated(LoyaltyInfoUpdatedEvent event) {
        updateViewModel(event.getResult());
    }

    /**
     * Ignores the event payload and rebuilds from the state machine. Each ticket gets a new
     * GoldenTicketViewModel, and campaign names are collected into a set so duplicates collapse.
     * setValue requires the main thread.
     */
    @Subscribe
    public void onActiveGoldenTicketsUpdated(ActiveGoldenTicketsUpdatedEvent event) {
        List<GoldenTicket> gts = Platform.getStateMachine().getActiveGoldenTickets();

        List<GoldenTicketViewModel> gtvms = new ArrayList<>();
        Set<String> activeCampaignSet = new HashSet<>();

        if (gts != null) {
            for (GoldenTicket gt : gts) {
                GoldenTicketViewModel gtvm = new GoldenTicketViewModel(getApplication());
                gtvm.setGoldenTicket(gt);
                gtvms.add(gtvm);

                activeCampaignSet.add(gt.getCampaignName());
            }
        }

        goldenTickets.setValue(gtvms);
        activeCampaigns.setValue(activeCampaignSet);
    }

    @Subscribe
    public void onJoinTheCircusTicketsUpdated(JoinTheCircusTicketsUpdatedEvent event) {
        // Clears the tickets flag on the update event, in addition to the TaskDoneEvent path.
        isRefreshingJoinTheCircusTickets.setValue(false);
    }

    @Subscribe
    public void onUserMetaDataUpdated(UserMetaDataUpdatedEvent event) {
        // The metadata is read from the state machine, not from the event.
        UserMetaData item = Platform.getStateMachine().getUserMetaData();
        userMetaData.postValue(item);
    }

    /**
     * Matches the finished worker against the stored task references in order, and the first match
     * wins. The reference is dropped and, for the five fetches, the matching refreshing flag is
     * cleared. Workers that match nothing are ignored, as are null workers.
     */
    @Subscribe
    public void onTaskDoneEvent(TaskDoneEvent event) {
        ApiWorker task = event.getWorker();

        if (task == null) {
            return;
        }

        if (task.equals(fetchMeTask)) {
            fetchMeTask = null;
            isRefreshingUser.postValue(false);
        } else if (task.equals(fetchLoyaltyInfo)) {
            fetchLoyaltyInfo = null;
            isRefreshingLoyalty.postValue(false);
        } else if (task.equals(fetchActiveGoldenTicketsTask)) {
            fetchActiveGoldenTicketsTask = null;
            isRefreshingActiveGoldenTickets.postValue(false);
        } else if (task.equals(fetchJoinTheCircusTicketsClass)) {
            fetchJoinTheCircusTicketsClass = null;
            isRefreshingJoinTheCircusTickets.postValue(false);
        } else if (task.equals(fetchUserMetaData)) {
            fetchUserMetaData = null;
            isRefreshingUserMetaData.postValue(false);
        } else if (task.equals(updateUserMetaTask)) {
            updateUserMetaTask = null;
        } else if (task.equals(refreshTheCircusState)) {
            refreshTheCircusState = null;
        }
    }

    /**
     * Each field holds only the most recent task of its kind. A new refresh replaces it, so
     * onTaskDoneEvent matches only that latest task.
     */
    FetchMeTask fetchMeTask;
    FetchLoyaltyInfo fetchLoyaltyInfo;
    FetchActiveGoldenTicketsTask fetchActiveGoldenTicketsTask;
    CheckProgramMembership refreshTheCircusState;
    /**
     * Starts every profile fetch and raises the flag for each. Two flags use setValue, which
     * applies at once, and the rest use postValue, which applies later on the main thread. The
     * membership check and badge fetch raise no flag.
     */
    public void refreshProfileState() {
        fetchMeTask = Runner.runAndReturn(new FetchMeTask(true));
        isRefreshingUser.postValue(true);
        fetchLoyaltyInfo = Runner.runAndReturn(new FetchLoyaltyInfo(true));
        isRefreshingLoyalty.postValue(true);
        refreshTheCircusState = Runner.runAndReturn(CheckProgramMembership.inTheCircus(true));

        fetchActiveGoldenTicketsTask = Runner.runAndReturn(new FetchActiveGoldenTicketsTask());
        isRefreshingActiveGoldenTickets.setValue(true);
        fetchJoinTheCircusTicketsClass = Runner.runAndReturn(new FetchJoinTheCircusTicketsClass());
        isRefreshingJoinTheCircusTickets.setValue(true);
        fetchUserMetaData();

        badgesRepository.fetchBadges();
    }

    FetchJoinTheCircusTicketsClass fetchJoinTheCircusTicketsClass;

    FetchUserMetaData fetchUserMetaData;
    /**
     * Can also be called on its own to reload metadata; it stores the task so its completion
     * clears isRefreshingUserMetaData.
     */
    public void fetchUserMetaData() {
        fetchUserMetaData = Runner.runAndReturn(new FetchUserMetaData(null));
        isRefreshingUserMetaData.postValue(true);
    }


    UpdateUserMetaTask updateUserMetaTask;
    /**
     * Compares against the favorite venue in the cached metadata and returns false before any
     * metadata has arrived. venueId must be non-null because equals is called on it.
     */
    public boolean isVenueFavorite(String venueId) {
        UserMetaData data = userMetaData.getValue();

        if (data == null) {
            return false;
        }

        return venueId.equals(data.getFavoriteVenue());
    }

    /**
     * Clears the favorite if this venue is the current one, otherwise sets it. The task is kept so
     * onTaskDoneEvent can drop it.
     */
    public void toggleFavorite(String venueId) {
        if (isVenueFavorite(venueId)) {
            updateUserMetaTask = Runner.runAndReturn(
                new ClearFavoriteVenueTask(null, null)
            );
        } else {
            updateUserMetaTask = Runner.runAndReturn(
                new SetFavoriteVenueTask(venueId, null, null)
            );
        }
    }

    public void showGiftcard(@NonNull View view) {
        bus.post(new ShowGiftCardsEvent());
    }

    public void showReceipts(@NonNull View view) {
        bus.post(new ShowReceiptsEvent());
    }

    public void showCardManagement(@NonNull View view) {
        bus.post(new CardManagementEvent());
    }

    /**
     * Builds the confirmation dialog from the tapped view's context. Back and outside taps cannot
     * dismiss it, so the user must pick a button.
     */
    public void deleteUser (@NonNull View view) {
        Context context = view.getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.delete_account);
        builder.setMessage(R.string.delete_account_are_you_sure);
        builder.setIcon(getDeleteUserIcon());

        // Confirmation sits on the negative button and cancel on the positive one.
        builder.setNegativeButton(R.string.confirm_delete_account, (dialog, which) -> {
            DeleteUser task = new DeleteUser();

            new ApiTask<>(task, new ApiTask.Callback[]{
                    e -> {
                        // e.get() or the User cast throwing shows the error message in a new
                        // dialog. Success posts a LogoutRequestEvent with false.
                        try {
                            User user = (User) e.get();
                            bus.post(new LogoutRequestEvent(false));
                        } catch (Throwable err) {
                            new AlertDialog.Builder(context)
                                    .setTitle(err.getLocalizedMessage())
                                    .setNeutralButton("OK", (dialog1, which1) -> {

                                    })
                                    .create()
                                    .show();
                        }
                    }
            }).execute();
        });


        builder.setPositiveButton(android.R.string.cancel, (dialog, which) -> {});
        builder.setCancelable(false);
        builder.create().show();
    }

    public void logout(@NonNull View view) {
        bus.post(new LogoutRequestEvent());
    }

    /**
     * Each call creates a fresh policies fragment and posts it as a navigation event.
     */
    public void showIntegrityPolicy(@Nullable View view) {
        Fragment fragment = new CurrentPoliciesFragment();
        NavigationEvent event = NavigationEvent.showFragment(
            fragment
        );

        bus.post(event);
    }

    /**
     * Checked in priority order: the join campaign opens the circus start flow, a TAROT_CARD
     * display opens the tarot fragment, a tap link opens an app link or a web view, and anything
     * else shows the plain golden ticket.
     */
    public void onTap(GoldenTicketViewModel goldenTicket, View view) {
        if (goldenTicket.getCampaignName() != null && goldenTicket.getCampaignName().equals("joinTheCircus")) {
            NavigationEvent event = TheCircusNavigation.showStart();

            bus.post(event);
        } else if (goldenTicket.getDisplayType() != null && goldenTicket.getDisplayType().equals("TAROT_CARD")) {
            // Names the tapped view "hero" so it can act as a shared element in the transition.
            ViewCompat.setTransitionName(view, "hero");

            NavigationEvent event = NavigationEvent.showFragment(
                TarotCardFragment.newInstance(goldenTicket.getGoldenTicket())
            );

            // The cast is guarded, so a different event type is posted without a shared element.
            if (event instanceof NavigationEvent.ShowFragment) {
                NavigationEvent.ShowFragment fragmentEvent = (NavigationEvent.ShowFragment) event;

                fragmentEvent.setSharedElement(view, "CARD_VIEW");
            }

            bus.post(event);
        } else if (goldenTicket.getTapLink() != null) {
            String tapLink = goldenTicket.getTapLink();

            if (tapLink != null) {
                // Links that AppLinksManager can handle stay in the app; the rest open in a web
                // view.
                if (AppLinksManager.canHandle(tapLink)) {
                    bus.post(new AppLinkEvent(tapLink));
                } else {
                    bus.post(new WebViewRequestEvent(tapLink, null, false, false));
                }
            }
        } else {
            ViewCompat.setTransitionName(view, "hero");

            bus.post(new ShowGoldenTicketEvent(goldenTicket.getGoldenTicket(), view));
        }
    }

    public void showEditProfile() {
        bus.post(new ShowEditProfileEvent());
    }

    /**
     * Opens the name editor prefilled with the current user's full name, read from the state
     * machine through GetUtils.get.
     */
    public void showEditName() {
        NavigationEvent event = NavigationEvent.showDialog(
            EditNameBottomSheetDialog.newInstance(
                GetUtils.get(Platform.getStateMachine(), StateMachine::getUser, User::getFullName)
            )
        );

        bus.post(event);
    }

    public void showSettings(@Nullable View view) {
        ShowSettingsEvent event = new ShowSettingsEvent();
        bus.post(event);
    }

    /**
     * Each icon getter builds a new drawable on every call, sized in dp and tinted from a color
     * resource.
     */
    public Drawable getGiftcardsIcon() {
        return new IconicsDrawable(getApplication().getApplicationContext(), MaterialDesignIconic.Icon.gmi_card_giftcard)
                .sizeDp(ICON_SIZE)
                .colorRes(ICON_COLOR);
    }

    public Drawable getReceiptsIcon() {
        return new IconicsDrawable(getApplication().getApplicationContext(), MaterialDesignIconic.Icon.gmi_receipt)
                .sizeDp(ICON_SIZE)
                .colorRes(ICON_COLOR);
    }

    public Drawable getCardsIcon() {
        return new IconicsDrawable(getApplication().getApplicationContext(), MaterialDesignIconic.Icon.gmi_card)
                .sizeDp(ICON_SIZE)
                .colorRes(ICON_COLOR);
    }

    public Drawable getLogOutIcon() {
        return new IconicsDrawable(getApplication().getApplicationContext(), FontAwesome.Icon.faw_sign_out_alt)
                .sizeDp(ICON_SIZE_FOOTER)
                .colorRes(R.color.pinchos_red);
    }

    public Drawable getDeleteUserIcon() {
        return new IconicsDrawable(getApplication().getApplicationContext(), FontAwesome.Icon.faw_trash)
                .sizeDp(ICON_SIZE_FOOTER)
                .colorRes(R.color.pinchos_burgundy);
    }

    public Drawable getIntegrityPolicyIcon() {
        return new IconicsDrawable(getApplication().getApplicationContext(), MaterialDesignIconic.Icon.gmi_format_subject)
                .sizeDp(ICON_SIZE_FOOTER)
                .colorRes(R.color.pinchos_gray);
    }

    /**
     * Uses a fixed 18 dp size and gold tint instead of the shared size constants.
     */
    public Drawable getCalendarIcon() {
        return new IconicsDrawable(getApplication().getApplicationContext(), MaterialDesignIconic.Icon.gmi_calendar)
                .sizeDp(18)
                .colorRes(R.color.pinchos_gold);
    }

    public Drawable getSettingsIcon() {
        return new IconicsDrawable(getApplication().getApplicationContext(), MaterialDesignIconic.Icon.gmi_settings)
            .sizeDp(ICON_SIZE_FOOTER)
            .colorRes(R.color.pinchos_gray);

    }

    public Drawable getManageAccountIcon() {
        return new IconicsDrawable(getApplication().getApplicationContext(), MaterialDesignIconic.Icon.gmi_account)
            .sizeDp(32)
            .colorRes(R.color.pinchos_gray);
    }

    /**
     * A fixed literal, not a string resource.
     */
    @Override
    public String getBadgesTitle() {
        return "Badges";
    }

    BadgesRepository badgesRepository;
    LiveData<List<BadgeItemViewModel>> badgeItems;

    @Override
    public LiveData<List<BadgeItemViewModel>> badgeItems() {
        return badgeItems;
    }

    @Override
    public int badgeItemCount() {
        // badgeItems is a Transformations.map result, whose value stays null until it has an
        // observer. 0 is passed here as the default.
        return GetUtils.getWithDefaultValue(
            badgeItems,
            LiveData::getValue,
            List::size,
            0
        );
    }

    /**
     * Returns null for a negative index, an index past the end, or when no list is loaded yet.
     */
    @Override
    public BadgeItemViewModel getBadgeItem(int index) {
        List<BadgeItemViewModel> items = badgeItems.getValue();

        if (index < 0 || items == null || items.size() <= index) {
            return null;
        } else {
            return items.get(index);
        }
    }

    private MutableLiveData<BadgeDetailViewModel> selectedBadge;

    /**
     * Unknown badge ids are ignored.
     */
    @Override
    public void onTap(String badgeId, View view) {
        Badge badge = badgesRepository.getBadge(badgeId);

        if (badge != null) {
            BadgeDetailViewModel badgeViewModel = new BadgeViewModel(badge);

            // The detail model is published before navigating, so the detail fragment can read it
            // from selectedBadge().
            selectedBadge.setValue(badgeViewModel);

            Fragment fragment = new BadgeDetailFragment();

            // Bounds, image and transform changes run together for 300 ms with an overshoot
            // tension of 0.9. The same set serves both the enter and return shared-element
            // transitions.
            TransitionSet transitionSet = new TransitionSet();

            transitionSet.addTransition(new ChangeBounds());
            transitionSet.addTransition(new ChangeImageTransform());
            transitionSet.addTransition(new ChangeTransform());

            transitionSet.setOrdering(TransitionSet.ORDERING_TOGETHER);
            transitionSet.setDuration(300);
            transitionSet.setInterpolator(new OvershootInterpolator(0.9f));

            fragment.setSharedElementEnterTransition(transitionSet);
            fragment.setSharedElementReturnTransition(transitionSet);

            fragment.setEnterTransition(new Fade(Fade.IN));
            fragment.setExitTransition(new Fade(Fade.OUT));

            NavigationEvent event = NavigationEvent.showFragment(
                fragment
            );

            bus.post(event);
        }
    }

    @Override
    public LiveData<BadgeDetailViewModel> selectedBadge() {
        return selectedBadge;
    }

    /**
     * A single ticket of type BADGE gives true, and any other list shorter than two gives false.
     * Otherwise the second ticket decides; with three tickets, index 1's isHorizontal() is
     * returned.
     */
    public boolean isHorizontal(String type, List<GoldenTicketViewModel> goldenTickets) {
        if (goldenTickets != null && goldenTickets.size() == 1 && "BADGE".equals(goldenTickets.get(0).getType())) {
            return true;
        }

        if (goldenTickets == null || goldenTickets.size() < 2) {
            return false;
        }

        return goldenTickets.get(1).isHorizontal();
    }

}
