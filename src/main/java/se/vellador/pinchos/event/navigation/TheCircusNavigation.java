/*
 * Builds the navigation events for the TheCircus signup flow. The start screen is pushed under a
 * fixed tag, while the signup, consent and underage screens slide in from the right into the
 * default container. closeSignup pops back past the start screen, which removes the whole flow in
 * one step. The signup form is prefilled from the current user, whose phone prefix and full name
 * are turned into a map of form values.
 */
package se.vellador.pinchos.event.navigation;

import android.view.Gravity;

import androidx.fragment.app.Fragment;
import androidx.transition.Slide;

import java.util.HashMap;

import se.rensavia.silentorder.app.platform.lib.Platform;
import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.TheCircus;
import se.vellador.pinchos.enduserclient.model.User;
import se.vellador.pinchos.fragment.thecircus.TheCircusCommunicationConsentFragment;
import se.vellador.pinchos.fragment.thecircus.TheCircusSignupFormFragment;
import se.vellador.pinchos.fragment.thecircus.TheCircusStartFragment;
import se.vellador.pinchos.fragment.thecircus.TheCircusUnderageInfoFragment;

public interface TheCircusNavigation {

    /**
     * Used by showStart as the fragment and back stack tag and by closeSignup as the pop target,
     * so both stay in step.
     */
    String START_TAG = initStartTag();

    static String initStartTag() {
        return "TheCircusStartFragment";
    }

    static NavigationEvent showStart() {
        // The tag is given explicitly so the start entry carries the name that closeSignup pops
        // past.
        return NavigationEvent.showFragment(TheCircusStartFragment.newInstance(), R.id.fragContainer, START_TAG, true);
    }

    static NavigationEvent showSignup(TheCircus theCircus) {
        HashMap<String, Object> userData = getUserData();
        Fragment fragment = TheCircusSignupFormFragment.newInstance(theCircus.getSignupForm(), userData);
        // The screen enters from the right edge and then goes to the default container, tagged
        // with its class name.
        fragment.setEnterTransition(new Slide(Gravity.RIGHT));
        return NavigationEvent.showFragment(fragment);
    }

    static NavigationEvent showCommunicationConsent(TheCircus theCircus) {
        // Unlike showSignup, the consent and underage screens receive an empty map rather than the
        // user's data.
        HashMap<String, Object> userData = new HashMap<>();
        Fragment fragment = TheCircusCommunicationConsentFragment.newInstance(theCircus.getCommunicationConsentForm(), userData);
        fragment.setEnterTransition(new Slide(Gravity.RIGHT));
        return NavigationEvent.showFragment(fragment);
    }

    static NavigationEvent showUnderageInfo(TheCircus theCircus) {
        HashMap<String, Object> userData = new HashMap<>();
        Fragment fragment = TheCircusUnderageInfoFragment.newInstance(theCircus.getUnderageInfo(), userData);
        fragment.setEnterTransition(new Slide(Gravity.RIGHT));
        return NavigationEvent.showFragment(fragment);
    }

    static NavigationEvent closeSignup() {
        // An inclusive pop removes the start screen and every later signup screen; if the start
        // tag is not found, PopBackStack clears the whole back stack instead.
        return NavigationEvent.popPast(START_TAG);
    }

    /**
     * Returns null when the state machine has no user, so the signup form then gets null instead
     * of a map.
     */
    static HashMap<String, Object> getUserData() {
        User user = Platform.getStateMachine().getUser();
        if (user != null) {
            HashMap<String, Object> userData = new HashMap<>();

            String phone = user.getPhone();
            // The phone key is put even when the phone is null, so the key exists for every user.
            userData.put("phone", phone);
            if (phone != null) {
                // Prefixes are matched as dialing codes without a plus, so a phone starting with
                // 46 gives country SE; a phone matching none of these prefixes gets no country
                // key.
                if (phone.startsWith("46")) {
                    userData.put("country", "SE");
                } else if (phone.startsWith("47")) {
                    userData.put("country", "NO");
                } else if (phone.startsWith("45")) {
                    userData.put("country", "DK");
                } else if (phone.startsWith("358")) {
                    userData.put("country", "FI");
                } else if (phone.startsWith("49")) {
                    userData.put("country", "DE");
                } else if (phone.startsWith("31")) {
                    userData.put("country", "NL");
                }
            }

            String fullName = user.getFullName();
            if (fullName != null) {
                // A full name containing "@" is treated as an email address, and no name keys are
                // set.
                if (fullName.contains("@")) {
                    userData.put("email", fullName);
                } else {
                    // The split happens at the first space only, so "First Middle Last" gives name
                    // "First" and lastName "Middle Last"; a single word sets only name.
                    String[] names = fullName.split(" ", 2);
                    userData.put("name", names[0]);
                    if (names.length > 1) {
                        userData.put("lastName", names[1]);
                    }
                }
            }
            return userData;
        }
        return null;
    }
}
