/*
 * Groups the content of one flow: a start page with an image, buttons and a perks list, plus three
 * Form instances for signup, communication consent and underage info, all exposed read-only
 * through getters.
 */
package se.vellador.pinchos.enduserclient.model;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class TheCircus {
    StartPage startPage;
    Form signupForm;
    Form communicationConsentForm;
    Form underageInfo;

    /**
     * Returns a fixed-size list in the order signup, consent, underage. Null fields appear as null
     * elements rather than being skipped, and add or remove on the result throws
     * UnsupportedOperationException.
     */
    public List<Form> getForms() {
        return Arrays.asList(signupForm, communicationConsentForm, underageInfo);
    }

    public StartPage getStartPage() {
        return startPage;
    }

    public Form getSignupForm() {
        return signupForm;
    }

    public Form getCommunicationConsentForm() {
        return communicationConsentForm;
    }

    public Form getUnderageInfo() {
        return underageInfo;
    }

    public static class StartPage implements Serializable {
        String headerImage;
        String nextButton;
        String dismissButton;
        String perksTitle;
        List<String> perks;
        String perksFooter;

        public String getHeaderImage() {
            return headerImage;
        }

        public String getNextButton() {
            return nextButton;
        }

        public String getDismissButton() {
            return dismissButton;
        }

        public String getPerksTitle() {
            return perksTitle;
        }

        public List<String> getPerks() {
            return perks;
        }

        public String getPerksFooter() {
            return perksFooter;
        }
    }
}
