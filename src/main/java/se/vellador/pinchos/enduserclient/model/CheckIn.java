package se.vellador.pinchos.enduserclient.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Where and when an order is placed: the venue, its node (table code or take-away node) and the
 * user's position. It is part of Order, so it is Serializable too.
 */
public class CheckIn implements Serializable {

    private String userId;
    private String venueId;
    private String venueNode;
    private double latitude;
    private double longitude;
    private Date startDate;
    private Date endDate;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVenueId() {
        return venueId;
    }

    public void setVenueId(String venueId) {
        this.venueId = venueId;
    }

    public String getVenueNode() {
        return venueNode;
    }

    public void setVenueNode(String venueNode) {
        this.venueNode = venueNode;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    /**
     * For take-away orders, the pickup time.
     */
    public Date getEndDate() {
        return endDate;
    }
}
