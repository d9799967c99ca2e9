/*
 * Wraps one Form.Field, set through setField, and derives the strings a form view displays from
 * it, reading each property through GetUtils.
 */
package se.vellador.pinchos.controller;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import se.vellador.pinchos.enduserclient.model.Form;
import se.vellador.pinchos.util.GetUtils;

public class FormFieldViewModel extends AndroidViewModel {

    Form.Field field;

    public FormFieldViewModel(Application application) {
        super(application);
    }

    public Form.Field getField() {
        return field;
    }

    public void setField(Form.Field field) {
        this.field = field;
    }

    public String getId() {
        return GetUtils.get(field, Form.Field::getId);
    }

    /**
     * For example, hint "Birthday", optional and type "date" give "Birthday* YYYY-MM-DD"; a null
     * hint starts from an empty string.
     */
    public String getHint() {
        String hint = GetUtils.get(field, Form.Field::getHint);
        StringBuilder sb = new StringBuilder(hint != null ? hint : "");
        if (isOptional()) {
            sb.append("*");
        }
        String type = GetUtils.get(field, Form.Field::getType);
        if (type != null && type.equals("date")) {
            sb.append(" YYYY-MM-DD");
        }
        return sb.toString();
    }

    public String getTitle() {
        return GetUtils.get(field, Form.Field::getTitle);
    }

    public boolean isOptional() {
        // true is the fallback value passed to GetUtils, so a field without a value counts as
        // optional.
        return GetUtils.getWithDefaultValue(field, Form.Field::isOptional, true);
    }
}
