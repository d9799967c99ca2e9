/*
 * Robolectric-run checks of two helpers: fuzzy time labels measured back from now, and the
 * currency code picked from a country code.
 */
package se.vellador.pinchos.util;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.vellador.pinchos.R;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void fuzzyTimeTakesTheFirstMatchingInterval() {
        FuzzyTimeLogic logic = new FuzzyTimeLogic(RuntimeEnvironment.getApplication());
        String now = RuntimeEnvironment.getApplication().getString(R.string.now);
        String minutes = RuntimeEnvironment.getApplication().getString(R.string.minutes);
        // Offsets in milliseconds from one shared now: 30 s, 2 min, exactly 40 min, 40 min plus 1
        // s, and 5 s ahead.
        long t = System.currentTimeMillis();

        assertEquals(now, logic.fuzzyTimeStampSinceNow(new Date(t - 30_000)));
        assertEquals("~1" + minutes, logic.fuzzyTimeStampSinceNow(new Date(t - 120_000)));
        assertEquals("~30" + minutes, logic.fuzzyTimeStampSinceNow(new Date(t - 2_400_000)));
        // One second past the 40-minute mark moves to the open-ended label, so the mark itself
        // still counts as "~30".
        assertEquals(">30" + minutes, logic.fuzzyTimeStampSinceNow(new Date(t - 2_401_000)));
        // A time in the future gets a single space.
        assertEquals(" ", logic.fuzzyTimeStampSinceNow(new Date(t + 5_000)));
    }

    @Test
    public void currencyFollowsTheCountryIgnoringCase() {
        assertEquals("NOK", MoneyUtils.getCurrencyShortName("NO"));
        assertEquals("DKK", MoneyUtils.getCurrencyShortName("dk"));
        // "fi" also yields SEK.
        assertEquals("SEK", MoneyUtils.getCurrencyShortName("fi"));
    }
}
