/*
 * Observable hint title, subtitle and new-message flag for an active take-away order, plus a
 * chevron icon.
 */
package se.vellador.pinchos.viewmodel.takeaway;

import android.graphics.drawable.Drawable;

import androidx.lifecycle.LiveData;

public interface ActiveTakeAwayHintViewModel {

    public LiveData<String> hintTitle();
    public LiveData<String> hintSubtitle();
    public LiveData<Boolean> newMessage();

    public Drawable getChevron(int sizeDp);
}
