/*
 * Base bottom-sheet dialog that shows a titled, closeable vertical list; a subclass supplies the
 * adapter unless the caller passes one. The constructor inflates the shared layout, wires the
 * close button and the list, injects the Otto bus and sets the content. The dialog is registered
 * on the bus only between onStart and onStop.
 */
package se.vellador.pinchos.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;
import com.squareup.otto.Bus;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.vellador.pinchos.R;
import se.vellador.pinchos.util.RecyclerViewScrollElevationManager;

public abstract class AbstractRoundedListDialog extends BottomSheetDialog {

    String title;

    MaterialButton closeButton;
    TextView titleView;
    View titleContainer;
    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    NestedScrollView nestedScrollView;

    @Inject
    protected Bus bus;

    private RecyclerViewScrollElevationManager scrollElevationManager;


    /**
     * A non-null overrideAdapter wins. Otherwise getAdapter is called here, during construction
     * and before any subclass field initialisers or constructor body have run, so implementations
     * cannot depend on their own fields.
     */
    public AbstractRoundedListDialog(Context context, RecyclerView.Adapter overrideAdapter, String title) {
        super(context);

        View view = View.inflate(context, R.layout.rounded_list_dialog, null);

        titleView = view.findViewById(R.id.title_label);

        titleView.setText(title);

        closeButton = view.findViewById(R.id.close_button);
        closeButton.setIcon(getCloseIcon());
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbstractRoundedListDialog.this.dismiss();
            }
        });

        recyclerView = view.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        if (overrideAdapter != null) {
            setAdapter(overrideAdapter);
        } else {
            setAdapter(getAdapter());
        }

        titleContainer = view.findViewById(R.id.title_container);
        nestedScrollView = view.findViewById(R.id.nested_scroll_view);

        scrollElevationManager = new RecyclerViewScrollElevationManager(nestedScrollView, titleContainer, 16);

        // Injection comes before setContentView and well before onStart, so bus is set by the time
        // onStart registers.
        ObjectGraphHelper.inject(this);
        setContentView(view);
    }

    protected abstract RecyclerView.Adapter getAdapter();

    /**
     * The adapter is kept in the field as well as on the RecyclerView so subclasses can read it
     * back, as EventsDialog does.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so subclass @Subscribe methods receive events only
        // while the dialog is started.
        bus.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        bus.unregister(this);
    }

    protected Drawable getCloseIcon() {
        return new IconicsDrawable(getContext(), MaterialDesignIconic.Icon.gmi_close).sizeDp(16);
    }

}
