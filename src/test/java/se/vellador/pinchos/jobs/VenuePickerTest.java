/*
 * Launches the app from a booking link that names no venue, so a venue picker dialog appears. The
 * test narrows the list with its search view, picks the one match and expects that venue's booking
 * web page.
 */
package se.vellador.pinchos.jobs;

import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.fragment.BookTableFragment;
import se.vellador.pinchos.fragment.VenuePickerDialogFragment;

public class VenuePickerTest extends AppHarness {

    @Test
    public void aLinkWithoutAVenueLetsThePersonSearchAndPickOne() {
        launch("https://open.pinchos.se/book-table");
        waitUntil("the venue picker", () -> fragment(VenuePickerDialogFragment.class) != null && shows("Pinchos Linné"));
        View picker = fragment(VenuePickerDialogFragment.class).getDialog().getWindow().getDecorView();
        SearchView search = picker.findViewById(se.vellador.pinchos.R.id.search_view);
        // false only sets the text without submitting, and the list already filters on it: a query
        // with no match shows the empty message.
        search.setQuery("Bergen", false);
        waitUntil("no venue found", () -> shows("No venues found") && !shows("Pinchos Linné"));
        // A lowercase fragment still finds the venue, so matching takes partial text and ignores
        // case.
        search.setQuery("linn", false);
        waitUntil("the one venue found", () -> shows("Pinchos Linné") && !shows("Pinchos Vesterbro") && !shows("No venues found"));

        View row = viewWithText(picker, "Pinchos Linné");
        // viewWithText returns the inner text view, while the click belongs to the row, a direct
        // child of the RecyclerView. The loop climbs parents until it reaches that row.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        waitUntil("the booking page of the picked venue", () -> fragment(BookTableFragment.class) != null
                && (server().getUrl() + "pages/linne/booking").equals(webPage()));
    }
}
