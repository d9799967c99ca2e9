/*
 * Holds a form label's text and text size as LiveData for a view to observe; the size starts at 18
 * and the text starts unset.
 */
package se.vellador.pinchos.controller;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class FormLabelViewModel extends AndroidViewModel {

    MutableLiveData<Float> textSize = new MutableLiveData<>(18f);
    MutableLiveData<String> text = new MutableLiveData<>();

    public FormLabelViewModel(Application application) {
        super(application);
    }

    public LiveData<Float> getTextSize() {
        return textSize;
    }

    public LiveData<String> getText() {
        return text;
    }

    public void setTextSize(float textSize) {
        // postValue lets the setters be called from any thread, but observers receive the new
        // value later on the main thread, and when several values are posted before that only the
        // last one is delivered.
        this.textSize.postValue(textSize);
    }

    public void setText(String text) {
        this.text.postValue(text);

    }
}
