/*
 * Runs a falling-egg confetti effect over a view group using the confetti library. The constructor
 * decodes one egg drawable and prepares four scaled bitmaps. start waits 500 ms, then builds a
 * ConfettiManager whose generator picks among those bitmaps and emits them from a line above the
 * view's top edge.
 */
package se.vellador.pinchos.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;

import com.github.jinatonic.confetti.ConfettiManager;
import com.github.jinatonic.confetti.ConfettiSource;
import com.github.jinatonic.confetti.ConfettoGenerator;
import com.github.jinatonic.confetti.confetto.BitmapConfetto;
import com.github.jinatonic.confetti.confetto.Confetto;

import java.util.ArrayList;
import java.util.Random;

import se.vellador.pinchos.R;

public class EggParticles {
    private final ArrayList<Bitmap> confettoBitmaps;

    public EggParticles(Context context) {
        final Resources res = context.getResources();
        final int maxSize = res.getDimensionPixelSize(R.dimen.particle_max_size);
        final int minSize = res.getDimensionPixelSize(R.dimen.particle_min_size);

        // Each height follows its width by this ratio: a 10 px minimum width gives (int)12.77 = 12
        // px.
        final double ratio = 465 / 364.0; // height/width ratio of the egg image
        final int maxWidth = maxSize;
        final int maxHeight = (int)(maxWidth * ratio);
        final int minWidth = minSize;
        final int minHeight = (int)(minWidth * ratio);

        final Bitmap confettoBitmap = BitmapFactory.decodeResource(res, R.drawable.egg3);

        confettoBitmaps = new ArrayList<>();
        // The order matters for the generator below: index 0 is the largest size, then the minimum
        // size, then three and five times the minimum.
        confettoBitmaps.add(Bitmap.createScaledBitmap(confettoBitmap, maxWidth, maxHeight, false));
        confettoBitmaps.add(Bitmap.createScaledBitmap(confettoBitmap, minWidth, minHeight, false));
        confettoBitmaps.add(Bitmap.createScaledBitmap(confettoBitmap, minWidth * 3, minHeight * 3, false));
        confettoBitmaps.add(Bitmap.createScaledBitmap(confettoBitmap, minWidth * 5, minHeight * 5, false));

    }

    public void start(final ViewGroup root) {
        // The system is created 500 ms later, so the root.getWidth() value used for the source
        // line is read at that time, not when start is called.
        root.postDelayed(new Runnable() {
            @Override public void run() {
                createConfettoParticleSystem(root);
            }
        }, 500);
    }

    private void createConfettoParticleSystem(ViewGroup root) {
        final ConfettiManager confettiManager = getConfettiManager(root);
        HeartParticles.terminateOnDetach(root, confettiManager);
        confettiManager
                .setNumInitialCount(20)
                .setEmissionDuration(30000000)
                .setEmissionRate(20)
                .setAccelerationY(3f)
                .animate();
    }

    private ConfettiManager getConfettiManager(ViewGroup root) {
        final Resources res = root.getResources();
        final int maxSize = res.getDimensionPixelSize(R.dimen.particle_max_size);
        final int slow = res.getDimensionPixelOffset(R.dimen.particle_velocity_slow);
        final int normal = res.getDimensionPixelOffset(R.dimen.particle_velocity_normal);
        // The source is a horizontal line at y = -maxSize. It spans from three sizes left of the
        // view to three sizes past its right edge, so particles enter from above and beyond the
        // sides.
        final ConfettiSource confettoSource = new ConfettiSource(-maxSize * 3, -maxSize,
                root.getWidth() + (maxSize * 3), -maxSize);

        ConfettiManager manager = new ConfettiManager(root.getContext(), new ConfettoGenerator() {
            @Override
            public Confetto generateConfetto(Random random) {
                // nextInt(size + 1) yields 0 to 4 for four bitmaps. Both 0 and 1 map to index 0,
                // so the largest bitmap is picked 2 times in 5 and each other bitmap 1 time in 5.
                int confettoSize = random.nextInt(confettoBitmaps.size() + 1);

                if(confettoSize < 1) {
                    return new BitmapConfetto(confettoBitmaps.get(0));
                }

                return new BitmapConfetto(confettoBitmaps.get(confettoSize - 1));
            }
        }, confettoSource, root);
        // Each pair is a base value and a deviation: horizontal speed is 0 ± slow, vertical speed
        // is normal ± slow, and rotation is 90 ± 90, with touch handling off.
        manager.setVelocityX(0, slow)
                .setVelocityY(normal, slow)
                .setRotationalVelocity(90, 90)
                .setTouchEnabled(false);

        return manager;
    }
}
