/*
 * Shows falling snow over a view group. The constructor decodes one drawable into four square
 * bitmaps of different sizes. start waits 500 ms, then builds a ConfettiManager whose generator
 * picks one of those bitmaps for each flake, and starts the animation.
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

public class SnowParticles {

	private final ArrayList<Bitmap> confettoBitmaps;

	public SnowParticles(Context context) {
		Resources res = context.getResources();
		confettoBitmaps = new ArrayList<>();
		// The sizes are max, min, 3 times min and 5 times min, in that order. Index 0 is the max
		// size, which the generator below favours.
		confettoBitmaps.add(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, R.drawable.snow_particle), res.getDimensionPixelSize(R.dimen.particle_max_size), res.getDimensionPixelSize(R.dimen.particle_max_size), false));
		confettoBitmaps.add(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, R.drawable.snow_particle), res.getDimensionPixelSize(R.dimen.particle_min_size), res.getDimensionPixelSize(R.dimen.particle_min_size), false));
		confettoBitmaps.add(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, R.drawable.snow_particle), res.getDimensionPixelSize(R.dimen.particle_min_size) * 3, res.getDimensionPixelSize(R.dimen.particle_min_size) * 3, false));
		confettoBitmaps.add(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, R.drawable.snow_particle), res.getDimensionPixelSize(R.dimen.particle_min_size) * 5, res.getDimensionPixelSize(R.dimen.particle_min_size) * 5, false));
	}

	public void start(final ViewGroup root) {
			// Because of the delay, root.getWidth(), read in getConfettiManager, is taken 500 ms
			// after start and not at the call.
			root.postDelayed(new Runnable() {
				@Override
				public void run() {
					createConfettoParticleSystem(root);
				}
			}, 500);
	}

	private void createConfettoParticleSystem(ViewGroup root) {
		final ConfettiManager confettiManager = getConfettiManager(root);
		HeartParticles.terminateOnDetach(root, confettiManager);
		// Starts with 20 flakes and then emits 20 per second. The emission duration is 30,000,000
		// ms, about 8.3 hours, so the snow runs while the screen is open.
		confettiManager
				.setNumInitialCount(20)
				.setEmissionDuration(30000000)
				.setEmissionRate(20)
				.setAccelerationY(3)
				.animate();
	}

	private ConfettiManager getConfettiManager(ViewGroup root) {
		Resources res = root.getResources();

		int maxSize = res.getDimensionPixelSize(R.dimen.particle_max_size);
		int slowSpeed = res.getDimensionPixelOffset(R.dimen.particle_velocity_slow);
		int normalSpeed = res.getDimensionPixelOffset(R.dimen.particle_velocity_normal);

		// The emitter is a horizontal line one max size above the top edge. It runs from 3 max
		// sizes left of the view to 3 max sizes past its right edge, so flakes appear off-screen
		// and also reach the corners. With maxSize 20 and width 1080 it spans x from -60 to 1140
		// at y -20.
		ConfettiSource source = new ConfettiSource(
				-maxSize * 3, -maxSize, root.getWidth() + maxSize * 3, -maxSize);

		ConfettoGenerator confettoGenerator = new ConfettoGenerator() {
			@Override
			public Confetto generateConfetto(Random random) {
				// With four bitmaps, nextInt(size + 1) gives 0 to 4. Both 0 and 1 map to index 0,
				// so the max-size flake is chosen with chance 2/5 and each other size with 1/5.
				int colorIdx = random.nextInt(confettoBitmaps.size() + 1);
				if (colorIdx < 1) {
					return new BitmapConfetto(confettoBitmaps.get(0));
				}
				return new BitmapConfetto(confettoBitmaps.get(colorIdx - 1));
			}
		};

		return new ConfettiManager(root.getContext(), confettoGenerator, source, root)
				.setVelocityX(0, slowSpeed)
				.setVelocityY(normalSpeed, slowSpeed)
				.setRotationalVelocity(90, 90)
				.setTouchEnabled(false);
	}

}
