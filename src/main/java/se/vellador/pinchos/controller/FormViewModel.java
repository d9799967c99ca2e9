/*
 * Holds a form model and the user's answers to it for a form screen, and checks those answers
 * before they are sent. Views write answers with updateInput into a map keyed by field id and read
 * them back with getCurrentInput. The header, footer and field getters return null when the form
 * or any step on the way is missing. A live set of field ids marks which fields should show
 * validation feedback. validate runs every field through the per-field checks, stops at the first
 * failure, and then merges the form's own data into the answers.
 */
package se.vellador.pinchos.controller;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.Form;
import se.vellador.pinchos.enduserclient.model.StringWithLinks;
import se.vellador.pinchos.util.GetUtils;
import se.vellador.pinchos.util.RegexUtils;

public class FormViewModel extends AndroidViewModel {

    /**
     * Answers keyed by field id. A cleared field keeps its key with a null value instead of being
     * removed, and validate treats that the same as never answered.
     */
    private Map<String, Object> formInput = new HashMap<>();
    private MutableLiveData<Set<String>> fieldsToValidateLiveData = new MutableLiveData<>(new HashSet<>());

    protected Form form;

    public FormViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<Set<String>> getFieldsToValidateLiveData() {
        return fieldsToValidateLiveData;
    }

    /**
     * Adds the id to the current set in place, then posts that same set so observers hear of the
     * change. postValue delivers later on the main thread, but shouldValidate sees the new id at
     * once because it reads the set directly. Adding an id that is already present still notifies
     * observers.
     */
    public void addFieldToValidationList(Form.Field field) {
        fieldsToValidateLiveData.getValue().add(field.getId());
        fieldsToValidateLiveData.postValue(fieldsToValidateLiveData.getValue());
    }

    public boolean shouldValidate(Form.Field field) {
        return field == null ? false : shouldValidate(field.getId()) ;
    }

    public boolean shouldValidate(String fieldId) {
        return fieldsToValidateLiveData.getValue().contains(fieldId);
    }

    @Nullable
    public Form getForm() {
        return form;
    }

    public Map<String, Object> getFormInput() {
        return formInput;
    }

    public void setForm(Form form) {
        this.form = form;
    }

    public String getFormTitle() {
        return GetUtils.get(form, Form::getHeader, Form.Header::getTitle);
    }

    public String getFormSubtitle() {
        return GetUtils.get(form, Form::getHeader, Form.Header::getSubtitle);
    }

    public String getFormImage() {
        return GetUtils.get(form, Form::getHeader, Form.Header::getImageIdentifier);
    }

    public String getFooterSubmitTitle() {
        return GetUtils.get(form, Form::getFooter, Form.Footer::getSubmitTitle);
    }

    public String getFooterSkipTitle() {
        return GetUtils.get(form, Form::getFooter, Form.Footer::getSkipTitle);
    }

    public StringWithLinks getFooterSubmitFooter() {
        return GetUtils.get(form, Form::getFooter, Form.Footer::getSubmitFooter);
    }

    public List<Form.Field> getFields() {
        // Returns a fresh empty list when there is no form or no fields, so callers can loop
        // without a null check.
        return GetUtils.getWithDefaultValue(form, Form::getFields, new ArrayList<>());
    }

