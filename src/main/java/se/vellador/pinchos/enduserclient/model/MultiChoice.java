package se.vellador.pinchos.enduserclient.model;

import java.io.Serializable;

/**
 * One option of a "multi" form field: a fixed id and the text shown for it.
 */
public class MultiChoice implements Serializable {

    private String id;
    private String value;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * The option list shows each option through toString, and the picked text is matched back to
     * an option by its value.
     */
    @Override
    public String toString() {
        return value;
    }
}
