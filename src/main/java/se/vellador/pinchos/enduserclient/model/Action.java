package se.vellador.pinchos.enduserclient.model;

/**
 * A product's action button: a title, an optional icon name and the uri it opens.
 */
public class Action {

    private String title;
    private String icon;
    private String uri;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getUri() {
        return uri;
    }
}
