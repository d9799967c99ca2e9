/*
 * Bottom-sheet dialog that loads one product by id, shows it, and then either adds it to the
 * current order or places an immediate one-line order. Factory methods pack the product id,
 * action, source and attribution id into arguments; onCreate reads them back, preferring saved
 * state, and starts the fetch through the nested ViewModel. onViewCreated binds the view to the
 * ViewModel's LiveData for product, loading flag and error. The order-now path checks login first,
 * then needs a table code, from state or typed by the user, before postOrder builds and runs the
 * order task.
 */
package se.vellador.pinchos.fragment.menu;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.squareup.otto.Bus;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.app2app.lib.event.LoginRequestEvent;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.common.lib.model.Product;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.com.OrderTask;
import se.rensavia.silentorder.app.platform.lib.com.Runner;
import se.rensavia.silentorder.app.platform.lib.event.AddProductToBillableEvent;
import se.vellador.pinchos.R;
import se.vellador.pinchos.adapter.menu.viewmodel.ProductViewModel;
import se.vellador.pinchos.enduserclient.model.CheckIn;
import se.vellador.pinchos.enduserclient.model.Invoice;
import se.vellador.pinchos.enduserclient.model.Order;
import se.vellador.pinchos.enduserclient.model.OrderLine;
import se.vellador.pinchos.enduserclient.model.Venue;
import se.vellador.pinchos.event.ShowProductDialogEvent;
import se.vellador.pinchos.repository.ShowProductRepository;
import se.vellador.pinchos.util.BundleUtils;
import se.vellador.pinchos.util.Result;
import se.vellador.pinchos.view.ProductView;

/**
 * Must be built through orderNowDialog or addToOrderDialog so the arguments bundle exists when
 * onCreate reads it.
 */
public class ShowProductDialogFragment extends BottomSheetDialogFragment {
    public static final String TAG = "ShowProductDialog";

    public static final String PRODUCT_ID = "PRODUCT_ID";
    public static final String ACTION = "ACTION";
    public static final String SOURCE = "source";
    public static final String ATTRIBUTION_ID = "attributionId";

    /**
     * Sets the confirm button's label and click handler; with no action the button is hidden.
     */
    public enum Action {
        ADD_TO_ORDER,
        ORDER_NOW
    }

    private String productId;
    private Action action;

    private String source;
    private String attributionId;

    @Inject
    Bus bus;

    /**
     * Injects bus here, so a fragment the framework recreates through this constructor still gets
     * a Bus.
     */
    public ShowProductDialogFragment() {
        ObjectGraphHelper.inject( this );
    }

    /**
     * The same four keys are written again by onSaveInstanceState, so onCreate can read either
     * bundle with one set of lookups.
     */
    private static ShowProductDialogFragment newInstance( String productId, Action action, String source, String attributionId ) {
        Bundle args = new Bundle();
        args.putString(PRODUCT_ID, productId);
        args.putSerializable(ACTION, action);
        args.putSerializable(SOURCE, source);
        args.putSerializable(ATTRIBUTION_ID, attributionId);
        ShowProductDialogFragment showProductDialogFragment = new ShowProductDialogFragment();
        showProductDialogFragment.setArguments(args);
        return showProductDialogFragment;
    }

    public static ShowProductDialogFragment orderNowDialog( String productId, String source, String attributionId ) {
        return newInstance( productId, Action.ORDER_NOW, source, attributionId );
    }

    public static ShowProductDialogFragment addToOrderDialog( String productId ) {
        // Source and attribution id stay null because this path never calls postOrder, the only
        // reader of them.
        return newInstance( productId, Action.ADD_TO_ORDER, null, null );
    }

    /**
     * Survives configuration changes with the fragment; it holds the fetch result and exposes it
     * as derived product, error and loading streams.
     */
    public static class ViewModel extends AndroidViewModel {
        private MutableLiveData<Result<Product>> productResult;
        public LiveData<ProductViewModel> productViewModel;
        public LiveData<Throwable>         productFetchError;
        private MutableLiveData<Boolean>   isLoading;

        private ShowProductRepository showProductRepository;

