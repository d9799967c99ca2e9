/*
 * Holds one user's prepaid balance: original, charged and current amounts, an expiry date, top-up
 * and charge transaction lists, a claim code and terms. Each value is set on its own, and no code
 * here keeps currentAmount equal to originalAmount minus chargedAmount or derives the amounts from
 * the transactions. It is a plain bean with no logic.
 */
package se.vellador.pinchos.enduserclient.model;

import java.util.Date;
import java.util.List;

public class PrepaidAccount {
    private String id;
    private String userId;
    private Money originalAmount;
    private Money chargedAmount;
    private Money currentAmount;

    private Date expirationDate;

    /**
     * A single id held apart from topupTransactions; nothing here checks that it appears in that
     * list.
     */
    private String topupTransactionId;

    /**
     * Both lists are null until set; no accessor creates them lazily.
     */
    private List<PaymentTransaction> topupTransactions;
    private List<PaymentTransaction> chargedTransactions;

    /**
     * Stored and returned as given, with no checks.
     */
    private String claimCode;

    private String terms;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Money getOriginalAmount() {
        return originalAmount;
    }

    public void setOriginalAmount(Money originalAmount) {
        this.originalAmount = originalAmount;
    }

    public Money getChargedAmount() {
        return chargedAmount;
    }

    public void setChargedAmount(Money chargedAmount) {
        this.chargedAmount = chargedAmount;
    }

    public Money getCurrentAmount() {
        return currentAmount;
    }

    public void setCurrentAmount(Money currentAmount) {
        this.currentAmount = currentAmount;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public List<PaymentTransaction> getTopupTransactions() {
        return topupTransactions;
    }

    public void setTopupTransactions(List<PaymentTransaction> topupTransactions) {
        this.topupTransactions = topupTransactions;
    }

    public List<PaymentTransaction> getChargedTransactions() {
        return chargedTransactions;
    }

    public void setChargedTransactions(List<PaymentTransaction> chargedTransactions) {
        this.chargedTransactions = chargedTransactions;
    }

    public String getTopupTransactionId() {
        return topupTransactionId;
    }

    public void setTopupTransactionId(String topupTransactionId) {
        this.topupTransactionId = topupTransactionId;
    }

    public String getClaimCode() {
        return claimCode;
    }

    public void setClaimCode(String claimCode) {
        this.claimCode = claimCode;
    }

    public String getTerms() {
        return terms;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }
}
