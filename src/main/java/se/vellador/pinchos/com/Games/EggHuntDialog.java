/*
 * End-of-game dialog for the egg hunt: it counts the score up from zero, then fades in the best
 * score and buttons, throws egg confetti and, on dismissal, posts the event the player chose to
 * the Otto bus. newInstance puts the score and UserGameRow into the arguments, and onCreate reads
 * them back, letting saved state override them. onCreateView binds the views and hides the
 * controls, onViewCreated writes the texts, and onStart runs the count. The count's end or cancel
 * fades the controls in, triggers the explosion and only then wires the buttons. Retry and
 * leaderboards set dismissEvent, and onDismiss posts it; quit dismisses without setting it.
 */
package se.vellador.pinchos.com.Games;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.github.jinatonic.confetti.ConfettiManager;
import com.github.jinatonic.confetti.ConfettiSource;
import com.github.jinatonic.confetti.ConfettoGenerator;
import com.github.jinatonic.confetti.confetto.BitmapConfetto;
import com.github.jinatonic.confetti.confetto.Confetto;
import com.squareup.otto.Bus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.util.ViewUtils;
import se.vellador.pinchos.R;
import se.vellador.pinchos.controller.GameController;

public class EggHuntDialog extends DialogFragment
{


	/**
	 * Keys shared by newInstance and onCreate for the arguments and saved-state bundles.
	 */
	public static final String USER_GAME_ROW = "userGameRow";
	public static final String GAME_SCORE = "gameScore";

	/**
	 * Filled by the constructor's ObjectGraphHelper call, through the inject adapter.
	 */
	@Inject
	Bus bus;

	UserGameRow userGameRow;
	int score;

	TextView scoreView;
	TextView hiscoreView;
	Button retryButton;
	Button leaderboardsButton;
	Button quitButton;
	/**
	 * Set by the retry or leaderboards button just before dismiss; posted in onDismiss only when
	 * non-null.
	 */
	Object dismissEvent;

	ImageView eggBasket;

	/**
	 * Time in ms of the last explosion; taps within timeBetweenExplosions (200 ms) of it are
	 * ignored.
	 */
	long lastExplosion;
	long timeBetweenExplosions = 200;

	public static EggHuntDialog newInstance(UserGameRow userGameRow, int score)
	{
		Bundle args = new Bundle();
		args.putSerializable(USER_GAME_ROW, userGameRow);
		args.putInt(GAME_SCORE, score);
		EggHuntDialog eggHuntDialog = new EggHuntDialog();
		eggHuntDialog.setArguments(args);
		return eggHuntDialog;
	}

