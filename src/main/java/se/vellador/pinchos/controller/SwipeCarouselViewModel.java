/*
 * Holds the data behind a swipeable page carousel. The current page index and dot visibility are
 * LiveData for views to observe, and views read pages and button texts from the SwipeCarousel
 * model. Setting the carousel also starts a disk prefetch of every page image. PageViewModel wraps
 * a single page for one page view.
 */
package se.vellador.pinchos.controller;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;

import se.vellador.pinchos.enduserclient.model.SwipeCarousel;
import se.vellador.pinchos.util.GetUtils;

public class SwipeCarouselViewModel extends ViewModel {
    /**
     * Starts at page 0 with the dots shown.
     */
    private MutableLiveData<Integer> currentPage = new MutableLiveData<>(0);
    private SwipeCarousel swipeCarousel;
    private MutableLiveData<Boolean> showDots = new MutableLiveData<>(true);

    public SwipeCarouselViewModel() {
        super();
    }

    public void setSwipeCarousel(SwipeCarousel swipeCarousel) {
        this.swipeCarousel = swipeCarousel;
        // Each page image is requested into Fresco's disk cache up front; the null second argument
        // is the caller context handed to the pipeline.
        for (SwipeCarousel.Page page : swipeCarousel.getPages()) {
            Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(page.getImage()), null);
        }
    }

    public LiveData<Integer> getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int page) {
        // postValue may be called from any thread. The value reaches observers later on the main
        // thread, and if several values are posted before then, only the last is delivered.
        currentPage.postValue(page);
    }

    public LiveData<Boolean> showDots() {
        return showDots;
    }

    public void setShowDots(boolean showDots) {
        this.showDots.postValue(showDots);
    }

    public SwipeCarousel.Page getPage(int position) {
        // Returns null until a carousel is set. After that, position must lie between 0 and
        // getNumberOfPages() minus 1, since List.get throws otherwise.
        return swipeCarousel == null ? null : swipeCarousel.getPages().get(position);
    }

    public int getNumberOfPages() {
        return swipeCarousel == null ? 0 : swipeCarousel.getPages().size();
    }

    public static class PageViewModel extends ViewModel {
        /**
         * Each getter below returns null until setPage is called.
         */
        private SwipeCarousel.Page page;

        public void setPage(SwipeCarousel.Page page) {
            this.page = page;
        }

        public String getPageTitle() { return page == null ? null : page.getTitle(); }

        public String getPageSubtitle() { return page == null ? null : page.getSubtitle(); }

        public String getPageImageUri() { return page == null ? null : page.getImage(); }

        public String getBackgroundImageUri() { return page == null ? null : page.getBackground(); }
    }

    public String getNextButtonTitle() { return swipeCarousel == null ? null : swipeCarousel.getNextButton(); }

    public String getDismissButtonTitle() { return swipeCarousel == null ? null : swipeCarousel.getDismissButton(); }

    public String getBackgroundImageUrl() { return GetUtils.get(swipeCarousel, SwipeCarousel::getBackground); }
}
