/*
 * Declares an empty class with no fields or methods.
 */
package se.rensavia.silentorder.app.platform.lib.model;

public class TwoLevelProductAssortment {

}
