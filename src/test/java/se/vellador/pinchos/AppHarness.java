package se.vellador.pinchos;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import org.junit.AfterClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import se.vellador.pinchos.activity.MainActivity;
import se.vellador.pinchos.server.PinchosServer;
import se.vellador.pinchos.server.ProviderConfirmation;
import se.vellador.pinchos.server.Received;

/**
 * Starts the app as Android does (PinchosApp, then MainActivity) against the server replacement,
 * and waits for what the server calls bring.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    private static PinchosServer server;

    /** The server replacement, started on the port of the pinchos.server setting. */
    protected static synchronized PinchosServer server() {
        if (server == null) {
            server = PinchosServer.start(Uri.parse(System.getProperty("pinchos.server")).getPort());
        }
        return server;
    }

    /** Lets the test JVM end at once: the server's threads would keep it alive. */
    @AfterClass
    public static synchronized void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    protected MainActivity launch() {
        return launch(null);
    }

    /** Starts MainActivity, with an intent URI as Android delivers an app link or a push. */
    protected MainActivity launch(String uri) {
        server();
        // The device's part: Firebase set up as its provider does from the Google services config
        // (one without a usable key, so no token is fetched from Google).
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
            FirebaseApp.initializeApp(RuntimeEnvironment.getApplication(), new FirebaseOptions.Builder()
                    .setApplicationId("1:0:android:0").setProjectId("pinchos").setApiKey("none").build());
        }
        // The device's media decoder: every sound the app plays (raw resources) opens and plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // The device's settings: animations off, so the venue list's seasonal particles draw no frames in the tests.
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ClassParameter.from(float.class, 0f));
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (uri != null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        }
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        // No Google Play services on this host: ProviderInstaller's error dialog shows (README) at a
        // moment of its own; the guest closes it first, so it comes over no later step.
        waitUntil("Play services' dialog", () -> alertContaining("Google Play services") != null);
        alertContaining("Google Play services").cancel();
        idle();
        return activity;
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; server answers arrive on other threads. */
    protected void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("Timed out waiting for " + what + "; the screen shows:\n" + screen());
    }

    /** The first visible TextView of the activity's window that shows exactly this text, or null. */
    protected TextView viewWithText(String text) {
        return viewWithText(activity.getWindow().getDecorView(), text);
    }

    protected static TextView viewWithText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger's tap on the middle of the view, for lists that read touches rather than clicks. */
    protected void touch(View view) {
        // Scrolled fully into sight first, as a person would before tapping.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * Logs in through the toolbar's profile button as a person does: a Swedish mobile number
     * (e.g. "0701234567"), the SMS code the sign-in stand-in sent, and a name; back on the venue list.
     */
    protected void logIn(String phone, String name) {
        tapToolbarIcon();
        enterPhoneAndCode(phone);
        waitUntil("the name screen or the profile", () -> activity.findViewById(R.id.nameEdit) != null || activity.findViewById(R.id.user_name_view) != null);
        if (activity.findViewById(R.id.nameEdit) != null) {
            ((EditText) activity.findViewById(R.id.nameEdit)).setText(name);
            activity.findViewById(R.id.continueButton).performClick();
        }
        waitUntil("the profile", () -> activity.findViewById(R.id.user_name_view) != null && shows(name));
        activity.onBackPressed();
        waitUntil("the venue list", () -> activity.findViewById(R.id.listView) != null);
    }

    /** A first login through the toolbar's profile button: the number, its SMS code, then the name asked for. */
    protected void signUp(String phone, String name) {
        tapToolbarIcon();
        enterPhoneAndCode(phone);
        waitUntil("the name screen", () -> activity.findViewById(R.id.nameEdit) != null);
        ((EditText) activity.findViewById(R.id.nameEdit)).setText(name);
        activity.findViewById(R.id.continueButton).performClick();
    }

    /** From the login's phone number screen: the Swedish number (e.g. "0701234567"), then the SMS code the server sent. */
    protected void enterPhoneAndCode(String phone) {
        waitUntil("the phone number screen", () -> activity.findViewById(R.id.text_field_layout) != null);
        // With the country code: the device's country (en-US here) decides the number's default one.
        ((EditText) activity.findViewById(R.id.text_field_layout)).setText("+46" + phone.substring(1));
        idle();
        activity.findViewById(R.id.continue_button).performClick();
        waitUntil("the SMS code screen", () -> activity.findViewById(R.id.codeEdit) != null);
        ((EditText) activity.findViewById(R.id.codeEdit)).setText(server().loginCode("+46" + phone.substring(1)));
        activity.findViewById(R.id.continueButton).performClick();
    }

    /** Like waitUntil, while the app's clock runs on too: for what the app schedules for later (polling, timers). */
    protected void waitWhileTimePasses(String what, BooleanSupplier condition) {
        waitUntil(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
            return condition.getAsBoolean();
        });
    }

    /**
     * A logged-in guest on the venue list orders the product (as the menu shows its name) at the
     * table of the venue: its menu, the product's add button, the order tab, the table code, order.
     */
    protected void orderAtTable(String venue, String product, String table) {
        tapOrder(venue, product, table);
        waitUntil("the order sent", () -> activity.findViewById(R.id.empty_state_text_container).isShown());
    }

    /** The steps of orderAtTable up to the tap on the order button. */
    protected void tapOrder(String venue, String product, String table) {
        openMenu(venue);
        waitUntil("the product", () -> viewWithText(product) != null);
        tapPlus(product);
        activity.findViewById(R.id.bottom_sheet_peeking_container).performClick();
        idle();
        ((EditText) activity.findViewById(R.id.table_code_edit)).setText(table);
        activity.findViewById(R.id.order_button).performClick();
    }

    /** Says no to the drink that is offered with an order that has none. */
    protected void declineTheDrink() {
        waitUntil("the drink offer", () -> shows("Something to drink with that?"));
        ShadowDialog.getLatestDialog().findViewById(R.id.no_button).performClick();
    }

    /** From the post-pay survey: skipped, the end page (once its points show), done, back on the venue list. */
    protected void leavePostPay() {
        waitWhileTimePasses("the survey", () -> activity.findViewById(R.id.skip_button) != null);
        activity.findViewById(R.id.skip_button).performClick();
        waitWhileTimePasses("the end page and its points", () -> activity.findViewById(R.id.done_button) != null
                && activity.findViewById(R.id.bonus_container).getAlpha() > 0);
        activity.findViewById(R.id.done_button).performClick();
        idle();
        activity.onBackPressed();
        activity.onBackPressed();
        waitUntil("the venue list", () -> activity.findViewById(R.id.listView) != null);
    }

    /** After orderAtTable: the bottom sheet's pay tab, the guest's own bill, no tip: the payment methods show. */
    protected void openPaymentMethods() {
        ((View) viewWithText("Pay").getParent()).performClick();
        waitUntil("the bill", () -> activity.findViewById(R.id.app_payment_button).isEnabled());
        activity.findViewById(R.id.app_payment_button).performClick();
        waitUntil("the tip", () -> activity.findViewById(R.id.no_tip_button) != null);
        activity.findViewById(R.id.no_tip_button).performClick();
        activity.findViewById(R.id.continue_button).performClick();
        waitUntil("the payment methods", () -> activity.findViewById(R.id.payment_method_picker_fragment) != null
                && ((ViewGroup) activity.findViewById(R.id.payment_method_picker_fragment).findViewById(R.id.recycler_view)).getChildCount() > 0);
    }

    /** After orderAtTable: the payment methods, a new card, Continue: the card provider's page shows. */
    protected void openCardPage() {
        openPaymentMethods();
        ((View) viewWithText("Pay with a new card").getParent()).performClick();
        activity.findViewById(R.id.continue_button).performClick();
        waitUntil("the card page", () -> activity.findViewById(R.id.web_view) != null);
    }

    /**
     * From the Circus start page, as a logged-in guest: the form (e-mail, a birthday as the date
     * picker takes it in en-US, e.g. "05/01/1990", the member terms), then the consent page.
     */
    protected void fillInTheCircusSignup(String email, String birthday) {
        waitUntil("the Circus start page", () -> shows("Members get"));
        activity.findViewById(R.id.next_button).performClick();
        waitUntil("the Circus form", () -> shows("Tell us a little about yourself"));
        formField("E-mail").setText(email);
        formField("Birthday").performClick();
        idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((TextInputLayout) picker.findViewById(com.google.android.material.R.id.mtrl_picker_text_input_date)).getEditText().setText(birthday);
        idle();
        picker.findViewById(com.google.android.material.R.id.confirm_button).performClick();
        idle();
        ((CompoundButton) activity.findViewById(R.id.switch_view)).setChecked(true);
        activity.findViewById(R.id.next_button).performClick();
    }

    /** A logged-in guest on the venue list joins the Circus through its signup link; back on the venue list. */
    protected void joinTheCircus() {
        deliver("https://open.pinchos.se/the-circus/signup");
        fillInTheCircusSignup("guest@example.com", "05/01/1990");
        waitUntil("the Circus consent page", () -> shows("Stay in touch"));
        activity.findViewById(R.id.next_button).performClick();
        waitUntil("the venue list", () -> activity.findViewById(R.id.listView) != null);
    }

    /** The text box of the form field with this title. */
    protected EditText formField(String title) {
        View row = (View) viewWithText(title).getParent();
        return ((TextInputLayout) row.findViewById(R.id.text_field_layout)).getEditText();
    }

    /** Taps the row or button that holds the view (its nearest ancestor that listens for clicks), as a finger does. */
    protected void tap(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** After openPaymentMethods: pays with the first method (Swish), and the provider confirms the payment. */
    protected void payConfirmedByProvider() {
        ((View) activity.findViewById(R.id.payment_method_picker_fragment).findViewById(R.id.radio).getParent()).performClick();
        activity.findViewById(R.id.continue_button).performClick();
        waitUntil("the payment", () -> Received.payments(server()).toString().contains("PENDING"));
        List<String> payments = Received.payments(server());
        ProviderConfirmation.markPaid(server(), payments.get(payments.size() - 1).split(" ")[0]);
    }

    /** Hands a link (or a notification's intent) to the running activity as Android does: pause, new intent, resume. */
    protected void deliver(Intent intent) {
        controller.pause();
        controller.newIntent(intent);
        controller.resume();
        idle();
    }

    protected void deliver(String uri) {
        deliver(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    /** The address the app last gave the web view that shows (in the activity or a dialog), or null. */
    protected String webPage() {
        List<View> roots = new ArrayList<>();
        roots.add(activity.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                roots.add(dialog.getWindow().getDecorView());
            }
        }
        String url = null;
        for (View root : roots) {
            WebView webView = root.findViewById(R.id.webview);
            if (webView != null) {
                url = shadowOf(webView).getLastLoadedUrl();
            }
        }
        return url;
    }

    /** Logs in and opens the gift cards from the profile. */
    protected void showGiftCards(String phone, String name) {
        logIn(phone, name);
        tapToolbarIcon();
        waitUntil("the profile", () -> activity.findViewById(R.id.giftcards_button) != null);
        activity.findViewById(R.id.giftcards_button).performClick();
        waitUntil("the gift cards", () -> activity.findViewById(R.id.add_button) != null);
    }

    /** Taps the toolbar's navigation icon (profile, close or back). */
    protected void tapToolbarIcon() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        idle();
    }

    /** From the venue list: the venue's page, its menu button and "yes" to the age question, until the menu shows. */
    protected void openMenu(String venueTitle) {
        waitUntil("the venue list", () -> viewWithText(venueTitle) != null && viewWithText(venueTitle).getHeight() > 0);
        touch(viewWithText(venueTitle));
        waitUntil("the venue page", () -> activity.findViewById(R.id.menu_button) != null);
        activity.findViewById(R.id.menu_button).performClick();
        // A guest whose birthday the app knows (a Circus member) is not asked.
        waitUntil("the age question or the menu", () -> ageQuestion() != null || shows("Allergic?"));
        if (ageQuestion() != null) {
            ageQuestion().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        waitUntil("the menu", () -> activity.findViewById(R.id.bottom_sheet_view) != null && shows("Allergic?"));
    }

    /** The menu's question whether the guest is old enough for alcohol, while it shows; else null. */
    protected AlertDialog ageQuestion() {
        String question = activity.getString(R.string.alcohol_eligible_question);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && question.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    private static Dialog alertContaining(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView shown = dialog.isShowing() ? dialog.findViewById(android.R.id.message) : null;
            if (shown != null && shown.getText().toString().contains(text)) {
                return dialog;
            }
        }
        return null;
    }

    /** The alert (of the platform or of appcompat) with this message, while it shows; else null. Its buttons are android.R.id.button1 to 3. */
    protected Dialog alertWith(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView shown = dialog.isShowing() ? dialog.findViewById(android.R.id.message) : null;
            if (shown != null && message.contentEquals(shown.getText())) {
                return dialog;
            }
        }
        return null;
    }

    /** Taps the + of the menu row that shows this product name (as the menu writes it, e.g. "PATATAS BRAVAS"). */
    protected void tapPlus(String productName) {
        ((View) viewWithText(productName).getParent().getParent().getParent()).findViewById(R.id.addbutton).performClick();
        idle();
    }

    protected boolean shows(String text) {
        return screen().contains(text);
    }

    /** The view tree of the activity's window with the texts it shows, then each dialog showing over it. */
    protected String screen() {
        StringBuilder out = new StringBuilder();
        dump(activity.getWindow().getDecorView(), 0, out);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                dump(dialog.getWindow().getDecorView(), 1, out.append("Dialog\n"));
            }
        }
        return out.toString();
    }

    /** The fragment of this class that the activity holds (also inside other fragments), or null. */
    protected <T extends Fragment> T fragment(Class<T> type) {
        return fragment(activity.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T fragment(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T child = fragment.isAdded() ? fragment(fragment.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    public static void dump(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        for (int i = 0; i < depth; i++) {
            out.append("  ");
        }
        out.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID && view.getResources() != null) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id without a resource name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), depth + 1, out);
            }
        }
    }
}
