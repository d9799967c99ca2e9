/*
 * Runs the screens for building and paying for a pinchogram. `start` presents the flow container
 * fragment through the presenter. Later steps move between destinations with the NavController
 * found inside that container. Element editors, element pickers and the payment option sheet are
 * presented directly through the presenter instead. Every navigation method first looks up the
 * container as the presenter's current fragment, so after `start` they only act while it is on
 * top; when it is not, they return null or false or do nothing.
 */
package se.vellador.pinchos.pinchogram.coordinator;

import android.view.Gravity;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavDirections;
import androidx.navigation.fragment.NavHostFragment;
import androidx.transition.Fade;
import androidx.transition.Slide;

import java.util.List;

import se.vellador.pinchos.R;
import se.vellador.pinchos.coordinator.Coordinator;
import se.vellador.pinchos.enduserclient.model.Color;
import se.vellador.pinchos.pinchogram.fragment.BuildPinchogramFlowFragment;
import se.vellador.pinchos.pinchogram.fragment.BuildPinchogramFragmentDirections;
import se.vellador.pinchos.pinchogram.fragment.EditElement.EditGiftCardElementFragment;
import se.vellador.pinchos.pinchogram.fragment.EditElement.EditTextElementFragment;
import se.vellador.pinchos.pinchogram.fragment.ElementPicker.BackgroundSwitcherFragment;
import se.vellador.pinchos.pinchogram.fragment.ElementPicker.EmojiPickerFragment;
import se.vellador.pinchos.pinchogram.fragment.ElementPicker.GifPickerFragment;
import se.vellador.pinchos.pinchogram.fragment.LoadPinchogramTemplateFragmentDirections;
import se.vellador.pinchos.pinchogram.fragment.PinchogramCheckoutFragmentDirections;
import se.vellador.pinchos.pinchogram.fragment.PinchogramSelectPaymentOptionFragment;
import se.vellador.pinchos.pinchogram.fragment.PinchogramWebPaymentFragmentDirections;
import se.vellador.pinchos.pinchogram.model.TextElement;
import se.vellador.pinchos.presenter.MainActivityPresenter;

public class PinchogramCoordinator extends Coordinator<MainActivityPresenter> {

    /**
     * The presenter is tied to the MAIN fragment container, so every `present` call in this class
     * targets that container.
     */
    public PinchogramCoordinator() {
        super(new MainActivityPresenter(MainActivityPresenter.FragmentContainer.MAIN));
    }

    /**
     * Entry point of the flow, which has to run before any navigation method can find a
     * NavController; the container fades in when shown and fades out when replaced.
     */
    public void start() {
        BuildPinchogramFlowFragment buildPinchogramFlowFragment =
                new BuildPinchogramFlowFragment();

        buildPinchogramFlowFragment.setEnterTransition(new Fade(Fade.IN));
        buildPinchogramFlowFragment.setExitTransition(new Fade(Fade.OUT));

        presenter.present(buildPinchogramFlowFragment);
    }

    /**
     * Asks the presenter to pop back by the name "BuildPinchogramFlowFragment" with the flag true,
     * so the string has to match the name under which the presenter records the container.
     */
    public void closePinchogramFlow() {
        presenter.popBackStack("BuildPinchogramFlowFragment", true);
    }

    /**
     * Yields the container only when it is exactly the presenter's current fragment, and null for
     * anything else, including when nothing is shown; callers treat null as "flow not active".
     */
    public BuildPinchogramFlowFragment getFlowContainerFragment() {
        BuildPinchogramFlowFragment flowContainerFragment = null;

        final Fragment currentFragment = presenter.currentFragment();
        if (currentFragment != null) {
            if (currentFragment instanceof BuildPinchogramFlowFragment) {
                flowContainerFragment = (BuildPinchogramFlowFragment) currentFragment;
            }
        }

        return flowContainerFragment;
    }

