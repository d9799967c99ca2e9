package se.vellador.pinchos.enduserclient.model;

import java.util.Date;

/**
 * A suggested delivery date with its display name.
 */
public class NamedDate {

    private String name;
    private Date date;

    public String getName() {
        return name;
    }

    public Date getDate() {
        return date;
    }
}
