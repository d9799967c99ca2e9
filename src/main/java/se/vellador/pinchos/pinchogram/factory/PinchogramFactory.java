/*
 * Turns a template, built content and checkout form into a `Pinchogram` for sending. The content
 * is serialized to JSON with Moshi and stored as the pinchogram's content string. The sender name
 * is copied from the first gift card element in that content. SMS and push texts and the template
 * id come from the template, and recipient name, phone and delivery date come from the form. An
 * overload also attaches the id of a chosen payment transaction.
 */
package se.vellador.pinchos.pinchogram.factory;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.util.List;

import se.vellador.pinchos.enduserclient.model.PaymentTransaction;
import se.vellador.pinchos.enduserclient.model.Pinchogram;
import se.vellador.pinchos.enduserclient.model.PinchogramTemplate;
import se.vellador.pinchos.pinchogram.model.PinchogramCheckoutForm;
import se.vellador.pinchos.pinchogram.model.PinchogramContent;
import se.vellador.pinchos.pinchogram.model.PinchogramElementWrapper;

public class PinchogramFactory {
    /**
     * Builds the pinchogram with the three-argument overload, then adds the top-up transaction id,
     * which stays null when no transaction is given.
     */
    public static Pinchogram create(final PinchogramTemplate template, final PinchogramContent content,
                                    final PinchogramCheckoutForm pinchogramCheckoutForm,
                                    final PaymentTransaction selectedTransaction){
        final Pinchogram pinchogram = create(template, content, pinchogramCheckoutForm);
        pinchogram.setTopupTransactionId(selectedTransaction == null ? null : selectedTransaction.getId());
        return pinchogram;
    }

    /**
     * The template and the form are dereferenced directly (`template.getId()`, form fields), so
     * both must be non-null. The SMS and push helpers tolerate a null template, and the content
     * helpers handle a null content. Terms are always set to null here.
     */
    public static Pinchogram create(final PinchogramTemplate template, final PinchogramContent content,
                                    final PinchogramCheckoutForm pinchogramCheckoutForm){

        final Pinchogram pinchogram = new Pinchogram();
        pinchogram.setContent(convertContentToString(content));
        pinchogram.setDeliveryDate(pinchogramCheckoutForm.deliveryDate);
        pinchogram.setToUserName(pinchogramCheckoutForm.name);
        // The formatted number from the form is stored as the recipient's phone.
        pinchogram.setToUserPhone(pinchogramCheckoutForm.numberFormatted);
        pinchogram.setFromUserName(getGiftCardSenderFromContent(content));
        pinchogram.setTerms(null);
        pinchogram.setSmsMessage(getSmsMessage(template));
        pinchogram.setPushMessage(getPushMessage(template));
        pinchogram.setTemplateId(template.getId());

        return pinchogram;
    }

    public static String getSmsMessage(final PinchogramTemplate template){
        return template == null ? null: template.getSmsMessage();
    }

    public static String getPushMessage(final PinchogramTemplate template){
        return template == null ? null: template.getPushMessage();
    }

    /**
     * Returns the sender of the first wrapper with a gift card. With elements [text, giftCard A,
     * giftCard B] the result is A's sender text. Null content, a null or empty list, or no gift
     * card at all give null.
     */
    public static String getGiftCardSenderFromContent(final PinchogramContent content){
        if (content == null){
            return null;
        }
        final List<PinchogramElementWrapper> elements = content.getElements();
        if (elements != null && !elements.isEmpty()){
            for(PinchogramElementWrapper pinchogramElementWrapper : elements){
                if (pinchogramElementWrapper.giftCard != null){
                    return pinchogramElementWrapper.giftCard.getSenderText();
                }
            }
        }

        return null;
    }

    /**
     * A new Moshi instance and adapter are built on each call; the JSON shape is whatever Moshi
     * derives from the `PinchogramContent` class.
     */
    public static String convertContentToString(PinchogramContent content){
        Moshi moshi = new Moshi.Builder().build();
        JsonAdapter<PinchogramContent> jsonAdapter = moshi.adapter(PinchogramContent.class);

        return jsonAdapter.toJson(content);
    }
}
