package se.vellador.pinchos.util;

/**
 * Maps a country code case-insensitively to NOK for no, DKK for dk and SEK for anything else. A
 * null country throws.
 */
class MoneyUtils {
    public static String getCurrencyShortName(String country) {

        if (country.equalsIgnoreCase("no")) {
            return "NOK";
        } else if (country.equalsIgnoreCase("dk")) {
            return "DKK";
        }
        return "SEK";
    }
}
