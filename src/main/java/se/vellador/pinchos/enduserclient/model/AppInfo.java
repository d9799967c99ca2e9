/*
 * Content of the app info file: supported languages, markets and the allergens a user can be
 * warned about.
 */
package se.vellador.pinchos.enduserclient.model;

import java.util.List;

public class AppInfo {

    private List<String> languages;
    private List<Market> markets;
    private List<AllergenInfo> allergens;

    public List<String> getLanguages() {
        return languages;
    }

    public List<Market> getMarkets() {
        return markets;
    }

    public List<AllergenInfo> getAllergens() {
        return allergens;
    }
}
