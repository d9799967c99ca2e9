/*
 * Shows a newly received pinchogram with a done button, a terms button and a popcorn confetti
 * burst over its container. onCreateView looks up the views that the overridden getters later
 * return. onViewCreated loads pinchogramContent through the superclass, wires both buttons,
 * schedules the burst and starts a ReceivePinchogramTask for pinchogramId. The fragment listens on
 * the injected Otto bus only between onResume and onPause, so the task's success event is logged
 * only while the screen is resumed.
 */
package se.vellador.pinchos.pinchogram.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.github.jinatonic.confetti.ConfettiManager;
import com.github.jinatonic.confetti.ConfettiSource;
import com.github.jinatonic.confetti.ConfettoGenerator;
import com.github.jinatonic.confetti.confetto.BitmapConfetto;
import com.github.jinatonic.confetti.confetto.Confetto;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.com.ReceivePinchogramTask;
import se.rensavia.silentorder.app.platform.lib.com.Runner;
import se.rensavia.silentorder.app.platform.lib.util.ViewUtils;
import se.vellador.pinchos.R;
import se.vellador.pinchos.event.WebViewRequestEvent;
import se.vellador.pinchos.fragment.csi.PaymentConfirmationEndFragment;
import se.vellador.pinchos.pinchogram.controller.PinchogramElementController;
import se.vellador.pinchos.pinchogram.model.PinchogramContent;
import se.vellador.pinchos.pinchogram.model.primitives.Point;
import se.vellador.pinchos.pinchogram.view.URLImageView;

public class ViewNewPinchogramFragment extends AbstractPinchogramFragment {

    /**
     * Each confetto draws one bitmap picked at random from a prepared list; the list must not be
     * empty, because Random.nextInt(0) throws IllegalArgumentException.
     */
    public static class PopcornConfetto extends BitmapConfetto {

        /**
         * Seven drawables; getPopcornBitmaps decodes each one into three scaled copies.
         */
        static int[] popcornImages = {
                R.drawable.pinchos_popcorn_1,
                R.drawable.pinchos_popcorn_2,
                R.drawable.pinchos_popcorn_3,
                R.drawable.pinchos_popcorn_4,
                R.drawable.pinchos_popcorn_5,
                R.drawable.pinchos_popcorn_6,
                R.drawable.pinchos_popcorn_7
        };

        public PopcornConfetto(List<Bitmap> bitmaps, Random random) {
            super(bitmaps.get(random.nextInt(bitmaps.size())));
        }

        static List<Bitmap> getPopcornBitmaps(Context context) {
            List<Bitmap> bitmaps = new ArrayList<>();
            Random random = new Random();

            for (int pid = 0; pid < PopcornConfetto.popcornImages.length; pid++) {
                Bitmap b = BitmapFactory.decodeResource(context.getResources(), PopcornConfetto.popcornImages[pid]);
                // The side in dp is 50 for size 0, 50 to 69 for size 1 and 50 to 88 for size 2; a
                // draw of 10 at size 2 gives 10 * 2 + 50 = 70 dp. Up to 21 bitmaps result, fewer
                // when a resource decodes to null and is skipped.
                for (int size = 0; size < 3; size++) {
                    if (b != null) {
                        int scale = random.nextInt(20) * size + 50;
                        bitmaps.add(Bitmap.createScaledBitmap(b, ViewUtils.fromDpToPixels(scale), ViewUtils.fromDpToPixels(scale), false));
                    }
                }
            }

            return bitmaps;
        }
    }

    /**
     * Package-private so the inject adapter in this package can assign it.
     */
    @Inject
    Bus bus;

    public ViewNewPinchogramFragment() {
        // Injection is requested at construction, so the object graph must be ready before this
        // fragment is created.
        ObjectGraphHelper.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.view_new_pinchogram_fragment, container, false);

