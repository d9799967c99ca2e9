/*
 * Single-method check that a string is acceptable; ProfileNameValidator.NameValidator implements
 * it.
 */
package se.rensavia.silentorder.app.platform.app2app.lib.view;

interface StringValidator {
    public boolean isValid(String value);
}
