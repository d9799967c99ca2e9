/*
 * Holds one pinchogram as sent to or read from the server. The class splits by access: templateId,
 * content, deliveryDate, toUserPhone, terms, the sms and push messages and topupTransactionId have
 * only setters, so the app writes them and never reads them back here. id, contentUrl, receivedAt,
 * fromUserId, toUserId and the prepaid account have only getters and come from a reply. Only the
 * sender and recipient names have both a getter and a setter.
 */
package se.vellador.pinchos.enduserclient.model;

import java.util.Date;

/**
 * A greeting sent to a phone number, optionally carrying a gift card (its prepaid account). The
 * app creates it with content and recipient; the server fills in ids, contentUrl, receivedAt and
 * the prepaid account.
 */
public class Pinchogram {

    private String id;
    private String templateId;
    private String content;
    private String contentUrl;
    private Date deliveryDate;
    private Date receivedAt;
    private String fromUserId;
    private String fromUserName;
    private String toUserId;
    private String toUserName;
    /**
     * The recipient is named by phone here; toUserId is filled in later and only read.
     */
    private String toUserPhone;
    private String terms;
    private String smsMessage;
    private String pushMessage;
    private String topupTransactionId;
    /**
     * The gift card, if any; null when the pinchogram carries none.
     */
    private PrepaidAccount prepaidAccount;

    public String getId() {
        return id;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setDeliveryDate(Date deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    /**
     * Null until the recipient has received the pinchogram.
     */
    public Date getReceivedAt() {
        return receivedAt;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getToUserId() {
        return toUserId;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public void setToUserPhone(String toUserPhone) {
        this.toUserPhone = toUserPhone;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    public void setSmsMessage(String smsMessage) {
        this.smsMessage = smsMessage;
    }

    public void setPushMessage(String pushMessage) {
        this.pushMessage = pushMessage;
    }

    public void setTopupTransactionId(String topupTransactionId) {
        this.topupTransactionId = topupTransactionId;
    }

    public PrepaidAccount getPrepaidAccount() {
        return prepaidAccount;
    }
}
