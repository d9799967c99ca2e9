/*
 * Ticks a venue's favourite box and then clears it. Each step is checked through the profile view
 * model's record, and the clearing step also through the box's own state. The ProfileViewModel
 * comes from the activity's ViewModelProvider, so it is the activity-scoped instance whose state
 * the waits can read.
 */
package se.vellador.pinchos.jobs;

import android.widget.CheckBox;

import androidx.lifecycle.ViewModelProvider;

import org.junit.Test;

import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;
import se.vellador.pinchos.controller.ProfileViewModel;

public class FavouriteVenueTest extends AppHarness {

    @Test
    public void aUserMarksAVenueAsFavouriteAndClearsIt() {
        launch();
        logIn("0701110031", "Fanny Fave");
        waitUntil("the venue list", () -> viewWithText("PINCHOS SÖDERMALM") != null);
        touch(viewWithText("PINCHOS SÖDERMALM"));
        waitUntil("the favourite box", () -> activity.findViewById(R.id.favorite_button) != null
                && activity.findViewById(R.id.favorite_button).isShown());
        // Fetched before the clicks so that both waits poll the same instance.
        ProfileViewModel profile = new ViewModelProvider(activity).get(ProfileViewModel.class);
        activity.findViewById(R.id.favorite_button).performClick();
        waitUntil("the favourite saved", () -> profile.isVenueFavorite("sodermalm"));
        activity.findViewById(R.id.favorite_button).performClick();
        // Clearing is checked on both the model and the CheckBox, so a box left ticked fails even
        // when the model is right.
        waitUntil("the favourite cleared", () -> !profile.isVenueFavorite("sodermalm")
                && !((CheckBox) activity.findViewById(R.id.favorite_button)).isChecked());
    }
}