    /**
     * The NavHostFragment is looked up in the container's child fragment manager by the id
     * nav_host_fragment, so it depends on the container's layout holding that host.
     */
    public NavController getNavController() {
        NavController navController = null;

        final BuildPinchogramFlowFragment flowContainerFragment = getFlowContainerFragment();
        if (flowContainerFragment != null) {
            final FragmentManager childFragmentManager =
                    flowContainerFragment.getChildFragmentManager();

            final NavHostFragment nav_host_fragment =
                    (NavHostFragment) childFragmentManager.findFragmentById(R.id.nav_host_fragment);

            navController = nav_host_fragment.getNavController();
        }

        return navController;
    }

    /**
     * Returns false when the flow is not on top or when NavController.popBackStack has nothing to
     * pop, which leaves the back press for the caller to handle.
     */
    public boolean onBackPressed() {
        boolean backWasHandled = false;

        final NavController navController = getNavController();
        if (navController != null) {
            backWasHandled = navController.popBackStack();
        }

        return backWasHandled;
    }

    /**
     * True only when the NavController's current destination id equals the web payment
     * destination; false when the flow is not on top or there is no current destination.
     */
    public boolean onPaymentScreen() {
        boolean onPaymentScreen = false;

        final NavController navController = getNavController();
        if (navController != null) {
            final NavDestination currentDestination = navController.getCurrentDestination();

            if (currentDestination != null) {
                onPaymentScreen = currentDestination.getId() == R.id.pinchogramWebPaymentFragment;
            }
        }

        return onPaymentScreen;
    }

    /**
     * The action is defined on the template loading destination, and NavController.navigate throws
     * when the current destination does not know the action, so call this only from that screen.
     */
    public void showPinchogramBuilder() {
        final NavController navController = getNavController();
        if (navController != null) {
            final NavDirections action = LoadPinchogramTemplateFragmentDirections.actionLoadPinchogramTemplateFragmentToBuildPinchogramFragment();
            navController.navigate(action);
        }
    }

    /**
     * A null model gives the editor a null colour and null text, for starting an empty element;
     * `maxFontSize` is stored as the editor's text size, and the view sizes let it scale to the
     * canvas.
     */
    public void showEditText(TextElement pinchogramModel, EditTextElementFragment.EditTextElementListener editTextElementListener,
                             EditTextElementFragment.CancelEditTextElementListener cancelEditTextElementListener,
                             List<Color> colorList, float maxFontSize,
                             float pinchogramViewHeight, float pinchogramViewWidth) {
        EditTextElementFragment fragment = new EditTextElementFragment();

        fragment.editListener = editTextElementListener;
        fragment.cancelListener = cancelEditTextElementListener;
        fragment.color = pinchogramModel == null ? null: pinchogramModel.getTextColor();
        fragment.textValue = pinchogramModel != null ? pinchogramModel.getTextValue(): null;
        fragment.colorList = colorList;
        fragment.textSize = maxFontSize;
        fragment.pinchogramHeight = pinchogramViewHeight;
        fragment.pinchogramWidth = pinchogramViewWidth;

        showElementEditor(fragment);
    }

    /**
     * Values and listeners are set as plain fields on the new editor before it is presented, so
     * they are in place by the time the fragment's own lifecycle reads them.
     */
    public void showEditGiftCard(long value, String senderText, String giftCardText, String currencySymbol,
                                 String giftCardBackgroundUrl, EditGiftCardElementFragment.EditGiftCardElementListener editGiftCardElementListener,
                                 EditGiftCardElementFragment.CancelEditGiftCardElementListener cancelEditGiftCardElementListener) {
        EditGiftCardElementFragment fragment = new EditGiftCardElementFragment();
        fragment.value = value;
        fragment.senderText = senderText;
        fragment.giftCardText = giftCardText;
        fragment.currencySymbol = currencySymbol;
        fragment.giftCardBackgroundUrl = giftCardBackgroundUrl;
        fragment.editListener = editGiftCardElementListener;
        fragment.cancelListener = cancelEditGiftCardElementListener;
        showElementEditor(fragment);
    }

    /**
     * Pickers go through `showElementPicker`, so they slide up from the bottom instead of fading
     * in like editors.
     */
    public void showEmojiPicker() {
        EmojiPickerFragment emojiPickerFragment = new EmojiPickerFragment();
        showElementPicker(emojiPickerFragment);
    }

