package se.vellador.pinchos.event;

/**
 * Toast request carrying either a string resource id or a literal message, plus a duration.
 */
public class ToastEvent {


    int stringId;
    String message;
    int duration;

    /**
     * The one-argument constructors delegate with duration 0.
     */
    public ToastEvent(int stringId) {
        this(stringId, 0);
    }
    /**
     * A String-based event leaves stringId at 0, and an int-based one leaves message null.
     * Receivers can use this to tell which kind was sent.
     */
    public ToastEvent(String message) {
        this(message, 0);
    }

    public ToastEvent(int stringId, int duration) {
        this.stringId = stringId;
        this.duration = duration;
    }

    public ToastEvent(String message, int duration) {

        this.message = message;
        this.duration = duration;
    }


    public int getStringId() {
        return stringId;
    }

    public String getMessage() {
        return message;
    }

    public int getDuration() {
        return duration;
    }

}
