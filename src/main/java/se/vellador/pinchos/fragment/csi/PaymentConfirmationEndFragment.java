/*
 * Final payment confirmation screen. The arguments set by newInstance decide whether the bottom
 * text and the receipt button show. The close button, the receipt button and the loyalty lookup
 * all work through the bus: clicks post AbortedEvent or ShowReceiptEvent, each onResume starts
 * FetchLoyaltyInfo, and the @Subscribe handler fills the loyalty views when a
 * LoyaltyInfoUpdatedEvent with a result arrives. onAttach schedules a popcorn confetti burst 555
 * ms later from both sides of the view. After that burst, touches fire small bursts, held to at
 * most one every 60 ms.
 */
package se.vellador.pinchos.fragment.csi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.jinatonic.confetti.ConfettiManager;
import com.github.jinatonic.confetti.ConfettiSource;
import com.github.jinatonic.confetti.ConfettoGenerator;
import com.github.jinatonic.confetti.confetto.BitmapConfetto;
import com.github.jinatonic.confetti.confetto.Confetto;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import se.rensavia.silentorder.app.platform.app2app.lib.event.AbortedEvent;
import se.rensavia.silentorder.app.platform.lib.com.FetchLoyaltyInfo;
import se.rensavia.silentorder.app.platform.lib.com.Runner;
import se.rensavia.silentorder.app.platform.lib.event.LoyaltyInfoUpdatedEvent;
import se.rensavia.silentorder.app.platform.lib.util.ViewUtils;
import se.vellador.pinchos.R;
import se.vellador.pinchos.coordinator.FlowType;
import se.vellador.pinchos.event.ShowReceiptEvent;
import se.vellador.pinchos.fragment.ReceiptDetailFragment;

public class PaymentConfirmationEndFragment extends AbstractPaymentConfirmationFragment {
    private TextView bottomTextView;
    private FloatingActionButton closeButton;

    private MaterialButton receiptButton;

    private TextView loyaltyTextView;
    private TextView loyaltyTitleView;

    public static final String TAKE_AWAY = "takeAway";
    public static final String RECEIPT_ID = "receiptId";

    public static PaymentConfirmationEndFragment newInstance(String receiptId, boolean takeAway) {
        Bundle args = new Bundle();
        args.putString(RECEIPT_ID, receiptId);
        args.putBoolean(TAKE_AWAY, takeAway);

        PaymentConfirmationEndFragment fragment = new PaymentConfirmationEndFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.payment_confirmation_end;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);
        bottomTextView = result.findViewById(R.id.bottom_text_view);

        closeButton = result.findViewById(R.id.close_fab);

        IconicsDrawable crossIcon = new IconicsDrawable(getActivity(), MaterialDesignIconic.Icon.gmi_close)
                .colorRes(R.color.fab_material_black).sizeDp(14);

        closeButton.setImageDrawable(crossIcon);
        // Closing the screen aborts the POST_PAY flow through the bus.
        closeButton.setOnClickListener(v -> bus.post(new AbortedEvent(FlowType.POST_PAY)));

        receiptButton = result.findViewById(R.id.receipt_button);

        // Without arguments, the bottom text and the receipt button keep their layout defaults.
        if (getArguments() != null) {
            // A take-away order hides the bottom text but keeps its space. A missing flag counts
            // as not take-away.
            bottomTextView.setVisibility(getArguments().getBoolean(PaymentConfirmationEndFragment.TAKE_AWAY, false) ? View.INVISIBLE : View.VISIBLE);

            // The receipt button appears only when a receipt id was given. Otherwise it is GONE
            // and takes no space.
            if (getArguments().getString(PaymentConfirmationEndFragment.RECEIPT_ID) != null) {
                final String receiptId = getArguments().getString(PaymentConfirmationEndFragment.RECEIPT_ID);
                receiptButton.setVisibility(View.VISIBLE);
                receiptButton.setOnClickListener(view -> {
                    ReceiptDetailFragment fragment = ReceiptDetailFragment.newInstance(receiptId);
                    bus.post(new ShowReceiptEvent(fragment));
                });
            } else {
                receiptButton.setVisibility(View.GONE);
            }
        }

