/*
 * Shows the emoji list from the activity-scoped view model in a six-column grid of square cells.
 * Tapping an emoji posts an EmojiPickedEvent carrying the emoji string on the bus, logs it, and
 * closes the picker.
 */
package se.vellador.pinchos.pinchogram.fragment.ElementPicker;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import se.rensavia.silentorder.app.platform.lib.util.ViewUtils;
import se.vellador.pinchos.pinchogram.adapter.ElementAdapter;
import se.vellador.pinchos.pinchogram.adapter.EmojiAdapter;
import se.vellador.pinchos.pinchogram.viewmodel.PinchogramBuilderViewModel;
import se.vellador.pinchos.pinchogram.viewmodel.interfaces.EmojiPickerViewModel;

public class EmojiPickerFragment extends ElementPickerFragment {

    EmojiPickerViewModel emojiPickerViewModel ;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Activity scope gives this picker the same PinchogramBuilderViewModel instance as the
        // other pickers. It must be set here, before the base class calls getTitle and
        // createAdapter.
        this.emojiPickerViewModel = new ViewModelProvider(getActivity()).get(PinchogramBuilderViewModel.class) ;
    }

    @Override
    protected String getTitle() {
        return emojiPickerViewModel.getEmojiPickerTitle() ;
    }

    @Override
    protected int numberOfColumns() {
        return 6;
    }

    @Override
    protected RecyclerView.Adapter createAdapter(int itemMargin) {

        // Copies the view model's list into a new ArrayList, so the adapter holds its own list
        // object. A null list would throw at this line.
        List<String> emojiList = new ArrayList<>(emojiPickerViewModel.getEmojiList()) ;

        ElementAdapter.ElementSizeDelegate<String> sizeDelegate = new ElementAdapter.ElementSizeDelegate<String>() {
            @Override
            public int getWidth(String element) {
                // Cells are square: width and height are both the screen width divided by six, for
                // example 1080 / 6 = 180 px.
                return ViewUtils.getScreenWidth() / numberOfColumns() ;
            }

            @Override
            public int getHeight(String element) {
                return ViewUtils.getScreenWidth() / numberOfColumns() ;
            }
        };

        EmojiAdapter emojiAdapter = new EmojiAdapter(emojiList, sizeDelegate, element -> {
            bus.post(new EmojiPickedEvent(element)) ;

            Log.d("PINCHOGRAM", "EMOJI PICKED: " + element) ;

            dismissPicker();
        }) ;

        return emojiAdapter ;
    }

    public static class EmojiPickedEvent extends ElementPickedEvent<String>
    {
        public EmojiPickedEvent(String element) {
            super(element);
        }
    }

}
