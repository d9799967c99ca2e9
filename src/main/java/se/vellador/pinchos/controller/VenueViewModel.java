/*
 * Exposes a venue's display data as LiveData for a venue info screen. It reads from the state
 * machine's current venue and from the app info's markets, using GetUtils.get chains. Every value
 * is computed once in the constructor and recomputed on each VenueUpdatedEvent from the Otto bus.
 * Visibility flags are derived from whether the matching URL is non-null. Click handlers either
 * start the dialer or mail app directly, or post WebViewRequestEvent or ShowVenueOnMapEvent on the
 * bus for another component to handle.
 */
package se.vellador.pinchos.controller;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.List;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.event.VenueUpdatedEvent;
import se.rensavia.silentorder.app.platform.lib.model.StateMachine;
import se.vellador.pinchos.enduserclient.model.AppInfo;
import se.vellador.pinchos.enduserclient.model.Market;
import se.vellador.pinchos.enduserclient.model.OpenHours;
import se.vellador.pinchos.enduserclient.model.Venue;
import se.vellador.pinchos.enduserclient.model.VenueUrls;
import se.vellador.pinchos.event.ShowVenueOnMapEvent;
import se.vellador.pinchos.event.WebViewRequestEvent;
import se.vellador.pinchos.util.GetUtils;

public class VenueViewModel extends AndroidViewModel {
    private static final String TAG = "VenueViewModel";
    @Inject
    Bus bus;

    /**
     * Each field is private and mutable, and is handed out as read-only LiveData through an
     * accessor of the same name.
     */
    private MutableLiveData<String> venueName;
    private MutableLiveData<String> venueAddress;
    private MutableLiveData<List<OpenHours.Entry>> openHours;
    private MutableLiveData<List<String>> openHourComments;
    private MutableLiveData<Boolean> showCovidInfo;
    private MutableLiveData<String> covidTitle;
    private MutableLiveData<Boolean> showInstagramButton;
    private MutableLiveData<Boolean> showFacebookButton;
    private MutableLiveData<Boolean> showSocialMedia;
    private MutableLiveData<Boolean> showWork;
    private MutableLiveData<String> phone;
    private MutableLiveData<String> email;
    private MutableLiveData<Boolean> bookTableEnabled;
    private MutableLiveData<Boolean> takeAwayEnabled;

    public VenueViewModel(Application application) {
        super(application);

        // Values are read synchronously here, so observers see the current venue before any update
        // event arrives.
        venueName = new MutableLiveData<>(getVenueName());
        venueAddress = new MutableLiveData<>(getVenueAddress());
        openHours = new MutableLiveData<>(getOpenHours());
        openHourComments = new MutableLiveData<>(getOpenHourComments());
        showCovidInfo = new MutableLiveData<>(shouldShowCovidInfo());
        covidTitle = new MutableLiveData<>(getCovidTitle());
        showInstagramButton = new MutableLiveData<>(shouldShowInstagram());
        showFacebookButton = new MutableLiveData<>(shouldShowFacebook());
        showSocialMedia = new MutableLiveData<>(shouldShowSocialMedia());
        showWork = new MutableLiveData<>(shouldShowWork());
        phone = new MutableLiveData<>(getPhone());
        email = new MutableLiveData<>(getEmail());
        bookTableEnabled = new MutableLiveData<>(isBookTableEnabled());
        takeAwayEnabled = new MutableLiveData<>(isTakeAwayEnabled());

        // bus is null until this call fills it, so injection must come before register. Unlike the
        // bill controller, a failure here is not caught.
        ObjectGraphHelper.inject(this);
        bus.register(this);
    }

    public LiveData<String> venueName() {
        return venueName;
    }

    public LiveData<String> venueAddress() {
        return venueAddress;
    }

    public LiveData<List<OpenHours.Entry>> openHours() {
        return openHours;
    }

    public LiveData<List<String>> openHourComments() {
        return openHourComments;
    }

