/*
 * Tracks which tags of a TagsForm the user has selected, exposes the selection as LiveData of tag
 * ids and enforces the form's optional maximum. toggleSelection checks canSelect and then flips
 * the tag's membership. The header, footer and tag list are read straight from the form.
 */
package se.vellador.pinchos.controller;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import se.vellador.pinchos.enduserclient.model.Form;
import se.vellador.pinchos.enduserclient.model.Tag;
import se.vellador.pinchos.enduserclient.model.TagsForm;
import se.vellador.pinchos.util.GetUtils;

public class TagsFormViewModel extends ViewModel {
    private MutableLiveData<Set<String>> selectedTagsData;
    private TagsForm tagsForm;

    public TagsFormViewModel() {
        super();
        // The set starts empty and is the only instance used. Toggles change it in place, so
        // getValue shows a change at once even though postValue reaches observers later.
        this.selectedTagsData = new MutableLiveData<>(new HashSet<String>());
    }

    public LiveData<Set<String>> getSelectedTagsData() {
        return selectedTagsData;
    }

    public void setTagsForm(TagsForm form) {
        this.tagsForm = form;
    }

    public List<Tag> getTags() {
        return GetUtils.get(tagsForm, TagsForm::getTags);
    }

    public Form.Header getHeader() {
        return GetUtils.get(tagsForm, TagsForm::getHeader);
    }

    public Form.Footer getFooter() {
        return GetUtils.get(tagsForm, TagsForm::getFooter);
    }

    public boolean canSelect(Tag tag) {
        return tag == null ? false : canSelect(tag.getId());
    }

    public boolean canSelect(String tagId) {
        // No form means nothing can be selected, and a null max means no limit. Example with max
        // 3: with 2 tags selected, any tag passes. With 3 selected, an unselected tag fails while
        // a selected one passes, so the limit blocks additions but still allows deselecting.
        if (tagsForm == null) {
            return false;
        } else {
            Integer max = tagsForm.getMaxTags();
            if (max == null) {
                return true;
            } else {
                return getSelectedTagsData().getValue().size() >= max ? isSelected(tagId) : true;
            }
        }
    }

    public boolean isSelected(Tag tag) {
        return tag == null ? false : isSelected(tag.getId());
    }

    public boolean isSelected(String tagId) {
        // A null id counts as not selected.
        if (tagId == null) {
            return false;
        }
        return selectedTagsData.getValue().contains(tagId);
    }

    public void toggleSelection(Tag tag) {
        if (tag == null) {
            return;
        }
        toggleSelection(tag.getId());
    }

    public void toggleSelection(String tagId) {
        // canSelect passes selected tags even at the limit, so this check only blocks adding a new
        // tag.
        if (!canSelect(tagId)) {
            return;
        }
        if (isSelected(tagId)) {
            selectedTagsData.getValue().remove(tagId);
            // Posting the same set instance again is what notifies observers, since the set was
            // changed in place.
            selectedTagsData.postValue(selectedTagsData.getValue());
        } else {
            selectedTagsData.getValue().add(tagId);
            selectedTagsData.postValue(selectedTagsData.getValue());
        }
    }
}
