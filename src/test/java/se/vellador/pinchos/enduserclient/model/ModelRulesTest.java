/*
 * Checks model classes against JSON handled by JsonUtils: an order parsed under a half-hour time
 * zone and written back, a policy lacking an acceptance answer, payment transactions merged by id,
 * and money sums and differences at mixed precision.
 */
package se.vellador.pinchos.enduserclient.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.rensavia.silentorder.app.platform.common.lib.com.JsonUtils;
import se.vellador.pinchos.enduserclient.model.loyalty.LoyaltyVoucher;

@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    /**
     * The bill date, eligible date and expiry all carry explicit offsets, and the venue node marks
     * a take-away check-in.
     */
    private static final String ORDER = "{\"id\":\"o1\",\"state\":\"ORDERED\",\"billDate\":\"2024-05-01T12:30:00.000+0200\","
            + "\"checkIn\":{\"venueId\":\"sodermalm\",\"venueNode\":\"TAKEAWAY\"},\"usedLoyaltyProgramName\":\"theCircus\","
            + "\"usedLoyalty\":[{\"id\":\"voucher-1\",\"balance\":3,\"originalAmount\":3,\"useLevels\":1,"
            + "\"expirationDate\":\"2099-01-01T00:00:00.000Z\",\"eligibleDate\":\"2024-01-01T00:00:00.000+0100\","
            + "\"programName\":\"theCircus\",\"countryCode\":\"SE\",\"type\":\"LEVEL\",\"originType\":\"PURCHASE\",\"expiresSoon\":false}]}";

    /**
     * The default zone is JVM-wide, so it is saved here and put back after each test to keep other
     * tests unaffected.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void aServerOrderWithVouchersSurvivesTheCacheInAHalfHourZone() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        Order order = JsonUtils.convertStringToObject(Order.class, ORDER);
        // The expected instant follows from the +0200 offset in the string, not from the +05:30
        // default zone set above.
        assertEquals(1714559400000L, order.getBillDate().getTime());
        assertTrue(order.isTakeAway() && order.isOrderAndPay() && !order.isCreperie());
        LoyaltyVoucher voucher = order.getUsedLoyalty().get(0);
        assertEquals(Long.valueOf(1), voucher.getUseLevels());
        // The voucher's eligible date is already past and its expiry lies far ahead, so it reads
        // as eligible and unexpired.
        assertTrue(voucher.isLevel() && voucher.isEligible() && !voucher.isExpired());

        // Serialising and then parsing again must give back the same instant and an equal voucher
        // list.
        Order back = JsonUtils.convertStringToObject(Order.class, JsonUtils.convertObjectToString(order));
        assertEquals(order.getBillDate(), back.getBillDate());
        assertEquals(order.getUsedLoyalty(), back.getUsedLoyalty());
    }

    @Test
    public void aPolicyWithoutAnAnswerIsNotAccepted() {
        List<Policy> policies = JsonUtils.convertToListFromJsonString(Policy.class, "[{\"version\":2,\"url\":\"u\","
                + "\"notes\":\"n\",\"publishedAt\":\"2024-03-01T09:00:00.000+0100\",\"title\":\"Privacy policy\","
                + "\"policyType\":\"PRIVACY_POLICY\",\"severity\":\"MAJOR\",\"showUser\":true}]");
        Policy policy = policies.get(0);
        // The JSON has no acceptance field, so the policy counts as not accepted.
        assertFalse(policy.isAccepted());
        assertTrue(policy.showUser() && policy.isPrivacyPolicy());
    }

    @Test
    public void aPaymentTransactionReplacesTheOneWithItsId() {
        Order order = new Order();
        order.addPaymentTransaction(transaction("t1", "PENDING"));
        order.addPaymentTransaction(transaction(null, "PENDING"));
        order.addPaymentTransaction(transaction("t1", "CAPTURED"));
        // The second t1 replaces the first one in place at index 0, while the transaction without
        // an id is added as its own entry, which leaves two.
        assertEquals(2, order.getPaymentTransactions().size());
        assertTrue(order.getPaymentTransactions().get(0).isStatus(PaymentStatus.PaymentState.CAPTURED));
    }

    @Test
    public void sumsKeepThePrecisionOfTheFirstAmount() throws Exception {
        // Read as the amount over ten to the power of the precision: 10.00 plus 0.5 gives 10.50,
        // kept at the first amount's precision of 2, and the null is skipped.
        Money sum = Money.sum(Arrays.asList(new Money("sv", "SE", 1000, 2), null, new Money("sv", "SE", 5, 1)));
        assertEquals(new Money("sv", "SE", 1050, 2), sum);
        // 12 minus 0.5 gives 11.5, which is expected at precision 1.
        assertEquals(new Money("sv", "SE", 115, 1), Money.subtract(new Money("sv", "SE", 12, 0), new Money("sv", "SE", 5, 1)));
    }

    private static PaymentTransaction transaction(String id, String state) {
        // A null id leaves the id key out of the JSON entirely.
        return JsonUtils.convertStringToObject(PaymentTransaction.class,
                "{" + (id == null ? "" : "\"id\":\"" + id + "\",") + "\"status\":{\"status\":\"" + state + "\"}}");
    }
}
