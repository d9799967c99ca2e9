/*
 * Models an achievement badge: earned and not-earned images, a title, a description and an
 * optional earning time. When the class loads, it also builds a static list of eight sample
 * badges.
 */
package se.vellador.pinchos.enduserclient.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class Badge implements Serializable {

    String id;
    Date earnedAt;
    String imageEarned;
    String imageNotEarned;
    String title;
    String description;

    /**
     * Filled once by the static block below, with ids badge-id-1 through badge-id-8.
     */
    public static List<Badge> mocks = new ArrayList<Badge>();

    static {
        // The loop runs i from 1 to 8 inclusive, so each badge's id, title, description and image
        // name share one number. Both image fields get the same URL.
        for (int i = 1; i <= 8; i++) {
            String imageUrl = "https://static.restaurant.example/badges/images/Badges_skisser-" + i + ".png";

            Badge badge = new Badge();
            badge.setId("badge-id-" + i);
            // A new Random for each badge picks either the current time or null, so the samples
            // mix badges with and without an earning date and differ between runs.
            badge.setEarnedAt(new Random().nextBoolean() ? new Date() : null);
            badge.setImageEarned(imageUrl);
            badge.setImageNotEarned(imageUrl);
            badge.setTitle("Title #" + i);
            badge.setDescription("This is the description for badge #" + i);

            mocks.add(badge);
        }
    }

    public Date getEarnedAt() {
        return earnedAt;
    }

    public void setEarnedAt(Date earnedAt) {
        this.earnedAt = earnedAt;
    }

    public String getImageEarned() {
        return imageEarned;
    }

    public void setImageEarned(String imageEarned) {
        this.imageEarned = imageEarned;
    }

    public String getImageNotEarned() {
        return imageNotEarned;
    }

    public void setImageNotEarned(String imageNotEarned) {
        this.imageNotEarned = imageNotEarned;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