        // These ids must exist in view_new_pinchogram_fragment, or the listener setup in
        // onViewCreated fails on a null view.
        backgroundView = (URLImageView) rootView.findViewById(R.id.pinchogram_background_view);
        contentView = (RelativeLayout) rootView.findViewById(R.id.pinchogram_content_view);
        containerView = (ViewGroup) rootView.findViewById(R.id.pinchogram_container_view);
        doneButton = (Button) rootView.findViewById(R.id.done_button);
        termsButton = (Button) rootView.findViewById(R.id.user_terms_button);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // pinchogramContent and pinchogramId are public fields that must be set before the view is
        // created; nothing here reads them from arguments.
        loadPinchogram(pinchogramContent);
        // Done pops the back stack, returning to whichever screen opened this one.
        doneButton.setOnClickListener(v -> getFragmentManager().popBackStack());
        // Posts a WebViewRequestEvent with the terms URL and the user_terms string upper-cased as
        // its title, for whichever subscriber opens web views.
        termsButton.setOnClickListener(v -> bus.post(new WebViewRequestEvent(this.getUserTermsUrl(), getContext().getString(R.string.user_terms).toUpperCase(), false, false)));
        Handler handler = new Handler();
        // popcornExplosion sizes its sources from the container's width and height. These stay 0
        // until the view has been laid out, so the burst is delayed by 200 ms, and skipped if the
        // view is gone by then.
        handler.postDelayed(() -> { if (getView() != null) popcornExplosion(); }, 200);
        // The outcome reaches onSetReceivedSuccess only if a Success event is posted while this
        // fragment is registered on the bus.
        Runner.run(new ReceivePinchogramTask(pinchogramId));
    }

    @Subscribe
    public void onSetReceivedSuccess(ReceivePinchogramTask.Success success) {
        Log.d("PINCHOGRAM", success.toString());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired across resume and pause; Otto rejects unregistering an object
        // that is not registered, so moving either call alone breaks the pairing.
        bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    URLImageView backgroundView;
    RelativeLayout contentView;
    ViewGroup containerView;
    Button doneButton;
    Button termsButton;

    public String pinchogramId;

    public PinchogramContent pinchogramContent;

    @Override
    public URLImageView getBackgroundView() {
        return backgroundView;
    }

    @Override
    public RelativeLayout getPinchogramContentView() {
        return contentView;
    }

    @Override
    public ViewGroup getPinchogramContainerView() {
        return containerView;
    }

    /**
     * No position on this screen counts as the trash, so elements are never treated as dropped
     * there.
     */
    @Override
    public boolean inTheTrash(PinchogramElementController pinchogramElementController, Point position) {
        return false;
    }

    @Override
    public void updateLayout(float ratio) {
        ViewGroup viewGroup = getPinchogramContainerView();
        int containerViewId = viewGroup.getId();
        // The root view must be a ConstraintLayout or this cast throws, and getView is null
        // outside the view's lifetime.
        ConstraintLayout constraintLayout = (ConstraintLayout) getView();

        // Height follows the width through the given ratio
        String dimensionRatio = "1:" + ratio;
        // The same 16 dp margin, in pixels, ties the container to all four sides of the parent.
        int margin = ViewUtils.fromDpToPixels(16);

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.setDimensionRatio(containerViewId, dimensionRatio);
        constraintSet.connect(containerViewId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, margin);
        constraintSet.connect(containerViewId, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, margin);
        constraintSet.connect(containerViewId, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, margin);
        constraintSet.connect(containerViewId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, margin);

        constraintLayout.setConstraintSet(constraintSet);
    }

    private void popcornExplosion() {
        ViewGroup root = getPinchogramContainerView();
        // Bitmaps are decoded once per burst and shared by every confetto the generator makes.
        final List<Bitmap> popcorns = PopcornConfetto.getPopcornBitmaps(getContext().getApplicationContext());
        ConfettoGenerator confettoGenerator = new ConfettoGenerator() {
            @Override
            public Confetto generateConfetto(Random random) {
                // Each piece picks one of the shared bitmaps using the random source the generator
                // is handed.
                return new PaymentConfirmationEndFragment.PopcornConfetto(popcorns, random);
            }
        };

        int midX = root.getWidth() / 2;
        int midY = root.getHeight() / 2;

        // Both sources span the container from top to bottom with their x ends swapped, one from 0
        // to the width and one from the width to 0.
        ConfettiSource sourceLeft = new ConfettiSource(0, 0, root.getWidth(), root.getHeight());
        ConfettiSource sourceRight = new ConfettiSource(root.getWidth(), 0, 0, root.getHeight());

        // The two bursts are started together, one per source.
        createBigExplosion(confettoGenerator, sourceLeft, root).animate();
        createBigExplosion(confettoGenerator, sourceRight, root).animate();
    }


    /**
     * Motion settings shared by both explosion kinds; the y acceleration of 800 pulls pieces down
     * the screen, since Android's y axis grows downward, and each piece lives up to 15000 ms.
     */
    ConfettiManager defaultConfettiManager(ConfettoGenerator confettoGenerator, ConfettiSource confettiSource, ViewGroup root) {
        return new ConfettiManager(getContext(), confettoGenerator, confettiSource, root)
                .setVelocityX(0, 300)
                .setVelocityY(-400, 100)
                .setAccelerationX(0, 100)
                .setAccelerationY(800)
                .setTTL(15000)
                .setRotationalVelocity(40f, 40f)
                ;
    }

    /**
     * Releases a single piece at once and stops emitting right away.
     */
    ConfettiManager createSmallExplosion(ConfettoGenerator confettoGenerator, ConfettiSource confettiSource, ViewGroup root) {
        return defaultConfettiManager(confettoGenerator, confettiSource, root)
                .setNumInitialCount(1)
                .setEmissionDuration(0);
    }

    /**
     * Unlike the small variant, keeps emitting from its source for 300 ms at rate 60 instead of
     * releasing a fixed count up front.
     */
    ConfettiManager createBigExplosion(ConfettoGenerator confettoGenerator, ConfettiSource confettiSource, ViewGroup root) {
        return defaultConfettiManager(confettoGenerator, confettiSource, root)
                .setEmissionDuration(300)
                .setEmissionRate(60);
    }

    /**
     * The terms URL is fixed in code, and the terms button posts it unchanged.
     */
    public String getUserTermsUrl() {
        return "https://policies.app.example/policy-page/giftcard-user-terms/latest";
    }

}
