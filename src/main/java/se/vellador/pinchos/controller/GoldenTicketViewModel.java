/*
 * Wraps one golden ticket for display and claiming. After setGoldenTicket, its getters read fields
 * from the ticket and its spec, and return null or a fixed default when any step is missing. Some
 * texts come from string resources, such as the category default and the claimed and valid-until
 * labels. claim either opens the ticket's claim link by posting a web view request on the bus, or
 * starts a claim task.
 */
package se.vellador.pinchos.controller;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.squareup.otto.Bus;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.com.ApiWorker;
import se.rensavia.silentorder.app.platform.lib.com.ClaimGoldenTicketTask;
import se.rensavia.silentorder.app.platform.lib.com.Runner;
import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.GoldenTicket;
import se.vellador.pinchos.event.WebViewRequestEvent;
import se.vellador.pinchos.util.GetUtils;

public class GoldenTicketViewModel extends AndroidViewModel {

    @Inject
    Bus bus;

    private GoldenTicket goldenTicket;

    public GoldenTicketViewModel(@NonNull Application application) {
        super(application);
        ObjectGraphHelper.inject(this);
    }

    @Override
    protected void onCleared() {
        bus.unregister(this);
        super.onCleared();
    }

    public void setGoldenTicket(GoldenTicket goldenTicket) {
        this.goldenTicket = goldenTicket;
    }

    public GoldenTicket getGoldenTicket() {
        return goldenTicket;
    }

    /**
     * Any non-null used value counts as used. The ticket is read without a null check, so calling
     * this before setGoldenTicket throws NullPointerException.
     */
    public boolean isUsed() {
        return (goldenTicket.getUsed() != null);
    }

    public boolean showExpirationDate() {
        // Also reads the ticket directly, so a ticket must be set first.
        return (goldenTicket.getExpirationDate() != null);
    }

    public boolean claimable() {
        // True only for the spec types "CLAIM" and "IRL_CLAIM"; a missing ticket, spec or type
        // gives false.
        if("CLAIM".equals(getType()) || "IRL_CLAIM".equals(getType())) {
            return true;
        }
        return false;
    }


    /**
     * Reads the claim link from the ticket of the view model passed in, not from this one. With a
     * link, it posts a web view request and returns null, so callers must expect null. Without
     * one, it starts ClaimGoldenTicketTask through Runner with successCallback and returns that
     * worker.
     */
    public ApiWorker<GoldenTicket> claim(GoldenTicketViewModel goldenTicketViewModel, ClaimGoldenTicketTask.Success successCallback) {

        String claimLink = GetUtils.get(goldenTicketViewModel.getGoldenTicket(), GoldenTicket::getSpec, GoldenTicket.Spec::getClaimLink);

        if(claimLink != null) {
            bus.post(new WebViewRequestEvent(claimLink, null,false, false));
            return null;
        }

        return Runner.runAndReturn(new ClaimGoldenTicketTask(goldenTicketViewModel, successCallback));

    }

    public String getId() {
        return GetUtils.get(goldenTicket, GoldenTicket::getId);
    }

    public String getType() {
        return GetUtils.get(goldenTicket, GoldenTicket::getSpec, GoldenTicket.Spec::getType);
    }

    public String getImageUrl() {
        return GetUtils.get(goldenTicket, GoldenTicket::getSpec, GoldenTicket.Spec::getMainImg);
    }

    public String getTitle() {
        return GetUtils.get(goldenTicket, GoldenTicket::getSpec, GoldenTicket.Spec::getTitle);
    }

    public String getSubtitle() {
        return GetUtils.get(goldenTicket, GoldenTicket::getSpec, GoldenTicket.Spec::getSubTitle);
    }

    public String getCampaignName() {
        return GetUtils.get(goldenTicket, GoldenTicket::getCampaignName);
    }

    public String getHeroImageUrl() {
        return GetUtils.get(goldenTicket, GoldenTicket::getSpec, GoldenTicket.Spec::getHeroImg);
    }

    public String getSupertitle() {
        return GetUtils.get(goldenTicket, GoldenTicket::getSpec, GoldenTicket.Spec::getSuperTitle);
    }

    public String getHeader() {
        return GetUtils.get(goldenTicket, GoldenTicket::getSpec, GoldenTicket.Spec::getHeader);
    }

    public String getPreamble() {
        return GetUtils.get(goldenTicket, GoldenTicket::getSpec, GoldenTicket.Spec::getPreamble);
    }

    public String getBody() {
        return GetUtils.get(goldenTicket, GoldenTicket::getSpec, GoldenTicket.Spec::getBody);
    }

    public String getCategory() {
        // Falls back to the golden tickets string resource when the ticket, its spec or the
        // category is missing.
        return GetUtils.getWithDefaultValue(goldenTicket, GoldenTicket::getSpec, GoldenTicket.Spec::getCategory, getApplication().getApplicationContext().getString(R.string.golden_tickets));
    }

    public boolean hasTitles() {
        // True if any one of the three titles exists.
        return (getTitle() != null || getSupertitle() != null || getSubtitle() != null);
    }


    // "valid until" text followed by the expiration date as yyyy-MM-dd
    public String getFormattedExpirationDate() {
        Date expirationDate = GetUtils.get(goldenTicket, GoldenTicket::getExpirationDate);
        if (expirationDate == null) {
            return null;
        }
        Context context = this.getApplication().getApplicationContext();

        // Builds a new formatter on each call; the date is written as zero-padded year-month-day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = sdf.format(expirationDate);
        return context.getResources().getString(R.string.valid_until)+" "+ dateString;
    }

    // "claimed" text if used, otherwise the spec's claim text
    public String getClaimTitle() {

        // isUsed needs a ticket to be set, so this method needs one too.
        if(isUsed()) {
            return getApplication().getApplicationContext().getResources().getString(R.string.claimed);
        }
        return GetUtils.get(goldenTicket, GoldenTicket::getSpec, GoldenTicket.Spec::getClaimText);
    }


    public boolean isHorizontal() {
        // Defaults to false when the ticket, spec or flag is missing; the cast unboxes the result.
        return (boolean) GetUtils.getWithDefaultValue(goldenTicket, GoldenTicket::getSpec, GoldenTicket.Spec::isHorizontal, false);
    }

    public double getItemsPerScreen() {
        // Defaults to 1.0 items per screen when the ticket, spec or value is missing.
        return (double) GetUtils.getWithDefaultValue(goldenTicket, GoldenTicket::getSpec, GoldenTicket.Spec::getItemsPerScreen, 1.0);

    }

    public double getAspectRatio() {
        Double aspectRatio = GetUtils.get(goldenTicket, GoldenTicket::getSpec, GoldenTicket.Spec::getAspectRatio);
        // A missing aspect ratio or one of 0 falls back to 1.66.
        if(aspectRatio == null || aspectRatio == 0) {
            return 1.66;
        }
        return aspectRatio;
    }

    public String getTapLink() {
        return GetUtils.get(goldenTicket, GoldenTicket::getSpec, GoldenTicket.Spec::getTapLink);
    }


    public String getDisplayType() {
        return GetUtils.get(goldenTicket, GoldenTicket::getSpec, GoldenTicket.Spec::getDisplayType);
    }

    public String getBackgroundImage() {
        return GetUtils.get(goldenTicket, GoldenTicket::getSpec, GoldenTicket.Spec::getBackgroundImage);
    }
}
