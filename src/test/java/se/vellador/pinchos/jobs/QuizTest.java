/*
 * Checks that the quiz link asks for a table code and opens the quiz page only for a code the
 * venue has. An unknown code gets the not-found message. A known code loads the quiz URL with the
 * table's node and the guest's name.
 */
package se.vellador.pinchos.jobs;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;

import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;

public class QuizTest extends AppHarness {

    @Test
    public void theQuizAsksForAValidTableCode() {
        launch();
        waitUntil("the venue list", () -> shows("PINCHOS SÖDERMALM"));
        logIn("0701230045", "Quinn Quiz");
        touch(viewWithText("PINCHOS SÖDERMALM"));
        waitUntil("the venue page", () -> activity.findViewById(R.id.menu_button) != null);
        // The quiz lives on the fake server, and the link passes its URL unencoded as the
        // destination.
        String quiz = server().getUrl() + "pages/sodermalm/quiz";
        deliver("https://open.pinchos.se/quiz?destination=" + quiz);
        waitUntil("the table code question", () -> activity.findViewById(R.id.edit_text) != null);

        ((EditText) activity.findViewById(R.id.edit_text)).setText("S999");
        // Idle lets the text change be handled before Continue reads it.
        idle();
        activity.findViewById(R.id.continue_button).performClick();
        waitUntil("the refusal", () -> shows(activity.getString(R.string.quiz_table_code_not_found)));

        ((EditText) activity.findViewById(R.id.edit_text)).setText("S101");
        idle();
        activity.findViewById(R.id.continue_button).performClick();
        waitUntil("the quiz page", () -> webPage() != null && webPage().startsWith(quiz));
        // S101 becomes the node sodermalm_S101, and the space in the name is encoded as %20.
        assertTrue(webPage(), webPage().contains("node=sodermalm_S101") && webPage().contains("fullName=Quinn%20Quiz"));
    }
}
