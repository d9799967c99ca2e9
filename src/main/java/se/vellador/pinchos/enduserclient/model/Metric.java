package se.vellador.pinchos.enduserclient.model;

/**
 * One answer of a rating: what was asked (id and its title) and what was answered (value and its
 * title).
 */
public class Metric {

    private String id;
    private String title;
    private String value;
    private String valueTitle;

    public Metric(String id, String title, String value, String valueTitle) {
        this.id = id;
        this.title = title;
        this.value = value;
        this.valueTitle = valueTitle;
    }

    @Override
    public String toString() {
        return "Metric{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", value='" + value + '\'' +
                ", valueTitle='" + valueTitle + '\'' +
                '}';
    }
}
