/*
 * Builds, but does not show, an AlertDialog holding one text field inflated from
 * claim_giftcard_dialog_layout. The positive button trims the typed text and passes it to a
 * CompletionHandler. The negative button cancels the dialog. The one-argument create supplies a
 * handler that runs FetchPinchogramTask with the code through Runner.
 */
package se.vellador.pinchos.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import se.rensavia.silentorder.app.platform.lib.com.FetchPinchogramTask;
import se.rensavia.silentorder.app.platform.lib.com.Runner;
import se.vellador.pinchos.R;

/**
 * Asks for a gift card code. Only the static factories create dialogs.
 */
public class ClaimGiftcardAlert extends AlertDialog {

    private ClaimGiftcardAlert(Context context) {
        super(context);
    }

    /**
     * The entered code is fetched as a pinchogram id; FetchPinchogramTask.Success then shows it.
     */
    public static ClaimGiftcardAlert create(Context context) {
        return create(context, (code) -> Runner.run(new FetchPinchogramTask(code)));
    }

    public static ClaimGiftcardAlert create(Context context, CompletionHandler completionHandler) {
        ClaimGiftcardAlert alert = new ClaimGiftcardAlert(context);
        // toUpperCase() with no argument uses the default locale.
        alert.setTitle(context.getString(R.string.claim_giftcard_title).toUpperCase());

        LayoutInflater inflater = LayoutInflater.from(context);
        // No parent is given because setView attaches the layout to the dialog.
        View dialogLayout = inflater.inflate(R.layout.claim_giftcard_dialog_layout, null, false);

        alert.setView(dialogLayout);
        EditText input = dialogLayout.findViewById(R.id.input);

        alert.setButton(BUTTON_POSITIVE, context.getString(R.string.add), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // No check is made here, so an empty field reaches the handler as "".
                String value = input.getText().toString().trim();
                completionHandler.onCompletion(value);
            }
        });

        alert.setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // cancel() fires any OnCancelListener, which dismiss() would not.
                dialogInterface.cancel();
            }
        });
        return alert;
    }

    /**
     * Called from the button click, on the UI thread, with the trimmed code.
     */
    public interface CompletionHandler {
        void onCompletion(String code);
    }
}
