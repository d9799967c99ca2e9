/*
 * Follows a guest from paying to the venue's survey and back to the menu. After a
 * provider-confirmed payment, the guest gives a score of 9, picks the Service topic and then the
 * Speed tag in a bottom sheet, and types a remark. The guest then continues to the end page with
 * its points. The fake server must hold exactly one rating carrying all three answers, and Done
 * must leave the menu fragment resumed.
 */
package se.vellador.pinchos.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

import org.junit.Test;

import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;
import se.vellador.pinchos.fragment.menu.MenuFragment;
import se.vellador.pinchos.server.Received;

public class PostPayTest extends AppHarness {

    @Test
    public void afterPayingTheGuestAnswersTheVenuesSurveyAndIsBackOnTheMenu() {
        launch();
        logIn("0701112233", "Nina Nilsson");
        orderAtTable("PINCHOS SÖDERMALM", "RIOJA CRIANZA", "S2");
        openPaymentMethods();
        payConfirmedByProvider();

        // The first question is the venue's own, and it names the venue.
        waitWhileTimePasses("the venue's own question", () -> shows("How likely are you to recommend Pinchos Södermalm to a friend?"));
        tap(viewWithText("9"));
        waitWhileTimePasses("the feedback page", () -> shows("What could we do better?"));
        tap(viewWithText("Service"));
        // The tag picker is a dialog fragment found by its tag, so its choices live in its
        // dialog's window rather than among the activity's views.
        DialogFragment tags = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("TagBottomSheetDialogFragment");
        tap(viewWithText(tags.getDialog().getWindow().getDecorView(), "Speed"));
        // Cancelling closes the picker, and the chosen tag should then show on the feedback page.
        tags.getDialog().cancel();
        waitUntil("the chosen tag", () -> shows("Speed"));
        // The first TextInputLayout under linear_layout, found depth-first, takes the free-text
        // answer.
        find(activity.findViewById(R.id.linear_layout), TextInputLayout.class).getEditText().setText("More olives");
        activity.findViewById(R.id.continue_button).performClick();
        waitWhileTimePasses("the end page and its points", () -> activity.findViewById(R.id.done_button) != null
                && shows("Show receipt") && activity.findViewById(R.id.bonus_container).getAlpha() > 0);

        // The rating's JSON must carry the score "9", the tag as lowercase "speed" and the typed
        // text.
        List<com.google.gson.JsonObject> ratings = Received.ratings(server());
        assertEquals(1, ratings.size());
        String sent = ratings.get(0).toString();
        // The JSON is passed as the failure message, so a failing run shows what was sent.
        assertTrue(sent, sent.contains("\"value\":\"9\"") && sent.contains("\"value\":\"speed\"") && sent.contains("More olives"));

        activity.findViewById(R.id.done_button).performClick();
        waitUntil("the menu", () -> fragment(MenuFragment.class) != null && fragment(MenuFragment.class).isResumed());
    }

    /**
     * Searches depth-first, checking a parent before its children and the children in index order,
     * and returns the first view of the type or null. For a LinearLayout holding a TextView and
     * then an EditText, asking for ViewGroup returns the LinearLayout itself, and asking for
     * TextView returns the first child.
     */
    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
