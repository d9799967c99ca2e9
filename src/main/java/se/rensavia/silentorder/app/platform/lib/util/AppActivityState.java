package se.rensavia.silentorder.app.platform.lib.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import se.vellador.pinchos.controller.applinks.AppLinksManager;

/**
 * Passes the activity lifecycle on to the registered listeners. Activities report their own
 * resume, pause, stop and destroy. Listeners are told in the order they registered; the app links
 * manager is told after them, so on resume the queued links meet controllers that are already on
 * the bus.
 */
public class AppActivityState {

	public interface AppStateListener {
		void onActivityWillDestroy(Activity activity);

		void onActivityWillStop(Activity activity);

		void onAppResumed(Activity activity);

		void onAppPaused(Activity activity);
	}

	private static final List<AppStateListener> listeners = new ArrayList<>();
	// One per activity's view model store; a newer one replaces the one before.
	private static AppLinksManager appLinksManager;

	public static synchronized void registerListener(AppStateListener listener) {
		listeners.add(listener);
	}

	public static synchronized void registerAppLinksManager(AppLinksManager manager) {
		appLinksManager = manager;
	}

	public static void activityResumed(Activity activity) {
		for (AppStateListener listener : currentListeners()) {
			listener.onAppResumed(activity);
		}
	}

	public static void activityPaused(Activity activity) {
		for (AppStateListener listener : currentListeners()) {
			listener.onAppPaused(activity);
		}
	}

	public static void willStop(Activity activity) {
		for (AppStateListener listener : currentListeners()) {
			listener.onActivityWillStop(activity);
		}
	}

	public static void willDestroy(Activity activity) {
		for (AppStateListener listener : currentListeners()) {
			listener.onActivityWillDestroy(activity);
		}
	}

	// A copy, so a listener may register another one while being told.
	private static synchronized List<AppStateListener> currentListeners() {
		List<AppStateListener> current = new ArrayList<>(listeners);
		if (appLinksManager != null) {
			current.add(appLinksManager);
		}
		return current;
	}
}