        loyaltyTitleView = result.findViewById(R.id.loyalty_bonus_text_view_title);
        // Both loyalty views stay hidden until a loyalty event with a non-null result arrives.
        loyaltyTitleView.setVisibility(View.GONE);
        loyaltyTextView = result.findViewById(R.id.loyalty_bonus_text_view);
        loyaltyTextView.setVisibility(View.GONE);
        return result;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The burst runs 555 ms after attach, on the thread that called onAttach. popcornExplosion
        // returns early if the view or context is gone by then.
        new Handler().postDelayed(this::popcornExplosion, 555);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loyalty info is requested again on every resume. The answer arrives later as a
        // LoyaltyInfoUpdatedEvent.
        Runner.run(new FetchLoyaltyInfo(true));
    }

    @Subscribe
    public void onLoyaltyInfo(LoyaltyInfoUpdatedEvent event) {
        // An event without a result changes nothing, so the views stay hidden.
        if (event.getResult() == null) {
            return;
        }
        loyaltyTitleView.setVisibility(View.VISIBLE);
        // The first number is the constant -1. With a total of 3 levels the text reads "-1
        // <points> | 3 <tapas>", using the localized strings.
        final String loyaltyBonus = String.format("%d %s | %d %s",
                Long.valueOf(-1L),
                getResources().getString(R.string.points),
                Long.valueOf(event.getResult().getTotalLevels()),
                getResources().getString(R.string.tapas)
        );
        loyaltyTextView.setText(loyaltyBonus);
        loyaltyTextView.setVisibility(View.VISIBLE);
    }

    public static class PopcornConfetto extends BitmapConfetto {
        /**
         * Seven drawables. getPopcornBitmaps makes up to three scaled copies of each, 21 bitmaps
         * at most.
         */
        static int[] popcornImages = new int[]{
                R.drawable.pinchos_popcorn_1,
                R.drawable.pinchos_popcorn_2,
                R.drawable.pinchos_popcorn_3,
                R.drawable.pinchos_popcorn_4,
                R.drawable.pinchos_popcorn_5,
                R.drawable.pinchos_popcorn_6,
                R.drawable.pinchos_popcorn_7
        };

        public PopcornConfetto(List<Bitmap> bitmapList, Random random) {
            // Picks one bitmap uniformly at random. The list must not be empty, or nextInt throws.
            super(bitmapList.get(random.nextInt(bitmapList.size())));
        }

        static List<Bitmap> getPopcornBitmaps(Context context) {
            List<Bitmap> result = new ArrayList<>();
            Random r = new Random();
            for (int i = 0; i < popcornImages.length; ++i) {
                Bitmap b = BitmapFactory.decodeResource(context.getResources(), popcornImages[i]);
                for (int variant = 0; variant < 3; ++variant) {
                    if (b != null) {
                        // Variant 0 is always 50dp. Variant 1 ranges from 50 to 69dp, and variant
                        // 2 from 50 to 88dp (2 × 0..19 + 50). A resource that fails to decode adds
                        // no bitmaps.
                        int size = variant * r.nextInt(20) + 50;
                        result.add(Bitmap.createScaledBitmap(b,
                                ViewUtils.fromDpToPixels(size),
                                ViewUtils.fromDpToPixels(size),
                                false
                        ));
                    }
                }
            }
            return result;
        }
    }

    /**
     * Time of the last burst in milliseconds. It is compared with timeBetweenExplosions to
     * throttle touch bursts.
     */
    long lastExplosion;
    long timeBetweenExplosions = 60;

    private void popcornExplosion() {
        final ViewGroup container = (ViewGroup) getView();
        // Runs from a delayed runnable, so the fragment may already have lost its view or context.
        if (container == null || getContext() == null) {
            return;
        }
        // Decodes with the application context, so the bitmaps do not keep a reference to the
        // activity.
        final List bitmaps = PopcornConfetto.getPopcornBitmaps(getContext().getApplicationContext());

        final ConfettoGenerator confettoGenerator = new ConfettoGenerator() {
            @Override
            public Confetto generateConfetto(Random random) {
                return new PopcornConfetto(bitmaps, random);
            }
        };

        // Both sources span the container's full width and height, with the x ends swapped so the
        // bursts come from opposite sides.
        final ConfettiSource leftExplosionSource = new ConfettiSource(0, 0, container.getWidth(), container.getHeight());
        final ConfettiSource rightExplosionSource = new ConfettiSource(container.getWidth(), 0, 0, container.getHeight());
        createBigExplosion(confettoGenerator, leftExplosionSource, container).animate();
        createBigExplosion(confettoGenerator, rightExplosionSource, container).animate();

        lastExplosion = System.currentTimeMillis();
        // Replaces any touch listener and consumes every touch on the view.
        getView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                long timeNow = System.currentTimeMillis();
                long timeSinceExplosion = timeNow - lastExplosion;
                // A touch within 60 ms of the last burst is consumed but ignored. For example, a
                // touch at 1040 ms after a burst at 1000 ms is dropped.
                if (timeSinceExplosion < timeBetweenExplosions) {
                    return true;
                }
                // A point source at the touch position, so the small burst starts under the
                // finger.
                final ConfettiSource source = new ConfettiSource((int) event.getX(), (int) event.getY());
                createSmallExplosion(confettoGenerator, source, container).animate();
                lastExplosion = timeNow;
                return true;
            }
        });
    }

    /**
     * Shared motion settings: random velocity and horizontal acceleration ranges, a fixed downward
     * acceleration and a 15-second lifetime. The two burst builders only change emission.
     */
    ConfettiManager defaultConfettiManager(ConfettoGenerator generator, ConfettiSource source, ViewGroup container) {
        return new ConfettiManager(this.getContext(), generator, source, container)
                .setVelocityX(0f, 300f)
                .setVelocityY(-400f, 100f)
                .setAccelerationX(0f, 100)
                .setAccelerationY(800f)
                .setTTL(15000)
                .setRotationalVelocity(40f, 40f);
    }

    ConfettiManager createSmallExplosion(ConfettoGenerator generator, ConfettiSource source, ViewGroup container) {
        // Emits a single popcorn piece at once, with no further emission.
        return defaultConfettiManager(generator, source, container)
                .setNumInitialCount(1)
                .setEmissionDuration(0);
    }

    ConfettiManager createBigExplosion(ConfettoGenerator generator, ConfettiSource source, ViewGroup container) {
        // Emits at a rate of 60 per second for 300 ms, roughly 18 pieces per source.
        return defaultConfettiManager(generator, source, container)
                .setEmissionDuration(300)
                .setEmissionRate(60f);
    }
}
