/*
 * Supplies the checkout screen with localized titles and a terms link, delivery date choices from
 * the current template and the purchasables of the current content, all read through the shared
 * state in PinchogramViewModel. Template and content getters return null when what they need is
 * missing.
 */
package se.vellador.pinchos.pinchogram.viewmodel;

import android.app.Application;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;

import java.util.Date;
import java.util.List;

import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.NamedDate;
import se.vellador.pinchos.enduserclient.model.PinchogramTemplate;
import se.vellador.pinchos.pinchogram.model.PinchogramContent;
import se.vellador.pinchos.pinchogram.model.Purchasable;
import se.vellador.pinchos.pinchogram.viewmodel.interfaces.PinchogramCheckoutViewModelInterface;

public class PinchogramCheckoutViewModel extends PinchogramViewModel implements PinchogramCheckoutViewModelInterface {
    public PinchogramCheckoutViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public String getCheckoutTitle() {
        return getApplicationContext().getString(R.string.send_pinchogram_title);
    }

    @Override
    public String getTermsText() {
        return getApplicationContext().getString(R.string.agree_to_terms_label);
    }

    @Override
    public String getTermsUrl() {
        // The terms URL is a string resource, not template data.
        return getApplicationContext().getString(R.string.latest_giftcard_terms_url);
    }

    @Override
    public List<NamedDate> getSuggestedDates() {
        PinchogramTemplate template = getPinchogramTemplate();
        return template == null ? null: template.getSuggestedDates();
    }

    @Override
    public Date getMinDeliveryDate() {
        PinchogramTemplate template = getPinchogramTemplate();
        return template == null ? null: template.getMinDeliveryDate();
    }

    @Override
    public NamedDate getDefaultNamedDate() {
        PinchogramTemplate template = getPinchogramTemplate();
        return template == null ? null: template.getDefaultNamedDate();
    }

    @Override
    public Date getDefaultDate() {
        // Picks the template's own default date first, then the date of the default named date,
        // else null; e.g. with no default date but a named default, that named date's date is
        // used.
        PinchogramTemplate template = getPinchogramTemplate();
        if (template == null) {
            return null;
        }
        Date date = template.getDefaultDate();
        if (date != null) {
            return date;
        }
        // Calls getDefaultNamedDate, which reads the template again.
        NamedDate namedDate = getDefaultNamedDate();
        return namedDate == null ? null : namedDate.getDate();
    }

    @Override
    public Drawable getOpenTermsIcon() {
        // Smaller and black, unlike the default 24 dp white icons.
        return getIcon(MaterialDesignIconic.Icon.gmi_open_in_new, 16, R.color.md_black_1000);
    }

    @Override
    public List<Purchasable> getPurchasables() {
        PinchogramContent pinchogramContent = getPinchogramContent();
        // Null rather than empty when no content is set.
        if (pinchogramContent == null) {
            return null;
        }
        return pinchogramContent.getPurchasables();
    }
}
