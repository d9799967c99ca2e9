/*
 * Holds a serializable swipe carousel: next and dismiss button labels, an optional background, and
 * a list of pages. Each Page has a title, subtitle, image and optional background. Neither
 * constructor sets a background, so both backgrounds stay null until their setters are called.
 * mock() builds a fixed four-page sample.
 */
package se.vellador.pinchos.enduserclient.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SwipeCarousel implements Serializable {
    String nextButton;
    String dismissButton;
    /**
     * Not set by the constructor; it stays null until setBackground is called.
     */
    String background;
    /**
     * Kept as passed in, so changes the caller makes to that list show up here.
     */
    List<Page> pages;

    /**
     * The button labels come first, then the pages; background is left out.
     */
    public SwipeCarousel(String nextButton, String dismissButton, List<Page> pages) {
        this.nextButton = nextButton;
        this.dismissButton = dismissButton;
        this.pages = pages;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public List<Page> getPages() {
        return pages;
    }

    public String getDismissButton() {
        return dismissButton;
    }

    public String getNextButton() {
        return nextButton;
    }

    /**
     * Builds a new list on each call: four pages with sample titles, subtitles and image URLs. The
     * button labels are "Upgrade now" and "Maybe layer".
     */
    public static SwipeCarousel mock() {
        List<Page> pages = new ArrayList<>();
        pages.add(new Page("Title 1", "This is subtitle. It can be longer than 1 line. This one continues for several lines, doesn't it?", "https://s3-eu-west-1.amazonaws.com/backend-2/products/mainImageUrl/55646-56024-46479-42617"));
        pages.add(new Page("Title 2", "This is subtitle", "https://s3-eu-west-1.amazonaws.com/backend-2/products/mainImageUrl/15267-44111-2863-23188"));
        pages.add(new Page("Title 3", "This is subtitle", "https://s3-eu-west-1.amazonaws.com/backend-2/products/mainImageUrl/61543-42851-596-32424"));
        pages.add(new Page("Title 4", "This is subtitle", "https://s3-eu-west-1.amazonaws.com/backend-2/products/mainImageUrl/27606-45341-59975-41139"));

        return new SwipeCarousel("Upgrade now", "Maybe layer", pages);
    }

    public static class Page implements Serializable {
        /**
         * All four are strings. background is not set by the constructor, so it stays null until
         * setBackground.
         */
        private String background, title, subtitle, image;

        /**
         * The arguments go in the order title, subtitle, image.
         */
        public Page(String title, String subtitle, String image) {
            this.title = title;
            this.subtitle = subtitle;
            this.image = image;
        }

        public String getBackground() {
            return background;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
