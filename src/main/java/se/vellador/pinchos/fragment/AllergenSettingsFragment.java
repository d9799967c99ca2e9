/*
 * A dialog for editing allergen warnings. It builds one switch per allergen listed in the app
 * info, checks each switch whose name is in the stored warn list, and binds a global switch to the
 * show-all flag. Any switch change, and every pause, rebuilds the settings from the current switch
 * states and writes them back to the platform state machine. The read-more button posts a
 * WebViewRequestEvent with the allergen FAQ address instead of opening a page itself.
 */
package se.vellador.pinchos.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.util.ViewUtils;
import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.AllergenInfo;
import se.vellador.pinchos.event.WebViewRequestEvent;
import se.vellador.pinchos.model.AllergenSettings;
import se.vellador.pinchos.util.CloseableFragment;
import se.vellador.pinchos.view.ToolbarTitleSetter;

public class AllergenSettingsFragment extends DialogFragment implements ToolbarTitleSetter, CloseableFragment {

    @Inject
    protected Bus bus;

    private SwitchCompat globalSwitch;
    private Button readMoreButton;

    /**
     * Per-allergen switches in creation order. They are cleared and refilled in onCreateView.
     */
    List<SwitchCompat> warnSwitches = new ArrayList<>();

    public AllergenSettingsFragment() {
        ObjectGraphHelper.inject(this);
    }

    /**
     * One listener is shared by the global switch and every allergen switch, so any toggle saves
     * the whole settings from all switches, not just the changed entry.
     */
    CompoundButton.OnCheckedChangeListener onSettingsChanged =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    updateAllergenSettings();
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the dialog title bar and applies DialogStyle.
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {

        AllergenSettings settings = Platform.getStateMachine().getAllergenSettings();
        View view = inflator.inflate(R.layout.allergen_settings, container, false);

        readMoreButton = (Button) view.findViewById(R.id.read_more_button);
        readMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page title is the read-more string in upper case.
                WebViewRequestEvent event = new WebViewRequestEvent(getString(R.string.allergen_faq_url), getString(R.string.read_more).toUpperCase(), false, false);
                bus.post(event);
            }
        });

        LinearLayout allergenLayout = (LinearLayout) view.findViewById(R.id.allergen_layout);
        globalSwitch = (SwitchCompat) allergenLayout.findViewById(R.id.global_allergen_switch);
        // The checked state is set before the listener is attached, so restoring the stored value
        // does not trigger a save.
        globalSwitch.setChecked(settings.isShowAll());
        globalSwitch.setOnCheckedChangeListener(onSettingsChanged);

        List<AllergenInfo> allInfo = Platform.getStateMachine().getAppInfo().getAllergens();
        // Emptied so that a new view does not keep stale switches next to the new ones.
        warnSwitches.clear();

        Map<String, String> emojis = new HashMap<>();
        emojis.put("egg", ":fried_egg:");
        emojis.put("fish", ":fish:");
        emojis.put("milk", ":glass_of_milk:");
        emojis.put("gluten", ":bread:");
        emojis.put("peanuts", ":peanuts:");
        emojis.put("nuts", ":chestnut:");
        emojis.put("crustacean", ":shrimp:");
        emojis.put("mollusc", ":octopus:");

        for (AllergenInfo info : allInfo) {
            SwitchCompat switchView = new SwitchCompat(view.getContext());
            switchView.setTextColor(getContext().getResources().getColor(R.color.pinchos_gray));
            switchView.setText(info.getTitle());
            // The tag holds the allergen's name, which updateAllergenSettings reads back into the
            // warn list; the title is only shown to the user.
            switchView.setTag(info.getName());
            // getDimension already returns pixels, so the unit is COMPLEX_UNIT_PX to avoid scaling
            // the size a second time.
            switchView.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getResources().getDimension(R.dimen.larger_text));
            // As with the global switch, the stored state is applied before the listener is
            // attached at the end of the loop.
            switchView.setChecked(settings.getWarn().contains(info.getName()));

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins are 24 dp on the sides and 4 dp above and below, each converted to pixels.
            lp.setMargins(ViewUtils.fromDpToPixels(24), ViewUtils.fromDpToPixels(4), ViewUtils.fromDpToPixels(24), ViewUtils.fromDpToPixels(4)); // (left, top, right, bottom)
            allergenLayout.addView(switchView, lp);
            switchView.setOnCheckedChangeListener(onSettingsChanged);
            warnSwitches.add(switchView);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // Saving on pause as well means the stored settings hold the latest switch states whenever
        // the dialog leaves the foreground.
        updateAllergenSettings();
        super.onPause();
    }

    private void updateAllergenSettings() {
        AllergenSettings settings = Platform.getStateMachine().getAllergenSettings();
        // The settings object from the state machine is changed in place and then set back, so
        // readers see the new flag and warn list together.
        settings.setShowAll(globalSwitch.isChecked());

        List<String> warns = new ArrayList<>();
        // The warn list follows switch order, which is the allergen order from the app info; if
        // the first and third switches are checked, warns holds those two names in that order.
        for (SwitchCompat s : warnSwitches) {
            if (s.isChecked()) {
                warns.add((String)s.getTag());
            }
        }

        settings.setWarn(warns);

        Platform.getStateMachine().setAllergenSettings(settings);
    }

    @Override
    public String getToolbarTitle() {
        return getContext().getString(R.string.allergens);
    }
}
