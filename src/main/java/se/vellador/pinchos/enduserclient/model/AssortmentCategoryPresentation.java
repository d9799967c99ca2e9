/*
 * Describes how a category is shown: a type string, a description and a header image URL, with
 * isHorizontal testing the type.
 */
package se.vellador.pinchos.enduserclient.model;

public class AssortmentCategoryPresentation {

    public static final String HORIZONTAL = "horizontal";

    String type;
    String description;
    String headerUrl;

    public AssortmentCategoryPresentation() {
    }

    public AssortmentCategoryPresentation(String type, String description, String headerUrl) {
        this.type = type;
        this.description = description;
        this.headerUrl = headerUrl;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    /**
     * Calls equals on the constant, so a null type gives false instead of throwing.
     */
    public boolean isHorizontal() {
        return HORIZONTAL.equals(type);
    }
}
