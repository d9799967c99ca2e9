/*
 * Passes an edit text's keyboard actions and text changes on to a TableCodeActionListener. The
 * constructor registers this object as both the field's editor-action listener and a text watcher,
 * so creating it is enough to connect the field. Only the send action and the during-change text
 * callback reach the listener.
 */
package se.vellador.pinchos.fragment.order;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

class TableCodeTextfieldWatcher implements
        TextView.OnEditorActionListener,
        TextWatcher {

    private AppCompatEditText textfield;
    private TableCodeActionListener listener;


    public TableCodeTextfieldWatcher(AppCompatEditText textField, TableCodeActionListener listener) {

        this.textfield = textField;
        this.listener = listener;

        this.textfield.setOnEditorActionListener(this);
        this.textfield.addTextChangedListener(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only IME_ACTION_SEND is handled and consumed, by returning true; any other action
        // returns false, so the default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            listener.onActionSend();
            handled = true;
        }
        return handled;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs for every change to the field, including programmatic setText calls made after this
        // watcher was attached.
        listener.onTextChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
