/*
 * Shows a two-column grid of background image URLs and reports the user's choice. In onCreate it
 * gets the activity-scoped PinchogramBuilderViewModel through its BackgroundSwitcherViewModel
 * interface. The base class later calls getTitle, numberOfColumns and createAdapter while it
 * builds the view. Tapping a cell posts a BackgroundPickedEvent with the URL on the injected bus,
 * logs it, and closes the picker.
 */
package se.vellador.pinchos.pinchogram.fragment.ElementPicker;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import se.rensavia.silentorder.app.platform.lib.util.ViewUtils;
import se.vellador.pinchos.pinchogram.adapter.ElementAdapter;
import se.vellador.pinchos.pinchogram.adapter.ImageAdapter;
import se.vellador.pinchos.pinchogram.viewmodel.PinchogramBuilderViewModel;
import se.vellador.pinchos.pinchogram.viewmodel.interfaces.BackgroundSwitcherViewModel;

public class BackgroundSwitcherFragment extends ElementPickerFragment {

    BackgroundSwitcherViewModel backgroundSwitcherViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Because the provider is scoped to the activity, this picker shares one view model
        // instance with the rest of the activity. The field must be set here, before the base
        // class's onViewCreated calls getTitle and createAdapter.
        this.backgroundSwitcherViewModel = new ViewModelProvider(getActivity()).get(PinchogramBuilderViewModel.class) ;
    }

    @Override
    protected String getTitle() {
        return backgroundSwitcherViewModel.getBackgroundSwitcherTitle() ;
    }

    @Override
    protected int numberOfColumns() {
        return 2;
    }

    @Override
    protected RecyclerView.Adapter createAdapter(int itemMargin) {

        ElementAdapter.ElementSizeDelegate<String> sizeDelegate = new ElementAdapter.ElementSizeDelegate<String>() {
            @Override
            public int getWidth(String element) {
                return ViewUtils.getScreenWidth() / numberOfColumns() ;
            }

            @Override
            public int getHeight(String element) {
                // Height follows the view model's height-to-width ratio. For example, a 1080 px
                // screen gives a width of 1080 / 2 = 540, and a ratio of 1.5 then gives a height
                // of 810, truncated to int.
                return  (int) (getWidth(element) * backgroundSwitcherViewModel.getHeightToWidthBackgroundRatio()) ;
            }
        };

        ImageAdapter imageAdapter = new ImageAdapter(backgroundSwitcherViewModel.getBackgroundUrls(), sizeDelegate, element -> {
            bus.post(new BackgroundPickedEvent(element)) ;

            Log.d("PINCHOGRAM", "BACKGROUND PICKED: " + element) ;

            dismissPicker();
        }) ;

        return imageAdapter ;
    }

    public static class BackgroundPickedEvent extends ElementPickedEvent<String>
    {
        public BackgroundPickedEvent(String element) {
            super(element);
        }
    }

}
