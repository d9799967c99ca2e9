/*
 * Decides whether the user may be offered alcohol, and reports the answer both through a
 * process-wide LiveData flag and a per-call callback. The age limit comes from the market matching
 * the venue's country code, or else from the venue itself; with no limit, the user counts as
 * eligible. When there is a limit, the stored birthday is checked against it. If the birthday is
 * missing or too recent, a dialog asks the user, and their answer sets the flag and fires the
 * callback.
 */
package se.vellador.pinchos.viewmodel;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.model.StateMachine;
import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.AppInfo;
import se.vellador.pinchos.enduserclient.model.Market;
import se.vellador.pinchos.enduserclient.model.UserMetaData;
import se.vellador.pinchos.enduserclient.model.Venue;
import se.vellador.pinchos.util.GetUtils;

public class AlcoholViewModel extends AndroidViewModel {

    /**
     * Static, so every instance and observer shares one flag; it starts true and
     * resetAlcoholEligibility puts it back to true.
     */
    private static MutableLiveData<Boolean> alcoholEligible = new MutableLiveData<>(true);

    public static LiveData<Boolean> alcoholEligible() {
        return alcoholEligible;
    }

    public interface Callback {
        public void callback(boolean eligible);
    }

    public AlcoholViewModel(Application application) {
        super(application);
    }

    /**
     * The callback runs at once when no question is needed, or later from a dialog button; the
     * context must be able to show an AlertDialog.
     */
    public void updateAlcoholEligibility(Context context, Callback callback) {

        Integer alcoholAgeLimit = getLegalDrinkingAge();

        if(alcoholAgeLimit == null) {
            alcoholEligible.postValue(true);
            callback.callback(true);
        } else {
            // Without a birthday, age cannot be proven, so this case is handled like an underage
            // one and the user is asked.
            Date birthday = GetUtils.get(Platform.getStateMachine(), StateMachine::getUserMetaData, UserMetaData::getBirthday);
            if(birthday == null) {
                showAlert(alcoholAgeLimit, context, callback);
            } else {
                Calendar cal = Calendar.getInstance();
                cal.setTime(birthday);
                // Birthday plus the limit in years is the first moment the user is old enough; for
                // example, with a limit of 18 and a birthday 17 years and 11 months ago, that
                // moment is still ahead, so the dialog is shown.
                cal.add(Calendar.YEAR, alcoholAgeLimit);
                if (new Date().before(cal.getTime())) {
                    showAlert(alcoholAgeLimit, context, callback);
                } else {
                    alcoholEligible.postValue(true);
                    callback.callback(true);
                }
            }
        }
    }

    /**
     * The market's limit wins; the venue's limit is used only when no market matches or the
     * matching market has none, and null means no restriction.
     */
    private Integer getLegalDrinkingAge() {
        Integer alcoholAgeLimitMarket = GetUtils.get(getMarket(), Market::getAlcoholAgeLimit);
        if(alcoholAgeLimitMarket != null) {
            return alcoholAgeLimitMarket;
        } else {
            Integer alcoholAgeLimitVenue = GetUtils.get(Platform.getStateMachine(), StateMachine::getVenue, Venue::getAlcoholAgeLimit);
            if(alcoholAgeLimitVenue != null) {
                return alcoholAgeLimitVenue;
            }
        }
        return null;
    }

    /**
     * Returns the first market whose country code equals the venue's, or null when markets or the
     * code are missing or nothing matches.
     */
    private Market getMarket() {
        List<Market> markets = GetUtils.get(Platform.getStateMachine(), StateMachine::getAppInfo, AppInfo::getMarkets);
        String countryCode = GetUtils.get(Platform.getStateMachine(), StateMachine::getVenue, Venue::getCountryCode);
        if(markets != null && countryCode != null) {
            for (Market market : markets) {
                if (countryCode.equals(market.getCountryCode())) {
                    return market;
                }
            }
        }
        return null;
    }

    public void resetAlcoholEligibility() {
        alcoholEligible.postValue(true);
    }

    private void showAlert(int alcoholAgeLimit, Context context, Callback callback) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.alcohol_eligible_question);
        // Both button labels are format strings filled with the age limit; dismissing the dialog
        // without pressing a button leaves the flag and callback untouched.
        builder.setPositiveButton(String.format(getApplication().getApplicationContext().getString(R.string.alcohol_eligible_yes), alcoholAgeLimit), (dialog, id) -> {
            alcoholEligible.postValue(true);
            callback.callback(true);
        });
        builder.setNegativeButton(String.format(getApplication().getApplicationContext().getString(R.string.alcohol_eligible_no), alcoholAgeLimit), (dialog, id) -> {
            alcoholEligible.postValue(false);
            callback.callback(false);
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
