package se.vellador.pinchos.enduserclient.model;

/**
 * An allergen of a product. The id is what the warn list of AllergenSettings holds.
 */
public class Allergen {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
