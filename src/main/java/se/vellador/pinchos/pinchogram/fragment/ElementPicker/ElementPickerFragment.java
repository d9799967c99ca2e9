/*
 * Base class for full-screen dialog pickers that show a grid of elements and close once one is
 * chosen. The constructor injects the event bus. onCreateView inflates a shared layout and finds
 * the grid, the title and the close button. onViewCreated then fills them from the subclass hooks
 * getTitle, numberOfColumns and createAdapter. Subclasses post an ElementPickedEvent subclass on
 * the bus and then call dismissPicker.
 */
package se.vellador.pinchos.pinchogram.fragment.ElementPicker;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;
import com.squareup.otto.Bus;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.vellador.pinchos.R;
import se.vellador.pinchos.view.ToolbarHiding;

public abstract class ElementPickerFragment extends DialogFragment implements ToolbarHiding {

  @Inject
  Bus bus ;

  RecyclerView recyclerView ;
  ImageButton closeButton ;
  TextView titleView ;

  public ElementPickerFragment() {
    // Injecting in the constructor means bus is set before any lifecycle callback or click handler
    // can use it.
    ObjectGraphHelper.inject(this);
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    // requestFeature only works before the dialog's content is set, so it is called right after
    // the dialog is created and before the fragment attaches its view.
    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    return dialog ;
  }

  @Override
  public void onStart() {
    super.onStart();
    Dialog dialog = getDialog();
    if (dialog != null) {
      // Stretches the window to the full screen and swaps the default dialog background for a
      // transparent one, so only the inflated layout is visible.
      dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT , WindowManager.LayoutParams.MATCH_PARENT);
      dialog.getWindow().setBackgroundDrawable (new ColorDrawable(Color.TRANSPARENT));
    }
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

    View root = inflater.inflate(R.layout.emoji_picker_fragment, container, false);

    this.recyclerView = root.findViewById(R.id.emoji_recycler_view);
    this.closeButton = root.findViewById(R.id.toolbar_close_button);
    this.titleView = root.findViewById(R.id.toolbar_title) ;

    return root;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    String title = getTitle() ;
    titleView.setText(title);

    IconicsDrawable d = new IconicsDrawable(getContext(), MaterialDesignIconic.Icon.gmi_close).sizeDp(18).colorRes(R.color.md_white_1000) ;
    closeButton.setImageDrawable(d);
    closeButton.setOnClickListener(v -> dismissPicker());

    // This runs after the subclass's onCreate, so the view model that the hooks read is already
    // set.
    RecyclerView.Adapter adapter = createAdapter(numberOfColumns());
    recyclerView.setAdapter(adapter);
    GridLayoutManager layoutManager = new GridLayoutManager(getContext(), numberOfColumns());
    recyclerView.setLayoutManager(layoutManager);
  }

  public void dismissPicker() {
    // Pops back to, and including, the back-stack entry named after the subclass's simple name,
    // for example "EmojiPickerFragment". The picker must therefore have been added to the back
    // stack under that exact name.
    getFragmentManager().popBackStack(getClass().getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
  }

  protected abstract String getTitle() ;

  protected abstract int numberOfColumns() ;

  protected abstract RecyclerView.Adapter createAdapter(int itemMargin) ;

  @Override
  public boolean hideToolbar() {
    return true;
  }

  /**
   * Payload for a picked element. Each picker posts its own subclass, so a bus subscriber can tell
   * from the event class which picker the value came from.
   */
  public static class ElementPickedEvent<T>
  {
    T element ;

    public ElementPickedEvent(T element) {
      this.element = element;
    }

    public T getElement() {
      return element;
    }
  }

}
