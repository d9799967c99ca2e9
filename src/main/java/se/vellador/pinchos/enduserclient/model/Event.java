package se.vellador.pinchos.enduserclient.model;

import java.util.Date;

/**
 * A message in the user's history. The type is "INFO" or "ALERT".
 */
public class Event {

    private Date date;
    private String message;
    private String type;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
