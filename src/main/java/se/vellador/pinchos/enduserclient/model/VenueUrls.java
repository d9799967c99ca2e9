/*
 * Holds a venue's links by purpose, such as booking, job application, delivery services and social
 * pages, as nullable strings. Most have setters, while editorialV2, instagram and facebook have
 * none.
 */
package se.vellador.pinchos.enduserclient.model;

public class VenueUrls {
    private String editorial;
    private String npsOverride;
    private String jobApplication;
    private String booking;
    private String venue;
    private String selectionOverride;
    private String foodora;
    private String wolt;
    private String instagram;
    private String facebook;
    public String getBooking() {
        return booking;
    }

    public void setBooking(String booking) {
        this.booking = booking;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public String getJobApplication() {
        return jobApplication;
    }

    public void setJobApplication(String jobApplication) {
        this.jobApplication = jobApplication;
    }

    /**
     * Has no accessor of its own and is read only through getEditorial, which prefers it.
     */
    private String editorialV2;

    /**
     * Example: with editorialV2 set, that value is returned even if editorial is also set.
     * setEditorial changes only the fallback, so it has no visible effect while editorialV2 is
     * non-null.
     */
    public String getEditorial() {
        if (editorialV2 != null) {
            return editorialV2;
        }
        return editorial;
    }

    public void setEditorial(String editorial) {
        this.editorial = editorial;
    }

    public String getNpsOverride() {
        return npsOverride;
    }

    public void setNpsOverride(String npsOverride) {
        this.npsOverride = npsOverride;
    }

    public String getSelectionOverride() {
        return selectionOverride;
    }

    public void setSelectionOverride(String selectionOverride) {
        this.selectionOverride = selectionOverride;
    }

    public String getFoodora() {
        return foodora;
    }

    public void setFoodora(String foodora) {
        this.foodora = foodora;
    }

    public void setWolt(String wolt) {
        this.wolt = wolt;
    }

    public String getWolt() {
        return wolt;
    }

    public String getFacebook() { return this.facebook; }

    public String getInstagram() { return this.instagram; }
}
