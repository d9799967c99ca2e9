/*
 * Hands single links straight to the app-link manager and records every event it posts on the
 * shared bus. Each test then checks one link's effect: a state-machine flag, a kept referral and
 * campaign, a login request, or a media event for the radio stream.
 */
package se.vellador.pinchos.controller.applinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.rensavia.silentorder.app.platform.app2app.lib.event.LoginRequestEvent;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.vellador.pinchos.event.MediaEvent;
import se.vellador.pinchos.event.ShowProfileEvent;
import se.vellador.pinchos.event.navigation.NavigationEvent;

@RunWith(RobolectricTestRunner.class)
public class AppLinkRulesTest {

    private final List<Object> posted = new ArrayList<>();
    private AppLinksManager links;

    /**
     * Otto delivers an event to subscribers of its class and of its supertypes, so a handler
     * taking Object sees every event posted while this test is registered.
     */
    @Subscribe
    public void onAnyEvent(Object event) {
        posted.add(event);
    }

    @Before
    public void setUp() {
        // Registration happens before the manager is built, so nothing the manager posts is
        // missed.
        ObjectGraphHelper.getObjectGraph().get(Bus.class).register(this);
        links = new AppLinksManager(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theActiveTakeAwayLinkIsNotANewTakeAway() {
        links.handle("https://open.pinchos.se/take-away/active");
        assertTrue(Platform.getStateMachine().getNewTakeAwayMessages());
        // No navigation event may be posted at all, and a failure message names the offending
        // event.
        for (Object event : posted) {
            assertTrue(String.valueOf(event), !(event instanceof NavigationEvent));
        }
    }

    @Test
    public void theRefAndCampaignOfALinkAreKept() {
        links.handle("https://app.pinchonation.dk/profile?ref=table-qr&campaign=SUMMER");
        assertEquals("table-qr", Platform.getStateMachine().getRef());
        // The campaign lands in a static field of the manager, not in the state machine.
        assertEquals("SUMMER", AppLinksManager.campaignCodeFromUrl);
        assertTrue(posted.get(0) instanceof ShowProfileEvent);
    }

    @Test
    public void theEggHuntAsksAGuestToLogInFirst() {
        links.handle("https://open.pinchos.se/games/egg-hunt");
        assertTrue(String.valueOf(posted), posted.get(0) instanceof LoginRequestEvent);
    }

    @Test
    public void theRadioPlaysTheStreamOfTheServerSetting() {
        links.handle("https://open.pinchos.se/pincho-radio");
        MediaEvent play = (MediaEvent) posted.get(0);
        // The expected stream address is the pinchos.server system property with the file name
        // appended directly, with no separator added between them.
        assertEquals(System.getProperty("pinchos.server") + "Station_26.mp3", play.getUrl());
        assertEquals("Nation Radio", play.getMediaName());
    }
}