        public ViewModel(@NonNull Application application) {
            super(application);
            isLoading = new MutableLiveData<>(Boolean.FALSE);
            productResult = new MutableLiveData<>( null );
            // The initial null value and any Result whose get throws both land in the catch, log,
            // and emit null, which the fragment's observer skips.
            productViewModel = Transformations.map( productResult, input -> {
                try {
                    Product product = input.get();
                    return new ProductViewModel( product );
                } catch (Throwable throwable) {
                    Log.e( TAG, throwable.toString() );
                }
                return null;
            } );
            // Emits the Failure's throwable, or null for a success or the initial null, so the
            // error observer reacts only to failures.
            productFetchError = Transformations.map( productResult, input -> {
                if( input instanceof Result.Failure )
                    return ((Result.Failure)input).getThrowable();
                else
                    return null;
            } );
            showProductRepository = new ShowProductRepository();
        }

        public LiveData<Boolean> isLoading() {
            return isLoading;
        }

        public void fetchProduct(String productId, Venue venue ) {
            // postValue is used so the repository callback may arrive on any thread; loading is
            // cleared only after the result is posted.
            isLoading.postValue( true );
            showProductRepository.fetchProduct( productId, venue, result -> {
                productResult.postValue( result );
                isLoading.postValue( false );
            } );
        }
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider( this).get( ViewModel.class );
        // Saved state wins over the original arguments; both carry the same keys.
        Bundle args = savedInstanceState;
        if( args == null ) {
            args = getArguments();
        }
        productId = BundleUtils.getString( PRODUCT_ID, args );
        action = BundleUtils.getSerializableValue( ACTION, Action.class, args );
        source = BundleUtils.getString( SOURCE, args );
        attributionId = BundleUtils.getString( ATTRIBUTION_ID, args );
        // Runs on every onCreate, including after recreation, and passes the current venue from
        // the platform state machine.
        viewModel.fetchProduct( productId, Platform.getStateMachine().getVenue() );
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These values let onCreate rebuild the dialog without the factory arguments.
        super.onSaveInstanceState(outState);
        outState.putString( PRODUCT_ID, productId );
        outState.putSerializable( ACTION, action );
        outState.putSerializable( SOURCE, source );
        outState.putSerializable( ATTRIBUTION_ID, attributionId );
    }

    /**
     * Set in onCreate, which runs before onViewCreated reads it.
     */
    private ViewModel viewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate( R.layout.show_product_dialog, container, false );
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener runs once the sheet is shown, when the view has its measured height; that
        // height becomes the peek height so a collapse still shows the whole content.
        getDialog().setOnShowListener( dialogInterface -> {
            if( dialogInterface instanceof BottomSheetDialog ) {
                BottomSheetDialog dialog = (BottomSheetDialog)dialogInterface;
                BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from( dialog.findViewById( R.id.design_bottom_sheet ) );
                behavior.setState( BottomSheetBehavior.STATE_EXPANDED );
                behavior.setPeekHeight( view.getHeight() );
            }
        });

        ProductView productView = view.findViewById( R.id.product_view );
        productView.setImageAspectRatio( 6, 7 );
        // Observers use the view lifecycle, so they stop when the view is destroyed while the
        // fragment lives on.
        viewModel.productViewModel.observe( getViewLifecycleOwner(), productViewModel -> {
            if( productViewModel != null ) {
                productView.update( productViewModel );
            }
        } );

        Button okButton = view.findViewById( R.id.add_to_order_button );
        if( action != null ) {
            switch (action) {
                case ORDER_NOW:
                    okButton.setText( R.string.order_now );
                    okButton.setOnClickListener( v -> orderNow( productId ) );
                    break;
                case ADD_TO_ORDER:
                    okButton.setText( R.string.add_product );
                    okButton.setOnClickListener( v -> addToOrder( productId ) );
                    break;
            }
        } else {
            okButton.setVisibility( View.GONE );
        }
        Button cancelButton = view.findViewById( R.id.cancel_button );
        cancelButton.setOnClickListener( v -> {
            Log.d( TAG, "User did cancel" );
            dismiss();
        } );

        final ProgressBar progressBar = view.findViewById(R.id.progressBar);
        progressBar.setIndeterminate( true );
        // The button stays disabled while loading, so no order or add can start before the product
        // has loaded.
        viewModel.isLoading().observe(getViewLifecycleOwner(), isLoading -> {
            progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            okButton.setEnabled( !isLoading );
        });

