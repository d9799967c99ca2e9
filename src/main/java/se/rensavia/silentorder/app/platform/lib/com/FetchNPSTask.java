/*
 * Fetches the NPS form, either for a language or from an override URL. The last result is kept in
 * a field, which the caller reads through getResult() once the task has finished.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import android.util.Log;

import retrofit2.Call;

import se.vellador.pinchos.enduserclient.model.NPSForm;

public class FetchNPSTask extends AbstractStaticsTask<NPSForm> {

	/**
	 * Returns null until onPostExecuteImpl has stored a result, and also when the fetched form
	 * itself was null.
	 */
	public NPSForm getResult() {

		return result;
	}

	private NPSForm result;
	private String overrideUrl;

	public FetchNPSTask() {

		super(NPSForm.class);
	}

	public FetchNPSTask(String overrideUrl) {

		// Chaining to the no-argument constructor keeps the NPSForm.class setup in one place.
		this();
		this.overrideUrl = overrideUrl;
	}

	@Override
	Call<NPSForm> createCall(String language) {

		// With an override URL the form comes from that URL, and language is not used.
		return overrideUrl == null ? staticsInterface.getNPSForm(language, "ratings-v2") : staticsInterface.getNPSOverride(overrideUrl);
	}

	@Override
	public void onPostExecuteImpl(NPSForm result) {

		Log.d("NPS", result == null ? "NPS NULL" : result.toString());
		this.result = result;
	}

	@Override
	public String getVersion() {

		// Kept separately from the "ratings-v2" string in createCall; neither one is derived from
		// the other.
		return "v2";
	}
}