    public LiveData<Boolean> showCovidInfo() {
        return showCovidInfo;
    }
    public LiveData<String> covidTitle() {
        return covidTitle;
    }

    public LiveData<Boolean> showInstagramButton() {
        return showInstagramButton;
    }
    public LiveData<Boolean> showFacebookButton() {
        return showFacebookButton;
    }
    public LiveData<Boolean> showSocialMedia() {
        return showSocialMedia;
    }
    public LiveData<Boolean> showWork() {
        return showWork;
    }
    public LiveData<String> phone() {return phone;}
    public LiveData<String> email() {return email;}
    public LiveData<Boolean> bookTableEnabled() {return bookTableEnabled;}
    public LiveData<Boolean> takeAwayEnabled() {return takeAwayEnabled;}


    @Override
    protected void onCleared() {
        super.onCleared();
        // Stops the bus from delivering venue updates to a cleared model.
        bus.unregister(this);
    }

    @Subscribe
    public void onVenueUpdated(VenueUpdatedEvent event) {
        // postValue, unlike setValue, may be called from a background thread. Values posted before
        // the main thread dispatches them collapse to the latest one.
        venueName.postValue(getVenueName());
        venueAddress.postValue(getVenueAddress());
        openHours.postValue(getOpenHours());
        openHourComments.postValue(getOpenHourComments());
        showCovidInfo.postValue(shouldShowCovidInfo());
        covidTitle.postValue(getCovidTitle());
        showInstagramButton.postValue(shouldShowInstagram());
        showFacebookButton.postValue(shouldShowFacebook());
        showSocialMedia.postValue(shouldShowSocialMedia());
        showWork.postValue(shouldShowWork());
        phone.postValue(getPhone());
        email.postValue(getEmail());
        bookTableEnabled.postValue(isBookTableEnabled());
        takeAwayEnabled.postValue(isTakeAwayEnabled());


    }

