package se.vellador.pinchos.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import com.github.jinatonic.confetti.ConfettiManager;
import com.github.jinatonic.confetti.ConfettiSource;
import com.github.jinatonic.confetti.ConfettoGenerator;
import com.github.jinatonic.confetti.confetto.BitmapConfetto;
import com.github.jinatonic.confetti.confetto.Confetto;

import java.util.ArrayList;
import java.util.Random;

import se.vellador.pinchos.R;

/**
 * Shows falling red heart images over a view group for a long stretch, using the confetti library.
 * The constructor pre-scales four copies of one drawable to different sizes. start waits half a
 * second and then builds a manager: its source line lies above the view, it picks a random bitmap
 * for each particle, and its termination is tied to the view detaching. Then it starts the
 * animation.
 */
public class HeartParticles {
	private final ArrayList<Bitmap> confettoBitmaps;

	public HeartParticles(Context context) {
		final Resources r = context.getResources();
		confettoBitmaps = new ArrayList<>();
		// The sizes are particle_max_size, then particle_min_size at 1x, 3x and 5x. They are
		// decoded once here and reused for every particle.
		confettoBitmaps.add(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(r, R.drawable.red_heart),
				r.getDimensionPixelSize(R.dimen.particle_max_size),
				r.getDimensionPixelSize(R.dimen.particle_max_size), false));
		confettoBitmaps.add(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(r, R.drawable.red_heart),
				r.getDimensionPixelSize(R.dimen.particle_min_size),
				r.getDimensionPixelSize(R.dimen.particle_min_size), false));
		confettoBitmaps.add(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(r, R.drawable.red_heart),
				r.getDimensionPixelSize(R.dimen.particle_min_size) * 3,
				r.getDimensionPixelSize(R.dimen.particle_min_size) * 3, false));
		confettoBitmaps.add(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(r, R.drawable.red_heart),
				r.getDimensionPixelSize(R.dimen.particle_min_size) * 5,
				r.getDimensionPixelSize(R.dimen.particle_min_size) * 5, false));
	}

	public void start(ViewGroup v) {
		// The setup runs 500 ms later on the view's message queue, so the width used for the
		// source line is read then, not at call time.
		v.postDelayed(new Runnable() {
			@Override
			public void run() {
				createConfettoParticleSystem(v);
			}
		}, 500L);
	}

	private void createConfettoParticleSystem(ViewGroup viewGroup) {
		final ConfettiManager confettiManager = getConfettiManager(viewGroup);
		terminateOnDetach(viewGroup, confettiManager);
		// Starts with 20 particles and emits at rate 20 with downward acceleration 3. The duration
		// is 1000*30000 = 30,000,000 ms, about 8.3 hours, so in practice it runs until the view
		// detaches.
		confettiManager.setNumInitialCount(20)
				.setEmissionDuration(1000*30000)
				.setEmissionRate(20)
				.setAccelerationY(3)
				.animate();
	}

	/**
	 * Stops the effect when its view leaves the window, so it does not outlive its screen.
	 */
	static void terminateOnDetach(View view, final ConfettiManager confettiManager) {
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View view) {
			}

			@Override
			public void onViewDetachedFromWindow(View view) {
				// Removing the listener first means a later reattach and detach does not call
				// terminate on the finished manager again.
				view.removeOnAttachStateChangeListener(this);
				confettiManager.terminate();
			}
		});
	}

	private ConfettiManager getConfettiManager(ViewGroup viewGroup) {
		final Resources r = viewGroup.getResources();
		final int size = r.getDimensionPixelSize(R.dimen.particle_max_size);
		final int velocitySlow = r.getDimensionPixelOffset(R.dimen.particle_velocity_slow);
		final int velocityNormal = r.getDimensionPixelOffset(R.dimen.particle_velocity_normal);

		// Particles spawn on a horizontal line one particle size above the top edge, reaching
		// three sizes past each side. For example, size 40 px and width 1080 give x from -120 to
		// 1200 at y -40.
		final ConfettiSource confettiSource = new ConfettiSource(-3*size, -size, viewGroup.getWidth() + 3*size, -size);

		final ConfettiManager confettiManager = new ConfettiManager(viewGroup.getContext(), new ConfettoGenerator(){
			@Override
			public Confetto generateConfetto(Random random) {
				// one extra slot so the first bitmap is picked twice as often
				int randomNum = random.nextInt(confettoBitmaps.size() + 1);
				if(randomNum < 1) {
					return new BitmapConfetto(confettoBitmaps.get(0));
				}
				// With four bitmaps, nextInt(5) yields 0 to 4. Both 0 and 1 map to index 0, and 2,
				// 3 and 4 map to indices 1, 2 and 3.
				return new BitmapConfetto(confettoBitmaps.get(randomNum - 1));
			}
		}, confettiSource, viewGroup);
		return confettiManager
				.setVelocityX(0, velocitySlow)
				.setVelocityY(velocityNormal, velocitySlow)
				.setRotationalVelocity(90, 90)
				.setTouchEnabled(false);
	}
}
