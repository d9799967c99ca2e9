/*
 * Checks the rows the loyalty view model derives from vouchers, and its checkout warning about
 * levels not usable yet. Each case pushes a LoyaltyInfo through the shared repository singleton's
 * update handler and reads infoItems once an observer is attached. Each call to rows therefore
 * replaces the data behind the same model. Titles are compared as sets, so row order is not
 * checked.
 */
package se.vellador.pinchos.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.rensavia.silentorder.app.platform.lib.event.LoyaltyInfoUpdatedEvent;
import se.vellador.pinchos.enduserclient.model.LoyaltyInfo;
import se.vellador.pinchos.enduserclient.model.loyalty.LoyaltyProgram;
import se.vellador.pinchos.enduserclient.model.loyalty.LoyaltyVoucher;
import se.vellador.pinchos.repository.LoyaltyInfoRepository;

@RunWith(RobolectricTestRunner.class)
public class LoyaltyInfoViewModelTest {

    /**
     * Offsets of one day and one week from class loading, so PAST, SOON and LATER keep their order
     * throughout a run.
     */
    private static final Date PAST = new Date(System.currentTimeMillis() - 86_400_000L);
    private static final Date SOON = new Date(System.currentTimeMillis() + 86_400_000L);
    private static final Date LATER = new Date(System.currentTimeMillis() + 7 * 86_400_000L);

    private final LoyaltyInfoRepository repository = LoyaltyInfoRepository.getInstance();
    private final LoyaltyInfoViewModel model = new LoyaltyInfoViewModel(RuntimeEnvironment.getApplication(), repository);

    /**
     * A points voucher whose id, balance and second amount all come from the balance. A null rate
     * builds no program at all.
     */
    private static LoyaltyVoucher points(long balance, String country, Integer pointsToLevelRate) {
        LoyaltyProgram program = pointsToLevelRate == null ? null
                : new LoyaltyProgram("theCircus", country, 5, null, pointsToLevelRate, 0.01, null);
        return new LoyaltyVoucher("p" + balance, balance, balance, null, null, null, "theCircus", country, program,
                LoyaltyVoucher.POINTS, "PURCHASE", false);
    }

    /**
     * A level voucher with its own expiry, eligibility date and expires-soon flag. The country is
     * always SE and there is no program.
     */
    private static LoyaltyVoucher level(long balance, Date expires, Date eligible, boolean expiresSoon) {
        return new LoyaltyVoucher("l" + balance, balance, balance, null, expires, eligible, "theCircus", "SE", null,
                LoyaltyVoucher.LEVEL, "PURCHASE", expiresSoon);
    }

    private Set<String> rows(List<LoyaltyVoucher> levels, List<LoyaltyVoucher> points) {
        // The event goes through the repository the model reads from, so the model sees the new
        // data with no further call.
        repository.onLoyaltyInfoUpdated(new LoyaltyInfoUpdatedEvent(new LoyaltyInfo(levels, points, 0)));
        // An active observer is attached so the model's LiveData holds a computed value before
        // getValue is read.
        model.infoItems().observeForever(items -> { });
        Set<String> titles = new HashSet<>();
        for (LoyaltyInfoViewModel.InfoItem item : model.infoItems().getValue()) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    @Test
    public void pointsWithoutACountryMakeOneTotalAndCountryPointsCountToTheNextTapa() {
        // SE 30 and a country-less 10 give one 40-point total and no per-country row. In the
        // second set each row is rate minus balance: SE 100 − 30 = 70, DK 50 − 20 = 30.
        assertEquals(Collections.singleton("You have 40 points"), rows(null, Arrays.asList(points(30, "SE", 100), points(10, null, null))));
        // A country whose program gives no rate gets no row.
        assertEquals(new HashSet<>(Arrays.asList("70 points to the next bonus tapas", "30 points to the next bonus tapas")),
                rows(null, Arrays.asList(points(30, "SE", 100), points(20, "DK", 50), points(5, "NO", null))));
    }

    @Test
    public void levelsExpiringTogetherMakeOneRowThatWarnsIfOneExpiresSoon() {
        // Levels of 2 and 1 share the LATER expiry and make one row of 3, marked soon because one
        // is flagged. The level with no expiry adds no row of its own.
        assertEquals(Collections.singleton("3 bonus tapas expire soon"),
                rows(Arrays.asList(level(2, LATER, null, false), level(1, LATER, null, true), level(4, null, null, false)), null));
    }

    @Test
    public void checkoutWarnsOnlyWhenNoLevelIsUsableYetAndNamesTheEarliestDate() {
        // Neither level is usable yet, so the alert shows, counting 1 + 2 = 3 and naming the
        // earlier of the two dates, SOON.
        rows(Arrays.asList(level(1, null, LATER, false), level(2, null, SOON, false)), null);
        assertTrue(model.showNonEligibleLevelsAlert());
        assertEquals("You have 3 bonus tapas that can not be used before " + new SimpleDateFormat("yyyy-MM-dd").format(SOON),
                model.getNonEligibleLevelsString());

        // One level became usable at PAST, so no alert is raised even though the other waits until
        // LATER.
        rows(Arrays.asList(level(1, null, LATER, false), level(1, null, PAST, false)), null);
        assertFalse(model.showNonEligibleLevelsAlert());
    }
}
