/*
 * Sends egg hunt requests for the current user and venue (start, user lookup, score publishing)
 * through one Retrofit service built per instance, and turns the answers into bus events. Each
 * method first reads the user and venue from the platform state machine. With no user it returns
 * early, and the start posts a login prompt instead. Retrofit runs the callbacks on the main
 * thread, so events reach subscribers there. Failed calls are only logged under the tag EggHunt.
 */
package se.vellador.pinchos.com.Games;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.squareup.otto.Bus;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.model.StateMachine;
import se.vellador.pinchos.enduserclient.model.User;
import se.vellador.pinchos.enduserclient.model.Venue;
import se.vellador.pinchos.event.PromptToLoginForGame;
import se.vellador.pinchos.util.EggGame;
import se.vellador.pinchos.util.GetUtils;

/**
 * Talks to the egg hunt game server for the logged-in user at the current venue. Each answer is
 * posted on the bus as one of the events below.
 */
public class EggHuntClient {
	/**
	 * Set pinchos.server to point at another game server; Retrofit requires the value to end with
	 * a slash.
	 */
	private static final String BASE_URL = System.getProperty("pinchos.server", "https://games.app.example/egg-hunt/");

	/**
	 * Set by ObjectGraphHelper.inject in the constructor; every event goes out through it.
	 */
	@Inject
	Bus bus;

	private final GamesInterface gamesInterface;

	public EggHuntClient() {
		ObjectGraphHelper.inject(this);
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(BASE_URL)
				.addConverterFactory(MoshiConverterFactory.create())
				// The events are posted from the callbacks, so they must arrive on the main thread.
				.callbackExecutor(new Handler(Looper.getMainLooper())::post)
				.build();
		// Built once here and reused by every call of this instance.
		gamesInterface = retrofit.create(GamesInterface.class);
	}

	/**
	 * Without a registered user the user is asked to log in instead.
	 */
	public void initEggHunt() {
		StateMachine stateMachine = Platform.getStateMachine();
		if (!stateMachine.hasRegisteredUser()) {
			bus.post(new PromptToLoginForGame());
			return;
		}
		// The venue title is read before the request, so the event reports the venue the hunt was
		// started at.
		final String venueName = GetUtils.get(stateMachine.getVenue(), Venue::getTitle);
		Map<String, String> params = new HashMap<>();
		params.put("id", stateMachine.getUser().getId());
		params.put("venue", stateMachine.getVenueId());

		gamesInterface.initEggHunt(params).enqueue(new Callback<UserGameRow>() {
			@Override
			public void onResponse(Call<UserGameRow> call, Response<UserGameRow> response) {
				// A non-2xx answer posts nothing and logs nothing; onFailure only sees network or
				// parsing errors.
				if (response.isSuccessful()) {
					// The event carries this client so subscribers can make the follow-up calls on
					// the same instance.
					bus.post(new EggHuntInitEvent(EggHuntClient.this, venueName));
				}
			}

			@Override
			public void onFailure(Call<UserGameRow> call, Throwable t) {
				Log.e("EggHunt", "init failed", t);
			}
		});
	}

	public void fetchUser() {
		String userId = GetUtils.get(Platform.getStateMachine().getUser(), User::getId);
		// No user or no id means no request and no event.
		if (userId == null) {
			return;
		}
		gamesInterface.getEggHuntUser(userId, Platform.getStateMachine().getVenueId()).enqueue(new Callback<UserGameRow>() {
			@Override
			public void onResponse(Call<UserGameRow> call, Response<UserGameRow> response) {
				// Posted for every HTTP answer; on an error status body() is null, and so is the
				// event's row.
				bus.post(new EggHuntUserFetchedEvent(response.body()));
			}

			@Override
			public void onFailure(Call<UserGameRow> call, Throwable t) {
				Log.e("EggHunt", "user fetch failed", t);
			}
		});
	}

	/**
	 * Reads the points while the finished game still holds them.
	 */
	public void publishScore(EggGame game) {
		User user = Platform.getStateMachine().getUser();
		if (user == null) {
			return;
		}
		// One local value goes into both the request and the event.
		final int score = game.getPoints();
		Map<String, Object> eggHuntScore = new HashMap<>();
		eggHuntScore.put("id", user.getId());
		eggHuntScore.put("username", user.getFullName());
		eggHuntScore.put("venue", Platform.getStateMachine().getVenueId());
		eggHuntScore.put("score", score);
		eggHuntScore.put("eggs", game.getEggsClicked());

		gamesInterface.publishEggHuntScore(eggHuntScore).enqueue(new Callback<UserGameRow>() {
			@Override
			public void onResponse(Call<UserGameRow> call, Response<UserGameRow> response) {
				if (response.isSuccessful()) {
					// Pairs the server's row with the score that was sent.
					bus.post(new EggHuntPublishedScoreEvent(response.body(), score));
				}
			}

			@Override
			public void onFailure(Call<UserGameRow> call, Throwable t) {
				Log.e("EggHunt", "publish failed", t);
			}
		});
	}

	public static class EggHuntInitEvent {
		private final EggHuntClient client;
		private final String venue;

		public EggHuntInitEvent(EggHuntClient client, String venue) {
			this.client = client;
			this.venue = venue;
		}

		public EggHuntClient getClient() {
			return client;
		}

		public String getVenue() {
			return venue;
		}
	}

	/**
	 * Its row is null when the server answered with an error status.
	 */
	public static class EggHuntUserFetchedEvent {
		private final UserGameRow userGameRow;

		public EggHuntUserFetchedEvent(UserGameRow userGameRow) {
			this.userGameRow = userGameRow;
		}

		public UserGameRow getUserGameRow() {
			return userGameRow;
		}
	}

	public static class EggHuntPublishedScoreEvent {
		private final UserGameRow userGameRow;
		private final int score;

		public EggHuntPublishedScoreEvent(UserGameRow userGameRow, int score) {
			this.userGameRow = userGameRow;
			this.score = score;
		}

		public UserGameRow getUserGameRow() {
			return userGameRow;
		}

		public int getScore() {
			return score;
		}
	}
}
