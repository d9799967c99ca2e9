/*
 * Checks FieldValidator.CollectionValidator with a name validator and a phone validator,
 * registered in that order, on two ValidatedEditTexts inside a real activity layout. JUnit builds
 * a new instance for each test, so the initializer block gives every test fresh fields. One test
 * shows that the form stops at the first invalid field and still checks a hidden field. The other
 * checks the valid-name marker.
 */
package se.rensavia.silentorder.app.platform.app2app.lib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import se.vellador.pinchos.R;

@RunWith(RobolectricTestRunner.class)
public class FieldValidatorTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ValidatedEditText name = new ValidatedEditText(activity);
    private final ValidatedEditText phone = new ValidatedEditText(activity);
    private final FieldValidator.CollectionValidator form = new FieldValidator.CollectionValidator();

    {
        LinearLayout layout = new LinearLayout(activity);
        layout.addView(name);
        layout.addView(phone);
        activity.setContentView(layout);
        // Registration order is the checking order, so the name field is checked before the phone
        // field.
        form.registerField(new ProfileNameValidator(name));
        form.registerField(new PhoneNumberValidator(phone));
    }

    @Test
    public void theFormStopsAtTheFirstInvalidFieldAndChecksHiddenOnes() {
        // The name field is GONE but is still validated.
        name.setVisibility(View.GONE);
        name.setText("A");
        phone.setText("46a");
        // The form fails on the name. The test expects no error shown on it, and none on the phone
        // field, which comes after it.
        assertFalse(form.validate());
        assertNull(name.getError());
        assertNull(phone.getError());

        name.setText("Al");
        assertFalse(form.validate());
        // Once the name passes, the phone field is reached and shows phone_number_not_valid.
        assertEquals(activity.getString(R.string.phone_number_not_valid), phone.getError().toString());

        // Spaces, parentheses, a hyphen and a leading plus are accepted.
        phone.setText("+46 (70) 123-45");
        assertTrue(form.validate());
    }

    @Test
    public void typingMarksANameOkFromTwoCharacters() {
        name.setText("A");
        // Index 2 of getCompoundDrawables is the right-hand drawable, which appears only at two
        // characters.
        assertNull(name.getCompoundDrawables()[2]);
        name.setText("Al");
        assertNotNull(name.getCompoundDrawables()[2]);
    }
}
