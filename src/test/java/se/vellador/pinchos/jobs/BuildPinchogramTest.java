/*
 * Buys a gift card end to end: it picks the first country, sets the amount, continues from the
 * builder to checkout, picks the recipient from contacts, accepts the terms and pays by card. The
 * Contacts provider and a registered resolve entry let the pick intent find an activity and get a
 * row back. The card payment is completed by marking the transaction paid on the test server,
 * after which the confirmation names the recipient.
 */
package se.vellador.pinchos.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import se.rensavia.silentorder.app.platform.lib.Platform;
import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;
import se.vellador.pinchos.pinchogram.fragment.BuildPinchogramFragment;
import se.vellador.pinchos.pinchogram.fragment.EditElement.EditGiftCardElementFragment;
import se.vellador.pinchos.pinchogram.fragment.PinchogramCheckoutFragment;
import se.vellador.pinchos.pinchogram.fragment.PinchogramPaymentConfirmationFragment;
import se.vellador.pinchos.pinchogram.fragment.PinchogramSelectPaymentOptionFragment;
import se.vellador.pinchos.pinchogram.fragment.PinchogramWebPaymentFragment;
import se.vellador.pinchos.server.ProviderConfirmation;

public class BuildPinchogramTest extends AppHarness {

    /** The device's contacts, as the contacts app hands a picked phone number over. */
    public static class Contacts extends ContentProvider {
        /**
         * Returning true reports the provider as loaded.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Every query returns one row with a phone number and a display name, whatever its URI or
         * selection. The other operations change nothing.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.Contacts.DISPLAY_NAME});
            cursor.addRow(new Object[]{"070-139 00 40", "Nina Friend"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aGiftCardWithAGreetingIsPaidAndSent() {
        launch();
        showGiftCards("0701390039", "Gift Giver");
        activity.findViewById(R.id.buy_button).performClick();
        idle();
        AlertDialog countries = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicking position 0 of the alert's list picks the first country.
        countries.getListView().performItemClick(null, 0, 0);

        waitUntil("the gift card amount", () -> fragment(EditGiftCardElementFragment.class) != null
                && fragment(EditGiftCardElementFragment.class).getView() != null);
        // The amount goes into the gift card editor's own view, which exists only once the
        // fragment's view has been created; the wait above ensures that.
        View amount = fragment(EditGiftCardElementFragment.class).getView();
        ((EditText) amount.findViewById(R.id.giftcard_total_amount_edit_text)).setText("300");
        amount.findViewById(R.id.edit_giftcard_done_button).performClick();
        waitUntil("the builder", () -> fragment(EditGiftCardElementFragment.class) == null && shows("Enjoy some tapas!"));
        activity.findViewById(R.id.pinchogram_builder_continue_button).performClick();

        waitUntil("the checkout", () -> fragment(PinchogramCheckoutFragment.class) != null && activity.findViewById(R.id.choose_contact) != null);
        // the contacts app: it answers the pick with a contact's phone number
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Intent pick = new Intent(Intent.ACTION_PICK).setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "com.android.contacts";
        picker.activityInfo.name = "ContactPicker";
        // The resolve entry gives the pick intent an activity to resolve to under Robolectric's
        // package manager.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(pick, picker);
        activity.findViewById(R.id.choose_contact).performClick();
        idle();
        // Pausing and stopping before the result, then restarting, takes the activity through the
        // lifecycle it goes through when another app is in front.
        controller.pause().stop();
        // The result is delivered for the intent the activity actually started, with a data URI
        // pointing at one contact row.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, "1")));
        controller.restart().start().resume().postResume();
        waitUntil("the picked recipient", () -> shows("Nina Friend"));
        activity.findViewById(R.id.checkout_terms_switch).performClick();
        idle();
        activity.findViewById(R.id.pinchogram_checkout_continue_to_payment_button).performClick();

        waitUntil("the payment options", () -> fragment(PinchogramSelectPaymentOptionFragment.class) != null && shows("CARD"));
        viewWithText(fragment(PinchogramSelectPaymentOptionFragment.class).getDialog().getWindow().getDecorView(), "CARD").performClick();
        // The wait also needs the state machine to hold the payment transaction, since its id is
        // what the server is told to mark paid.
        waitUntil("the card page", () -> fragment(PinchogramWebPaymentFragment.class) != null
                && Platform.getStateMachine().getPinchogramPaymentTransaction() != null);
        // the card provider's part: the guest pays on its page
        ProviderConfirmation.markPaid(server(), Platform.getStateMachine().getPinchogramPaymentTransaction().getId());
        // The confirmation must name the recipient picked from contacts.
        waitWhileTimePasses("the confirmation", () -> fragment(PinchogramPaymentConfirmationFragment.class) != null && shows("Nina Friend"));
    }
}
