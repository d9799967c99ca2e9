/*
 * Declares what a validated field supplies: titles and summaries for the ok, required and empty
 * states, its name, and a validator.
 */
package se.rensavia.silentorder.app.platform.app2app.lib.view;

import android.content.Context;

interface ValidatedFieldProvider {

    String getOkSummary(Context ctx);
    String getRequiredTitle(Context ctx);
    String getEmptyTitle(Context ctx);
    String getRequiredSummary(Context ctx);
    FieldValidator getValidator();
    String getFieldName(Context ctx);
}
