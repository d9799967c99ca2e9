/*
 * Fetches the NKI survey through the inherited statics interface for a given language. The result
 * goes to the platform state machine as a SuccessEvent rather than onto a bus.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import retrofit2.Call;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.vellador.pinchos.enduserclient.model.NKISurvey;

public class FetchNKITask extends AbstractStaticsTask<NKISurvey>
{
	public FetchNKITask()
	{
		super(NKISurvey.class);
		ObjectGraphHelper.inject(this);
	}

	@Override
	Call<NKISurvey> createCall(String language)
	{
		// The route string "ratings-v1" is not derived from getVersion(), so changing one leaves
		// the other as it is.
		return staticsInterface.getNKISurvey(language, "ratings-v1");
	}

	@Override
	public void onPostExecuteImpl(NKISurvey result)
	{
		// The state machine is looked up when the result arrives, not when the task is created.
		Platform.getStateMachine().onNKISurveyFetched(new SuccessEvent(result));
	}

	@Override
	public String getVersion() {

		return "v1";
	}


	public static class SuccessEvent
	{
		public NKISurvey survey;
		public SuccessEvent(NKISurvey survey)
		{
			this.survey = survey;
		}
	}
}
