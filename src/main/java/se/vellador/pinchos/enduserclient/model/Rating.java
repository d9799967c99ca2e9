/*
 * Turns an integer score into a rating: create(1) gives GOOD, create(-1) gives BAD, and any other
 * value, such as 5, gives NO_RATING.
 */
package se.vellador.pinchos.enduserclient.model;

import java.io.Serializable;

public enum Rating implements Serializable {
    GOOD(1),
    BAD(-1),
    NO_RATING(0);

    /**
     * Boxed Integer, so comparing two values with == compares references, not numbers.
     */
    public final Integer value;

    private Rating(Integer value) {
        this.value = value;
    }

    public static Rating create(int value) {
        switch (value) {
            case 1:
                return GOOD;

            case -1:
                return BAD;

            default:
                return NO_RATING;
        }
    }
}
