package se.vellador.pinchos.enduserclient.model;

/**
 * A country the app is offered in. Boxed and reference fields stay null when absent.
 */
public class Market {

    private String countryCode;
    private String title;
    private String giftcardTemplateId;
    private Integer alcoholAgeLimit;
    private String covidTitle;
    private String covidUrl;

    public String getCountryCode() {
        return countryCode;
    }

    public String getTitle() {
        return title;
    }

    public String getGiftcardTemplateId() {
        return giftcardTemplateId;
    }

    public Integer getAlcoholAgeLimit() {
        return alcoholAgeLimit;
    }

    public String getCovidTitle() {
        return covidTitle;
    }

    public String getCovidUrl() {
        return covidUrl;
    }
}
