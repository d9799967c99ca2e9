/*
 * Loads what a pinchogram template needs as a chain of asynchronous steps: the template by path,
 * then its venue, then the content it points to. Each result is stored in a field before the next
 * request starts. A failure at any step ends the chain and reports which step failed, together
 * with the template path. The class implements its own listener interface, so every outcome passes
 * through one method that forwards it to the real listener. That listener is held weakly, so a
 * fetch does not keep it alive, and results are dropped once it has been collected. Overlapping
 * fetches share these fields.
 */
package se.vellador.pinchos.pinchogram.controller;

import android.util.Log;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.com.FetchPinchogramTemplateTask;
import se.rensavia.silentorder.app.platform.lib.com.FetchVenueWithCallbackTask;
import se.rensavia.silentorder.app.platform.lib.com.Runner;
import se.vellador.pinchos.enduserclient.model.PinchogramTemplate;
import se.vellador.pinchos.enduserclient.model.User;
import se.vellador.pinchos.enduserclient.model.Venue;
import se.vellador.pinchos.fragment.payment.PaymentUtil;
import se.vellador.pinchos.pinchogram.model.PinchogramContent;

public class PinchogramTemplateFetcher implements PinchogramTemplateFetcherListener {

    WeakReference<PinchogramTemplateFetcherListener> weakReferenceListener;

    PinchogramTemplate template;

    PinchogramContent content;
    Venue venue;

    String templatePath;

    public PinchogramTemplateFetcher(PinchogramTemplateFetcherListener listener) {
        this.weakReferenceListener = new WeakReference<>(listener);
    }

    /**
     * Does not reset template; that field changes only when a later template fetch returns one.
     */
    private void clearState() {
        this.templatePath = null;

        this.content = null;
        this.venue = null;
    }

    public void fetchTemplate(String templatePath) {
        this.clearState();
        this.templatePath = templatePath;

        // A null template is the only failure signal here; the message argument is not read.
        Runner.run(new FetchPinchogramTemplateTask(templatePath, (template, message) -> {
            if (template != null) {

                PinchogramTemplateFetcher.this.template = template;
                fetchVenue(template);
            } else {
                PinchogramTemplateFetcher.this.pinchogramTemplateFetchFailed(templatePath);
            }
        }));
    }

    private void fetchVenue(PinchogramTemplate template) {
        String venueId = template.getVenueId();
        // The user is read once, before the request, and the callback uses it for the
        // active-payment check.
        final User user = Platform.getStateMachine().getUser();
        Runner.run(new FetchVenueWithCallbackTask(venueId, true, (venue) -> {
            // The active-payment check runs before the null check, so venueIsClosed is reported
            // whenever that check fails. The venue-failed branch is reached only for a null venue
            // that the check accepted.
            if (!PaymentUtil.venueHasActivePayment(venue, user)) {
                PinchogramTemplateFetcher.this.pinchogramVenueIsClosed(templatePath, venueId);
            } else if (venue != null) {
                PinchogramTemplateFetcher.this.venue = venue;
                // The venue field is set before the content fetch, so onSuccess finds it.
                fetchPinchogramContent(template.getContentUrl());
            } else {
                PinchogramTemplateFetcher.this.pinchogramVenueFetchFailed(templatePath, venueId);
            }
        }));
    }

    private void fetchPinchogramContent(String contentUrl) {

        if (contentUrl == null) {
            PinchogramTemplateFetcher.this.pinchogramContentFetchFailed(templatePath, contentUrl);
            return;
        }

        // The content id is the second path segment left after stripping the fixed host prefix.
        // For a remainder "/templates/abc123/data", split gives "", "templates", "abc123", "data",
        // so index 2 is "abc123". A remainder with fewer than three parts throws
        // ArrayIndexOutOfBoundsException.
        String contentId = contentUrl.replace("https://content-bucket.example", "")
                .split("/")[2];

        PinchogramContentClient.getInstance().fetchTemplateContent(contentId, new Callback<PinchogramContent>() {
            @Override
            public void onResponse(Call<PinchogramContent> call, Response<PinchogramContent> response) {
                Log.d("PINCHOGRAM", "PINCHOGRAM CONTENT SUCCESS");
                // Retrofit returns a null body for an unsuccessful HTTP status, so that case is
                // reported as a content failure, not a success.
                PinchogramContent pinchogramContent = response.body();

                if (pinchogramContent != null) {
                    PinchogramTemplateFetcher.this.content = pinchogramContent;
                    PinchogramTemplateFetcher.this.onSuccess();
                } else {
                    Log.d("PINCHOGRAM", "PINCHOGRAM CONTENT FAIL");
                    PinchogramTemplateFetcher.this.pinchogramContentFetchFailed(templatePath, contentUrl);
                }
            }

            @Override
            public void onFailure(Call<PinchogramContent> call, Throwable t) {
                Log.d("PINCHOGRAM", "PINCHOGRAM CONTENT FAIL");
                PinchogramTemplateFetcher.this.pinchogramContentFetchFailed(templatePath, contentUrl);
            }
        });
    }

    /**
     * Checks all three fields in fetch order and reports the first one missing; it reports success
     * only when template, venue and content are all set.
     */
    private void onSuccess() {
        if (template == null) {
            this.pinchogramTemplateFetchFailed(templatePath);
        } else if (venue == null) {
            this.pinchogramVenueFetchFailed(templatePath, template.getVenueId());
        } else if (content == null) {
            this.pinchogramContentFetchFailed(templatePath, template.getContentUrl());
        } else {
            this.pinchogramTemplateFetchSuccessful(template, content, venue);
        }
    }

    @Override
    public void pinchogramTemplateFetchFailed(String templateUrl) {
        // Each forwarder below drops the call without error if the listener has been collected.
        PinchogramTemplateFetcherListener weak = weakReferenceListener.get();
        if (weak != null) {
            weak.pinchogramTemplateFetchFailed(templateUrl);
        }
    }

    @Override
    public void pinchogramVenueFetchFailed(String templateUrl, String venueId) {
        PinchogramTemplateFetcherListener weak = weakReferenceListener.get();
        if (weak != null) {
            weak.pinchogramVenueFetchFailed(templateUrl, venueId);
        }
    }

    @Override
    public void pinchogramVenueIsClosed(String templateUrl, String venueId) {
        PinchogramTemplateFetcherListener weak = weakReferenceListener.get();
        if (weak != null) {
            weak.pinchogramVenueIsClosed(templateUrl, venueId);
        }
    }

    @Override
    public void pinchogramContentFetchFailed(String templateUrl, String contentUrl) {
        PinchogramTemplateFetcherListener weak = weakReferenceListener.get();
        if (weak != null) {
            weak.pinchogramContentFetchFailed(templateUrl, contentUrl);
        }
    }

    @Override
    public void pinchogramTemplateFetchSuccessful(PinchogramTemplate template, PinchogramContent content, Venue venue) {
        PinchogramTemplateFetcherListener weak = weakReferenceListener.get();
        if (weak != null) {
            weak.pinchogramTemplateFetchSuccessful(template, content, venue);
        }
    }
}
