/*
 * Maps a user's profile and consent settings to and from JSON through Moshi, with the public
 * String constants doubling as the JSON keys in the @Json annotations. The derived methods turn
 * the nullable stored values into plain booleans: each channel flag falls back to the overall
 * consent, and the favourite restaurant falls back to a suggestion.
 * shouldShowCommunicationConsentDialog combines three public static checks on the onboarding date,
 * the consent value and the last-seen date, and callers can also apply any one of those checks
 * alone.
 */
package se.vellador.pinchos.enduserclient.model;

import com.squareup.moshi.Json;

import java.util.Date;
import java.util.Set;

public class UserMetaData {
    public static final String NAME = "name";
    public static final String LAST_NAME = "lastName";
    public static final String EMAIL = "email";

    public static final String COUNTRY_CODE = "country";
    public static final String POSTAL_CODE = "postalCode";
    public static final String CITY = "city";
    public static final String BIRTH_DAY_OF_MONTH = "birthDayOfMonth";
    public static final String BIRTH_MONTH = "birthMonth";
    public static final String BIRTH_YEAR = "birthYear";
    /**
     * Both spellings are separate keys: favouriteRestaurant is read from the British one and
     * favoriteVenue from the American one, and the two values are never merged.
     */
    public static final String FAVOURITE_RESTAURANT = "favourite-restaurant";
    public static final String FAVORITE_RESTAURANT = "favorite-restaurant";
    public static final String CALCULATED_RESTAURANT = "calculated-restaurant";

    public static final String SEND_PUSH = "send-push";
    public static final String SEND_EMAIL = "send-email";
    public static final String SEND_SMS = "send-sms";
    public static final String COMMUNICATION_CONSENT = "communication-consent";

    public static final String BIRTHDAY = "birthday";

    /**
     * Unlike the other keys these two are not final, so reassigning them changes what
     * communicationConsent and the dialog check treat as approval.
     */
    public static String COMMUNICATION_CONSENT_APPROVED = "approved";
    public static String COMMUNICATION_CONSENT_DISAPPROVED = "disapproved";

    public static final String THE_CIRCUS_TERMS = "the-circus-terms";
    public static final String GENDER_ID = "gender";
    public static final String GENDER_MALE = "gender-male";
    public static final String GENDER_FEMALE = "gender-female";
    public static final String GENDER_OTHER = "gender-other";
    public static final String GENDER_FU = "gender-fu";

    public static final String TAGS = "interests-tags";


    public static final String UNDER_AGE = "underAge";

    public static final String NO_FAVORITE_VENUE = "no-favorite";

    @Json(name = NAME) public String name;
    @Json(name = LAST_NAME) public  String lastName;
    public String phone;
    @Json(name = EMAIL) public  String email;
    @Json(name = COUNTRY_CODE) public String countryCode;
    @Json(name = POSTAL_CODE) public String postalCode;
    @Json(name = CITY) public String city;
    @Json(name = BIRTH_DAY_OF_MONTH)public String birthDayOfMonth;
    @Json(name = BIRTH_MONTH) public String birthMonth;
    @Json(name = BIRTH_YEAR) public String birthYear;
    @Json(name = BIRTHDAY) public Date birthday;

    @Json(name = FAVOURITE_RESTAURANT) protected String favouriteRestaurant;
    @Json(name = SEND_PUSH) protected Boolean _sendPush;
    @Json(name = SEND_EMAIL) protected Boolean _sendEmail;
    @Json(name = SEND_SMS) protected Boolean _sendSMS;
    @Json(name = COMMUNICATION_CONSENT) protected String _communicationConsent;
    @Json(name = THE_CIRCUS_TERMS) public String theCircusTerms;

    @Json(name = GENDER_ID) public String genderId;

    @Json(name = TAGS) public Set<String> tags;

    @Json(name = UNDER_AGE) protected Boolean underAge;

    public Date getBirthday() {
        return birthday;
    }

    public boolean underAged() {
        // A missing value counts as not under age.
        return underAge == null ? false : underAge;
    }