    /**
     * Searches the fields in order and returns the first one whose id matches; a null or unknown
     * id gives null.
     */
    public Form.Field getField(String fieldId) {
        if (fieldId == null) {
            return null;
        }
        for (Form.Field field : getFields()) {
            if(fieldId.equals(field.getId())) {
                return field;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T> void updateInput(String fieldId, T value) {
        if (fieldId == null) {
            return;
        }

        if(value instanceof String) {
            String stringValue = ((String) value).trim();
            if(stringValue.isEmpty()) {
                clearInput(fieldId);
            } else {
                formInput.put(fieldId, stringValue);
            }
        } else {
            formInput.put(fieldId, value);
        }
    }

    public void clearInput(String fieldId) {
        formInput.put(fieldId, null);
    }

    public Object getCurrentInput(Form.Field field) {
        String fieldId = GetUtils.get(field, Form.Field::getId);
        return fieldId == null ? null : formInput.get(fieldId);
    }

    public <T> T getCurrentInput(Form.Field field, Class<T> classOfT) {
        return getCurrentInput(GetUtils.get(field, Form.Field::getId), classOfT);
    }

    /**
     * Gives null for a null id, an absent value, or a value of another type. For example, an
     * Integer asked for as String makes cast throw, and that is caught and turned into null.
     */
    public <T> T getCurrentInput(String fieldId, Class<T> classOfT) {
        if (fieldId == null) {
            return null;
        }
        Object currentValue = formInput.get(fieldId);
        try {
            return classOfT.cast(currentValue);
        } catch (ClassCastException e) {
            return null;
        }
    }

    /**
     * Throws MISSING_MODEL when no form is set. Fields are checked in list order, so the exception
     * names only the first failing field. On success the form's data map is added to the answers,
     * and a data entry replaces any answer with the same key.
     */
    public Map<String, Object> validate() throws FormValidationException {
        Form form = this.form;
        if (form == null) {
            throw new FormValidationException(FormValidationException.Reason.MISSING_MODEL, null);
        } else {
            for (Form.Field field : GetUtils.getWithDefaultValue(form, Form::getFields, new ArrayList<Form.Field>())) {
                Object value = formInput.get(field.getId());
                validate(field, value);
            }
        }
        Map<String, Object> result = formInput;
        Map<String, Object> data = GetUtils.get(this.form, Form::getData);
        if (data != null) {
            result.putAll(data);
        }
        return result;
    }

    public void validate(Form.Field field, Object value) throws FormValidationException {

        // Skips a field whose platform list exists but lacks "android"; a null list applies the
        // field to every platform.
        if(field.getPlatforms() != null && !field.getPlatforms().contains("android")) {
            return;
        }

        // Runs before the type checks, so a missing required answer is reported as missing even
        // when the field also has a pattern.
        if(!field.isOptional() && value == null) {
            throw new FormValidationException(FormValidationException.Reason.NON_OPTIONAL_VALUE_MISSING, field.getId());
        }

        if(value instanceof Date) {
            Date dateValue = (Date)value;
            if ("birthday".equals(field.getId())) {
                // Calendar.getInstance starts at the current moment and only year, month and day
                // are set, so the bounds keep today's time of day. A birthday before 1900 fails
                // the first check.
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, 1900);
                cal.set(Calendar.MONTH, 0);
                cal.set(Calendar.DAY_OF_MONTH, 1);
                if(dateValue.before(cal.getTime())) {
                    throw new FormValidationException(FormValidationException.Reason.BAD_VALUE, field.getId());
                }
                cal.set(Calendar.YEAR, 2100);
                cal.set(Calendar.MONTH, 0);
                cal.set(Calendar.DAY_OF_MONTH, 1);
                if(dateValue.after(cal.getTime())) {
                    throw new FormValidationException(FormValidationException.Reason.BAD_VALUE, field.getId());
                }
            }
        }

        if(value instanceof String) {
            String stringValue = (String)value;
            if(!field.isOptional() && stringValue.length() <= 0) {
                throw new FormValidationException(FormValidationException.Reason.NON_OPTIONAL_VALUE_MISSING, field.getId());
            }
            // Applies the pattern only to non-empty text, so an optional field left empty passes
            // whatever its pattern is.
            if (field.getValidation() != null && stringValue.length() > 0 && !RegexUtils.match(field.getValidation(), stringValue)) {
                throw new FormValidationException(FormValidationException.Reason.BAD_VALUE, field.getId());
            }
        }

        if("checkbox".equals(field.getType())) {
            if(value instanceof Boolean) {
                // An unchecked required checkbox is reported as missing, not as a bad value.
                if(!field.isOptional() && !(Boolean)value) {
                    throw new FormValidationException(FormValidationException.Reason.NON_OPTIONAL_VALUE_MISSING, field.getId());
                }
            }
        }
    }

    /**
     * Carries why validation failed and, except for MISSING_MODEL, which field failed, so the
     * screen can show the message at that field.
     */
    public static class FormValidationException extends Exception {
        Reason reason;
        String fieldId;

        public String getFieldId() {
            return fieldId;
        }

        public FormValidationException(Reason reason, String fieldId) {
            this.reason = reason;
            this.fieldId = fieldId;
        }

        /**
         * MISSING_MODEL has no user message and returns null, so callers must handle null text.
         */
        public String getErrorMessage(Context context) {
            switch (reason) {
                case BAD_VALUE:
                    return context.getResources().getString(R.string.form_field_bad_value);
                case NON_OPTIONAL_VALUE_MISSING:
                    return context.getResources().getString(R.string.this_field_is_mandatory);
                case MISSING_MODEL:
                default:
                    return null;
            }
        }

        public enum Reason {
            MISSING_MODEL,
            BAD_VALUE,
            NON_OPTIONAL_VALUE_MISSING
        }
    }
}
