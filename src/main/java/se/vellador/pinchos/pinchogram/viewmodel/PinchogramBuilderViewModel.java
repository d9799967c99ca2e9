/*
 * Supplies the pinchogram builder screen with content, icons, titles, placeholders and the
 * template's emoji, GIF and background choices. Content is read from and written to the shared
 * platform state machine, so edits made here are seen by the other pinchogram view models;
 * template lists come back null when no template is set.
 */
package se.vellador.pinchos.pinchogram.viewmodel;

import android.app.Application;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;

import java.util.ArrayList;
import java.util.List;

import se.rensavia.silentorder.app.platform.lib.Platform;
import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.PinchogramBackground;
import se.vellador.pinchos.enduserclient.model.PinchogramTemplate;
import se.vellador.pinchos.enduserclient.model.User;
import se.vellador.pinchos.pinchogram.model.PinchogramContent;
import se.vellador.pinchos.pinchogram.viewmodel.interfaces.PinchogramBuilderViewModelInterface;

public class PinchogramBuilderViewModel extends PinchogramViewModel implements PinchogramBuilderViewModelInterface {
    public PinchogramBuilderViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public PinchogramContent getPinchogramContent() {
        // Reads the same shared state machine that updatePinchogramContent writes to.
        return stateMachine.getPinchogramContent();
    }

    @Override
    public void updatePinchogramContent(PinchogramContent pinchogramContent) {
        // Stores the content in the shared state machine rather than in this view model, so every
        // view model reading that state machine sees it.
        setPinchogramContent(pinchogramContent);
    }

    @Override
    public Drawable getTrashcanIcon() {
        // Default icon: 24 dp and white, from the static fields in PinchogramViewModel.
        return getIcon(MaterialDesignIconic.Icon.gmi_delete);
    }

    @Override
    public Drawable getEditTextIcon() {
        return getIcon(MaterialDesignIconic.Icon.gmi_font);
    }

    @Override
    public String getEmojiPickerTitle() {
        // Titles and placeholders are localized strings read from resources on each call.
        return getApplicationContext().getString(R.string.pick_emoji_title);
    }

    @Override
    public List<String> getEmojiList() {
        PinchogramTemplate template = getPinchogramTemplate();
        // With no template the result is null, not an empty list.
        return template == null ? null : template.getEmojis();
    }

    @Override
    public Drawable getEmojiPickerIcon() {
        return getIcon(MaterialDesignIconic.Icon.gmi_mood);
    }

    @Override
    public String getBackgroundSwitcherTitle() {
        return getApplicationContext().getString(R.string.change_background_title);
    }

    @Override
    public List<String> getBackgroundUrls() {
        PinchogramTemplate pinchogramTemplate = getPinchogramTemplate();
        // Null when there is no template or background list; backgrounds without a content URL are
        // skipped, so the result can be empty, e.g. three backgrounds with one missing URL give
        // two URLs.
        if (pinchogramTemplate == null || pinchogramTemplate.getBackgrounds() == null) {
            return null;
        }
        List<String> backgroundUrls = new ArrayList<String>();
        for (PinchogramBackground background :
                pinchogramTemplate.getBackgrounds()) {
            if (background.getContentUrl() != null) {
                backgroundUrls.add(background.getContentUrl());
            }
        }
        return backgroundUrls;
    }

    @Override
    public float getHeightToWidthBackgroundRatio() {
        PinchogramContent pinchogramContent = getPinchogramContent();
        // Falls back to 1.5 when no content has been set.
        return pinchogramContent == null ? 1.5F : pinchogramContent.getAspectRatio();
    }

    @Override
    public Drawable getBackgroundSwitcherIcon() {
        return getIcon(MaterialDesignIconic.Icon.gmi_image);
    }

    @Override
    public String getGifPickerTitle() {
        return getApplicationContext().getString(R.string.pick_gif_title);
    }

    @Override
    public List<String> getGifUrls() {
        PinchogramTemplate template = getPinchogramTemplate();
        return template == null ? null : template.getGifs();
    }

    @Override
    public Drawable getGifPickerIcon() {
        return getIcon(MaterialDesignIconic.Icon.gmi_gif);
    }

    @Override
    public String getDefaultSenderText() {
        // Null when the platform state machine has no user; otherwise the user's full name is
        // returned.
        User user = Platform.getStateMachine().getUser();
        return user == null ? null : user.getFullName();
    }

    @Override
    public String getSenderPlaceholder() {
        return getApplicationContext().getString(R.string.giftcard_from_placeholder);
    }

    @Override
    public String getAmountPlaceholder() {
        return getApplicationContext().getString(R.string.total_amount);
    }

    @Override
    public String getFromText() {
        return getApplicationContext().getString(R.string.giftcard_from_text);
    }
}
