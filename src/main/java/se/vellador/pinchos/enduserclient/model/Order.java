/*
 * Holds one order as a serializable model: its ids, check-in, payment and refund transactions,
 * discount codes, loyalty vouchers, receipt, bill date and state. Most members are plain
 * accessors. The logic is in two places. The order-and-pay checks read the check-in's venue node.
 * The add methods create their lists lazily on first use. Payment transactions are merged by id,
 * while refunds and discount codes are only appended, so those list getters return null until the
 * first add (or clear, for discount codes).
 */
package se.vellador.pinchos.enduserclient.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import se.vellador.pinchos.enduserclient.model.loyalty.LoyaltyVoucher;

public class Order implements Serializable {
    private String id;
    private String requestId;
    private Invoice invoice;
    private String receiptId;
    private CheckIn checkIn;
    private List<PaymentTransaction> paymentTransactions;
    private List<PaymentTransaction> refundTransactions;
    private String usedLoyaltyProgramName;
    private Receipt receipt;
    private String app;
    private Map<String, String> metaData;
    private List<DiscountCode> discountCodes;
    /**
     * Package-private, so same-package code can write it directly. setState takes any string and
     * checks it against none of the constants below.
     */
    String state;
    private Date billDate;
    private List<LoyaltyVoucher> usedLoyalty;

    /**
     * Possible state values, kept as plain strings; nothing in this class compares state against
     * them.
     */
    public static final String ORDERED = "ORDERED";
    public static final String VERIFIED = "VERIFIED";
    public static final String ACCEPTED = "ACCEPTED";
    public static final String LATE = "LATE";
    public static final String STARTED = "STARTED";
    public static final String READY = "READY";
    public static final String DELIVERED = "DELIVERED";
    public static final String CANCELED = "CANCELED";
    public static final String PREPARED = "PREPARED";
    public static final String DENIED = "DENIED";

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public Invoice getInvoice() {
        return invoice;
    }

    public void setInvoice(Invoice invoice) {
        this.invoice = invoice;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public void setReceiptId(String receiptId) {
        this.receiptId = receiptId;
    }

    public CheckIn getCheckIn() {
        return checkIn;
    }

    public void setCheckIn(CheckIn checkIn) {
        this.checkIn = checkIn;
    }

    public List<PaymentTransaction> getPaymentTransactions() {
        return paymentTransactions;
    }

    /**
     * Arrays.asList gives a fixed-size list that writes through to the array. A later
     * addPaymentTransaction can replace entries in it by id but cannot append to it.
     */
    public void setPaymentTransactions(PaymentTransaction... paymentTransactions) {
        setPaymentTransactions(Arrays.asList(paymentTransactions));
    }

    public void setPaymentTransactions(List<PaymentTransaction> paymentTransactions) {
        this.paymentTransactions = paymentTransactions;
    }

    public List<PaymentTransaction> getRefundTransactions() {
        return refundTransactions;
    }

    public void setRefundTransactions(List<PaymentTransaction> refundTransactions) {
        this.refundTransactions = refundTransactions;
    }

    public String getUsedLoyaltyProgramName() {
        return usedLoyaltyProgramName;
    }

    public void setUsedLoyaltyProgramName(String usedLoyaltyProgramName) {
        this.usedLoyaltyProgramName = usedLoyaltyProgramName;
    }

    public Receipt getReceipt() {
        return receipt;
    }

    public void setReceipt(Receipt receipt) {
        this.receipt = receipt;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Map<String, String> getMetaData() {
        return metaData;
    }

    public void setMetaData(Map<String, String> metaData) {
        this.metaData = metaData;
    }

    /**
     * True when any of the three venue-node checks matches. For example, "C&G TAKEAWAY" satisfies
     * both isTakeAway and isCreperieTakeAway.
     */
    public boolean isOrderAndPay() {
        return isTakeAway() || isCreperie() || isCreperieTakeAway();
    }

    public boolean isTakeAway() {
        // A case-sensitive substring test, so any node containing "TAKEAWAY" counts. A null
        // check-in or a null venue node gives false.
        return checkIn != null && checkIn.getVenueNode() != null && checkIn.getVenueNode().contains("TAKEAWAY");
    }

    public boolean isCreperie() {
        // Exact match only, so "C&G TAKEAWAY" is false here.
        return checkIn != null && checkIn.getVenueNode() != null && checkIn.getVenueNode().equals("C&G");
    }

    public boolean isCreperieTakeAway() {
        return checkIn != null && checkIn.getVenueNode() != null && checkIn.getVenueNode().equals("C&G TAKEAWAY");
    }

    /**
     * Replaces the first entry whose non-null id equals pt's id, keeping its position; otherwise
     * appends. For example, with [a(id=1), b(id=2)], adding c(id=2) gives [a, c]. A null id on
     * either side never matches, so two transactions without ids are both kept.
     */
    public void addPaymentTransaction(PaymentTransaction pt) {
        if (this.paymentTransactions == null) {
            this.paymentTransactions = new ArrayList<>();
        }
        boolean replaced = false;
        for (int i = 0; i < paymentTransactions.size(); i++) {
            PaymentTransaction py = paymentTransactions.get(i);
            if (py.getId() != null && pt.getId() != null && py.getId().equals(pt.getId())) {
                paymentTransactions.set(i, pt);
                replaced = true;
                break;
            }
        }
        if (!replaced) {
            paymentTransactions.add(pt);
        }
    }

    /**
     * Appends without any id check, unlike addPaymentTransaction, so repeated calls keep
     * duplicates.
     */
    public void addRefundTransaction(PaymentTransaction payment) {
        if (this.refundTransactions == null) {
            this.refundTransactions = new ArrayList<>();
        }
        this.refundTransactions.add(payment);
    }

    public void addDiscountCode(DiscountCode discountCode) {
        if (this.discountCodes == null) this.discountCodes = new ArrayList<>();
        this.discountCodes.add(discountCode);
    }

    /**
     * Resets to an empty list rather than null. After a clear, getDiscountCodes returns an empty
     * list, while before any add it returns null.
     */
    public void clearDiscountCodes() {
        discountCodes = new ArrayList<>();
    }

    /**
     * Returns the first code in insertion order, or null when the list is absent or empty.
     */
    public DiscountCode getDiscountCode() {
        if (discountCodes == null || discountCodes.isEmpty()) return null;
        return discountCodes.get(0);
    }

    public List<DiscountCode> getDiscountCodes() {
        return discountCodes;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Date getBillDate() {
        return billDate;
    }

    public void setBillDate(Date billDate) {
        this.billDate = billDate;
    }

    public List<LoyaltyVoucher> getUsedLoyalty() {
        return usedLoyalty;
    }

    public void setUsedLoyalty(List<LoyaltyVoucher> usedLoyalty) {
        this.usedLoyalty = usedLoyalty;
    }

    /**
     * Leaves out refundTransactions, usedLoyaltyProgramName, app, state and usedLoyalty. Each
     * payment transaction is printed through its own toString.
     */
    @Override
    public String toString() {
        return "Order{" +
                "id='" + id + '\'' +
                ", requestId='" + requestId + '\'' +
                ", invoice=" + invoice +
                ", receiptId='" + receiptId + '\'' +
                ", checkIn=" + checkIn +
                ", paymentTransactions=" + paymentTransactions +
                ", receipt=" + receipt +
                ", metaData=" + metaData +
                ", discountCodes=" + discountCodes +
                ", billDate=" + billDate +
                '}';
    }
}
