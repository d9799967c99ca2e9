/*
 * Fetches a pinchogram template for a path through the inherited statics interface. It delivers
 * the result either to a Callback given at construction or, without one, as a Result event on the
 * Otto bus. The route version comes from StaticsClientProvider.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import com.squareup.otto.Bus;

import javax.inject.Inject;

import retrofit2.Call;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.StaticsClientProvider;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.enduserclient.model.PinchogramTemplate;

public class FetchPinchogramTemplateTask extends AbstractStaticsTask<PinchogramTemplate> {

	/**
	 * Identifies the template and is echoed back with every result, so receivers can match results
	 * to requests.
	 */
	String templatePath;
	@Inject
	Bus bus;
	/**
	 * Null when the one-argument constructor is used; that selects bus delivery.
	 */
	private Callback callback;

	public FetchPinchogramTemplateTask(String templatePath, Callback callback) {
		// Injection runs inside the chained constructor before the callback is assigned.
		this(templatePath);
		this.callback = callback;
	}

	public FetchPinchogramTemplateTask(String templatePath) {
		super(PinchogramTemplate.class);
		this.templatePath = templatePath;
		ObjectGraphHelper.inject(this);
	}

	@Override
	public void onPostExecuteImpl(PinchogramTemplate result) {

		// Exactly one delivery path is taken: the callback or the bus, never both.
		if (callback != null) {
			callback.onTemplateFetchResult(result, templatePath);
		} else {
			bus.post(new Result(result, templatePath));
		}
	}

	@Override
	public String getVersion() {

		return StaticsClientProvider.version(StaticsClientProvider.Route.PINCHOGRAM_TEMPLATE);
	}

	@Override
	Call<PinchogramTemplate> createCall(String language) {
		// The request depends only on language, templatePath and the
		// route version.
		return staticsInterface.getPinchogramTemplate(language, templatePath, getVersion());
	}

	@Override
	public boolean onError(ComErrorException e) {
		if (callback != null) {
			// A failure reaches the callback, with a null template, only when the inherited
			// language equals defaultLanguageCode. For any other language no callback is made
			// here. Without a callback, nothing is posted on the bus for a failure.
			if (language.equals(defaultLanguageCode)) callback.onTemplateFetchResult(null, templatePath);
		}
		// The return value is left to AbstractStaticsTask.
		return super.onError(e);
	}

	public static class Result {
		public String templatePath;
		public PinchogramTemplate template;

		public Result(PinchogramTemplate template, String templatePath) {
			this.template = template;
			this.templatePath = templatePath;
		}
	}

	public interface Callback {
		void onTemplateFetchResult(PinchogramTemplate template, String templatePath);
	}
}