    public void showGifPicker() {
        GifPickerFragment gifPickerFragment = new GifPickerFragment();
        showElementPicker(gifPickerFragment);
    }

    public void showBackgroundSwitcher() {
        BackgroundSwitcherFragment backgroundSwitcherFragment = new BackgroundSwitcherFragment();
        showElementPicker(backgroundSwitcherFragment);
    }

    /**
     * Editors fade in and fade out; `showElementPicker` differs only in its enter transition.
     */
    private void showElementEditor(DialogFragment dialogFragment) {
        dialogFragment.setEnterTransition(new Fade(Fade.IN));
        dialogFragment.setExitTransition(new Fade(Fade.OUT));

        presenter.present(dialogFragment);
    }

    private void showElementPicker(DialogFragment dialogFragment) {
        dialogFragment.setEnterTransition(new Slide(Gravity.BOTTOM));
        dialogFragment.setExitTransition(new Fade(Fade.OUT));

        presenter.present(dialogFragment);
    }

    /**
     * `popBackStack` with inclusive false removes everything above the checkout destination and
     * keeps checkout itself; it returns false when checkout is not on the back stack or the flow
     * is not on top.
     */
    public boolean backToCheckout() {
        final NavController navController = getNavController();
        if (navController != null) {
            return navController.popBackStack(R.id.pinchogramCheckoutFragment, false);
        }
        return false;
    }

    /**
     * Reuses an existing checkout entry before adding a new one. With builder, checkout, web
     * payment on the stack, the pop returns true and nothing is pushed. From the builder with no
     * checkout yet, the pop returns false and the builder-to-checkout action runs, so checkout is
     * never stacked twice.
     */
    public void continueToCheckout() {
        final boolean backedTo = backToCheckout();
        if (backedTo) {
            return;
        }

        final NavController navController = getNavController();
        if (navController != null) {
            final NavDirections action = BuildPinchogramFragmentDirections.actionBuildPinchogramFragmentToPinchogramCheckoutFragment();
            navController.navigate(action);
        }
    }

    /**
     * Presented through the presenter rather than the nav graph, so the NavController's current
     * destination stays on checkout while the sheet is up.
     */
    public void showPaymentOptionSelectionSheet() {
        PinchogramSelectPaymentOptionFragment pinchogramSelectPaymentOptionFragment = new PinchogramSelectPaymentOptionFragment();
        presenter.present(pinchogramSelectPaymentOptionFragment);
    }

    /**
     * Uses the checkout-to-web-payment action, so the current destination must be checkout when
     * this is called.
     */
    public void showWebPaymentFragment() {
        final NavController navController = getNavController();
        if (navController != null) {
            final NavDirections action = PinchogramCheckoutFragmentDirections.actionPinchogramCheckoutFragmentToPinchogramWebPaymentFragment();
            navController.navigate(action);
        }
    }

    /**
     * Picks the action that matches the current destination, because each destination defines its
     * own route to the confirmation screen and passes `transactionId` along. From any destination
     * other than checkout or web payment nothing happens.
     */
    public void continueToPaymentConfirmation(String transactionId) {
        final NavController navController = getNavController();
        if (navController != null) {
            final NavDestination currentDestination = navController.getCurrentDestination();

            switch (currentDestination.getId()) {
                case R.id.pinchogramCheckoutFragment: {
                    final NavDirections action = PinchogramCheckoutFragmentDirections.actionPinchogramCheckoutFragmentToPinchogramPaymentConfirmationFragment(transactionId);
                    navController.navigate(action);
                    break;
                }
                case R.id.pinchogramWebPaymentFragment: {
                    final NavDirections action = PinchogramWebPaymentFragmentDirections.actionPinchogramWebPaymentFragmentToPinchogramPaymentConfirmationFragment(transactionId);
                    navController.navigate(action);
                    break;
                }
            }
        }
    }

    /**
     * Forwards to the presenter; the overload below takes a string resource id instead of text.
     */
    public void showOkAlert(String title, Object context)     {
        presenter.showOkAlert(title, context);
    }

    public void showOkAlert(int titleId, Object context)     {
        presenter.showOkAlert(titleId, context);
    }
}
