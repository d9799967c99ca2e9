/*
 * Serializable bean describing a consent form: an id, a header and footer from Form, an optional
 * flag, and text-plus-id pairs for the general agreement and for each channel (SMS, push and
 * email). It only stores and returns these values; no method reads one field to compute another.
 */
package se.vellador.pinchos.enduserclient.model;

import java.io.Serializable;

public class CommunicationConsentForm implements Serializable {

    String id;
    /**
     * Java serialization of this class succeeds only if the non-null header and footer are
     * themselves serializable; otherwise it throws NotSerializableException.
     */
    Form.Header header;
    Form.Footer footer;
    /**
     * Stored as given; this class does not enforce whether the form may be skipped.
     */
    boolean optional;
    /**
     * Each Text field is paired by name with an Id field, but the two are stored separately, so
     * setting one never sets the other and either may be null.
     */
    String agreeToCommunicationText;
    String agreeToCommunicationId;
    /**
     * notifyText has no Id partner, unlike the four other text fields.
     */
    String notifyText;
    String viaSmsText;
    String viaSmsId;
    String viaPushId;
    String viaPushText;
    String viaEmailText;
    String viaEmailId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Form.Header getHeader() {
        return header;
    }

    public void setHeader(Form.Header header) {
        this.header = header;
    }

    public Form.Footer getFooter() {
        return footer;
    }

    public void setFooter(Form.Footer footer) {
        this.footer = footer;
    }

    public boolean isOptional() {
        return optional;
    }

    public void setOptional(boolean optional) {
        this.optional = optional;
    }

    public String getAgreeToCommunicationText() {
        return agreeToCommunicationText;
    }

    public void setAgreeToCommunicationText(String agreeToCommunicationText) {
        this.agreeToCommunicationText = agreeToCommunicationText;
    }

    public String getAgreeToCommunicationId() {
        return agreeToCommunicationId;
    }

    public void setAgreeToCommunicationId(String agreeToCommunicationId) {
        this.agreeToCommunicationId = agreeToCommunicationId;
    }

    public String getNotifyText() {
        return notifyText;
    }

    public void setNotifyText(String notifyText) {
        this.notifyText = notifyText;
    }

    public String getViaSmsText() {
        return viaSmsText;
    }

    public void setViaSmsText(String viaSmsText) {
        this.viaSmsText = viaSmsText;
    }

    public String getViaSmsId() {
        return viaSmsId;
    }

    public void setViaSmsId(String viaSmsId) {
        this.viaSmsId = viaSmsId;
    }

    public String getViaPushId() {
        return viaPushId;
    }

    public void setViaPushId(String viaPushId) {
        this.viaPushId = viaPushId;
    }

    public String getViaPushText() {
        return viaPushText;
    }

    public void setViaPushText(String viaPushText) {
        this.viaPushText = viaPushText;
    }

    public String getViaEmailText() {
        return viaEmailText;
    }

    public void setViaEmailText(String viaEmailText) {
        this.viaEmailText = viaEmailText;
    }

    public String getViaEmailId() {
        return viaEmailId;
    }

    public void setViaEmailId(String viaEmailId) {
        this.viaEmailId = viaEmailId;
    }
}
