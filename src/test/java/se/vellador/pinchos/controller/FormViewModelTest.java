/*
 * Feeds a four-field form, parsed from JSON, into the form view model and steps its inputs from
 * invalid to valid. After each step it checks which field validation rejects and for what reason,
 * and at the end it checks the map that validation returns.
 */
package se.vellador.pinchos.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.rensavia.silentorder.app.platform.common.lib.com.JsonUtils;
import se.vellador.pinchos.enduserclient.model.Form;

@RunWith(RobolectricTestRunner.class)
public class FormViewModelTest {

    /**
     * Every field is required. The last one is limited to another platform and never gets an
     * input, so the final validation passing shows that such fields are skipped. The data block
     * supplies its own terms value.
     */
    private static final String FORM = "{\"fields\":["
            + "{\"id\":\"name\",\"type\":\"text\",\"optional\":false},"
            + "{\"id\":\"birthday\",\"type\":\"date\",\"optional\":false},"
            + "{\"id\":\"terms\",\"type\":\"checkbox\",\"optional\":false},"
            + "{\"id\":\"app-rating\",\"type\":\"text\",\"optional\":false,\"platforms\":[\"ios\"]}],"
            + "\"data\":{\"terms\":\"1\"}}";

    private final FormViewModel model = new FormViewModel(RuntimeEnvironment.getApplication());

    @Test
    public void blanksAnEarlyBirthdayAndAnUntickedBoxAreRefusedAndOtherPlatformsFieldsSkipped() throws Exception {
        model.setForm(JsonUtils.convertStringToObject(Form.class, FORM));
        // A value of only spaces counts as no value, so the required name is reported missing.
        model.updateInput("name", "   ");
        refused("name", FormViewModel.FormValidationException.Reason.NON_OPTIONAL_VALUE_MISSING);

        // The padding is trimmed: the map returned at the end holds the name without the spaces.
        model.updateInput("name", " Kim ");
        model.updateInput("birthday", new GregorianCalendar(1899, Calendar.DECEMBER, 31).getTime());
        refused("birthday", FormViewModel.FormValidationException.Reason.BAD_VALUE);

        model.updateInput("birthday", new GregorianCalendar(1990, Calendar.MAY, 1).getTime());
        model.updateInput("terms", false);
        refused("terms", FormViewModel.FormValidationException.Reason.NON_OPTIONAL_VALUE_MISSING);

        model.updateInput("terms", true);
        Map<String, Object> sent = model.validate();
        assertEquals("Kim", sent.get("name"));
        // The form's own data goes along and wins over the field's value.
        assertEquals("1", sent.get("terms"));
    }

    /**
     * Calls validate, which must throw; if validate returns instead, the test fails with the
     * field's id. The exception's field id and reason must both match the expected ones.
     */
    private void refused(String fieldId, FormViewModel.FormValidationException.Reason reason) {
        try {
            model.validate();
            fail(fieldId + " accepted");
        } catch (FormViewModel.FormValidationException e) {
            assertEquals(fieldId, e.getFieldId());
            assertEquals(reason, e.reason);
        }
    }
}
