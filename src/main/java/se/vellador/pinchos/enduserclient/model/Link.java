/*
 * A serializable link target, set once at construction and only read afterwards.
 */
package se.vellador.pinchos.enduserclient.model;

import java.io.Serializable;

public class Link implements Serializable {

    private String href;

    public Link(String href) {
        this.href = href;
    }

    public String getHref() {
        return href;
    }
}
