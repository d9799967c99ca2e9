/*
 * Turns table-booking and job links into WebViewRequestEvents. A booking link that carries both
 * title and venueId opens a booking page for that venue directly. Every other link needs the
 * current venue; without one, the uri goes to the delegate with the VENUE requirement and a toast
 * asks the user to select a venue. With a venue, its booking or job-application address opens
 * under a localized title.
 */
package se.vellador.pinchos.controller.applinks;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import se.rensavia.silentorder.app.platform.lib.Platform;
import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.User;
import se.vellador.pinchos.enduserclient.model.Venue;
import se.vellador.pinchos.event.ToastEvent;
import se.vellador.pinchos.event.WebViewRequestEvent;

public class VenueRelatedLinkHandler extends LessAbstractAppLinksHandler {
    public static final String BOOK_TABLE = "/book-table";
    public static final String WORK_WITH_US = "/work-with-us";

    /**
     * Localized web view titles and toast text, read from resources once in the constructor.
     */
    String bookTable;
    String workWithUs;
    String selectVenueToContinue;

    public VenueRelatedLinkHandler(BusDelegate delegate, Context context) {
        super(delegate);
        paths.add(BOOK_TABLE);
        paths.add(WORK_WITH_US);
        selectVenueToContinue = context.getString(R.string.select_venue_to_continue);
        bookTable = context.getString(R.string.book_table);
        workWithUs = context.getString(R.string.jobs_label);
    }

    /**
     * Appends the user's name and phone as URI-encoded query parameters joined with &, so the url
     * must already hold a query. A null url comes back unchanged, and a missing user or field adds
     * nothing. For example, the name "A B" adds &name=A%20B.
     */
    private String appendUserDetails(String url){
        if (url == null){
            return url;
        }
        User user = Platform.getStateMachine().getUser();
        if (user != null){
            String name = user.getFullName();
            if (name != null){
                url += "&name=" + Uri.encode(name);
            }
            String phoneNumber = user.getPhone();
            if (phoneNumber != null){
                url += "&phone=" + Uri.encode(phoneNumber);
            }
        }
        return url;
    }

    @Override
    public void handle(Uri uri) {
        String url = null;
        if (uri.getPath().equals(BOOK_TABLE)){
            String title = uri.getQueryParameter("title");
            String venueId = uri.getQueryParameter("venueId");
            // The url is built before the title and venueId check, but it is only posted when both
            // are present.
            url = "https://booking.app.example/?places=" + venueId;
            url = appendUserDetails(url);
            if (title != null && venueId != null) {
                // Underscores in the title stand for spaces.
                title = title.replace("_", " ");
                busDelegate.postOrQueue(new WebViewRequestEvent(url, title, false, false));
                return;
            }
        }
        // This point is reached by WORK_WITH_US links and by BOOK_TABLE links missing title or
        // venueId.
        Venue venue = Platform.getStateMachine().getVenue();
        if (venue == null){
            busDelegate.postOrQueue(uri, AppLinksManager.EventRequirement.VENUE, uri);
            busDelegate.postOrQueue(new ToastEvent(selectVenueToContinue, Toast.LENGTH_LONG));
            return;
        }
        switch (uri.getPath()){
            case BOOK_TABLE:
                url = venue.getUrls().getBooking();
                // A venue without a booking address stays null through appendUserDetails, so
                // nothing is posted.
                url = appendUserDetails(url);
                if (url != null) {
                    busDelegate.postOrQueue(new WebViewRequestEvent(url, bookTable, false, false), AppLinksManager.EventRequirement.VENUE, uri);
                }
                break;
            case WORK_WITH_US:
                url = venue.getUrls().getJobApplication();
                if (url != null) {
                    busDelegate.postOrQueue(new WebViewRequestEvent(url, workWithUs, false, false), AppLinksManager.EventRequirement.VENUE, uri);
                }
                break;
        }
    }
}