    public void callVenue(View v) {
        // Reads the phone at click time rather than from the LiveData. ACTION_DIAL opens the
        // dialer with the number filled in and does not place the call.
        v.getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getPhone())));
    }
    public void emailVenue(View v) {
        v.getContext().startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getEmail())));
    }
    public void showCovidInfo(View v) {
        // The covid page is the only web view posted with a title. Every handler here passes the
        // same two trailing flags.
        String url = getCovidUrl();
        String title = getCovidTitle();
        if (url != null) {
            bus.post(new WebViewRequestEvent(url, title, true, true));
        }
    }
    public void showInstagram(View v) {
        String url = getInstagramUrl();
        if (url != null) {
            bus.post(new WebViewRequestEvent(url, null, true, true));
        }
    }
    public void showFacebook(View v) {
        String url = getFacebookUrl();
        if (url != null) {
            bus.post(new WebViewRequestEvent(url, null, true, true));
        }
    }

    public void showWork(View v) {
        String url = getWorkUrl();
        if (url != null) {
            bus.post(new WebViewRequestEvent(url, null, true, true));
        }
    }

    public void showMap(View v) {
        // Nothing is posted when no venue id can be read.
        String venueId = GetUtils.get(Platform.getStateMachine(), StateMachine::getVenue, Venue::getId);
        if (venueId != null) {
            bus.post(new ShowVenueOnMapEvent(venueId));
        }
    }
    
    private static String getVenueName() {
        // The title is upper-cased as the last step of the chain.
        return GetUtils.get(Platform.getStateMachine(), StateMachine::getVenue, Venue::getTitle, String::toUpperCase);
    }

    private static String getVenueAddress() {
        return GetUtils.get(Platform.getStateMachine(), StateMachine::getVenue, Venue::getSubTitle);
    }

    private static List<OpenHours.Entry> getOpenHours() {
        return GetUtils.get(Platform.getStateMachine(), StateMachine::getVenue, Venue::getOpenHours, OpenHours::getSchedule);
    }

    private static List<String> getOpenHourComments() {
        return GetUtils.get(Platform.getStateMachine(), StateMachine::getVenue, Venue::getOpenHours, OpenHours::getComments);
    }

    private static String getCovidTitle() {
        return GetUtils.get(getMarket(), Market::getCovidTitle);
    }

    private static String getCovidUrl() {
        return GetUtils.get(getMarket(), Market::getCovidUrl);
    }

    /**
     * Returns the first market whose country code equals the venue's, compared case-sensitively.
     * It returns null when there are no markets, no venue country, or no match, and that hides the
     * covid section.
     */
    private static Market getMarket() {
        List<Market> markets = GetUtils.get(Platform.getStateMachine(), StateMachine::getAppInfo, AppInfo::getMarkets);
        String countryCode = GetUtils.get(Platform.getStateMachine(), StateMachine::getVenue, Venue::getCountryCode);
        if (markets != null && countryCode != null) {
            for (Market market: markets) {
                if (countryCode.equals(market.getCountryCode())) {
                    return market;
                }
            }
        }
        return null;
    }

    private static boolean shouldShowCovidInfo() {
        // Visibility depends only on the URL, so a market with a title but no URL still hides the
        // covid info.
        return getCovidUrl() != null;
    }

    private static String getInstagramUrl() {
        return GetUtils.get(Platform.getStateMachine(), StateMachine::getVenue, Venue::getUrls, VenueUrls::getInstagram);
    }

    private static boolean shouldShowInstagram() {
        return getInstagramUrl() != null;
    }

    private static String getFacebookUrl() {
        return GetUtils.get(Platform.getStateMachine(), StateMachine::getVenue, Venue::getUrls, VenueUrls::getFacebook);
    }

    private static boolean shouldShowFacebook() {
        return getFacebookUrl() != null;
    }

    private static boolean shouldShowSocialMedia() {
        // True if at least one of the two links exists, so the social media section shows when
        // either button would.
        return shouldShowFacebook() || shouldShowInstagram();
    }

    private static String getWorkUrl() {
        return GetUtils.get(Platform.getStateMachine(), StateMachine::getVenue, Venue::getUrls, VenueUrls::getJobApplication);
    }
    private static boolean shouldShowWork() {
        return getWorkUrl() != null;
    }

    private static String getPhone() {
        return GetUtils.get(Platform.getStateMachine(), StateMachine::getVenue, Venue::getPhone);
    }

    private static String getEmail() { return GetUtils.get(Platform.getStateMachine(), StateMachine::getVenue, Venue::getEmail); }

    private static String getBookTableUrl() {return GetUtils.get(Platform.getStateMachine(), StateMachine::getVenue, Venue::getUrls, VenueUrls::getBooking);}

    private static boolean isBookTableEnabled() {
        return getBookTableUrl() != null;
    }

    /**
     * Unlike the other lookups, this dereferences the chain directly. A missing state machine or
     * venue causes a NullPointerException, which is turned into false.
     */
    private static boolean isTakeAwayEnabled() {
        Log.d(TAG, "State Machine: " + Platform.getStateMachine());
        try {
            boolean takeAwayEnabled = Platform.getStateMachine().getVenue().isTakeAwayEnabled();
            Log.d(TAG, "isTakeAwayEnabled: " + takeAwayEnabled);
            return takeAwayEnabled;
        } catch (NullPointerException e) {
            Log.d(TAG, "isTakeAwayEnabled: exception");
            return false;
        }
    }

    /**
     * Public and static, so other classes can read it without an instance. It is read from the
     * current venue on each call rather than held in LiveData.
     */
    public static String getWoltUrl() {
        return GetUtils.get(Platform.getStateMachine(), StateMachine::getVenue, Venue::getUrls, VenueUrls::getWolt);
    }

    /**
     * Same lookup as getWoltUrl, but for the venue's Foodora link.
     */
    public static String getFoodoraUrl() {
        return GetUtils.get(Platform.getStateMachine(), StateMachine::getVenue, Venue::getUrls, VenueUrls::getFoodora);
    }
}
