/*
 * Checks where the open-facebook link sends the guest. With no app that handles fb links, it opens
 * the web page. Once the package manager knows an activity that handles fb VIEW intents, the same
 * link opens the page in that app's package.
 */
package se.vellador.pinchos.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;

import se.vellador.pinchos.AppHarness;

public class SocialLinksTest extends AppHarness {

    @Test
    public void socialLinksOpenTheAppElseTheWeb() throws Exception {
        launch("https://open.pinchos.se/open-facebook?productId=pinchosnation");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://facebook.com/pinchosnation", web.getDataString());

        // The device's part: the Facebook app is installed and opens its page links.
        ComponentName facebook = new ComponentName("com.facebook.katana", "com.facebook.katana.UriHandler");
        // Registers the activity, then gives it a filter for VIEW intents in the default category
        // with the fb scheme.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(facebook);
        IntentFilter pages = new IntentFilter(Intent.ACTION_VIEW);
        pages.addCategory(Intent.CATEGORY_DEFAULT);
        pages.addDataScheme("fb");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(facebook, pages);
        deliver("https://open.pinchos.se/open-facebook?productId=pinchosnation");
        Intent app = shadowOf(activity).getNextStartedActivity();
        assertEquals("fb://page/pinchosnation", app.getDataString());
        assertEquals("com.facebook.katana", app.getPackage());
    }
}
