/*
 * Simulates a receipt push for a venue without its own survey, so the app asks the general
 * recommendation question and takes a rating of 3. On the feedback page, a food tag chosen and
 * then removed again leaves the button at skip. The test checks that the server got exactly one
 * rating, with the answer and no tag or feedback, and that the receipt button opens the pushed
 * URL.
 */
package se.vellador.pinchos.fragment.postpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;
import se.vellador.pinchos.server.Received;
import se.vellador.pinchos.services.PinchosMessagingService;

public class PostPayViewModelImplTest extends AppHarness {

    @Test
    public void aVenueWithoutItsOwnSurveyAsksTheGeneralQuestionAndATagTakenBackLeavesNoFeedback() {
        launch();
        waitUntil("the venue list", () -> viewWithText("PINCHOS LINNÉ") != null && viewWithText("PINCHOS LINNÉ").getHeight() > 0);
        touch(viewWithText("PINCHOS LINNÉ"));
        waitUntil("the venue page", () -> activity.findViewById(R.id.menu_button) != null);

        String receipt = server().getUrl() + "pages/linne/venue";
        // The message is handed straight to a service instance created by Robolectric. Its url
        // points at the venue's page on the test server and is later expected as the receipt.
        Robolectric.setupService(PinchosMessagingService.class).onMessageReceived(new RemoteMessage.Builder("pinchos@fcm.googleapis.com")
                .addData("alert", "Thanks").addData("type", "receipt").addData("url", receipt).build());
        waitWhileTimePasses("the general question", () -> shows("How likely are you to recommend us to a friend?"));
        tap(viewWithText("3"));
        waitWhileTimePasses("the feedback page", () -> shows("What could we do better?"));
        Button button = activity.findViewById(R.id.continue_button);
        // A tag chosen and then taken away again leaves no feedback: the button reads skip again.
        toggleFoodTag("Taste");
        waitUntil("the chosen tag", () -> shows("\"Taste\"") && activity.getString(R.string.continue_button).equals(button.getText().toString()));
        toggleFoodTag("Taste");
        waitUntil("no tag", () -> !shows("\"Taste\"") && activity.getString(R.string.skip).equals(button.getText().toString()));
        button.performClick();
        waitUntil("the end page", () -> activity.findViewById(R.id.show_receipt_button) != null && activity.findViewById(R.id.show_receipt_button).isShown());

        List<com.google.gson.JsonObject> ratings = Received.ratings(server());
        assertEquals(1, ratings.size());
        String sent = ratings.get(0).toString();
        // The sent rating must name the question and carry the value 3, and it must mention
        // neither the taste tag nor any feedback.
        assertTrue(sent, sent.contains("recommend us to a friend") && sent.contains("\"value\":\"3\"") && !sent.contains("taste") && !sent.contains("feedback"));
        activity.findViewById(R.id.show_receipt_button).performClick();
        waitUntil("the receipt", () -> receipt.equals(webPage()));
    }

    /**
     * Each call opens the Food category's bottom sheet, found by its fragment tag, taps the tag
     * inside its dialog and cancels the sheet. Calling it twice therefore selects the tag and then
     * deselects it.
     */
    private void toggleFoodTag(String tag) {
        tap(viewWithText("Food"));
        DialogFragment tags = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("TagBottomSheetDialogFragment");
        tap(viewWithText(tags.getDialog().getWindow().getDecorView(), tag));
        tags.getDialog().cancel();
        idle();
    }
}
