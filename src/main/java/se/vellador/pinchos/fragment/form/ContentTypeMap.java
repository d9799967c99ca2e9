/*
 * Maps a field's content type name to the Android keyboard input type for its text box. The name
 * variants go to person-name input, and city, state, country and postal code go to postal-address
 * input. A null or unrecognised name gives null rather than a default.
 */
package se.vellador.pinchos.fragment.form;

import android.text.InputType;

public class ContentTypeMap {

    public static final String EMAIL = "email";
    public static final String URL = "url";

    public static final String NAME = "name";
    public static final String LAST_NAME = "lastName";
    public static final String FULL_NAME = "fullName";
    public static final String PHONE = "phone";
    public static final String CITY = "city";
    public static final String STATE = "state";
    public static final String COUNTRY = "country";
    public static final String POSTAL_CODE = "postalCode";


    public static Integer inputType(String contentType) {
        // Needed before the switch, since switching on a null String throws NullPointerException.
        if (contentType == null) {
            return null;
        }
        switch (contentType) {
            case URL:
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
            case EMAIL :
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            case NAME :
            case LAST_NAME :
            case FULL_NAME :
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME;
            case PHONE :
                // Phone numbers use the phone class alone, with no text variation bits.
                return InputType.TYPE_CLASS_PHONE;
            case CITY :
            case STATE :
            case COUNTRY :
            case POSTAL_CODE :
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS;
        }
        return null;
    }

}
