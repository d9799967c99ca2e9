package se.vellador.pinchos.enduserclient.model;

import java.io.Serializable;

/**
 * One selectable tag of a TagsForm: the id is stored, the value is shown.
 */
public class Tag implements Serializable {

    private String id;
    private String value;

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
