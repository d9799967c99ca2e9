/*
 * Holds up to four image URL strings for one item: main, tall, gif and tall gif. Each is null
 * until set, and none falls back to another.
 */
package se.vellador.pinchos.enduserclient.model;

public class ImageURI {
    private String main;
    private String tall;
    private String gif;
    private String tallGif;

    public String getMain() {
        return main;
    }

    public void setMain(String main) {
        this.main = main;
    }

    public String getTall() {
        return tall;
    }

    public void setTall(String tall) {
        this.tall = tall;
    }

    public String getGif() {
        return gif;
    }

    public void setGif(String gif) {
        this.gif = gif;
    }

    public String getTallGif() {
        return tallGif;
    }

    public void setTallGif(String tallGif) {
        this.tallGif = tallGif;
    }
}
