package se.vellador.pinchos.enduserclient.model;

import java.util.Date;
import java.util.List;

/**
 * What a pinchogram is built from: the venue that sells its gift card, the content to start
 * from, the pickable backgrounds, colors, emojis and gifs, the messages sent to the recipient and
 * the delivery dates on offer.
 */
public class PinchogramTemplate {

    private String id;
    private String venueId;
    private String contentUrl;
    private List<PinchogramBackground> backgrounds;
    private List<Color> colors;
    private List<String> emojis;
    private List<String> gifs;
    private String faq;
    private String smsMessage;
    private String pushMessage;
    private Date minDeliveryDate;
    private Date defaultDate;
    private NamedDate defaultNamedDate;
    private List<NamedDate> suggestedDates;

    public String getId() {
        return id;
    }

    public String getVenueId() {
        return venueId;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public List<PinchogramBackground> getBackgrounds() {
        return backgrounds;
    }

    public List<Color> getColors() {
        return colors;
    }

    public List<String> getEmojis() {
        return emojis;
    }

    public List<String> getGifs() {
        return gifs;
    }

    public String getFaq() {
        return faq;
    }

    public String getSmsMessage() {
        return smsMessage;
    }

    public String getPushMessage() {
        return pushMessage;
    }

    public Date getMinDeliveryDate() {
        return minDeliveryDate;
    }

    public Date getDefaultDate() {
        return defaultDate;
    }

    public NamedDate getDefaultNamedDate() {
        return defaultNamedDate;
    }

    public List<NamedDate> getSuggestedDates() {
        return suggestedDates;
    }
}
