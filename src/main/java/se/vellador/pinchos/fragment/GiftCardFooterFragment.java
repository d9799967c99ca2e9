/*
 * Shows a tappable gift card footer image whose visibility is decided by a nested ViewModel from
 * the markets in the current app info and the device locale's country. The ViewModel computes
 * visibility once at construction from the platform state machine's app info. It computes it again
 * on each AppInfoUpdatedEvent from the Otto bus and publishes the result through LiveData that the
 * fragment observes. Each resume asks for fresh app info. A tap opens a country picker, and the
 * chosen market is posted on the bus as a BuildPinchogramEvent when it has a gift card template.
 */
package se.vellador.pinchos.fragment;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.com.Runner;
import se.vellador.pinchos.R;
import se.vellador.pinchos.com.PinchosInfoTask;
import se.vellador.pinchos.enduserclient.model.AppInfo;
import se.vellador.pinchos.enduserclient.model.Market;
import se.vellador.pinchos.event.AppInfoUpdatedEvent;
import se.vellador.pinchos.pinchogram.controller.BuildPinchogramEvent;
import se.vellador.pinchos.util.BuyGiftCardUtils;

public class GiftCardFooterFragment extends Fragment {

    public static final String TAG = "GiftCardFooter";

    ViewModel viewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ViewModel is scoped to this fragment, so it and its bus registration survive
        // configuration changes until onCleared.
        viewModel = new ViewModelProvider(this).get(ViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.giftcard_footer_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final ImageView footerImageView = view.findViewById(R.id.giftcard_footer);
        footerImageView.setOnClickListener((v) -> {
            Log.d(TAG, "TAP TAP");
            showCountryPicker(viewModel.getMarkets());
        });

        // The observer is tied to the view lifecycle, so it is dropped with the view. INVISIBLE
        // rather than GONE keeps the footer's space in the layout.
        viewModel.showImage().observe(getViewLifecycleOwner(), showImage -> {
            footerImageView.setVisibility(showImage ? View.VISIBLE : View.INVISIBLE);
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        viewModel.refreshAppInfo();
    }

    void showCountryPicker(List<Market> markets) {

        // The picker's which index is looked up in the same markets list that was shown, so that
        // list must not change between showing the picker and choosing.
        BuyGiftCardUtils.showCountryPicker(markets, getContext(), (dialog, which) -> {
            final Market market = markets.get(which);
            viewModel.onSelect(market);
        });

    }

    public static class ViewModel extends AndroidViewModel {

        @Inject
        Bus bus;

        /**
         * The value starts as true, so the image shows until the first computed value arrives.
         */
        private MutableLiveData<Boolean> showImage  = new MutableLiveData<>(true);

        public ViewModel(Application app) {
            super(app);

            // Injection must come first, because bus is null until the object graph fills it and
            // register would fail without it.
            ObjectGraphHelper.inject(this);
            bus.register(this);

            final boolean show = this.showImage(Platform.getStateMachine().getAppInfo());
            // postValue delivers on the main thread later, so the initial true can be seen briefly
            // before this value.
            showImage.postValue(show);

        }

        public LiveData<Boolean> showImage() {
            return showImage;
        }

        @Override
        protected void onCleared() {
            super.onCleared();
            bus.unregister(this);
        }

        public void refreshAppInfo() {
            Runner.run(new PinchosInfoTask(false));
        }

        /**
         * Returns false when there is no app info or no markets. Otherwise a market that matches
         * the locale's country decides alone, by whether it has a gift card template; with no
         * match, any market with a template is enough. Example: markets SE with a template and DK
         * without; locale DK returns false at DK, while locale NO counts one template and returns
         * true.
         */
        private boolean showImage(AppInfo appInfo) {
            if (appInfo == null) {
                return false;
            }

            final List<Market> markets = appInfo.getMarkets();
            if (markets == null || markets.isEmpty()) {
                return false;
            }

            final String countryCode = Locale.getDefault().getCountry();
            if (countryCode == null) {
                return true;
            }

            // Show if any market has a gift card template and the user's country is not among the markets
            int countriesWithImage = 0;
            for (Market market : markets) {
                countriesWithImage += market.getGiftcardTemplateId() == null ? 0 : 1;
                if (countryCode.equals(market.getCountryCode())) {
                    return market.getGiftcardTemplateId() != null;
                }
            }

            return countriesWithImage > 0;
        }

        @Subscribe
        public void onAppInfoUpdated(AppInfoUpdatedEvent event) {
            final boolean show = this.showImage(event.getAppInfo());
            showImage.postValue(show);
        }

        private List<Market> getMarkets() {

            return BuyGiftCardUtils.getMarkets(Platform.getStateMachine().getAppInfo());

        }


        /**
         * Markets without a template are ignored, so picking one posts nothing.
         */
        public void onSelect(Market market) {
            final String templateId = market.getGiftcardTemplateId();
            if (templateId != null) {
                bus.post(new BuildPinchogramEvent(templateId));
            }
        }


    }

}
