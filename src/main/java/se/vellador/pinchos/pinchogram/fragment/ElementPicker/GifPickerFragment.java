/*
 * Shows GIF URLs from the activity-scoped view model in a two-column grid of square cells. Tapping
 * one posts a GifPickedEvent with its URL on the bus, logs it, and closes the picker.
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
import se.vellador.pinchos.pinchogram.viewmodel.interfaces.GifPickerViewModel;

public class GifPickerFragment extends ElementPickerFragment {

    GifPickerViewModel gifPickerViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shares the activity's PinchogramBuilderViewModel instance. getTitle and createAdapter
        // read it later, in the base class's onViewCreated.
        this.gifPickerViewModel = new ViewModelProvider(getActivity()).get(PinchogramBuilderViewModel.class) ;
    }

    @Override
    protected String getTitle() {
        return gifPickerViewModel.getGifPickerTitle() ;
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
                // Uses a literal 2 rather than numberOfColumns(), so the cell size must be changed
                // here too if the column count changes. For example, a 1080 px screen gives 540 ×
                // 540 cells.
                return ViewUtils.getScreenWidth() / 2 ;
            }

            @Override
            public int getHeight(String element) {
                return  ViewUtils.getScreenWidth() / 2 ;
            }
        };

        ImageAdapter imageAdapter = new ImageAdapter(gifPickerViewModel.getGifUrls(), sizeDelegate, element -> {
            bus.post(new GifPickedEvent(element)) ;

            Log.d("PINCHOGRAM", "GIF PICKED: " + element) ;

            dismissPicker();
        }) ;

        return imageAdapter ;
    }

    public static class GifPickedEvent extends ElementPickedEvent<String>
    {
        public GifPickedEvent(String element) {
            super(element);
        }
    }


}
