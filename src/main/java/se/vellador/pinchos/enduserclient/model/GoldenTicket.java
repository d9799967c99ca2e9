/*
 * Describes a campaign ticket: id, campaign name, expiry and use dates, an availability flag, and
 * a nested Spec holding display and claim details. Spec is mostly a plain bean, but two of its
 * getters supply defaults: items per screen falls back to 1, and the aspect ratio falls back to a
 * value chosen by type. The type constants name the kinds a Spec type can carry, and in this class
 * only BADGE changes behaviour.
 */
package se.vellador.pinchos.enduserclient.model;

import java.io.Serializable;
import java.util.Date;

public class GoldenTicket implements Serializable {
    /**
     * Values compared against Spec.type. Types are plain strings, so a type outside this list is
     * stored without error.
     */
    public final static String CLAIM = "CLAIM";
    public final static String BADGE = "BADGE";
    public final static String IRL_CLAIM = "IRL_CLAIM";
    public final static String SECRET_PRODUCT = "SECRET_PRODUCT";
    public final static String IRL = "IRL";

    /**
     * Stored flag; nothing in this class derives it from the expiration or used dates.
     */
    boolean available;

    String id;
    String campaignName;
    Spec spec;
    Date expirationDate;
    Date used;

    /**
     * Static, so it holds no reference to an enclosing ticket. It is Serializable so that a ticket
     * holding a Spec can be serialized with it.
     */
    public static class Spec implements Serializable  {

        String type;
        String heroImg;
        String mainImg;
        String backgroundImg;
        String title;
        String subTitle;
        String superTitle;

        String header;
        String preamble;
        String body;
        /**
         * The product limit is a nullable Double and the extra level count a nullable Integer;
         * both getters return them as stored, null included.
         */
        Double maxProducts;
        Integer extraLevels;

        /**
         * claimLink and claimURL are separate fields with separate accessors, and neither is
         * derived from the other.
         */
        String claimLink;
        String claimURL;
        String claimText;
        String claimedText;
        String category;
        /**
         * Primitive, so it defaults to false and cannot be null, unlike the boxed sizing fields
         * below.
         */
        boolean horizontal;
        Double itemsPerScreen;
        Double aspectRatio;
        String tapLink;
        String displayType;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getHeroImg() {
            return heroImg;
        }

        public void setHeroImg(String heroImg) {
            this.heroImg = heroImg;
        }

        public String getMainImg() {
            return mainImg;
        }

        public void setMainImg(String mainImg) {
            this.mainImg = mainImg;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getSuperTitle() {
            return superTitle;
        }

        public void setSuperTitle(String superTitle) {
            this.superTitle = superTitle;
        }

        public String getHeader() {
            return header;
        }

        public void setHeader(String header) {
            this.header = header;
        }

        public String getPreamble() {
            return preamble;
        }

        public void setPreamble(String preamble) {
            this.preamble = preamble;
        }

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public Double getMaxProducts() {
            return maxProducts;
        }

        public void setMaxProducts(Double maxProducts) {
            this.maxProducts = maxProducts;
        }

        public Integer getExtraLevels() {
            return extraLevels;
        }

        public void setExtraLevels(Integer extraLevels) {
            this.extraLevels = extraLevels;
        }

        public String getClaimLink() {
            return claimLink;
        }

        public void setClaimLink(String claimLink) {
            this.claimLink = claimLink;
        }

        public String getClaimURL() {
            return claimURL;
        }

        public void setClaimURL(String claimURL) {
            this.claimURL = claimURL;
        }

        public String getClaimText() {
            return claimText;
        }

        public void setClaimText(String claimText) {
            this.claimText = claimText;
        }

        public String getClaimedText() {
            return claimedText;
        }

        public void setClaimedText(String claimedText) {
            this.claimedText = claimedText;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setHorizontal(boolean horizontal) {
            this.horizontal = horizontal;
        }

        public boolean isHorizontal() {
            return horizontal;
        }

        /**
         * Falls back to 1 when unset, and the int literal is promoted so the result is the Double
         * 1.0. The null check selects the branch first, so a null field is never unboxed.
         */
        public Double getItemsPerScreen() {
            return itemsPerScreen == null ? 1 : itemsPerScreen;
        }

        public void setItemsPerScreen(Double itemsPerScreen) {
            this.itemsPerScreen = itemsPerScreen;
        }

        /**
         * A stored value that is neither null nor zero wins; otherwise BADGE gets 1.25 and any
         * other type 1.75. For example, BADGE with ratio 0 gives 1.25, CLAIM with a null ratio
         * gives 1.75, and a ratio of 2.0 gives 2.0 for any type. Negative stored values are
         * returned unchanged.
         */
        public Double getAspectRatio() {
            // The null check must come first, because comparing with 0 unboxes the Double and
            // would throw on null.
            if (aspectRatio != null && aspectRatio != 0) {
                return aspectRatio;
            }
            else {
                // Checks type against null first, so a missing type takes the general default
                // instead of throwing.
                if (type != null && type.equals(BADGE)) {
                    return 1.25;
                }
                // Default for all other types, settle for 7 by 4
                return 1.75;
            }
        }

        public void setAspectRatio(Double aspectRatio) {
            this.aspectRatio = aspectRatio;
        }

        public String getTapLink() {
            return tapLink;
        }

        public void setTapLink(String tapLink) {
            this.tapLink = tapLink;
        }

        public String getDisplayType() {
            return displayType;
        }

        public void setDisplayType(String displayType) {
            this.displayType = displayType;
        }

        /**
         * The accessors are named BackgroundImage while the field is backgroundImg; both still
         * read and write that one field.
         */
        public String getBackgroundImage() {
            return backgroundImg;
        }

        public void setBackgroundImage(String backgroundImg) {
            this.backgroundImg = backgroundImg;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCampaignName() {
        return campaignName;
    }

    public void setCampaignName(String campaignName) {
        this.campaignName = campaignName;
    }

    public Spec getSpec() {
        return spec;
    }

    public void setSpec(Spec spec) {
        this.spec = spec;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public Date getUsed() {
        return used;
    }

    public void setUsed(Date used) {
        this.used = used;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }
}
