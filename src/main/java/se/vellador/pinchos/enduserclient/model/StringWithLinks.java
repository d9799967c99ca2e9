/*
 * Turns plain text plus term/URL pairs into HTML anchors and shows them on a TextView as clickable
 * links. htmlString builds the markup, and setOn renders it with Html.fromHtml and enables
 * LinkMovementMethod.
 */
package se.vellador.pinchos.enduserclient.model;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import java.io.Serializable;
import java.util.List;

public class StringWithLinks implements Serializable {
    String text;
    List<TermUrlPair> links;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<TermUrlPair> getLinks() {
        return links;
    }

    public void setLinks(List<TermUrlPair> links) {
        this.links = links;
    }

    /**
     * Applies the pairs in list order with String.replace, so every occurrence of a term is
     * wrapped, and later pairs work on text that already holds earlier anchors. The links list
     * must be non-null. For example, "Read terms" with ("terms", u) becomes "Read <a
     * href=\"u\">terms</a>".
     */
    public String htmlString() {
        String result = this.text;

        for (TermUrlPair pair : links) {
            aTag(pair.term, pair.url);
            result = result.replace(pair.term, aTag(pair.term, pair.url));
        }

        return result;
    }

    public String aTag(String toreplace, String url) {
        // The url goes into href and the term becomes the link text, both inserted as given.
        return String.format("<a  href=\"%s\">%s</a>", url, toreplace);
    }

    /**
     * Does nothing for a null view. The movement method is what makes the anchors respond to taps;
     * without it they render but cannot be clicked.
     */
    public void setOn(TextView textView) {
        if (textView == null)
            return;

        textView.setClickable(true);
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        final String html = htmlString();
        CharSequence sequence = Html.fromHtml(html);

        textView.setText(sequence);
    }

    /**
     * Holds one term and the URL it links to.
     */
    public static class TermUrlPair implements Serializable {
        String term;
        String url;

        public TermUrlPair(String term, String url) {
            this.term = term;
            this.url = url;
        }

        public String getTerm() {
            return term;
        }

        public void setTerm(String term) {
            this.term = term;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