        // A failed fetch opens an alert whose OK button also closes this sheet.
        viewModel.productFetchError.observe( getViewLifecycleOwner(), throwable -> {
            if( throwable != null ) {
                new AlertDialog.Builder( getContext() )
                        .setTitle( "ERROR" )
                        .setMessage( throwable.getMessage() )
                        .setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {
                            Log.d( "FORM", "OK" );
                            dismiss();
                        })
                        .create().show();
            }
        } );
    }

    void orderNow( String productId ) {
        Log.d( TAG, "Order Now: " + productId );
        // A logged-out user gets the sheet closed and a login request posted that carries this
        // dialog's product, source and attribution in a ShowProductDialogEvent.
        if( !Platform.getStateMachine().getUserLoggedInState() ) {
            dismiss();
            bus.post( new LoginRequestEvent( new ShowProductDialogEvent( this.productId, this.source, this.attributionId) ));
        } else {
            String tableCode = Platform.getStateMachine().getTableCode();
            // Both null and empty count as no table code, which sends the user to the entry dialog
            // instead of ordering straight away.
            if (tableCode == null || tableCode.isEmpty()) {
                askForTableCodeThenPostOrder( productId );
            } else {
                postOrder( productId, tableCode );
            }
        }
    }

    void askForTableCodeThenPostOrder( String productId ) {
        androidx.appcompat.app.AlertDialog alert = createAlert( getContext(), productId );
        alert.show();
    }

    /**
     * Builds the table code prompt; the positive button orders with the typed text and the
     * negative one only cancels the prompt.
     */
    public androidx.appcompat.app.AlertDialog createAlert(Context context, String productId) {
        final androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder( context );
        alert.setTitle( R.string.your_table_code );

        View view = LayoutInflater.from(context).inflate( R.layout.enter_tablecode_dialog_layout, null, false );
        alert.setView( view );

        EditText input = view.findViewById( R.id.input );

        alert.setPositiveButton( R.string.order_now, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Surrounding whitespace is trimmed, so "  12 " is sent as "12"; empty input is
                // passed on as an empty string.
                String tableCode = input.getText().toString().trim();
                Log.d( "TAG",  "Ordering with table code:" + tableCode );
                postOrder( productId, tableCode );
            }
        });

        alert.setNegativeButton( R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        return alert.create();
    }

    /**
     * Builds an order with one invoice line of 1.0 units of the product, a check-in for the
     * current venue and the given table code, and the source and attribution id as metadata.
     */
    void postOrder( String productId, String tableCode ) {
        Order order = new Order();
        Invoice invoice = new Invoice();
        OrderLine orderLine = new OrderLine();
        orderLine.setProductId( productId );
        orderLine.setUnits( 1.0d );
        invoice.setOrderLines( Arrays.asList( new OrderLine[]{orderLine} ));
        order.setInvoice( invoice );
        CheckIn checkIn = new CheckIn();
        Venue venue = Platform.getStateMachine().getVenue();
        // A null venue yields an empty venue id rather than an exception.
        checkIn.setVenueId( venue == null ? "" : venue.getId() );
        checkIn.setVenueNode( tableCode );
        order.setCheckIn( checkIn );
        // Values are the fields set from the arguments; for a dialog built by orderNowDialog they
        // are whatever the caller passed, which may be null.
        Map<String,String> metaData = new HashMap<>();
        metaData.put( SOURCE, source);
        metaData.put( ATTRIBUTION_ID, attributionId);
        order.setMetaData( metaData );

        OrderTask orderTask = new OrderTask( order, false, false, new Date());
        // The table code is handed to the task together with the order, including one the user
        // just typed.
        orderTask.setSaveTableCode( true );
        Runner.run( orderTask );

        // Closes the sheet right after the task is handed to Runner, not when the order completes.
        dismiss();
    }

    void addToOrder(String productId) {
        Log.d( TAG, "Add to order: " + productId );
        // Posts one unit of the product to the bus; the subscriber, not this fragment, updates the
        // order.
        bus.post( new AddProductToBillableEvent( productId, 1.0d ) );
        dismiss();
    }
}
