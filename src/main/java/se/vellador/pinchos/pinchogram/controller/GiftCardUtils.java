/*
 * Predicates over Pinchogram that test ownership by the signed-in user, gift card presence,
 * balance, expiry and currency match, plus helpers that keep the matching pinchograms. The user
 * predicates read the current user from the platform state machine on each call, so their result
 * follows a change of user. filter combines any number of predicates with AND, while
 * filterForGiftCards passes only the presence predicate to PredicateUtils.filter.
 */
package se.vellador.pinchos.pinchogram.controller;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import se.rensavia.silentorder.app.platform.lib.Platform;
import se.vellador.pinchos.enduserclient.model.Money;
import se.vellador.pinchos.enduserclient.model.Pinchogram;
import se.vellador.pinchos.enduserclient.model.PrepaidAccount;
import se.vellador.pinchos.enduserclient.model.User;
import se.vellador.pinchos.util.Predicate;
import se.vellador.pinchos.util.PredicateUtils;

public class GiftCardUtils {

    /**
     * Returns false when there is no user, pinchogram or user id. Otherwise it is true only if the
     * user id equals the recipient id, and a null recipient gives false.
     */
    public static Predicate<Pinchogram> myPinchogram = new Predicate<Pinchogram>() {
        @Override
        public boolean matches(Pinchogram pinchogram) {
            User user = Platform.getStateMachine().getUser();

            if (user == null || pinchogram == null) return false;

            String userId = user.getId();

            if (userId == null) return false;

            return userId.equals(pinchogram.getToUserId());
        }
    };

    /**
     * Makes the same checks as myPinchogram, but against the sender id.
     */
    public static Predicate<Pinchogram> isSender = new Predicate<Pinchogram>() {
        @Override
        public boolean matches(Pinchogram pinchogram) {
            User user = Platform.getStateMachine().getUser();

            if (user == null || pinchogram == null) return false;

            String userId = user.getId();

            if (userId == null) return false;

            return userId.equals(pinchogram.getFromUserId());
        }
    };

    public static Predicate<Pinchogram> isNew = pinchogram -> pinchogram.getReceivedAt() == null;

    public static Predicate<Pinchogram> pinchogramHasGiftCard = new Predicate<Pinchogram>() {
        @Override
        public boolean matches(Pinchogram pinchogram) {
            if (pinchogram == null) return false;

            PrepaidAccount prepaidAccount = pinchogram.getPrepaidAccount();

            return prepaidAccount != null;
        }
    };

    public static Predicate<Pinchogram> hasBalance = new Predicate<Pinchogram>() {
        @Override
        public boolean matches(Pinchogram pinchogram) {
            PrepaidAccount prepaidAccount = pinchogram.getPrepaidAccount();

            if (prepaidAccount == null) return false;

            Money currentAmount = prepaidAccount.getCurrentAmount();

            if (currentAmount == null) return false;

            // Only a strictly positive amount counts, so 0.0 gives false and 0.01 gives true. A
            // missing account or amount also gives false.
            return currentAmount.doubleValue() > 0;
        }
    };

    public static Predicate<Pinchogram> hasExpired = new Predicate<Pinchogram>() {
        @Override
        public boolean matches(Pinchogram pinchogram) {
            // Every missing piece counts as expired, so a pinchogram without an account or an
            // expiration date is treated as expired.
            if (pinchogram == null) return true;

            PrepaidAccount prepaidAccount = pinchogram.getPrepaidAccount();

            if (prepaidAccount == null) return true;

            Date expirationDate = prepaidAccount.getExpirationDate();

            if (expirationDate == null) return true;

            // Compares against the current time on each call. before is strict, so a date exactly
            // equal to now is not yet expired.
            return expirationDate.before(new Date());
        }
    };

    /**
     * A new predicate is built on every call from PredicateUtils.NOT and hasExpired.
     */
    public static Predicate<Pinchogram> stillValid = pinchogram -> PredicateUtils.NOT(hasExpired).matches(pinchogram);

    /**
     * Compares the locale codes of the card's current amount with those of the given Money, for
     * example sv and SE on both sides. A null code on the card never matches.
     */
    public static Predicate<Pinchogram> giftCardInSameCurrency(Money currency) {
        return pinchogram -> {
            if (currency == null || pinchogram == null) return false;

            PrepaidAccount prepaidAccount = pinchogram.getPrepaidAccount();

            if (prepaidAccount == null) return false;

            Money currentAmount = prepaidAccount.getCurrentAmount();

            if (currentAmount == null) return false;

            String languageCode = currentAmount.getLanguageCode();
            String countryCode = currentAmount.getCountryCode();

            return languageCode != null && countryCode != null && languageCode.equals(currency.getLanguageCode()) && countryCode.equals(currency.getCountryCode());
        };
    }


    /**
     * Filters a list of {@link Pinchogram}'s given a list of predicates.
     *
     * @param pinchograms
     * @param predicates  combined with boolean and - i.e. all predicates have to match.
     * @return a filtered list.
     */

    @SuppressWarnings("unused")
    public static List<Pinchogram> filter(List<Pinchogram> pinchograms, Predicate<Pinchogram>... predicates) {
        // With no predicates, or a null or empty list, the input list itself is returned, so a
        // null input comes back as null.
        if (predicates == null || predicates.length == 0 || pinchograms == null || pinchograms.isEmpty()) {
            return pinchograms;
        }

        Predicate<Pinchogram> predicate = PredicateUtils.combineAND(predicates);

        // Otherwise a new list is built in the input's order, and the input list is left
        // unchanged.
        List<Pinchogram> filteredList = new ArrayList<>();

        for (Pinchogram pinchogram : pinchograms) {
            if (predicate.matches(pinchogram)) {
                filteredList.add(pinchogram);
            }
        }

        return filteredList;
    }

    public static List<Pinchogram> filterForGiftCards(List<Pinchogram> pinchograms) {
        // Uses PredicateUtils.filter rather than this class's filter.
        return PredicateUtils.filter(pinchograms, pinchogramHasGiftCard);
    }


}
