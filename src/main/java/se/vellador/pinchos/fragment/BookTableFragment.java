package se.vellador.pinchos.fragment;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import se.vellador.pinchos.controller.BookTableViewModel;
import se.vellador.pinchos.fragment.web.WebViewFragment;

/**
 * The venue's booking page in a web view. BookTableViewModel fetches the venue for its booking URL
 * and title, and the page loads once the URL arrives.
 */
public class BookTableFragment extends WebViewFragment {

    public static final String VENUE_ID = "venueId";

    private BookTableViewModel viewModel;

    public static BookTableFragment newInstance(String venueId) {
        BookTableFragment fragment = new BookTableFragment();
        Bundle args = new Bundle();
        args.putString(VENUE_ID, venueId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(BookTableViewModel.class);
        // A recreated fragment keeps the view model and its URL, so the venue is fetched only once.
        if (viewModel.bookingUrl().getValue() == null) {
            viewModel.fetchBookingUrl(getArguments() == null ? null : getArguments().getString(VENUE_ID));
        }
    }

    @Override
    public SwipeRefreshLayout.OnRefreshListener createOnRefreshListener(final WebView webView, final String url) {
        // Until a booking URL is known, a pull fetches the venue again.
        return () -> {
            if (this.url == null) {
                viewModel.fetchBookingUrl();
            } else {
                webView.loadUrl(this.url);
            }
        };
    }

    @Override
    public void loadWebView() {
        viewModel.isFetchingVenue().observe(getViewLifecycleOwner(), fetching -> swipeRefreshLayout.setRefreshing(fetching));
        viewModel.bookingUrlWithParams.observe(getViewLifecycleOwner(), bookingUrl -> {
            if (bookingUrl != null) {
                url = bookingUrl;
                swipeRefreshLayout.setRefreshing(true);
                webView.loadUrl(url);
            }
        });
    }

    @Override
    public String getToolbarTitle() {
        return viewModel.title().getValue();
    }
}
