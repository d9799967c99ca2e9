/*
 * Fetches the circus signup form for a language through the inherited statics interface. It
 * reports the outcome to optional Success and Failure handlers given at construction. The route
 * version comes from StaticsClientProvider, and unlike the other tasks nothing is posted on a bus.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import android.util.Log;

import retrofit2.Call;

import se.rensavia.silentorder.app.platform.lib.StaticsClientProvider;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.enduserclient.model.TheCircus;

public class FetchTheCircusSignupTask extends AbstractStaticsTask<TheCircus> {

	/**
	 * Either handler may be null; each call below checks for null first.
	 */
	Success successHandler;
	Failure failureHandler;

	public FetchTheCircusSignupTask(Success successHandler, Failure failureHandler) {

		this();
		this.successHandler = successHandler;
		this.failureHandler = failureHandler;
	}

	/**
	 * Leaves both handlers null, so results and failures reach only the logging and the
	 * superclass.
	 */
	public FetchTheCircusSignupTask() {

		super(TheCircus.class);
	}

	@Override
	public String getVersion() {

		return StaticsClientProvider.version(StaticsClientProvider.Route.THE_CIRCUS_SIGNUP);
	}

	@Override
	Call<TheCircus> createCall(String language) {

		// The request depends only on language and the route version.
		return staticsInterface.getTheCircusSignup(language, getVersion());
	}

	@Override
	public void onPostExecuteImpl(TheCircus result) {

		Log.d("FORM", result.toString());
		// A successful fetch is reported only through successHandler.
		if (successHandler != null) successHandler.onSuccess(result);
	}

	@Override
	public boolean onError(ComErrorException e) {

		// The failure handler is told first, and the return value is then left to
		// AbstractStaticsTask.
		if (failureHandler != null) failureHandler.onFailure(e);
		return super.onError(e);
	}

	public interface Success {

		void onSuccess(TheCircus circus);
	}

	public interface Failure {

		void onFailure(Exception e);
	}
}
