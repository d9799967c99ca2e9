/*
 * Builds loyalty info from hand-made vouchers and checks how levels and points are split by
 * eligibility, expiry and country.
 */
package se.vellador.pinchos.enduserclient.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import se.vellador.pinchos.enduserclient.model.loyalty.LoyaltyVoucher;

public class LoyaltyInfoRulesTest {

    /**
     * These dates lie a day back, a day ahead and a week ahead of the test's start, so expiry and
     * eligibility are judged against the current time.
     */
    private static final Date PAST = new Date(System.currentTimeMillis() - 86_400_000L);
    private static final Date SOON = new Date(System.currentTimeMillis() + 86_400_000L);
    private static final Date LATER = new Date(System.currentTimeMillis() + 7 * 86_400_000L);

    /**
     * The balance serves as the id suffix, the balance and the original amount, while the other
     * constructor fields are fixed.
     */
    static LoyaltyVoucher voucher(String type, long balance, Date expires, Date eligible, String country) {
        return new LoyaltyVoucher("v" + balance, balance, balance, null, expires, eligible, "theCircus", country, null, type, "PURCHASE", false);
    }

    @Test
    public void onlyEligibleUnexpiredLevelsCanBeUsedAndPendingOnesAddUpPerDate() {
        LoyaltyInfo info = new LoyaltyInfo(Arrays.asList(
                voucher(LoyaltyVoucher.LEVEL, 2, null, PAST, "SE"),
                voucher(LoyaltyVoucher.LEVEL, 4, PAST, null, "SE"),
                voucher(LoyaltyVoucher.LEVEL, 100, LATER, SOON, "SE"),
                voucher(LoyaltyVoucher.LEVEL, 50, LATER, SOON, "SE"),
                voucher(LoyaltyVoucher.LEVEL, 1, LATER, LATER, "SE")), null, 0);

        // Only the first voucher counts as available, being eligible in the past with no expiry.
        // The second has expired, and the rest are not yet eligible.
        assertEquals(2, info.getAvailableLevels());
        // 157 is 2 + 4 + 100 + 50 + 1, so the expired voucher still counts in the total; 151 is
        // the sum of the three that are not yet eligible.
        assertEquals(157, info.getTotalLevels());
        assertEquals(151, info.getNonEligibleLevels());
        // Pending levels are grouped by eligible date, so 100 and 50 share the near date and give
        // 150.
        assertEquals(Long.valueOf(150), info.getPendingLevelsMap().get(SOON));
        assertEquals(Long.valueOf(1), info.getPendingLevelsMap().get(LATER));
        assertFalse(info.hasPendingPoints());
    }

    @Test
    public void pointsWithoutACountryCountInEveryCountry() {
        LoyaltyVoucher se = voucher(LoyaltyVoucher.POINTS, 30, null, null, "SE");
        LoyaltyVoucher dk = voucher(LoyaltyVoucher.POINTS, 20, null, null, "DK");
        LoyaltyVoucher anywhere = voucher(LoyaltyVoucher.POINTS, 10, null, SOON, null);
        List<LoyaltyVoucher> points = Arrays.asList(se, dk, anywhere);
        LoyaltyInfo info = new LoyaltyInfo(null, points, 0);

        // The list for SE keeps the country-less voucher, drops the DK one and keeps the input
        // order.
        assertEquals(Arrays.asList(se, anywhere), info.getPoints("SE"));
        // A null country returns the very list instance that was passed in.
        assertSame(points, info.getPoints(null));
        // The country-less voucher only becomes eligible tomorrow, which makes points pending.
        assertTrue(info.hasPendingPoints());
        assertEquals(Collections.emptyList(), new LoyaltyInfo(null, null, 0).getPoints("SE"));
    }
}
