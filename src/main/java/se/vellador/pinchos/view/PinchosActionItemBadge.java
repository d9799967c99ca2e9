/*
 * Updates a badge-style menu action view: it optionally sets the icon, shows or hides the count
 * label, and sends taps on the custom view to the activity's options-item handler.
 */
package se.vellador.pinchos.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikepenz.actionitembadge.library.ActionItemBadge;

import se.vellador.pinchos.R;

public class PinchosActionItemBadge extends ActionItemBadge {
    /**
     * A null menu item returns straight away. The action view must contain menu_badge_icon and
     * menu_badge views, and badgeCount must not be null, because its length is read. An empty
     * count hides the label with GONE, so it takes no space.
     */
    public static void update(final Activity activity, final MenuItem menuItem, final Drawable drawable, final String badgeCount) {
        if (menuItem == null) {
            return;
        }
        final View view = menuItem.getActionView();
        final ImageView imageView = (ImageView) view.findViewById(R.id.menu_badge_icon);
        // With a null drawable the icon keeps whatever background it already had.
        if (drawable != null) {
            setBackgroundPinchos(imageView, drawable);
        }
        TextView textView = (TextView) view.findViewById(R.id.menu_badge);
        textView.setVisibility(badgeCount.length() > 0 ? View.VISIBLE : View.GONE);
        textView.setText(badgeCount);
        textView.setBackgroundResource(R.drawable.pinchos_badge_bg);
        // This listener passes a tap on the custom action view to onOptionsItemSelected, so it is
        // handled the same way as a normal menu selection.
        view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        activity.onOptionsItemSelected(menuItem);
                                    }
                                }
        );
        menuItem.setVisible(true);
    }

    private static void setBackgroundPinchos(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
