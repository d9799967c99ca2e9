/*
 * Maps a field's keyboard type name to an Android input type. Unlike ContentTypeMap, a null or
 * unrecognised name falls back to plain text input instead of null, so the result is always a
 * usable int.
 */
package se.vellador.pinchos.fragment.form;

import android.text.InputType;

public class KeyboardTypeMap {

    public final static String EMAIL = "email";
    public final static String URL = "url";
    public final static String NUMBER = "number";
    public final static String PHONE = "phone";

    static int getInputType(String keyboardType) {

        if (keyboardType == null) {
            return InputType.TYPE_CLASS_TEXT;
        }

        switch (keyboardType) {
                case URL :
                    return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
                case EMAIL :
                    return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                case NUMBER  :
                    // Numbers use the number class with no signed or decimal flag bits.
                    return InputType.TYPE_CLASS_NUMBER;
                case PHONE  :
                    return InputType.TYPE_CLASS_PHONE;

            }

       return InputType.TYPE_CLASS_TEXT;
    }
}