	public EggHuntDialog()
	{
		// Injects at construction, so bus is set before any lifecycle callback runs.
		ObjectGraphHelper.inject(this);
	}


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PinchosTheme);
		// Arguments are read first and saved state second, so saved values win when present.
		saveGameScoreFromBundle(getArguments());
		saveGameScoreFromBundle(savedInstanceState);
		saveUserGameRowFromBundle(getArguments());
		saveUserGameRowFromBundle(savedInstanceState);
	}

	private void saveGameScoreFromBundle(Bundle bundle)
	{
		if(bundle != null)
		{
			// The current score is the default, so a bundle without the key keeps the earlier
			// value.
			score = bundle.getInt(GAME_SCORE, score);
		}
	}

	private void saveUserGameRowFromBundle(Bundle bundle)
	{
		if(bundle != null)
		{
			Serializable object = bundle.getSerializable(USER_GAME_ROW);
			// A missing entry is null and fails instanceof, so userGameRow keeps its previous
			// value.
			if (object instanceof UserGameRow)
			{
				this.userGameRow = (UserGameRow) object;
			}
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background leaves only the inflated layout visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Outside taps cannot dismiss the dialog, so dismissal comes only through the buttons or
		// the back key.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.egg_hunt_end_dialog, container, false);
		eggBasket = (ImageView) view.findViewById(R.id.egg_basket);
		scoreView = (TextView) view.findViewById(R.id.score_text_view);
		hiscoreView = (TextView) view.findViewById(R.id.hiscore_text_view);
		retryButton = (Button) view.findViewById(R.id.retry_button);
		leaderboardsButton = (Button) view.findViewById(R.id.leaderboards_button);
		quitButton = (Button) view.findViewById(R.id.quit_button);

		retryButton.setText(R.string.retry);
		leaderboardsButton.setText("Leaderboards");
		quitButton.setText(R.string.quit);

		// These stay invisible until fadeIn animates their alpha to 1 after the count finishes.
		retryButton.setAlpha(0);
		leaderboardsButton.setAlpha(0);
		quitButton.setAlpha(0);
		hiscoreView.setAlpha(0);

		return view;
	}

	/**
	 * Called only from the count animation's end or cancel, so the buttons do nothing while the
	 * count runs.
	 */
	private void setupButtonListeners()
	{
		retryButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				dismissEvent = new GameController.StartEggGameEvent();
				EggHuntDialog.this.dismiss();
			}
		});
		leaderboardsButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				dismissEvent = new ShowEggHuntLeaderboardsEvent();
				EggHuntDialog.this.dismiss();
			}
		});

		quitButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				EggHuntDialog.this.dismiss();
			}
		});
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Without a row both texts are skipped; startCountingScore still rewrites the score text
		// in onStart.
		if (userGameRow != null)
		{
			String scoreText = getContext().getResources().getString(R.string.score);
			scoreView.setText(String.format("%s: %s", scoreText, score));
			String hiscoreText = getContext().getResources().getString(R.string.best_score);
			hiscoreView.setText(String.format("%s: %s", hiscoreText, userGameRow.hiscore));
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		startCountingScore();
	}

	public void startCountingScore()
	{
		final String scoreString = getContext().getResources().getString(R.string.score);
		// Shows 0 during the 300 ms start delay, before the first animation update.
		this.scoreView.setText(String.format("%s: %s", scoreString, 0));
		ValueAnimator valueAnimator = new ValueAnimator();
		// The values are boxed Integers, so the custom evaluator below is needed to produce whole
		// numbers.
		valueAnimator.setObjectValues(0, score);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				scoreView.setText(String.format("%s: %s", scoreString, String.valueOf(animation.getAnimatedValue())));
			}
		});
		valueAnimator.setEvaluator(new TypeEvaluator<Integer>()
		{
			@Override
			public Integer evaluate(float fraction, Integer startValue, Integer endValue)
			{
				// Rounded linear interpolation: from 0 to 1500 at fraction 0.5 this gives 750.
				return Math.round(startValue + (endValue - startValue) * fraction);
			}
		});
		// With the duration set next, a score of 800 counts over 2000 ms and 3500 over 3500 ms.
		valueAnimator.setStartDelay(300);
		// Count for at least two seconds, longer for higher scores
		valueAnimator.setDuration(score < 2000 ? 2000 : score);
		valueAnimator.addListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{

			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				// Staggered fades: the best score shows over 0–200 ms, retry over 200–600,
				// leaderboards over 500–900 and quit over 700–1100. The big burst also plays when
				// the score ties the best score.
				fadeIn(hiscoreView, 200, 0);
				fadeIn(retryButton, 400, 200);
				fadeIn(leaderboardsButton, 400, 500);
				fadeIn(quitButton, 400, 700);
				eggsplosion(score >= userGameRow.hiscore);
				setupButtonListeners();
			}

			@Override
			public void onAnimationCancel(Animator animation)
			{
				// Cancel repeats the end steps, so the buttons still appear and work if the count
				// is cut short.
				fadeIn(hiscoreView, 200, 0);
				fadeIn(retryButton, 400, 200);
				fadeIn(leaderboardsButton, 400, 500);
				fadeIn(quitButton, 400, 700);
				eggsplosion(score >= userGameRow.hiscore);
				setupButtonListeners();
			}

			@Override
			public void onAnimationRepeat(Animator animation)
			{

			}
		});
		valueAnimator.start();
	}

	/**
	 * Keeps the view unclickable while its animation runs and restores clickability on end or
	 * cancel.
	 */
	public void animate(final View view, ObjectAnimator objectAnimator, int duration, int delay)
	{
		objectAnimator.setDuration(duration);
		objectAnimator.setStartDelay(delay);
		objectAnimator.addListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animator)
			{
				view.setClickable(false);
			}

			@Override
			public void onAnimationEnd(Animator animator)
			{
				view.setClickable(true);
			}

			@Override
			public void onAnimationCancel(Animator animator)
			{
				view.setClickable(true);
			}

			@Override
			public void onAnimationRepeat(Animator animator)
			{

			}
		});
		objectAnimator.start();
	}

	public void fadeIn(View view, int duration, int delay)
	{
		// With one value given, alpha animates from its current value (0 from onCreateView) to 1.
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 1);
		animate(view, objectAnimator, duration, delay);
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);
		// Quit and the back key leave dismissEvent null, so nothing is posted.
		if (dismissEvent != null)
		{
			bus.post(dismissEvent);
		}
	}

	private void eggsplosion(final boolean newHiscore)
	{

		// Returns early when the fragment has no context, since the bitmaps and views below need
		// one.
		if (getContext() == null)
			return;
		// The dialog's root view is the container the confetti is drawn into.
		final ViewGroup container = (ViewGroup) getView();
		final Dialog dialog = getDialog();
		final List<Bitmap> eggBitmaps = EggConfetto.getEggBitmaps(getContext().getApplicationContext());
		ConfettoGenerator confettoGenerator = new ConfettoGenerator()
		{
			@Override
			public Confetto generateConfetto(Random random)
			{
				return new EggConfetto(eggBitmaps, random);
			}
		};

		int x = container.getWidth() / 2;
		int y = container.getHeight() / 2;
		// Two line sources cross the container diagonally: one runs from top-left to bottom-right,
		// the other from top-right to bottom-left.
		ConfettiSource eggSource1 = new ConfettiSource(0, 0, container.getWidth(), container.getHeight());
		ConfettiSource eggSource2 = new ConfettiSource(container.getWidth(), 0, 0, container.getHeight());
		final ConfettiManager confettiManager1 = createBigExplosion(confettoGenerator, eggSource1, container);
		final ConfettiManager confettiManager2 = createBigExplosion(confettoGenerator, eggSource2, container);
		// Both managers are built every time but only animated for a new or equal best score;
		// lastExplosion is set so that a tap right afterwards is throttled.
		if (newHiscore)
		{
			confettiManager1.animate();
			confettiManager2.animate();
			lastExplosion = System.currentTimeMillis();
		}

		// Tapping the basket throws a single egg, throttled by timeBetweenExplosions
		eggBasket.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent)
			{
				long now = System.currentTimeMillis();
				// Example: with the last explosion at 1000 ms, a tap at 1150 is consumed and
				// ignored (150 < 200), while one at 1250 throws an egg.
				if (now - lastExplosion < timeBetweenExplosions)
					return true;
				int x = (int) motionEvent.getX();
				int y = (int) motionEvent.getY();
				// A point source at the touch position, in the basket's coordinates.
				ConfettiSource eggSource = new ConfettiSource(x, y);
				ConfettiManager confettiManager = createSmallExplosion(confettoGenerator, eggSource, container);
				confettiManager.animate();
				lastExplosion = now;
				return true;
			}
		});
	}

	/**
	 * Physics shared by both burst sizes: a horizontal velocity around 0, an upward start around
	 * -400, a constant downward acceleration of 800, spin, and a 15000 ms lifetime.
	 */
	ConfettiManager defaultConfettiManager(ConfettoGenerator confettoGenerator, ConfettiSource eggSource, ViewGroup container)
	{
		return new ConfettiManager(getContext(), confettoGenerator, eggSource, container)
				.setVelocityX(0, 300)
				.setVelocityY(-400, 100)
				.setAccelerationX(0, 100)
				.setAccelerationY(800)
				.setTTL(15000)
				.setRotationalVelocity(40,40);
	}

	ConfettiManager createSmallExplosion(ConfettoGenerator confettoGenerator, ConfettiSource eggSource, ViewGroup container)
	{
		// Exactly one egg, released at once, with no continuous emission.
		return defaultConfettiManager(confettoGenerator, eggSource, container)
				.setNumInitialCount(1)
				.setEmissionDuration(0);
	}


	ConfettiManager createBigExplosion(ConfettoGenerator confettoGenerator, ConfettiSource eggSource, ViewGroup container)
	{
		// Emits at 60 per second for 300 ms, about 18 eggs per source, so the two sources give
		// about 36.
		return defaultConfettiManager(confettoGenerator, eggSource, container)
				.setEmissionDuration(300)
				.setEmissionRate(60);
	}
	public static class EggConfetto extends BitmapConfetto
	{

		/**
		 * Picks a random prepared bitmap for each confetto; the list must be non-empty, since
		 * nextInt rejects a bound of 0.
		 */
		public EggConfetto(List<Bitmap> bitmaps, Random random)
		{
			super(bitmaps.get(random.nextInt(bitmaps.size())));
		}

		static int eggImages[] = {
			R.drawable.egg1,
			R.drawable.egg2,
			R.drawable.egg3
		};

		/**
		 * Decodes each of the three drawables and scales it to three sizes, giving up to nine
		 * bitmaps; a drawable that fails to decode adds none. It runs again on each eggsplosion
		 * call.
		 */
		static List<Bitmap> getEggBitmaps(Context context)
		{
			List<Bitmap> bitmapList = new ArrayList<>();
			Random random = new Random();
			Bitmap bitmap;
			for (int i = 0; i < EggConfetto.eggImages.length; ++i)
			{
				bitmap = BitmapFactory.decodeResource(context.getResources(), EggConfetto.eggImages[i]);
				for (int j = 0; j < 3; j++)
				{
					if (bitmap != null)
					{
						// A new random value r in 0–19 is drawn for each size: j=0 gives 50 dp,
						// j=1 gives 50+r and j=2 gives 50+2r, so r=10 then r=5 yields 50, 60 and
						// 60. The height is 1.33 times the width in pixels, so 100 px gives 133.
						int diameter = (50 + random.nextInt(20) * j);
						bitmapList.add(Bitmap.createScaledBitmap(bitmap, ViewUtils.fromDpToPixels(diameter), (int) (ViewUtils.fromDpToPixels(diameter) * 1.33f), false));
					}
				}
			}
			return bitmapList;
		}
	}

	/**
	 * Field-less marker event posted on dismiss after the leaderboards button is tapped.
	 */
	public static class ShowEggHuntLeaderboardsEvent
	{

	}
}
