/*
 * Chooses the fragment that renders a form field. Fields restricted to other platforms get none,
 * and the phone field gets the locked phone fragment whatever its type. The rest are picked by
 * type.
 */
package se.vellador.pinchos.fragment.form;

import androidx.fragment.app.Fragment;

import se.vellador.pinchos.enduserclient.model.Form;

public class FormFieldFragmentFactory {

    public static Fragment create(Form.Field field) {

        // A null platform list means the field is shown on every platform.
        if (field.getPlatforms() == null ||
                field.getPlatforms().contains("android")) {

            if (ContentTypeMap.PHONE.equals(field.getId())) {
                return LockedPhoneFieldFragment.newInstance(field);
            }

            switch (field.getType()) {
                case "date":
                    return ValidatedFormDateFieldFragment.newInstance(field);
                case "text":
                    return ValidatedFormTextFieldFragment.newInstance(field);
                case "checkbox":
                    return ValidatedFormCheckboxFieldFragment.newInstance(field);
                case "multi":
                    return ValidatedFormMultiChoiceFieldFragment.newInstance(field);
                case "label":
                    // Labels show only the field's title, at text size 18.
                    return FormLabelFragment.newInstance(field.getTitle(), 18F);

            }
            // Unrecognised types give null, and the stack then adds no fragment for the field.
            return null;

        } else {
            return null;
        }

    }
}
