/*
 * Builds and shows the gift card market picker. getMarkets filters the app's markets to those that
 * have a gift card template. showCountryPicker turns that list into an AlertDialog of flag, title
 * and currency labels, and hands taps to the caller's listener. A null or empty list shows a
 * title-only dialog instead.
 */
package se.vellador.pinchos.util;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.AppInfo;
import se.vellador.pinchos.enduserclient.model.Market;

/**
 * Helper methods for showing the buy/gift card view
 */
public class BuyGiftCardUtils {

    /**
     * Returns null when the app info or its market list is null, but an empty list when no market
     * has a template; showCountryPicker treats both cases the same.
     */
    public static List<Market> getMarkets(AppInfo appInfo) {
        if (appInfo != null && appInfo.getMarkets() != null) {
            List<Market> markets = new ArrayList<>();
            for (Market market : appInfo.getMarkets()) {
                if (market.getGiftcardTemplateId() != null) {
                    markets.add(market);
                }
            }
            return markets;
        } else {
            return null;
        }
    }

    public static void showCountryPicker(List<Market> markets, Context context, DialogInterface.OnClickListener onMarketSelectedListener) {
        if (markets != null && !markets.isEmpty()) {
            CharSequence[] items = new CharSequence[markets.size()];

            Currency currency;
            for (int i = 0; i < markets.size(); i++) {
                Market market = markets.get(i);
                // The locale only selects the currency from the market country; getSymbol() then
                // formats it for the device's default locale. A country code that Currency does
                // not support makes getInstance throw IllegalArgumentException.
                currency = Currency.getInstance(new Locale(Locale.getDefault().getLanguage(), market.getCountryCode()));
                items[i] = getEmojiFlag(market.getCountryCode()) + " " + market.getTitle() + " (" + currency.getSymbol().toUpperCase() + ")";
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.giftcards_footer_title);
            // setItems passes the tapped row index to the listener, and that index matches the
            // position in markets.
            builder.setItems(items, onMarketSelectedListener);
            builder.create().show();
        } else {
            // Giftcards not available in this client
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.giftcard_purchases_not_available);
            builder.create().show();
        }
    }

    // Maps a two letter country code to its regional indicator flag emoji
    private static String getEmojiFlag(String countryCode) {
        if (countryCode == null || countryCode.length() < 2) {
            return null;
        }
        // Each letter is shifted into the Unicode regional indicator block: "se" becomes S
        // (0x1F1E6 + 18 = 0x1F1F8) and E (0x1F1EA), which render together as one flag. Characters
        // after the second are ignored.
        countryCode = countryCode.toUpperCase();
        int[] flags = {
                REGIONAL_INDICATOR_OFFSET + countryCode.charAt(0),
                REGIONAL_INDICATOR_OFFSET + countryCode.charAt(1)
        };
        return String.valueOf(Character.toChars(flags[0])) + String.valueOf(Character.toChars(flags[1]));
    }

    /**
     * 0x1F1E6 is the regional indicator for A, so adding an uppercase letter's char value gives
     * that letter's indicator.
     */
    private static final int REGIONAL_INDICATOR_OFFSET = 0x1F1E6 - 'A';
}
