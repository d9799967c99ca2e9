/*
 * From a venue's menu, a logged-in user taps the messages button and waits for the inbox holding a
 * welcome message.
 */
package se.vellador.pinchos.jobs;

import org.junit.Test;

import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;

public class MessagesTest extends AppHarness {

    @Test
    public void theMenusMessagesButtonShowsTheInbox() {
        launch();
        logIn("0701230041", "Ines Inbox");
        openMenu("PINCHOS SÖDERMALM");
        activity.findViewById(R.id.messages).performClick();
        waitUntil("the inbox with the welcome message", () -> shows("Messages") && shows("Welcome!"));
    }
}