    /**
     * push notification is optional
     * if push isn't set the communication consent decides
     *
     * @return push notification choice
     */
    public boolean sendPush() {
        // Example: with _sendPush null and consent "approved" the result is true, and with
        // _sendPush false it is false whatever the consent.
        if (_sendPush != null) {
            return _sendPush;
        }
        return communicationConsent();
    }

    public boolean sendSMS() {
        if (_sendSMS != null) {
            return _sendSMS;
        }
        return communicationConsent();
    }

    public boolean sendEmail() {
        if (_sendEmail != null) {
            return _sendEmail;
        }

        return communicationConsent();
    }

    /*
     * @return communication consent
     */
    public boolean communicationConsent() {
        // Calling equals on the constant makes a null consent give false instead of throwing, and
        // any other value, including disapproved, also gives false.
        return COMMUNICATION_CONSENT_APPROVED.equals(_communicationConsent);
    }

    public String getFavoriteVenue() {
        return favoriteVenue;
    }

    @Json(name = "favorite-restaurant") protected String favoriteVenue;
    @Json(name = "calculated-restaurant") protected String calculatedVenue;
    @Json(name = "suggested-favourite-restuarant") protected String suggestedFavouriteRestaurant;
    public static final String SUGGESTED_FAVOURITE_RESTAURANT = "suggested-favourite-restuarant";

    /**
     * An explicit choice wins. With none, the suggested value is returned, which may itself be
     * null.
     */
    public String getFavouriteRestaurant() {
        if (favouriteRestaurant == null) {
            return suggestedFavouriteRestaurant;
        }
        return favouriteRestaurant;
    }

    /**
     * Referring to the constant declared on the next line is legal because it is a compile-time
     * constant.
     */
    @Json(name = COMMUNICATION_CONSENT_DIALOG_LAST_SEEN) protected Date communicationConsentDialogLastSeen;
    public static final String COMMUNICATION_CONSENT_DIALOG_LAST_SEEN = "communication-consent-dialog-last-seen";

    public Date getCommunicationConsentDialogLastSeen() {
        return communicationConsentDialogLastSeen;
    }

    @Json(name = ONBOARDED_AT) protected Date onboardedAt;
    public static final String ONBOARDED_AT = "onboardedAt";

    /**
     * The dialog shows only when the user is not flagged under age, has an onboarding date, has no
     * approved consent and has never seen the dialog. Example: onboardedAt set, consent
     * "disapproved" and last seen null give true, and setting last seen to any date makes the
     * result false.
     */
    public boolean shouldShowCommunicationConsentDialog() {
        if (underAge != null && underAge) {
            return false;
        }
        boolean onboarded = false;
        if (shouldShowCommunicationConsentDialogForOnboardedAt(onboardedAt)) {
            onboarded = true;
        }

        boolean consent = false;
        if (shouldShowCommunicationConsentDialogForCommunicationConsent(_communicationConsent)) {
            consent = true;
        }

        boolean lastSeen = false;
        if (shouldShowCommunicationConsentDialogForLastSeen(communicationConsentDialogLastSeen)) {
            lastSeen  = true;
        }

        return onboarded && consent && lastSeen;
    }

    public static boolean shouldShowCommunicationConsentDialogForCommunicationConsent(String communicationConsent) {
        if (communicationConsent == null) {
            return true;
        }

        // Any non-null value other than approved, such as disapproved, still asks again.
        return !communicationConsent.equals(COMMUNICATION_CONSENT_APPROVED);
    }

    public Date getOnboardedAt() {
        return onboardedAt;
    }

    public static boolean shouldShowCommunicationConsentDialogForLastSeen(Date lastSeen) {
        return lastSeen == null;
    }

    public static boolean shouldShowCommunicationConsentDialogForOnboardedAt(Date onboardedAt) {
        return onboardedAt != null;
    }

    /**
     * There are three capture groups: a local part of letters including å, ä and ö, digits,
     * underscore, hyphen and dot; a domain of ASCII letters, digits and the same symbols; and a
     * letters-only ending. Example: after the @, mail.example.se gives domain mail.example and
     * ending se, because the greedy domain group backtracks to the last dot.
     */
    public static final String emailValidation = "([a-zA-ZåäöÅÄÖ0-9\\_\\-\\.]+)@([a-zA-Z0-9\\_\\-\\.]+)\\.([a-zA-Z]+)";



}
