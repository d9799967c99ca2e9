/*
 * Holds a tag-selection form as a mutable Serializable bean: an id, a header and footer typed by
 * Form's nested classes, the list of selectable Tag values and two limits, each reachable through
 * a plain getter and setter pair.
 */
package se.vellador.pinchos.enduserclient.model;

import java.io.Serializable;
import java.util.List;

public class TagsForm implements Serializable {
    String id;
    Form.Header header;
    Form.Footer footer;
    List<Tag> tags;
    /**
     * Boxed types keep null apart from false and zero, so callers must check for null before
     * unboxing either value when it may never have been set.
     */
    Boolean optional;
    Integer maxTags;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Form.Header getHeader() {
        return header;
    }

    public void setHeader(Form.Header header) {
        this.header = header;
    }

    public Form.Footer getFooter() {
        return footer;
    }

    public void setFooter(Form.Footer footer) {
        this.footer = footer;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    public Boolean getOptional() {
        return optional;
    }

    public void setOptional(Boolean optional) {
        this.optional = optional;
    }

    public Integer getMaxTags() {
        return maxTags;
    }

    public void setMaxTags(Integer maxTags) {
        this.maxTags = maxTags;
    }
}
