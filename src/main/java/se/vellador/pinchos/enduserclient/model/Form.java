/*
 * Models a server-defined form. It has a header with title, subtitle and image identifier, and a
 * footer with submit and skip labels and a linked footer text. It also holds the list of fields
 * with their choices. Getters return the stored references, so callers share the list and map
 * rather than copies. Setters cover the footer, the field list and most field properties, so code
 * can adjust a received form.
 */
package se.vellador.pinchos.enduserclient.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A form the app renders field by field. data holds fixed values that are sent along with the
 * user's input. It is passed in fragment arguments, so it and its parts are Serializable.
 */
public class Form implements Serializable {

    private Header header;
    private Footer footer;
    private List<Field> fields;
    /**
     * Values may be of any type, but each must be Serializable when the form is serialized, or
     * writing it throws NotSerializableException.
     */
    private Map<String, Object> data;

    public Header getHeader() {
        return header;
    }

    public Footer getFooter() {
        return footer;
    }

    public void setFooter(Footer footer) {
        this.footer = footer;
    }

    public List<Field> getFields() {
        return fields;
    }

    /**
     * Replaces the whole list; the form keeps the given list itself.
     */
    public void setFields(List<Field> fields) {
        this.fields = fields;
    }

    public Map<String, Object> getData() {
        return data;
    }

    /**
     * Has only getters, so its fields are set solely by reflection-based deserialization.
     */
    public static class Header implements Serializable {
        private String title;
        private String subtitle;
        private String imageIdentifier;

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getImageIdentifier() {
            return imageIdentifier;
        }
    }

    public static class Footer implements Serializable {
        private String submitTitle;
        private String skipTitle;
        /**
         * StringWithLinks must be Serializable as well for a Footer to be written.
         */
        private StringWithLinks submitFooter;

        public String getSubmitTitle() {
            return submitTitle;
        }

        /**
         * The only footer property with a setter.
         */
        public void setSubmitTitle(String submitTitle) {
            this.submitTitle = submitTitle;
        }

        public String getSkipTitle() {
            return skipTitle;
        }

        public StringWithLinks getSubmitFooter() {
            return submitFooter;
        }
    }

    /**
     * type is e.g. "text", "checkbox", "multi" or "label". A field whose platforms list lacks
     * "android" is not shown.
     */
    public static class Field implements Serializable {
        /**
         * Field properties default to null and false until deserialization or a setter fills them.
         */
        private String id;
        private String type;
        private String title;
        private String hint;
        private String contentType;
        private String keyboardType;
        private String validation;
        private boolean optional;
        /**
         * Has no setter; it is read through getChecked, named unlike the is-prefixed isOptional.
         */
        private boolean checked;
        /**
         * The choices of a multi field; each MultiChoice is written along with the form.
         */
        private List<MultiChoice> options;
        private List<String> platforms;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getHint() {
            return hint;
        }

        public void setHint(String hint) {
            this.hint = hint;
        }

        public String getContentType() {
            return contentType;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        public String getKeyboardType() {
            return keyboardType;
        }

        public void setKeyboardType(String keyboardType) {
            this.keyboardType = keyboardType;
        }

        public String getValidation() {
            return validation;
        }

        public void setValidation(String validation) {
            this.validation = validation;
        }

        public boolean getChecked() {
            return checked;
        }

        public boolean isOptional() {
            return optional;
        }

        public void setOptional(boolean optional) {
            this.optional = optional;
        }

        public List<MultiChoice> getOptions() {
            return options;
        }

        public void setOptions(List<MultiChoice> options) {
            this.options = options;
        }

        public List<String> getPlatforms() {
            return platforms;
        }
    }
}
