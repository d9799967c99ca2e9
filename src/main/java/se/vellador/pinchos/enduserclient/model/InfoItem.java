package se.vellador.pinchos.enduserclient.model;

/**
 * A non-product entry of a venue's menu, e.g. a banner with a background image. aspectRatio is
 * height divided by width.
 */
public class InfoItem {

    private String id;
    private String title;
    private String description;
    private String backgroundImage;
    private double aspectRatio;
    private Position position;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public double getAspectRatio() {
        return aspectRatio;
    }

    public Position getPosition() {
        return position;
    }

    public static class Position {
        private String align;
        private String relativeTo;

        public String getAlign() {
            return align;
        }

        public String getRelativeTo() {
            return relativeTo;
        }
    }
}
