/*
 * Describes how an assortment is displayed: a type, a header image URL, a description and a
 * horizontal-layout flag.
 */
package se.rensavia.silentorder.app.platform.common.lib.model;

public interface AssortmentPresentation {
    String getType();
    String getHeaderUrl();
    String getDescription();
    boolean isHorizontal();
}
