/*
 * Drives the login screens as a state machine: phone number, then SMS code, then user name. The
 * state is never stored; getState derives it from the fragment shown in the main container.
 * handleAction moves forward by presenting a new fragment and backward by popping the back stack,
 * and the name step is skipped when a full name is already known.
 */
package se.vellador.pinchos.coordinator;

import androidx.fragment.app.Fragment;

import se.rensavia.silentorder.app.platform.app2app.lib.fragment.LoginSlideFragment;
import se.rensavia.silentorder.app.platform.app2app.lib.fragment.NameFragment;
import se.rensavia.silentorder.app.platform.app2app.lib.fragment.SmsCodeSlideFragment;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.model.StateMachine;
import se.vellador.pinchos.enduserclient.model.User;
import se.vellador.pinchos.fragment.login.LoginPhoneNumberFragment;
import se.vellador.pinchos.presenter.MainActivityPresenter;
import se.vellador.pinchos.util.GetUtils;

public class LoginCoordinator extends FlowCoordinator<LoginCoordinator.State, MainActivityPresenter> {

    public LoginCoordinator() {
        // The main container is where getState looks for the current fragment.
        super(new MainActivityPresenter(MainActivityPresenter.FragmentContainer.MAIN));
    }


    public enum State {
        PHONE_NUMBER, SMS_CODE, USERNAME,
    }

    public enum Action {
        NEXT, BACK, ABORT
    }

    /**
     * Uses instanceof, so subclasses of these three fragment types also count.
     */
    public static boolean isLoginFragment(Fragment fragment) {
        return fragment instanceof LoginSlideFragment ||
                fragment instanceof SmsCodeSlideFragment ||
                fragment instanceof NameFragment ;
    }

    @Override
    public void start() {
        // Example: on the first call no login fragment is showing, so the state is null,
        // nextState(null) gives PHONE_NUMBER and a LoginPhoneNumberFragment is presented. A second
        // call then returns here.
        if (getState() != null) return; // Don't restart
        handleAction(Action.NEXT);
    }

    @Override
    public void finish() {
        // Pops every fragment above the phone-number screen, and that screen too.
        reset();
    }

    @Override
    String getFirstFragmentSimpleName() {
        return "LoginPhoneNumberFragment";
    }

    @Override
    public State getState() {
        // Any other fragment, or none, yields null, which start and nextState treat as not
        // started.
        Fragment fragment = presenter.currentFragment();
        if (fragment instanceof LoginPhoneNumberFragment) {
            return State.PHONE_NUMBER;
        } else if (fragment instanceof SmsCodeSlideFragment) {
            return State.SMS_CODE;
        } else if (fragment instanceof NameFragment) {
            return State.USERNAME;
        }
        return null;
    }

    public boolean handleAction(Action action) {
        // Returns true only when a screen was pushed or popped; ABORT has no case, so it also
        // returns false.
        if (action == null) return false;

        switch (action) {
            case NEXT: {
                // Example: at SMS_CODE the next state is USERNAME, but with a known full name no
                // fragment is built and false is returned. At USERNAME the next state is null, so
                // the result is false.
                Fragment fragment = newFragmentFor(nextState(getState()));
                if (fragment != null) {
                    present(fragment);
                    return true;
                } else {
                    return false;
                }
            }

            case BACK: {
                // Only SMS_CODE has a previous state, so BACK from the phone-number or name screen
                // returns false.
                State state = prevState(getState());
                if (state != null) {
                    popBackStackTo(state);
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    private State prevState(State state) {
        if (state == null) return null;

        switch (state) {
            case SMS_CODE: return State.PHONE_NUMBER;

            default: return null;
        }
    }

    private State nextState(State state) {
        if (state == null) return State.PHONE_NUMBER;

        switch (state) {
            case PHONE_NUMBER: return State.SMS_CODE;
            case SMS_CODE: return State.USERNAME;

            default: return null;
        }
    }

    private Fragment newFragmentFor(State state) {
        if (state == null) return null;

        switch (state) {
            case PHONE_NUMBER: return new LoginPhoneNumberFragment();
            case SMS_CODE: return new SmsCodeSlideFragment();


            case USERNAME: {
                // Skip the name step when the user already has a full name
                String name = GetUtils.get(Platform.getStateMachine(), StateMachine::getUser, User::getFullName);
                // Returning null here makes NEXT present nothing and return false.
                if (name != null && !name.isEmpty()) return null;
                return new NameFragment();
            }

            default:
                return null;
        }
    }

    private void popBackStackTo(State state) {
        if (state == null) return;

        // The false flag keeps the target fragment on top and pops only what is above it.
        switch (state) {
            case PHONE_NUMBER: presenter.popBackStack("LoginPhoneNumberFragment", false); break;
            case SMS_CODE: presenter.popBackStack("SmsCodeSlideFragment", false); break;
            case USERNAME: presenter.popBackStack("NameFragment", false); break;
        }
    }

}
