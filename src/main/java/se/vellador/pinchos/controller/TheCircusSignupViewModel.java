/*
 * Drives the signup flow: it loads the signup model into the platform state machine, shows a
 * loading flag meanwhile, and moves between the start page, the signup form, the
 * communication-consent form and the underage info page by posting navigation events on the Otto
 * bus. Form answers are uploaded as user metadata. On the signup form, the outcome of that upload
 * decides the next page, while the other pages move on without waiting. Every route ends in
 * finishSignup. The bus is injected and registered in the constructor and unregistered in
 * onCleared.
 */
package se.vellador.pinchos.controller;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.mikepenz.materialize.util.KeyboardUtil;
import com.squareup.otto.Bus;

import java.util.Map;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.com.ApiWorker;
import se.rensavia.silentorder.app.platform.lib.com.FetchTheCircusSignupTask;
import se.rensavia.silentorder.app.platform.lib.com.Runner;
import se.rensavia.silentorder.app.platform.lib.com.UpdateUserMetaTask;
import se.rensavia.silentorder.app.platform.lib.error.ErrorHandler;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.rensavia.silentorder.clientcommon.SOError;
import se.rensavia.silentorder.clientcommon.SOErrorEnum;
import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.Form;
import se.vellador.pinchos.enduserclient.model.TheCircus;
import se.vellador.pinchos.event.TheCircusSignupFinishedEvent;
import se.vellador.pinchos.event.navigation.TheCircusNavigation;
import se.vellador.pinchos.fragment.thecircus.TheCircusCommunicationConsentFragment;
import se.vellador.pinchos.fragment.thecircus.TheCircusSignupFormFragment;
import se.vellador.pinchos.fragment.thecircus.TheCircusUnderageInfoFragment;
import se.vellador.pinchos.util.GetUtils;

public class TheCircusSignupViewModel extends AndroidViewModel {

    @Inject
    Bus bus;

    /**
     * Updated with postValue, which may be called from any thread, including the threads the fetch
     * callbacks run on.
     */
    private MutableLiveData<Boolean> isLoading = new MutableLiveData<>(false);

    public TheCircusSignupViewModel(Application application) {
        super(application);

        // Must come before bus.register, because the bus field stays null until injection fills
        // it.
        ObjectGraphHelper.inject(this);
        this.bus.register(this);
    }

    /**
     * The signup model lives in the state machine, not in this view model; loadTheCircusSignup
     * writes it there.
     */
    public LiveData<TheCircus> getTheCircusLiveData() {
        return Platform.getStateMachine().getTheCircusSignup();
    }

    public MutableLiveData<Boolean> isLoading() {
        return this.isLoading;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        this.bus.unregister(this);
    }

    private void uploadMetaData(Map<String, Object> data, UpdateUserMetaTask.Success successCallback, UpdateUserMetaTask.Failure failureCallback) {
        Runner.run(new UpdateUserMetaTask(data, successCallback, failureCallback));
    }

    /**
     * The loading flag is cleared on both success and failure; a failed fetch leaves the state
     * machine's model as it was.
     */
    public void loadTheCircusSignup() {
        this.isLoading.postValue(true);
        Runner.run(new FetchTheCircusSignupTask(theCircus -> {
            TheCircusSignupViewModel.this.isLoading.postValue(false);
            Platform.getStateMachine().setTheCircusSignupModel(theCircus);
        }, e -> {
            TheCircusSignupViewModel.this.isLoading.postValue(false);
        }));
    }

    /**
     * With no signup form the flow ends at once; otherwise the signup page is shown.
     */
    public void onContinueFromStartPage() {
        TheCircus theCircus = GetUtils.get(getTheCircusLiveData(), LiveData::getValue);
        Form signupForm = GetUtils.get(theCircus, TheCircus::getSignupForm);

        if (signupForm == null) {
            finishSignup();
        } else {
            this.bus.post(TheCircusNavigation.showSignup(theCircus));
        }
    }

    /**
     * Back navigation is blocked on the consent and underage pages, which are reached only after
     * the signup form has been submitted.
     */
    public boolean canGoBack(TheCircusSignupFormFragment currentFragment) {
        return !(currentFragment instanceof TheCircusCommunicationConsentFragment)
                && !(currentFragment instanceof TheCircusUnderageInfoFragment);
    }

    /**
     * Routing depends on which page submitted. The consent page starts an upload whose result is
     * ignored and finishes without waiting for it. The underage page finishes without uploading.
     * The signup form uploads first: success leads to the consent form, a server error whose code
     * is UNDER_AGE_USER leads to the underage info page, and any other error leaves the user on
     * the form.
     */
    public void onContinueFromForm(Form form, Map<String, Object> data, Fragment fragment) {

        KeyboardUtil.hideKeyboard(fragment.getActivity());


        if (fragment instanceof TheCircusCommunicationConsentFragment) {
            Runner.run(new UpdateUserMetaTask(data, () -> {
            }, (e) -> {
            }));
            finishSignup();
        } else if (fragment instanceof TheCircusUnderageInfoFragment) {
            finishSignup();
        } else {
            Runner.run(new UpdateUserMetaTask(data, () -> continueToCommunicationConsentForm(), (e) -> {
                //Check to see if it is age related backend error, then we are underage.
                if (e instanceof ComErrorException) {
                    int code = GetUtils.get((ComErrorException) e, ComErrorException::getSoError, SOError::getCode);
                    if (code == SOErrorEnum.UNDER_AGE_USER.code) {
                        continueToUnderageInfo();
                    }
                }
            }), new ErrorHandler() {
                @Override
                public void onNetworkError(ApiWorker apiWorker, Exception e) {
                    // Dialogs need an activity context to be shown
                    Context context = fragment.getActivity();
                    if (context == null) {
                        return;
                    }
                    new AlertDialog.Builder(context)
                            .setMessage(context.getString(R.string.the_circus_signup_currently_not_available))
                            .setPositiveButton(android.R.string.ok, (dialog, which) -> Log.d("FORM", "OK"))
                            .create()
                            .show();
                }

                @Override
                public void onCommunicationError(ApiWorker apiWorker, ComErrorException e) {
                }
            });

        }
    }


    public void onSkipForm(Form form) {
        finishSignup();
    }

    /**
     * With no consent form the flow goes straight to the finish.
     */
    public void continueToCommunicationConsentForm() {

        TheCircus theCircus = GetUtils.get(getTheCircusLiveData(), LiveData::getValue);
        Form consentForm = GetUtils.get(theCircus, TheCircus::getCommunicationConsentForm);

        if (consentForm == null) {
            continueFromCommunicationConsentForm();
        } else {
            this.bus.post(TheCircusNavigation.showCommunicationConsent(theCircus));
        }
    }

    /**
     * With no underage info page the flow ends, going through the same path as finishing the
     * consent form.
     */
    public void continueToUnderageInfo() {

        TheCircus theCircus = GetUtils.get(getTheCircusLiveData(), LiveData::getValue);
        Form underageInfo = GetUtils.get(theCircus, TheCircus::getUnderageInfo);

        if (underageInfo == null) {
            continueFromCommunicationConsentForm();
        } else {
            this.bus.post(se.vellador.pinchos.event.navigation.TheCircusNavigation.showUnderageInfo(theCircus));
        }
    }

    public void continueFromCommunicationConsentForm() {
        finishSignup();
    }

    /**
     * Posts two events in this order: the navigation event that closes the signup screens, then
     * the event that marks the signup as finished.
     */
    private void finishSignup() {
        this.bus.post(TheCircusNavigation.closeSignup());
        this.bus.post(new TheCircusSignupFinishedEvent());
    }
}
