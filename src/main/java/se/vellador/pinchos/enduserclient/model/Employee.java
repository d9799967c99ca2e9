/*
 * Mutable bean for an employee profile: a start date, a description, the main venue's id and name,
 * and a profile header, each with a getter and setter.
 */
package se.vellador.pinchos.enduserclient.model;

import java.util.Date;

public class Employee {

    private Date employedSince;
    private String employmentDescription;
    /**
     * Venue id and name are stored separately and never checked against each other.
     */
    private String mainEmployeeVenueId;
    private String mainEmployeeVenueName;
    private String profileHeader;

    /**
     * Leaves every field null until the setters are called.
     */
    public Employee() {
    }

    /**
     * Assigns all five fields in one call. The Date is stored by reference, so later changes to
     * that Date object show through getEmployedSince.
     */
    public Employee(Date employedSince, String employmentDescription, String mainEmployeeVenueId, String mainEmployeeVenueName, String profileHeader) {
        this.employedSince = employedSince;
        this.employmentDescription = employmentDescription;
        this.mainEmployeeVenueId = mainEmployeeVenueId;
        this.mainEmployeeVenueName = mainEmployeeVenueName;
        this.profileHeader = profileHeader;
    }

    /**
     * Returns the stored Date object itself, not a copy.
     */
    public Date getEmployedSince() {
        return employedSince;
    }

    public void setEmployedSince(Date employedSince) {
        this.employedSince = employedSince;
    }

    public String getEmploymentDescription() {
        return employmentDescription;
    }

    public void setEmploymentDescription(String employmentDescription) {
        this.employmentDescription = employmentDescription;
    }

    public String getMainEmployeeVenueId() {
        return mainEmployeeVenueId;
    }

    public void setMainEmployeeVenueId(String mainEmployeeVenueId) {
        this.mainEmployeeVenueId = mainEmployeeVenueId;
    }

    public String getMainEmployeeVenueName() {
        return mainEmployeeVenueName;
    }

    public void setMainEmployeeVenueName(String mainEmployeeVenueName) {
        this.mainEmployeeVenueName = mainEmployeeVenueName;
    }

    public String getProfileHeader() {
        return profileHeader;
    }

    public void setProfileHeader(String profileHeader) {
        this.profileHeader = profileHeader;
    }
}
