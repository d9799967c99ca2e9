/*
 * Builds, without showing it, a dialog with a single text field. The positive button passes the
 * trimmed text to a CompletionHandler, and the negative button cancels the dialog.
 */
package se.vellador.pinchos.fragment.takeaway;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import se.vellador.pinchos.R;

public class AddDiscountCodeAlert {

    /**
     * A private constructor, so the class is used only through the static create factory.
     */
    private AddDiscountCodeAlert() { }

    public static AlertDialog create(Context context, CompletionHandler completionHandler) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The title is upper-cased using the default locale.
        builder.setTitle("Lägg till kampanjkod".toUpperCase());

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent because setView attaches the layout to the dialog.
        View dialogLayout = inflater.inflate(R.layout.claim_giftcard_dialog_layout, null, false);

        builder.setView(dialogLayout);
        EditText input = dialogLayout.findViewById(R.id.input);

        builder.setPositiveButton(R.string.add, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Trimming turns whitespace-only input into an empty string, which is still passed
                // to the handler.
                String value = input.getText().toString().trim();
                completionHandler.onCompletion(value);
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        return builder.create();
    }

    public interface CompletionHandler {
        void onCompletion(String value);
    }
}
