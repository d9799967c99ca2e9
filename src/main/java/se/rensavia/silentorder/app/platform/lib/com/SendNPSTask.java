/*
 * Turns an NPS survey reply into a flat list of Metric entries at construction time and posts them
 * as one NPSResponse when run. The answer always gives the first entry, each checked tag adds one
 * more, and non-empty feedback adds a last one. Titles come from the optional NPSForm and are null
 * without it.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.ClientProvider;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.enduserclient.model.Metric;
import se.vellador.pinchos.enduserclient.model.NPSForm;
import se.vellador.pinchos.enduserclient.model.NPSResponse;
import se.vellador.pinchos.enduserclient.routes.RatingsInterface;
import se.vellador.pinchos.util.GetUtils;

public class SendNPSTask extends AbstractApiWorker<Void> {

    private List<Metric> metrics;

    /**
     * Constructor for the NPS submission
     *
     * @param answer               reply to the rating screen
     * @param tagAnswers           checked reason tags per category
     * @param feedback             feedback written in the textfield
     * @param npsSurveyEnhancement form supplying the titles, may be null
     */
    public SendNPSTask(String answer, Map<String, Set<String>> tagAnswers, String feedback, NPSForm npsSurveyEnhancement) {
        super(Void.class);
        ObjectGraphHelper.inject(this);
        metrics = new ArrayList<>();
        // A null answer is still sent, with value "-1" and title "Skipped". Otherwise the title is
        // looked up in the form, or is null with no form. For example, answer "9" without a form
        // gives value "9" and a null title.
        metrics.add(new Metric("nps",
                GetUtils.get(npsSurveyEnhancement, NPSForm::getQuestion, NPSForm.Question::getQuestion),
                answer == null ? "-1" : answer,
                answer == null ? "Skipped" : npsSurveyEnhancement == null ? null : npsSurveyEnhancement.getAnswerTitle(answer)));

        // Null maps and null tag sets are skipped. Tag entries follow the map's iteration order.
        if (tagAnswers != null) {
            for (Map.Entry<String, Set<String>> a : tagAnswers.entrySet()) {
                String category = a.getKey();
                Set<String> tags = a.getValue();
                if (tags != null) {
                    for (String tag : tags) {
                        metrics.add(new Metric(category, npsSurveyEnhancement == null ? null : npsSurveyEnhancement.getCategoryTitle(category), tag, npsSurveyEnhancement == null ? null : npsSurveyEnhancement.getTagTitle(category, tag)));
                    }
                }
            }
        }

        if (!(feedback == null || feedback.isEmpty())) {
            // Here the literal "feedback" takes the third argument and the written text the
            // fourth. Above, those two places hold the answer and its title.
            metrics.add(new Metric("feedback", npsSurveyEnhancement == null ? null : npsSurveyEnhancement.getPlaceholder(), "feedback", feedback));
        }

        Log.d("NPS", metrics.toString());
    }

    @Override
    public Void doInBackgroundImpl() throws IOException {
        RatingsInterface ri = ClientProvider.client().create(RatingsInterface.class);
        Log.d("NPS Submitting Data", metrics.toString());
        return ri.postNPS(new NPSResponse(metrics)).execute().body();

    }

    @Override
    public void onPostExecuteImpl(Void message) {

    }

    @Override
    public boolean onError(ComErrorException error) {
        // Returning false means a failed submission is reported, not retried.
        return false;
    }

}
