package se.vellador.pinchos.enduserclient.model;

/**
 * One allergen the app lets the user warn about. The name is the allergen id and the title the
 * text shown on its switch.
 */
public class AllergenInfo {

    private String name;
    private String title;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }
}
